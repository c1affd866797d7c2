// Replacement (stubs/ecc) for the outside ECC toolkit's conversion helper, written from what
// lictext.PriKey and PriKeyURL call.
package com.certicom.ecc.util;

import org.bouncycastle.util.encoders.Hex;

public class Conversion
{
	// Hex string to octet string; an odd length gets a leading zero nibble ("1ab" -> 01 ab).
	public static byte[] HexString2OS(String hex)
	{
		return Hex.decode(hex.length() % 2 == 0 ? hex : "0" + hex);
	}
}
