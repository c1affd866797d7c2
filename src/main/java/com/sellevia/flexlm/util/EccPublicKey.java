package com.sellevia.flexlm.util;

import java.math.BigInteger;
import java.security.PublicKey;

/**
 * Class implementation of {@link PublicKey} for Elliptical Curve Cryptography support.
 *
 */
public class EccPublicKey implements PublicKey {
    /**
     * Fixed serial version so serialized keys stay compatible.
     */
    private static final long serialVersionUID = -775964401367364210L;
    
    /**
     * ECC public key
     */
    protected byte[] keyBytes;
    
    /**
     * Constructor
     * @param licKeyMask string with mask applied to license key
     * @param hexKey Public key string in Hex representation
     */
    public EccPublicKey(String licKeyMask, String hexKey) {
        // Parses the hex string as a signed BigInteger, so a leading zero byte can be added or
        // removed. The mask is then applied to these bytes in place.
        keyBytes = new BigInteger(hexKey, 16).toByteArray();
        applyKeyMask(keyBytes, licKeyMask);
    }
    
    /**
     * Apply mask to key
     * @param array byte array key
     * @param licKeyMask Mask string to add
     */
    protected void applyKeyMask(byte[] array, String licKeyMask) {
        // Uses the platform default charset, so non-ASCII mask text can give different bytes on
        // different systems. An empty mask would fail on the first array index.
        byte[] licKeyMaskBytes = licKeyMask.getBytes();
        int n = 0;
        for (int i= 0; i < array.length; i++) {
            // Even positions subtract the mask byte. Odd positions divisible by 3 (3, 9, 15) XOR
            // it, and the other odd positions add it. For example, i = 0 subtracts, i = 1 adds, i
            // = 3 XORs and i = 5 adds.
            if ((i % 2)==0) {
                // Casting to byte wraps the result modulo 256.
                array[i] = (byte)(array[i] - licKeyMaskBytes[n]);
            } else if ((i % 3)==0) {
                array[i] = (byte)(array[i] ^ licKeyMaskBytes[n]);
            } else {
                array[i] = (byte)(array[i] + licKeyMaskBytes[n]);
            }
            n++;
            // The mask repeats cyclically over the key: with a 4-byte mask, key byte 5 uses mask
            // byte 1.
            if (n >= licKeyMaskBytes.length) {
                n = 0;
            }
        }
    }

    /* (non-Javadoc)
     * @see java.security.Key#getAlgorithm()
     */
    public String getAlgorithm() {
        // Reports ECDSA as the algorithm, with no standard encoding.
        return "ECDSA";
    }

    /* (non-Javadoc)
     * @see java.security.Key#getEncoded()
     */
    public byte[] getEncoded() {
        // Returns the internal array itself, so a caller that changes it changes this key.
        return keyBytes;
    }

    /* (non-Javadoc)
     * @see java.security.Key#getFormat()
     */
    public String getFormat() {
        return "RAW";
    }

}
