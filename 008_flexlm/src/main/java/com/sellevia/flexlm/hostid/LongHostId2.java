package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * Abstract class for handling long host ids written in a given radix.
 */
public abstract class LongHostId2 extends AbstractHostId {

    protected long value;

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0002';
        int pos = -1;
        // the packed table holds length-prefixed encoded parts
        while (true) {
            pos++;
            decoded[count++] = decode(96, prepare(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    protected abstract int getRadix();

    /**
     * Constructor
     * @param s the data to construct this object with
     * @exception LicenseException if there is a problem (e.g. null)
     */
    public LongHostId2(String s) throws LicenseException {
        super(s);
    }

    /**
     * (see superclass)
     */
    @Override
    protected void setValue(String s) throws LicenseException {
        try {
            if (s == null) {
                final com.sellevia.flexlm.LicenseException _ex = new com.sellevia.flexlm.LicenseException(-503, 2016);
                throw _ex;
            }
        }
        catch (NumberFormatException _ex) {
    		throw LongHostId2.wrap(_ex);
        }
        int i = getRadix();
        String s1 = s.trim();
        if (i == 16) {
            if (s1.startsWith(LongHostId2.strings[1]) || s1.startsWith(LongHostId2.strings[0])) {
                s1 = s1.substring(2);
            }
        }
        try {
            value = Long.parseLong(s1, getRadix());
        }
        catch (NumberFormatException _ex) {
            final com.sellevia.flexlm.LicenseException _ex1 = new com.sellevia.flexlm.LicenseException(-503, 2018);
            throw _ex1;
        }
        try {
            if (value <= 0L || value >= 0x100000000L) {
                final com.sellevia.flexlm.LicenseException _ex2 = new com.sellevia.flexlm.LicenseException(-503, 2017);
                throw _ex2;
            }
        }
        catch (NumberFormatException _ex) {
    		throw LongHostId2.wrap(_ex);
        }
    }

    /**
     * returns the output string
     */
    @Override
    public String toString() {
        boolean flag = AbstractHostId.stopOnFirst;
        String s = getPrefix();
        if (s != null) {
            s = s + "";
            if (flag) {
                s = "";
            }
        } else {
            s = "";
        }
        return s + Long.toString(value, getRadix());
    }

    /**
     * (see superclass)
     */
    @Override
    public Object getValue() {
        return new Integer((int) value);
    }

    /**
     * returns the int value
     */
    protected int getIntValue() {
        return (int) value;
    }

    /**
     * compares the int value with the given one
     */
    @Override
    protected int compareValue(Object obj) {
        int i = ((Integer) obj).intValue();
        try {
            long l = (long) getIntValue() - (long) i;
            try {
                if (l < 0L) {
                    return -1;
                }
            }
            catch (NumberFormatException _ex) {
        		throw LongHostId2.wrap(_ex);
            }
            try {
                if (l > 0L) {
                    return 1;
                }
            }
            catch (NumberFormatException _ex) {
        		throw LongHostId2.wrap(_ex);
            }
            return 0;
        }
        catch (NumberFormatException _ex) {
        	throw LongHostId2.wrap(_ex);
        }
    }

    private static NumberFormatException wrap(NumberFormatException numberformatexception) {
        return numberformatexception;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb4;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 181; break;
                case 1: mask = 141; break;
                case 2: mask = 112; break;
                case 3: mask = 234; break;
                case 4: mask = 201; break;
                case 5: mask = 124; break;
                default: mask = 180; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
