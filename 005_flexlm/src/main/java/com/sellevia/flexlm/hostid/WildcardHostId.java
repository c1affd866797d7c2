package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

public class WildcardHostId extends HostId {

    private static final String hostId;

    static {
        final String value = "";
        String string = value;
        String result;
        result = decode(110, decodeChars(string));
        hostId = result;
    }

    public WildcardHostId() throws LicenseException {
        this(hostId);
    }

    public WildcardHostId(String hostId) throws LicenseException {
        if(!hostId.equalsIgnoreCase(this.hostId)) {
            throw new LicenseException(-504, 2007);
        }
    }

    @Override
    public HostId createFromString(String hostId) throws LicenseException {
        return new WildcardHostId(hostId);
    }

    @Override
    public boolean matchesLocalHost() {
        return true;
    }

    @Override
    public boolean matches(HostId hostId) {
        return true;
    }

    @Override
    public String toString() {
        return this.hostId;
    }

    @Override
    public String getIdentifier() {
        return null;
    }

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    public int getCheckValue() {
        return -1422454830;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public HostId[] getHostIds() {
        final WildcardHostId[] result = new WildcardHostId[1];
        try {
            result[0] = new WildcardHostId(hostId);
        }
        catch(LicenseException e) {
            // the wildcard string always matches itself
        }
        return result;
    }

    private static char[] decodeChars(String value) {
        final char[] result = value.toCharArray();
        if(result.length < 2) {
            result[0] ^= 0xab;
        }
        return result;
    }

    // XOR-decodes an encoded string constant
    private static String decode(int value, char[] chars) {
        int length = chars.length;
        int first = value;
        char[] mask = chars;
        int index = 0;
        while(length > index) {
            char fix;
            switch(index % 7) {
                case 1 :
                    fix = 215;
                    break;
                case 2 :
                    fix = 24;
                    break;
                case 3 :
                    fix = 123;
                    break;
                case 4 :
                    fix = 249;
                    break;
                case 5 :
                    fix = 19;
                    break;
                case 6 :
                    fix = 171;
                    break;
                default :
                    fix = 130;
            }
            mask[index] ^= first ^ fix;
            ++index;
            length = mask.length;
        }
        return new String(mask).intern();
    }

}
