package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * Host id made of six integers.
 */
public class SenaryHostId extends IntArrayHostId 
{
	private static final String strings3 = decode(153, prepare(""));

	public SenaryHostId() throws LicenseException {
		this(strings3);
	}
/**
 * Constructor
 * @param hostIdString the data to construct this object with
 * @exception LicenseException if there is a problem (e.g. null)
 */
    public SenaryHostId(String hostIdString) throws LicenseException {
        super(hostIdString);
    }

    /**
     * Return the number of integers that this Host ID contains.
     *
     * @return  The number of integers that this Host ID contains.
     */
    @Override
    protected int getGroupCount() {
    	return 6;
    }

    /**
     * (see superclass)
     */
    @Override
    public int getType() {
    	return 26;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe4;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 22; break;
                case 1: mask = 196; break;
                case 2: mask = 94; break;
                case 3: mask = 116; break;
                case 4: mask = 59; break;
                case 5: mask = 185; break;
                default: mask = 228; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
	
}
