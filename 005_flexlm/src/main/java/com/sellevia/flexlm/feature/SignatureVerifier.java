/*
 * Checks a signature over license data with a public key taken from LicenseOptions, using a JCA
 * provider that is registered on demand. Algorithm names, curve names and curve parameters come
 * from 15 strings decoded at class load. verifySignature sets a system property, gets the
 * provider, sets SystemConfig values, picks the curve by key type, builds a key object and
 * verifies. It then unregisters the provider, so the next call registers it again.
 */
package com.sellevia.flexlm.feature;

import com.certicom.ecc.jcae.Certicom;
import com.certicom.ecc.scheme.ECDSA;
import com.certicom.ecc.system.SystemConfig;
import com.certicom.ecc.util.Conversion;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseOptions;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.security.spec.ECRawPublicKeySpec;
import javax.security.spec.F2mParameterSpec;

public class SignatureVerifier implements LicenseConstants {
    final static String keyAlgorithm;
    protected final static String signatureAlgorithm;
    protected static String providerName = null;

    final private static String[] strings;
    
    /**
     * Fills 15 slots from two strings, each split into length-prefixed chunks (first length 29,
     * then 28) and decoded with its own key. Slots 3 and 10 then become the signature and key
     * algorithm names.
     */
    static
    {
    	final String[] S = new String[15];
    	
    	int n = 0;
    	
    	{
    		final String q = "";
    		
    		int offset = -1;
    		int chunkSize = 29;
    		final int length = q.length();
    		
    		final int xorKey = 194;
    		
    		while (true) {
    			offset++;
    			S[n++] = xorDecode(xorKey, prepareChars(q.substring(offset, offset + chunkSize)));
    			
    			offset += chunkSize;
    			
    			if (offset >= length)
    				break;
    			
    			chunkSize = q.charAt(offset);
    		}
    	}
    	
    	{
			final String q = "";
			
			int offset = -1;
			int chunkSize = 28;
			final int length = q.length();
			
			final int xorKey = 27;
			
			while (true) {
				offset++;
				S[n++] = xorDecode(xorKey, prepareChars(q.substring(offset, offset + chunkSize)));
				
				offset += chunkSize;
				
				if (offset >= length)
					break;
				
				chunkSize = q.charAt(offset);
			}
		}

    	strings = S;
    	
    	signatureAlgorithm = strings[3];
    	keyAlgorithm = strings[10];
    }

    ///////////////////////////////////////////////////////////////
    // verifySignature - verifies signature via the JCAE provider
    //

    public static boolean verifySignature(final byte[] data, final byte[] signature, final LicenseOptions ko, final int type)
    throws LicenseException {
    	
        // The property named by slot 9 is set on every call, before any provider work.
        System.setProperty(strings[9], strings[2]);

        final boolean debugMode = DebugSettings.debugMode;

        // get current provider, if null can't continue operation
        final String prov = currentProviderName();

        // No crypto object can be requested without a provider name, so this fails with -514/4026.
        if (prov == null) {
            throw new LicenseException(-514, 4026);
        }
        
        // now configure SystemConfig which contains conformance values
        final SystemConfig sc = SystemConfig.getConfig();
        sc.setConformance(16);
        sc.setPtCompression(2);
        sc.setFormat(10);
        
        // with debugMode set, each case falls through into the next one
        switch (type) {
            // Without debugMode, type 2 keeps the curve already set, types 3 and 4 set a decoded
            // curve name, and any other type fails with -515/4027. With debugMode every type falls
            // through to that exception.
            case 2:
                if (!debugMode) break;
            case 3:
                sc.setCurve(strings[1]);
                if (!debugMode) break;
            case 4:
                sc.setCurve(strings[11]);
                if (!debugMode) break;
            default:
                throw new LicenseException(-515, 4027);
        }//end switch
        
    	// A missing key for this type fails with -515/4028 before any key object is built.
    	final PublicKey vk = ko.getPublicKey(type);
        
        if (vk == null) {
        	throw new LicenseException(-515, 4028);
        }
        
        final byte[] exportedKey = vk.getEncoded();
        
        final java.security.Signature sig;
        PublicKey verifyKey = null;
        String algorithm = null;
        String cachedProvname = null;
        KeyFactory keyFactory;
        
        try {
        	keyFactory = KeyFactory.getInstance(signatureAlgorithm);

        	// Type 2 keys are wrapped as raw points with binary-field curve parameters taken from
        	// six decoded hex strings, fixed numbers and a decoded name; other types are read as
        	// X.509 encodings.
        	if (type == 2) {
        		final ECRawPublicKeySpec vkspec;
        		{
        			ECDSA.setThreadOldHashTruncate(true); // Make sure this is set
        			
        			final int[] intArray = new int[] { 9 };
        			final F2mParameterSpec paramSpec = new F2mParameterSpec(Conversion.HexString2OS(strings[7]),
        					Conversion.HexString2OS(strings[14]),
        					Conversion.HexString2OS(strings[8]),
        					Conversion.HexString2OS(strings[13]),
        					Conversion.HexString2OS(strings[12]),
        					Conversion.HexString2OS(strings[0]),
        					2, 113, intArray, strings[6]);
        			
        			vkspec = new ECRawPublicKeySpec(exportedKey, paramSpec);
        		}
        		verifyKey = keyFactory.generatePublic(vkspec);
        	}
        	else {
                // First create a key object from encoded representation
                final X509EncodedKeySpec vkspec = new X509EncodedKeySpec(exportedKey);
                verifyKey = keyFactory.generatePublic(vkspec);
        	}
        	
        	// Verification uses the provider found at the top of the call. A false result is
        	// returned as is, while each checked exception maps to -515 with its own code from
        	// 4029 to 4033.
        	sig = Signature.getInstance(algorithm = signatureAlgorithm, cachedProvname = prov);
        	sig.initVerify(verifyKey);
            sig.update(data);
            return sig.verify(signature);

        }//end try
        catch (final NoSuchAlgorithmException e) {
        	throw new LicenseException(-515, 4029);
        }
        catch (final InvalidKeySpecException e) {
        	throw new LicenseException(-515, 4030);
        }
        catch (final InvalidKeyException e) {
        	throw new LicenseException(-515, 4031);
        }
        catch (final NoSuchProviderException e) {
            throw new LicenseException(-515, 4032);
        }
        catch (final SignatureException e) {
        	throw new LicenseException(-515, 4033);
        }
        finally {
        	// Runs on success and failure alike, and clearing the cached name makes
        	// currentProviderName add a fresh instance next time.
        	Security.removeProvider(providerName);
        	providerName = null;
        }
    }

    /**
     * Returns the cached name if set; otherwise it registers a new provider and caches its name.
     * Security.addProvider returns -1 when a provider of that name is already installed, and the
     * name is used either way.
     */
    protected static String currentProviderName() {
        if (providerName != null) {
            return providerName;
        }

        // get JCAE provider
        final java.security.Provider sprov = new Certicom();
        int addResult = Security.addProvider(sprov);
        if (addResult < 0) {
            // a failed add is ignored
        }

        // now make sure there is a provider name so we can get the right instance
        providerName = sprov.getName();
        return providerName;
    }

    /**
     * Prints each byte as lowercase hex without zero padding, followed by a space, so 0x0A prints
     * as "a ". An empty array prints nothing, and with debugMode only the first byte is printed.
     */
    public static void printHex(byte[] b) {
    	final boolean debugMode = DebugSettings.debugMode;
        int i = 0;
        while (i < b.length) {
            System.out.print(Integer.toString(b[i++] & 0xFF, 16));
            System.out.print(" ");
            if (debugMode) break;
        }
    }

    /**
     * Prints the label with decoded slot 5 appended, then the hex bytes, then slot 4 via println.
     */
    public static void printLabeledHex(String s, byte[] b) {
        System.out.print(s+strings[5]);
        printHex(b);
        System.out.println(strings[4]);
    }
    
    /**
     * A one-char array gets an extra XOR with 0x82 before decoding; longer arrays pass through
     * unchanged.
     */
    private static char[] prepareChars(final String V)
	{
		final char[] W = V.toCharArray();
		
		if (W.length < 2)
			W[0] ^= 0x82;
		
		return W;
	}

	/**
	 * XORs each char with k and a constant picked by index mod 7, so index 3 uses 200, then
	 * interns the result so equal decoded strings share one instance.
	 */
	private static String xorDecode(int k, final char[] W)
	{
		for (int i = 0, j = W.length; i < j; ++i)
		{
			int l;
			
			switch (i % 7)
			{
			case 0: l=201; break;
			case 1: l= 60; break;
			case 2: l= 49; break;
			case 3: l=200; break;
			case 4: l= 26; break;
			case 5: l=202; break;
			default: l=130; break;
			}
			
			W[i] = (char)(W[i] ^ k ^  l);
		}
		
		return new String(W).intern();
	}
}
