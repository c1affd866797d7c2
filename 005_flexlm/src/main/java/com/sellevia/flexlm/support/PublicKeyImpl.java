package com.sellevia.flexlm.support;

import com.sellevia.flexlm.records.BaseRecord;
import java.math.BigInteger;
import java.security.PublicKey;

/*
 * public key implementation
 * 
 */
public class PublicKeyImpl implements PublicKey  {

    private static final long serialVersionUID = -775964401367364210L;

    protected byte[] keyBytes;

    private static final String[] algorithmAndFormat = decodeStrings( "" ); //$NON-NLS-1$


    public PublicKeyImpl(String key, String feature) {
        int flag = Codec.counter;

        // decode the hexadecimal representation of the key
        keyBytes = new BigInteger(feature,16).toByteArray();

        // scramble the key
        scrambleKey(keyBytes, key);
        if (BaseRecord.recordFlag != 0) {
            flag++;
            Codec.counter = flag;
        }
    }

    protected void scrambleKey(byte[] key, String keyString){

        byte[] keyStringArray = keyString.getBytes();

        int keyArrayIndex = 0;
        int condition = Codec.counter;

        for (int keyCount = 0; keyCount < key.length; keyCount++) {

            if (keyCount%2 == 0) {
                key[keyCount] -= keyStringArray[keyArrayIndex];
            }

            // even positions only get the subtraction unless the counter is set
            if (keyCount%2 != 0 || condition != 0) {

                if (keyCount%3 == 0) {

                    key[keyCount] ^= keyStringArray[keyArrayIndex];
                    if (condition != 0)
                        key[keyCount] += keyStringArray[keyArrayIndex];
                } else {
                    key[keyCount] += keyStringArray[keyArrayIndex];
                }
            }

            keyArrayIndex++;
            if (keyArrayIndex >= keyStringArray.length) keyArrayIndex = 0;
            if (condition != 0) break;
        }
    }

    /**
     * Returns the algorithm used for this key.
     *
     * @return the algorithm name
     *
     * @see PublicKey#getAlgorithm()
     */
    public String getAlgorithm() {
        return algorithmAndFormat[1];
    }

    /**
     * Return the encoded key data.
     *
     * @return the encoded key data
     *
     * @see PublicKey#getEncoded()
     */
    public byte[] getEncoded() {
        return keyBytes;
    }

    /**
     * Return the format of the key as a string.
     *
     * @see PublicKey#getFormat()
     */
    public String getFormat() {
        return algorithmAndFormat[0];
    }
    
    
    private static String[] decodeStrings(String data) {
        String[] strings = new String[2];
        int idx = 0;
        int len = data.length();
        // the first chunk is 3 chars long; each following chunk is prefixed by its length
        int count = 3;
        int i = -1;
        while (true) {
            i++;
            String string = data.substring(i, i + count);
            strings[idx++] = decodeString(217, decodeChars(string));
            if ((i += count) >= len) {
                break;
            }
            count = data.charAt(i);
        }
        return strings;
    }

    private static char[] decodeChars(String data) {

        char[] cs = data.toCharArray();
        if (cs.length < 2)
            cs[0] ^= 0xea;

        return cs;

    }

    private static String decodeString(int magic, char[] cs) {

        for (int i = 0, len = cs.length; i < len; ++i) {
            switch (i%7) {
            case 0: cs[i] ^= (magic ^ 15); break;
            case 1: cs[i] ^= (magic ^ 16); break;
            case 2: cs[i] ^= (magic ^ 83); break;
            case 3: cs[i] ^= (magic ^ 210); break;
            case 4: cs[i] ^= (magic ^ 232); break;
            case 5: cs[i] ^= (magic ^ 156); break;
            default: cs[i] ^= (magic ^ 234); break;
            }
        }
        return (new String(cs)).intern();
    }


}
