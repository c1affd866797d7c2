/*
 * Supplies fixed facts about the local system to a licensing client. The user name comes from a
 * JVM system property and the platform text is returned directly; the property key and the
 * platform text are both entries of a two-entry table that the static initializer decodes once at
 * class load. The host name is delegated to BaseRecord, getMaxLength and getLevel return
 * constants, and configure leaves the session unchanged.
 */
package com.sellevia.flexlm;

import com.sellevia.flexlm.records.BaseRecord;
import com.sellevia.flexlm.Localizable;

/**
 * Default implementation of {@link com.sellevia.flexlm.SystemInfo}.
 */
public class DefaultSystemInfo implements SystemInfo, LicenseConstants, Localizable {

    @Override
    public String getUserName() {
        // The property key is table entry 0, and System.getProperty returns null when that
        // property is not set.
        return System.getProperty(strings[0]);
    }

    @Override
    public String getHostName() {
        return BaseRecord.getHostName();
    }

    @Override
    public String getPlatform() {
        return strings[1];
    }

    @Override
    public int getMaxLength() {
        return 255;
    }

    @Override
    public int getLevel() {
        return 4;
    }

    @Override
    public void configure(ClientSession cSession) throws LicenseException {
    }

    /**
     * Filled once by the static block below: entry 0 is used as a property key and entry 1 as the
     * platform text.
     */
    private static final String[] strings;

    static {
        String[] patch = new String[2];
        int indexer = 0;
        // The packed data holds length-prefixed encoded chunks.
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk; each later chunk's length is the character that sits just
        // after the previous chunk.
        char chunkLength = '\t';
        int pos = -1;
        while (true) {
            pos++;
            String decoded = decodeString(15, toKeyChars(packed.substring(pos, pos + chunkLength)));
            patch[indexer++] = decoded;
            // Moves pos past the chunk just read; once it reaches the end, no length character
            // follows, so the loop stops.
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
         // Single-character chunks get an extra XOR with 63 before decoding; longer ones pass
         // through unchanged.
         if (specials.length < 2) {
             specials[0] = (char) (specials[0] ^ 63);
         }
         return specials;
     }

    /**
     * Decodes an encoded string.
     */
     static private String decodeString(int keyIndex, char[] bytes) {
         for (int i = 0; i < bytes.length; i++) {
             // The mask depends on position modulo 7, so the pattern repeats every seven
             // characters.
             int pos = i % 7;
             int mask;
             switch (pos) {
                 case (0): {
                     mask = 1;
                     break;
                 }
                 case (1): {
                     mask = 37;
                     break;
                 }
                 case (2): {
                     mask = 85;
                     break;
                 }
                 case (3): {
                     mask = 180;
                     break;
                 }
                 case (4): {
                     mask = 125;
                     break;
                 }
                 case (5): {
                     mask = 240;
                     break;
                 }
                 default: {
                     mask = 63;
                 }
             }
             // XORs with keyIndex ^ mask; for example, with keyIndex 15, positions 1 and 8 both
             // use 15 ^ 37 = 42.
             bytes[i] = (char) (bytes[i] ^ (keyIndex ^ mask));
         }
         // intern returns the pooled instance, so equal decoded strings share one object.
         return (new String(bytes)).intern();
     }

}
