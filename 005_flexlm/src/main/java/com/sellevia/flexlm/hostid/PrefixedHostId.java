package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

public abstract class PrefixedHostId extends AbstractHostId {

    private static final String prefix;

    static {
        final String value = "";
        String string = value;
        String result;
        result = decode(23, decodeChars(string));
        prefix = result;
    }

    public PrefixedHostId(String hostId) throws LicenseException {
        super(hostId);
    }

    @Override
    protected void parseTagged(String hostId) throws LicenseException {
        try {
            if(!hostId.startsWith(prefix)) {
                throw new LicenseException(-504, 2030);
            }
        }
        catch(LicenseException e) {
            throw wrap(e);
        }
        int delimiterIndex = hostId.indexOf("");
        setValue(hostId.substring(delimiterIndex + 1));
    }

    @Override
    protected void setValue(String value) throws LicenseException {
        int delimiterIndex = value.indexOf("");
        try {
            if(delimiterIndex < 0) {
                throw new LicenseException(-503, 2027);
            }
        }
        catch(LicenseException e) {
            throw wrap(e);
        }
        String prefix = value.substring(0, delimiterIndex);
        try {
            if(!prefix.equals(suffix())) {
                throw new LicenseException(-503, 2028);
            }
        }
        catch(LicenseException e) {
            throw wrap(e);
        }
        super.setValue(value.substring(delimiterIndex + 1));
    }

    @Override
    public String getIdentifier() {
        return prefix + suffix();
    }

    abstract String suffix();

    @Override
    public String toString() {
        return getIdentifier() + "" + getValue();
    }

    private static LicenseException wrap(LicenseException e) {
        return e;
    }

    private static char[] decodeChars(String value) {
        final char[] result = value.toCharArray();
        if(result.length < 2) {
            result[0] ^= 0xc6;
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
                    fix = 106;
                    break;
                case 2 :
                    fix = 112;
                    break;
                case 3 :
                    fix = 80;
                    break;
                case 4 :
                    fix = 90;
                    break;
                case 5 :
                    fix = 12;
                    break;
                case 6 :
                    fix = 198;
                    break;
                default :
                    fix = 189;
            }
            mask[index] ^= first ^ fix;
            ++index;
            length = mask.length;
        }
        return new String(mask).intern();
    }

}
