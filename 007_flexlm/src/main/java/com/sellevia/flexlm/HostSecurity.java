/*
 * Abstract base that checks vendor data supplied by subclasses on construction, then lists the
 * host ids. verifyChecksum derives four words from the product name and the seed words through
 * computeWords and permuteWord. It rejects the data unless a field of word 3 and a bit count over
 * all four words agree, then checks date and flag bits. For names other than demo with both host
 * keys nonzero, it checks a second checksum over words built from the host keys. The constructor
 * calls the subclass getters, so they must work before the subclass's own fields are set.
 */
package com.sellevia.flexlm;

import com.sellevia.flexlm.util.Constants;
import com.sellevia.flexlm.feature.ExpirationDate;

import java.security.PublicKey;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Vendor security data; the vendor checksum is verified on construction.
 */
public abstract class HostSecurity implements Sendable, Constants
{
    private Vector hostIds;
    private boolean demo;
    private boolean nativeLoaded;
    int[] nativeKeys;
    
    private static final int BLOCK_SIZE = 2048;
    private static final int SEED_CONSTANT = -1544617984;
    private static final int ROUNDS = 20;
    
    public HostSecurity()
    throws FlexLmException
    {
        // The checksum runs first, so invalid data throws before any host ids are listed.
        verifyChecksum();
        loadHostIds();
    }
    
    public abstract String getProductName();
    
    public abstract int[] getTableKeys();
    
    public abstract int[] getSeedWords();
    
    public abstract int[] getHostKeys();
    
    public abstract int getWordCount();
    
    public abstract PublicKey getPublicKey(int keyIndex);
    
    private void loadHostIds()
    throws FlexLmException
    {
        hostIds = HostId.listHostIds();
    }
    
    public void checkHostId(HostId id)
    throws FlexLmException
    {
        HostId.verify(id, hostIds);
    }
    
    /**
	 * Loads the first loadable native library listed under
	 * NativeFlexLibs in com.sellevia.flexlm.FlexlmResources,
	 * or releases the native state.
	 * <p>
	 * If already loaded, nothing happens.
	 * </p>
	 * @param load true to load, otherwise release
	 * @param nativeKeys the keys kept while loaded
	 * @exception FlexLmException no library could be loaded
	 * @exception RuntimeException the resources are missing
	 */
    public void loadNativeLibs(boolean load, int[] nativeKeys)
    throws FlexLmException
    {
        // A repeated load returns here without touching nativeKeys, so the keys from the first
        // successful load are kept.
        if (load && nativeLoaded)
            return; // already loaded...
        if (!load)
        {
            nativeLoaded = false;
            // drop the keys
            this.nativeKeys = null;
            return;
        }
        ResourceBundle resB = null;
        try {
            resB = ResourceBundle.getBundle("com.sellevia.flexlm.FlexlmResources");
        } catch (MissingResourceException ex)
        {
            throw new RuntimeException("cannot open properties file com.sellevia.flexlm.FlexlmResources");
        }
        String libNames = resB.getString("NativeFlexLibs");
        if (libNames != null)
        {
            StringTokenizer strT = new StringTokenizer(libNames);
            boolean loaded = false;
            // Names are split on whitespace and tried in order; the first that System.loadLibrary
            // accepts wins, and SecurityException or UnsatisfiedLinkError just moves on to the
            // next name.
            while (strT.hasMoreElements())
            {
                String tok = strT.nextToken();
                try {
                    System.loadLibrary(tok);
                    loaded = true;
                    break;
                } catch (SecurityException ex)
                {
                    continue;
                } catch (UnsatisfiedLinkError ex1)
                {
                    continue;
                }
            }
            // Flag and keys change only after a successful load; if no name loads, state is left
            // as it was and -521 is thrown.
            if (loaded)
            {
                nativeLoaded = true;
                this.nativeKeys = nativeKeys;
            }
            else // no libs found...
                throw new FlexLmException(-521, 7024);
        }
        else
        {
            throw new RuntimeException("Resource NativeFlexLibsnot present in com.sellevia.flexlm.FlexlmResources");
        }
    }
    
    /**
	 * @return true if a native library is loaded
	 */
    public boolean isNativeLoaded()
    {
        return nativeLoaded;
    }
    
    public int[] getNativeKeys()
    {
        return nativeKeys;
    }
    
    Vector getHostIds()
    {
        return hostIds;
    }
    
    private void verifyChecksum()
    throws FlexLmException
    {
        String authority = getProductName();
        int[] value = computeWords(false);
        // compChecksum is the same array as value, not a copy, so the masking of value[1] below
        // also changes it; the later checks read only words 0, 2 and 3.
        int[] compChecksum = value;
        // the high half of word 3, masked, must equal its low half
        int checkValue = ((value[3] ^ 0xa3ef0000) >> 16) & 65535;
        // The low 7 bits of word 1 hold a bit count. They are cleared before counting, so the
        // count covers only the remaining bits of the four words.
        int counter = value[1] & 0x7f;
        int serviceId = (value[3] & 65535) - checkValue;
        value[1] &= 0xFFFFFF80;
        int computeChecksum = countBits(value);
        if (serviceId
        != 0 || counter != computeChecksum)
        {
            throw new FlexLmException(
            -44, 7004);
        }
        
        // When bit 20 of word 0 is clear, the low 16 bits of word 3 go to ExpirationDate and -50
        // is thrown if it has expired; when the bit is set, no date check is made.
        if ((compChecksum[0] & 0x100000) == 0)
        {
            int compYear = compChecksum[3] & 65535;
            if (new ExpirationDate(compYear).isExpired())
                throw new FlexLmException(-50, 7005);
        }
        
        // Bit 11 of word 2 must be set, or the data is rejected with -48.
        if ((compChecksum[2] & 2048) == 0)
        {
            throw new FlexLmException(-48, 7006);
        }
        
        int[] permKey1 = getHostKeys();
        // Only an exact product name of demo skips the host-key check.
        if (authority.equals("demo"))
        {
            demo = true;
        }
        else if (permKey1[0] != 0 && permKey1[1] != 0)
        {
            {
                int[] hostWords = computeWords(true);
                // The checksum XORs word 1 shifted right by 8, 16 and 24 with word 2 shifted by 0,
                // 8, 16 and 24, keeping the low 7 bits. They must equal word 1's own low 7 bits.
                // Since only those 7 bits survive, sign extension from >> has no effect.
                int checksum = 0;
                int shift;
                for (shift = 1; shift< 4; shift++)
                {
                    int v5 = hostWords[1] >> shift* 8;
                    checksum ^= v5;
                }
                for (shift = 0; shift < 4; shift++)
                {
                    int v7 = hostWords[2] >> shift* 8;
                    checksum ^= v7;
                }
                checksum &= 0x7f;
                if (checksum!= (hostWords[1] & 0x7f))
                {
                    throw new FlexLmException(-44, 7007);
                }
            }
            demo = true;
        }
    }
    
    /**
     * Builds four chained words. Word i for i > 0 is word i-1 XOR key i-1 XOR permuteWord(key i).
     * With useHost the keys are {0, hostKey0, hostKey1, 0}, so only two host keys are read, and
     * word 0 is the bare seed. Otherwise getSeedWords must supply at least four words.
     */
    private int[] computeWords(boolean useHost)
    {
        int[] computed = new int[4];
        String name = getProductName();
        int[] hashKeys;
        if (useHost)
        {
            hashKeys = new int[4];
            int[] hostKeys = getHostKeys();
            hashKeys[1] = hostKeys[0];
            hashKeys[2] = hostKeys[1];
        }
        else
        {
            hashKeys = getSeedWords();
        }
        int seed = useHost ? 468476469 : -337091022;
        for(int i = 0; i < name.length();i++)
        	{
        		char cInt = name.charAt(i);
        		// Each char is XORed into byte i mod 4 of the seed, so the fifth char (i=4) lands
        		// in the low byte again; the compound assignment narrows the long back to int.
        		seed ^= ((long)cInt) << (i % 4 * 8);
        	}
        for (int i = 0; i < 4; i++)
        {
            if (i > 0)
            {
                computed[i] = computed[i - 1] ^ hashKeys[i - 1] ^ permuteWord(hashKeys[i]);
            }
            else 
            {
				if (useHost)
				{
					computed[i] = seed;
				} else {
                computed[i] = seed ^ permuteWord(hashKeys[i]);                
                }

            }
        }
        return computed;
    }
    
    /* counts the set bits in the low 32 bits of each of the four words */
    private int countBits(int[] words)
    {
        int bit = 93;
        int count = 0;
        int b = 0;
        long wLong = (long) words[b];
        // b walks words 0 to 3, and the inner loop runs 32 times (n from 93 down to 31 in steps of
        // 2), testing and shifting out one low bit per pass.
        for (int i = 3; i >= 0;i--)
        {
        		long wLong2 = (long) words[b++];
            for (int n = 93; n >= 31; n -= 2)
            {
                if ((wLong2 & 1L) != 0L)
                    count++;
                wLong2 >>= 1;
            }
        }
        return count;
    }
    
    /**
     * Splits the word into bytes b0 (low) to b3 (high). With t = swapNibbles(reverseBits(b2)), the
     * result bytes from high to low are t, t^swapNibbles(b3), u = t^reverseBits(b1), and
     * u^reverseBits(swapNibbles(b0)). Each part stays within 0..255, so the ORs never overlap.
     */
    private int permuteWord(int word)
    {
        int b0 = word & 0xff;
        int b1 = (word >> 8) & 0xff;
        int b2 = (word >> 16) & 0xff;
        int b3 = (word >> 24) & 0xff;
        int wInt = swapNibbles(reverseBits(b2));
        int wInt2 = wInt ^ swapNibbles(b3);
        int wInt3 = wInt ^ reverseBits(b1);
        int wInt4 = wInt3 ^ reverseBits(swapNibbles(b0));
        return wInt4 | (wInt3 << 8) | (wInt2 << 16) | (wInt << 24);
    }
    
    private int swapNibbles(int byteValue)
    {
        // Swaps the two 4-bit halves, e.g. 0x12 becomes 0x21.
        return ((byteValue & 240) >> 4) | ((byteValue & 15) << 4);
    }
    
    private int reverseBits(int byteValue)
    {
        // Mirrors the 8 bits, e.g. 0x01 becomes 0x80 and 0x06 becomes 0x60.
        return (((byteValue & 128) != 0) ? 1 : 0) | (((byteValue & 64) != 0) ? 2 : 0) | (((byteValue & 32) != 0) ? 4 : 0) | (((byteValue & 16) != 0) ? 8 : 0) | (((byteValue & 8) != 0) ? 16 : 0) | (((byteValue & 4) != 0) ? 32 : 0) | (((byteValue & 2) != 0) ? 64 : 0) | (((byteValue & 1) != 0) ? 128 : 0);
    }
}
