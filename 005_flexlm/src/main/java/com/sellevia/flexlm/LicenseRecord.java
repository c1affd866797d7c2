package com.sellevia.flexlm;

import com.sellevia.flexlm.feature.KeyCheck;

import java.util.Hashtable;

/**
 * Holds the name, key and token of a license record.
 */
public class LicenseRecord implements LicenseConstants {

    public LicenseRecord(String name, String key) throws LicenseException {
        //Check validity; the LicenseException will be thrown
        try {
            if (name == null || name.length() < 1 || name.length() > MAX_NAME_LENGTH)
                throw new LicenseException(CODE_NEG_42,7015);
            new KeyCheck(key);
            values = new Hashtable();
            values.put(strings[0],name);
            values.put(strings[2],key);
        } catch (LicenseException le) {
            throw(le);
        }
    }


    public LicenseRecord(LicenseResult result) {
        values = fromServer(result);
    }

    public String getName() {
        return (String)values.get(strings[0]);
    }

    public String getKey() {
        return (String) values.get(strings[2]);
    }
    public String getToken() {
        return (String)values.get(strings[1]);
    }

    /**
     * Copies the values from a license result.
     * @param result License result.
     */
    private static Hashtable fromServer(LicenseResult result) {
        Hashtable table = new Hashtable();
        table.put(strings[0],result.getName());
        table.put(strings[2],result.getKey());
        table.put(strings[1],result.getToken());
        return table;
    }

    public String toString() {
        return getName() + "" + getKey() + "" + getToken();
    }

    private Hashtable values;

    private static final String[] strings;

    static {
        String[] patch = new String[3];
        int indexer = 0;
        // The packed data holds length-prefixed encoded chunks.
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int pos = -1;
        while (true) {
            pos++;
            String decoded = decodeString(164, toKeyChars(packed.substring(pos, pos + chunkLength)));
            patch[indexer++] = decoded;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = patch;
    }

    /**
     * Prepares the characters of an encoded string.
     */
     private static char[] toKeyChars(String in) {
         char[] specials = in.toCharArray();
         if (specials.length < 2) {
             specials[0] = (char) (specials[0] ^ 157);
         }
         return specials;
     }

    /**
     * Decodes an encoded string.
     */
     static private String decodeString(int keyIndex, char[] bytes) {
         for (int i = 0; i < bytes.length; i++) {
             int pos = i % 7;
             int mask;
             switch (pos) {
                 case (0): {
                     mask = 185;
                     break;
                 }
                 case (1): {
                     mask = 114;
                     break;
                 }
                 case (2): {
                     mask = 74;
                     break;
                 }
                 case (3): {
                     mask = 107;
                     break;
                 }
                 case (4): {
                     mask = 8;
                     break;
                 }
                 case (5): {
                     mask = 157;
                     break;
                 }
                 default: {
                     mask = 157;
                 }
             }
             bytes[i] = (char) (bytes[i] ^ (keyIndex ^ mask));
         }
         return (new String(bytes)).intern();
     }

}
