/*
 * Parses license text wrapped between a start marker and an end marker. The constructor rejects
 * input lacking either marker, strips both and stores the inner text. It then calls init, sets the
 * key provider, builds a LicenseParser over the inner text and calls the inherited load.
 * getFeatureText puts the markers back around the inner text. Both markers come from
 * decodeStrings, which reads length-prefixed chunks.
 */
package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseOptions;
import com.sellevia.flexlm.KeyProvider;
import com.sellevia.flexlm.feature.LicenseParser;

import java.io.StringReader;

/**
 * License source whose feature text is enclosed between a start marker and an end marker.
 */
public class WrappedLicense extends LicenseSourceBase implements Describable {
	/**
	 * markers[0] is the required prefix and markers[1] the required suffix.
	 */
	private static final String[] markers = decodeStrings("");

	private String innerText;

	public WrappedLicense( String inProviderName, KeyProvider keys, LicenseOptions options ) throws LicenseException {
		// Both checks must pass, otherwise the constructor fails with -509/3006.
		if ( ! inProviderName.startsWith( markers[0] ) || ! inProviderName.endsWith( markers[1] ) ) throw new LicenseException( -509, 3006 );
		// With marker lengths m0 and m1, the inner text is the span from m0 to length minus m1.
		innerText = inProviderName.substring( markers[0].length(), inProviderName.length() - markers[1].length() );
		init( options );
		keyProvider = keys;
		StringReader sr = new StringReader( innerText );
		// The parser is built only after keyProvider is assigned, since it receives that provider.
		parser = new LicenseParser( sr, keyProvider, true );
		load();
	}

	@Override
	public String getFeatureText() {
		// Rebuilds the same prefix, body and suffix the constructor accepted.
		return new StringBuilder().append( markers[0] ).append( innerText ).append( markers[1] ).toString();
	}

	/**
	 * A single-character input has that character XORed with 52; longer inputs are returned
	 * unchanged.
	 */
	private static char[] decodeChars(String encodedChars) {
	  char[] cc;
	  cc = encodedChars.toCharArray();
	  if (cc.length < 2) {
	    cc[0] ^= 52;
	  }
	  return cc;
	}

  /**
   * Position 0 with key 236 uses 180^236 = 88 as its mask; each character is overwritten in place.
   */
  private static String decodeString(int key, char[] chars) {
    int len = chars.length;
    int i = 0;
    char mask;
    while (len > i) {
      switch (i % 7) {
      case 0:
        mask = 180;
        break;
      case 1:
        mask = 184;
        break;
      case 2:
        mask = 197;
        break;
      case 3:
        mask = 212;
        break;
      case 4:
        mask = 208;
        break;
      case 5:
        mask = 44;
        break;
      default:
        mask = 52;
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

  /**
   * Reads two chunks into a fixed two-slot array, each decoded with key 236.
   */
  private static String[] decodeStrings(String encodedStrings) {
    String tmpStrings;
    char sep;
    String tmpString;
    int tmpI;
    tmpStrings = encodedStrings;
    String[] strings = new String[2];
    int ix = 0;
    String s = tmpStrings;
    int length = s.length();
    int i = -1;
    sep = 3;
    int key = 236;
    while (true) {
      i++;
      // The first chunk is 3 characters; afterwards the character at index i gives the next
      // chunk's length, and the chunk starts one past it.
      char[] chars = decodeChars(s.substring(i, i + sep));
      tmpString = decodeString(key, chars);
      tmpI = ix++;
      strings[tmpI] = tmpString;
      i += sep;
      if (length <= i)
        break;
      sep = s.charAt(i);
    }
    return strings;
  }

}
