/*
 * Reads license feature lines from a native method and parses them. The constructor stores the
 * given text and key provider, calls init, then load. load loads the native library named by
 * libraryName, calls tsGetFeatureLines and parses the returned text into the inherited parser and
 * license fields. A failed library load, a failed native call and a null result each raise
 * LicenseException with distinct codes. getFeatureText returns the text passed to the constructor,
 * not the native lines.
 */
package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseOperation;
import com.sellevia.flexlm.LicenseOptions;
import com.sellevia.flexlm.Feature2;
import com.sellevia.flexlm.KeyProvider;
import com.sellevia.flexlm.LicenseInfo;
import com.sellevia.flexlm.feature.LicenseParser;

import java.io.StringReader;

/**
 * License source that reads its feature lines from Trusted Storage through a native library.
 */
public class TrustedStorage extends LicenseSourceBase implements Describable {

	/**
	 * Built once at class load from decodeString with key 216.
	 */
	private static final String libraryName = decodeString( 216, decodeChars( "" ) );
	static {
		String s = libraryName;
	}

	private String featureText;
	private native String tsGetFeatureLines();
	public TrustedStorage() {
	}


	public TrustedStorage( String featureText, KeyProvider keyProvider, LicenseOptions options ) throws LicenseException {
		this.featureText = featureText;
		// The key provider must be set before load, which hands it to the parser.
		this.keyProvider = keyProvider;
		init( options );
		load();
	}
	/**
	 * Loads the native library, fetches the feature lines from it and parses them.
	 */
	@Override
	void load() throws LicenseException {
		// The library is loaded before the native call, which cannot run until the method is
		// bound.
		loadLibrary();
		String lines = null;
		try {
			lines = tsGetFeatureLines();
		}
		catch ( Throwable ex ) {
			throw new LicenseException( -530, 3103, ex.getMessage() );
		}
		// A null result is reported separately as -532/3104.
		if ( lines == null ) {
			throw new LicenseException( -532, 3104 );
		}
		StringReader sr = new StringReader( lines );
		parser = new LicenseParser( sr, keyProvider, false );
		license = parser.parse();
	}
	private void loadLibrary() throws LicenseException {
		try {
			// System.loadLibrary maps the name to the platform's library file name and searches
			// java.library.path.
			System.loadLibrary( libraryName );
		}
		catch ( Throwable t ) {
			// Load failures, including UnsatisfiedLinkError, become -531/3105.
			throw new LicenseException( -531, 3105, t.getMessage() );
		}
	}
	@Override
	protected Feature2 createLicense( LicenseInfo info, int lineNumber, int fileNumber, int lines, byte[] checksum, int offset, LicenseOperation parent ) throws LicenseException {
		return super.createLicense( info, lineNumber, fileNumber, lines, checksum, offset, parent );
	}
	@Override
	public String getFeatureText() {
		return featureText;
	}

	/**
	 * A single-character input has that character XORed with 87; longer inputs are returned
	 * unchanged.
	 */
	private static char[] decodeChars(String encodedChars) {
	  char[] cc;
	  cc = encodedChars.toCharArray();
	  if (cc.length < 2) {
	    cc[0] ^= 87;
	  }
	  return cc;
	}

  /**
   * Same scheme as elsewhere with this class's masks: position 0 with key 216 uses 117^216 = 173.
   * Characters are overwritten in place.
   */
  private static String decodeString(int key, char[] chars) {
    int len = chars.length;
    int i = 0;
    char mask;
    while (len > i) {
      switch (i % 7) {
      case 0:
        mask = 117;
        break;
      case 1:
        mask = 154;
        break;
      case 2:
        mask = 39;
        break;
      case 3:
        mask = 175;
        break;
      case 4:
        mask = 73;
        break;
      case 5:
        mask = 152;
        break;
      default:
        mask = 87;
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


}
