package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class is the implementation of Host Name Hostid.
 * 
 */
public class HostNameHostId2 extends HostId implements LicenseConstants {

    /*
     * The host name value.
     */
    private String hostName;

    private static final String[] decodedStrings;

    static {
        String[] tmp = new String[2];
        int idx = 0;
        String encoded = "";
        int len = "".length();
        char incr = '\f';
        int i = -1;
        while (true)
        {
            i++;
            tmp[idx++] = decode(2, toXorChars(encoded.substring(i, i + incr)));
            if ((i += incr) >= len)
            {
                break;
            }
            incr = encoded.charAt(i);
        }
        decodedStrings = tmp;
    }

    /**
     * Creates this host id from the built-in default host id string.
     * @throws LicenseException if that string is not a valid host id.
     */
    public HostNameHostId2() throws LicenseException {
        this(decodedStrings[1]);
    }

    /**
     * This constructor will validate and parse the host name from
     * the passed host id. If the id is not valid a license exception
     * will be thrown.
     * @param hostValue HostName host id value
     * @throws LicenseException
     */
    public HostNameHostId2(String hostValue) throws LicenseException {
        if (!hostValue.startsWith(getPrefix() + "")) {
            throw new LicenseException(-504,
                    2126);
        }

        String hostValue1 = hostValue.substring(hostValue.indexOf("") + 1);

        if (hostValue1.length() < 1) {
            throw new LicenseException(-503, 2127);
        }

        hostName = hostValue1.toLowerCase();
    }

    @Override
    public HostId fromString(String string) throws LicenseException {
        return new HostNameHostId2(string);
    }

    /**
     * Is this host ID matches this host.
     * @return true if the host name equals or resolves to the same address
     * as the local host name.
     */
    @Override
    public boolean matchesHost() {
        String localHostName = getLocalHostName();

        if (hostName.equals(localHostName)) {
            return true;
        }

        try {
            InetAddress hostNameAddr = InetAddress.getByName(hostName);
            InetAddress localhostAddr = InetAddress.getByName(localHostName);
            // In case there are multiple names of the same host
            // they must have the same IP address.
            return hostNameAddr.equals(localhostAddr);
        } catch (UnknownHostException e) {
            return false;
        }
    }

    @Override
    public HostId[] getChildIds() {
        HostId[] result = new HostId[1];
        try {
            result[0] = new HostNameHostId2(getPrefix() + "" +
                    getLocalHostName());
        } catch (LicenseException e) {
            throw new RuntimeException(e.getMessage());
        }
        return result;
    }

    @Override
    public String getPrefix() {
        return decodedStrings[0];
    }

    @Override
    public int getType() {
        return 203;
    }

    @Override
    public Object getId() {
        return hostName;
    }

    /**
     * Gets the name of this host computer.
     * @return hostname of this computer.
     */
    protected String getLocalHostName() {
        return super.getHostInfo().getHostName();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf3;
        }
        return chars;
    }

    // Decodes an obfuscated string literal.
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 221;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 161;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 243;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
