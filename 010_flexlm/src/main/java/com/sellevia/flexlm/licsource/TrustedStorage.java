/*
 * Reads license feature lines from a native library and parses them. The constructor stores the
 * feature name and the c_w options, passes the app info to the superclass, then calls c_a(). c_a()
 * loads the library, calls the native method, wraps the returned text in a reader for a new c_l,
 * and keeps c_hd.c_c() in c_jd. Load and call failures become c_f errors with distinct codes.
 */
package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.c_d.c_l;
import com.sellevia.flexlm.c_f;
import com.sellevia.flexlm.c_i;
import com.sellevia.flexlm.c_k;
import com.sellevia.flexlm.c_m;
import com.sellevia.flexlm.c_q;
import com.sellevia.flexlm.c_s;
import com.sellevia.flexlm.c_w;

import java.io.StringReader;

public class TrustedStorage extends c_a implements c_m
{
    /**
     * Resolves only after loadNativeLibrary has run; until then a call throws
     * UnsatisfiedLinkError.
     */
    private native String tsGetFeatureLines();
    private String featureName;

	// Name of the native library that provides the trusted storage feature lines
	private static final String libraryName = unscramble(129, scrambledChars(""));

	/**
	 * Sets no fields and loads nothing, so c_k() returns null.
	 */
	public TrustedStorage() {
	}
	
	public TrustedStorage(String name, c_w newOpts, c_i appInfo) throws c_f
    {
        featureName = name;
        // Must be set before c_a(), because c_a() passes c_gd to the c_l constructor.
        c_gd = newOpts;
        super.c_a(appInfo);
        c_a();

    }

    void c_a() throws c_f
    {
        loadNativeLibrary();
        String feature_lines = null;
        
        try {
        	feature_lines = tsGetFeatureLines();
        } catch (Throwable ex) {
			// Catching Throwable also maps linkage errors to code -530.
			throw new c_f(-530, 3103, ex.getMessage());
		}
        
        // Only null is rejected here; an empty string still goes to the parser.
        if (feature_lines == null)
        	throw new c_f(-532, 3104);
        
        StringReader sr = new StringReader(feature_lines);
        c_hd = new c_l(sr, c_gd, false);

        c_jd = c_hd.c_c();
    }

    private void loadNativeLibrary() throws c_f
    {
        try {
            // The platform maps the name to its file form, for example lib<name>.so on Linux.
            System.loadLibrary(libraryName);
        } catch (Throwable _ex) {
            throw new c_f(-531, 3105, _ex.getMessage());
        }
    }

    protected c_s c_a(c_k key, int count, int signBase,
                                int timeout, byte[] encLicData, int numLicLines, c_q callbackHandler)
        throws c_f
    {
        return super.c_a(key, count, signBase, timeout, encLicData, numLicLines, callbackHandler);
    }

    public String c_k()
    {
        return featureName;
    }

    // Converts a scrambled string to characters; single-character strings get an extra XOR
    private static char[] scrambledChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    // Reverses the XOR scrambling with the given key and a repeating 7-value mask
    private static String unscramble(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 134;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 240;
                    break;
                case 3:
                    mask = 156;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 241;
                    break;
                default:
                    mask = 125;
                    break;
            }
            // Each char is XORed with key ^ mask; for key 129 at i = 0 that is 129 ^ 134 = 7.
            // Applying it twice restores the input.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
