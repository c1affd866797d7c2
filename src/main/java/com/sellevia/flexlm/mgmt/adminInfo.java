package com.sellevia.flexlm.mgmt;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

/**
 * Vendor information and keys for the "admin" vendor.
 */
public class adminInfo extends VendorInfo implements FlexlmConstants
{
	public adminInfo() throws FlexlmException
	{
		// The host ID handler is registered in the constructor, so every instance has it before
		// any other method is called.
		registerVendorHostId(new VendorHostIdProxy());
	}

	/**
	* Retrieves the name of the vendor specified with this class.
	*/
	public String getVendorName()
	{
		return "admin";
	}

	/**
	* Retrieves the public key of the vendor and for the specified strength.
	*/
	public PublicKey getPublicKey(int iStrength)
	{
		PublicKey publicKey = null;

		// Only strengths 2, 3 and 4 have a key. Any other value falls through the switch and
		// returns null, so callers must handle a null key for an unsupported strength.
		switch(iStrength)
		{
		case 2:
			publicKey = new FlexlmPublicKey(getVendorName(), "649C158ACE34227BEFAD9392243A9D40");
			break;

		case 3:
			publicKey = new FlexlmPublicKey(getVendorName(), "649E9AD21C061943785C87B18B17657A75BCF965D26E");
			break;

		case 4:
			publicKey = new FlexlmPublicKey(getVendorName(), "630A440C566575AB0AC1E9AA2C087C602F367DDDEDC61948061B1FBCB94897");
			break;
		}

		return publicKey;
	}

	/**
	* Retrieves the encryption seeds for the vendor specified with this class.
	*
	* @return The seed values used to encrypt the production vendor keys.
	*/
	public int[] getEncryptionSeeds()
	{
		// Each call builds a new array, so a caller that changes the result does not affect later
		// calls.
		return new int[]{ 0x00000000, 0x00000000 };
	}

	/**
	* Retrieves the production vendor keys for the vendor specified with this class.
	*
	* @return The encrypted production vendor keys.
	*/
	public int[] getVendorKeys()
	{
		return new int[]{ 0x00000000, 0x00000000, 0x00000000, 0x00000000 };
	}

	/**
	* Retrieves the CRO keys for the vendor specified with this class.
	*
	* @return The encrypted CRO keys.
	*/
	public int[] getCroKeys()
	{
		return new int[]{ 0x00000000, 0x00000000 };
	}

	/**
	* Retrieves the default feature encryption strength for the vendor specified with this class.
	*/
	public int getDefaultStrength()
	{
		// The default of 2 matches a case in getPublicKey, so the default strength always resolves
		// to a key.
		return(2);
	}
}
