package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Class for handling host name host ids.
 */
public class HostNameHostId3 extends HostId implements Describable {

    private String hostName;
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char partLength = '\f';
        int pos = -1;
        // the packed table holds length-prefixed encoded parts
        while (true) {
            pos++;
            decoded[count++] = decode(4, prepare(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    /**
     * Constructor with no data (just exercize it for file creation)
     * @exception LicenseException if there is a problem (e.g. null)
     */
    public HostNameHostId3() throws LicenseException {
        this(HostNameHostId3.strings[1]);
    }

    /**
     * Constructor
     * @param s the data to construct this object with
     * @exception LicenseException if there is a problem (e.g. null)
     */
    public HostNameHostId3(String s) throws LicenseException {
        if (!s.startsWith(getPrefix() + "")) {
            final com.sellevia.flexlm.LicenseException _ex = new com.sellevia.flexlm.LicenseException(-504, 2047);
            throw HostNameHostId3.wrap(_ex);
        }
        String s1 = s.substring(s.indexOf("") + 1);
        try {
            if (s1.length() < 1) {
                final com.sellevia.flexlm.LicenseException _ex = new com.sellevia.flexlm.LicenseException(-503, 2048);
                throw HostNameHostId3.wrap(_ex);
            }
        }
        catch (com.sellevia.flexlm.LicenseException _ex) {
            throw HostNameHostId3.wrap(_ex);
        }
        hostName = s1.toLowerCase();
    }

    /**
     * (see superclass)
     * @param s (see superclass)
     */
    @Override
    public HostId fromString(String s) throws LicenseException {
        return new HostNameHostId3(s);
    }

    /**
     * (see superclass)
     * <br><br>This method will translate both the local and the given
     * host names to IP addresses.  If the IP addresses match,
     * return true.
     */
    @Override
    public boolean isLocal() {
        boolean flag = AbstractHostId.stopOnFirst;
        boolean flag1;
        String s = getLocalHostName();
        if (hostName.equals(s)) {
            flag1 = true;
            if (!flag) {
                return flag1;
            }
        }
        try {
            InetAddress inetaddress = InetAddress.getByName(hostName);
            InetAddress inetaddress1 = InetAddress.getByName(s);
            flag1 = inetaddress.equals(inetaddress1);
        }
        catch (UnknownHostException ex) {
            flag1 = false;
        }
        return flag1;
    }

    /**
     * (see superclass)
     */
    @Override
    public HostId[] getAlternates() {
        HostId ahostid[] = new HostId[1];
        try {
            ahostid[0] = new HostNameHostId3(getPrefix() + "" + getLocalHostName());
            return ahostid;
        }
        catch (LicenseException licenseexception) {
            throw new RuntimeException(licenseexception.getMessage());
        }
    }

    /**
     * (see superclass)
     */
    @Override
    public String getPrefix() {
        return HostNameHostId3.strings[0];
    }

    /**
     * (see superclass)
     */
    @Override
    public int getType() {
        return 142;
    }

    /**
     * (see superclass)
     */
    @Override
    public Object getValue() {
        return hostName;
    }

    /**
     * Returns the name of the local host.
     */
    protected String getLocalHostName() {
        return super.localHostId().getHostName();
    }

    private static com.sellevia.flexlm.LicenseException wrap(com.sellevia.flexlm.LicenseException licenseexception) {
    	return licenseexception;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 198; break;
                case 1: mask = 144; break;
                case 2: mask = 25; break;
                case 3: mask = 60; break;
                case 4: mask = 125; break;
                case 5: mask = 189; break;
                default: mask = 121; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
