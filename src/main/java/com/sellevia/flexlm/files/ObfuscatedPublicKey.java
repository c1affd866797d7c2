/*
 * Wraps key bytes given as hex, altered by a repeating key string, as a PublicKey. The constructor
 * parses the hex into bytes and applyKey rewrites them in place. getEncoded returns those bytes,
 * and getAlgorithm and getFormat return the two names read by decodeStrings.
 */
package com.sellevia.flexlm.files;

import java.math.BigInteger;
import java.security.PublicKey;

public class ObfuscatedPublicKey implements PublicKey {
	private static final long serialVersionUID = -775964401367364210L;
	protected byte[] encodedKey;
	private static final String[] names = decodeStrings( "" );
public ObfuscatedPublicKey( String keysKey, String encodedKeyHex ) {
	BigInteger big = new BigInteger( encodedKeyHex, 16 );
	// toByteArray gives two's-complement bytes, so a value with its top bit set gains a leading
	// zero byte, e.g. "80" gives {0, -128}; that byte is also transformed.
	encodedKey = big.toByteArray();
	applyKey( encodedKey, keysKey );
}
protected void applyKey( byte[] inData, String keysKey ) {
	// getBytes uses the platform default charset.
	byte[] kb = keysKey.getBytes();
	for ( int i = 0,j = 0; i < inData.length; i++ ) {
		// Even indexes subtract the key byte, odd multiples of 3 XOR it, and other odd indexes add
		// it, with byte arithmetic wrapping. The key index j equals i modulo the key length.
		if ( i%2 == 0 ) inData[i] -= kb[j];
		else if ( i%3 == 0 ) inData[i] ^= kb[j];
		else inData[i] += kb[j];
		if ( ++j >= kb.length ) j = 0;
	}
}
public String getAlgorithm() {
	return names[0];
}
public byte[] getEncoded() {
	// The internal array itself is returned, so a caller's changes alter this key.
	return encodedKey;
}
public String getFormat() {
	return names[1];
}

	/**
	 * A single-character input has that character XORed with 58; longer inputs are returned
	 * unchanged.
	 */
	private static char[] decodeChars(String encodedChars) {
	  char[] cc;
	  cc = encodedChars.toCharArray();
	  if (cc.length < 2) {
	    cc[0] ^= 58;
	  }
	  return cc;
	}

  /**
   * Position 0 with key 132 uses 254^132 = 122 as its mask; characters are overwritten in place.
   */
  private static String decodeString(int key, char[] chars) {
    int len = chars.length;
    int i = 0;
    char mask;
    while (len > i) {
      switch (i % 7) {
      case 0:
        mask = 254;
        break;
      case 1:
        mask = 78;
        break;
      case 2:
        mask = 177;
        break;
      case 3:
        mask = 128;
        break;
      case 4:
        mask = 118;
        break;
      case 5:
        mask = 174;
        break;
      default:
        mask = 58;
        break;
      }
      char tmpChar = chars[i];
      int mask1 = mask;
      int mask2 = key;
      mask = (char)(mask1 ^ mask2);
      chars[i] = (char)(mask ^ tmpChar);
      i++;
    }
    return new String(chars).intern();
  }

  // each entry is preceded by its length, except the first whose length is 5
  private static String[] decodeStrings(String encodedStrings) {
    String[] strings = new String[2];
    int ix = 0;
    String s = encodedStrings;
    int length = s.length();
    int i = -1;
    char sep = 5;
    int key = 132;
    while (true) {
      i++;
      // After each chunk, i points at the next length character, and the increment at the loop top
      // skips past it.
      char[] chars = decodeChars(s.substring(i, i + sep));
      strings[ix++] = decodeString(key, chars);
      i += sep;
      if (length <= i)
        break;
      sep = s.charAt(i);
    }
    return strings;
  }
}
