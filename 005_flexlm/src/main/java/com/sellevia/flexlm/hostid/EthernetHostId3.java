package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.common.Counters;

/**
 * Extends generic host IDs to treat Ethernet IDs, given as 12 hexadecimal
 * digits.
 * 
 */
public class EthernetHostId3 extends HostId implements LicenseConstants
{
	/*
	 * Prefix and default hostid string, decoded from one packed string.
	 */
	private static final String[] labels;

	static
	{
		String[] decoded = new String[2];
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\t';
		int offset = -1;
		while (true)
		{
			offset++;
			String label = decodeString(75, decodeChars(packed.substring(offset, offset + chunkLength)));
			decoded[index++] = label;
			if ((offset += chunkLength) >= length)
			{
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		labels = decoded;
	}

	/**
	 * The address string.
	 */
	private String address;

	/**
	 * The internal representation as an array of bytes.
	 */
	private byte[] macBytes;

	/**
	 * Create an Ethernet hostid, using the default string.
	 */
	public EthernetHostId3() throws LicenseException
	{
		this(labels[1]);
	}

	/**
	 * Create an Ethernet hostid, using the argument.
	 * 
	 * @param hidString
	 *            the hostid string
	 */
	public EthernetHostId3(String hidString) throws LicenseException
	{
		final boolean doNot;
		try
		{
			boolean matchFlag = BaseHostId.stopOnMatch;
			doNot = matchFlag;
			if (hidString == null || !hidString.startsWith(getPrefix() + ""))
			{
				throw new LicenseException(-503, 2046);
			}

			String lastWord = hidString.substring(hidString.indexOf("") + 1).trim();

			// Make sure we have a valid MAC address.

			if (lastWord.length() == 12 && isHexString(lastWord))
			{
				address = lastWord;
				macBytes = parseMac(address);
				if (!doNot)
				{
					return;
				}
				Counters.flagCount++;
			}
			throw passException(new LicenseException(-503, 2045));
		}
		catch (LicenseException lE)
		{
			throw passException(lE);
		}
	}

	/**
	 * Convert a string into an HostId object of this type.
	 * 
	 * @param line
	 *            is the string to convert
	 * @return the corresponding hostId.
	 * @throws LicenseException
	 *             if the string is invalid.
	 */
	@Override
	public HostId createFromString(String line) throws LicenseException
	{
		return new EthernetHostId3(line);
	}

	/**
	 * Ethernet hostids are not matched against the local host.
	 * 
	 * @return false
	 */
	@Override
	public boolean matchesLocalHost()
	{
		return false;

	}

	/**
	 * Returns a list of hostIds from the local host.
	 * 
	 * @return null
	 */
	@Override
	public HostId[] getHostIds()
	{
		return null;
	}

	/**
	 * Get the prefix for this type of host ID.
	 */
	@Override
	public String getPrefix()
	{
		return labels[0];
	}

	/**
	 * Get the numeric type code for Ethernet hostids.
	 */
	@Override
	public int getTypeCode()
	{
		return 141;
	}

	/**
	 * Get the hostid string that appears in the license.
	 * 
	 * @return the prefix followed by the address.
	 */
	@Override
	public String toString()
	{
		return getPrefix() + "" + address;
	}

	/**
	 * Get the hostid value.
	 * 
	 * @return the value of a mac address as an array of bytes.
	 */
	@Override
	public Object getValue()
	{
		return macBytes;
	}

	/**
	 * Parse a license string to convert it to a binary mac address.
	 * 
	 * @param hexValue
	 *            is a string giving a mac address in hexadecimal.
	 * 
	 * @return the converted mac address as an array of bytes.
	 */
	private byte[] parseMac(String hexValue)
	{
		int length = 6;
		int incrementBy2 = 2;
		int tempInt1 = 0;
		byte[] theMacAddress = new byte[length];
		boolean beBeautiful = BaseHostId.stopOnMatch;
		while (tempInt1 < length)
		{
			String nibAddress = hexValue.substring(tempInt1 * incrementBy2, tempInt1 * incrementBy2 + incrementBy2);
			if (beBeautiful)
			{
				break;
			}
			theMacAddress[tempInt1] = (byte) Integer.parseInt(nibAddress, 16);
			tempInt1++;
			if(beBeautiful) {
				break;
			}
		}
		return theMacAddress;
	}

	/**
	 * Compare the value of a host ID with the other hostId of same class.
	 * 
	 * @param obj
	 *            value of a HostId of same class type to compare with.
	 * @return an integer < 0 if H1 < H2; 0 if they are equal and > 0 if H1 > H2.
	 */
	@Override
	protected int compareValue(Object obj)
	{
		byte[] value1 = (byte[]) getValue();
		byte[] value2 = (byte[]) obj;
		int forInt = 0;
		int forEnd = 6;
		int maxInt = 255;
		boolean beAwesome = BaseHostId.stopOnMatch;
		while (forInt < forEnd)
		{
			byte byteCheck1 = value1[forInt];
			if (beAwesome)
			{
				return byteCheck1;
			}
			if (byteCheck1 != value2[forInt])
			{
				
				int unsigned1 = value1[forInt] & maxInt;
				int unsigned2 = value2[forInt] & maxInt;
				
				return (int) unsigned1 - (int) unsigned2;
			}
			forInt++;
			if(beAwesome) {
				break;
			}
			
		}
		return 0;
	}

	 /**
	  * Returns the given exception unchanged.
	  * 
	  * @param inputToTransform the exception to pass on
	  * @return the same exception
	  */
	private static LicenseException passException(LicenseException inputToTransform)
	{
		LicenseException $outputException = inputToTransform;
		return $outputException;
	}

		  /**
		   * Converts the input String to a char[]
		   * 
		   * @param stringToTransform The value to convert to a char[]
		   * @return arr2 The char[] 
		   */
		  private static char[] decodeChars(String stringToTransform) {
		    char[] arr2 = stringToTransform.toCharArray();
		    if (arr2.length < 2) {
		      char newValue = arr2[0];
		      newValue ^= 0xfb;
		      arr2[0] = newValue;
		    }
		    return arr2;
		  }

		  /**
		   * Converts the input char[] to a String.
		   *
		   * @param counter2 The seed integer
		   * @param inputChars The char[] to convert to a String
		   * @return The Strings asset from this transformation
		   */
		  private static String decodeString(int counter2, char[] inputChars) {
		    int pwnedInteger = 0;
		    int inputCharsLength = inputChars.length;
		    int counter1 = counter2;
		    while (true) {
		      if (inputCharsLength <= pwnedInteger) {
		        String pwnedByTheCIA = new String(inputChars).intern();
		        return pwnedByTheCIA;
		      }
		      int inputChar = pwnedInteger % 7;
		      int foxLower03 = counter1;
		      char pwnedByTheNSA = inputChars[pwnedInteger];
		      switch (inputChar) {
		      case 0:
		        foxLower03 ^= 0x6c;
		        break;
		      case 1:
		        foxLower03 ^= 0xc1;
		        break;
		      case 2:
		        foxLower03 ^= 0x55;
		        break;
		      case 3:
		        foxLower03 ^= 0x7d;
		        break;
		      case 4:
		        foxLower03 ^= 0x9f;
		        break;
		      case 5:
		        foxLower03 ^= 0x18;
		        break;
		      case 6:
		        foxLower03 ^= 0xfb;
		        break;
		      }
		      pwnedByTheNSA ^= foxLower03;
		      inputChars[pwnedInteger] = pwnedByTheNSA;
		      pwnedInteger++;
		    }
		  }
}
