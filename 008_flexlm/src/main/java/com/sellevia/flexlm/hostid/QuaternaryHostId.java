package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * Host id made of four integers.
 */
public class QuaternaryHostId extends IntArrayHostId 
{

	private static final String strings2 = decode(34, prepare(""));

	public QuaternaryHostId() throws LicenseException {
		this(strings2);
	}
/**
 * Constructor
 * @param hostIdString the data to construct this object with
 * @exception LicenseException if there is a problem (e.g. null)
 */
    public QuaternaryHostId(String hostIdString) throws LicenseException {
        super(hostIdString);
    }

    /**
     * Return the number of integers that this Host ID contains.
     *
     * @return  The number of integers that this Host ID contains.
     */
    @Override
    protected int getGroupCount() {
    	return 4;
    }

    /**
     * (see superclass)
     */
    @Override
    public int getType() {
    	return 25;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf3;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 205; break;
                case 1: mask = 173; break;
                case 2: mask = 112; break;
                case 3: mask = 163; break;
                case 4: mask = 189; break;
                case 5: mask = 112; break;
                default: mask = 243; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
	
}
