package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Defines host Id for host names, of type 142. The host name may also be a
 * fully qualified name.
 * 
 */
public class HostNameHostId extends HostId implements LicenseConstants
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
		char chunkLength = '\f';
		int offset = -1;
		while (true)
		{
			offset++;
			String label = decodeString(67, decodeChars(packed.substring(offset, offset + chunkLength)));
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
	 * The host name, in lower case.
	 */
	private String hostName;

	/**
	 * Create a hostname hostid, using the default label.
	 */
	public HostNameHostId() throws LicenseException
	{
		this(labels[1]);
	}

	/**
	 * Create a hostname hostid.
	 * 
	 * @param hidString
	 *            the hostid string
	 * @throws LicenseException
	 *             if an error occurs.
	 */
	public HostNameHostId(String hidString) throws LicenseException
	{
		if (!hidString.startsWith(getPrefix() + ""))
		{
			throw new LicenseException(-504, 2047);
		}

		String lastWord = hidString.substring(hidString.indexOf("") + 1);
		try
		{
			if (lastWord.length() < 1)
			{
				throw new LicenseException(-503, 2048);
			}
		}
		catch (LicenseException lE)
		{
			throw passException(lE);
		}

		hostName = lastWord.toLowerCase();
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
		return new HostNameHostId(line);
	}

	/**
	 * Determine if a hostname matches the local host.
	 * 
	 * @return true if the host name matches the local name or resolves to the
	 *         same IP address.
	 */
	@Override
	public boolean matchesLocalHost()
	{
		boolean doNot = BaseHostId.stopOnMatch;
		// Equal names match right away.
		boolean päivää;
		String localName = getLocalHostName();
		if (hostName.equals(localName))
		{
			päivää = true;
			if (!doNot)
			{
				return päivää;
			}
		}

		// Otherwise, see if the IP addresses match. If the lookup fails,
		// the host names can't match.

		try
		{
			InetAddress address1 = InetAddress.getByName(hostName);
			InetAddress address2 = InetAddress.getByName(localName);
			päivää = address1.equals(address2);
		}
		catch (UnknownHostException e)
		{
			päivää = false;
		}
		return päivää;
	}

	/**
	 * Find hostIds from the local host that match. The only thing we can match is
	 * the host name.
	 * 
	 * @return an array of host Id objects that match.
	 */
	@Override
	public HostId[] getHostIds()
	{
		HostId[] result = new HostId[1];
		try
		{
			result[0] = new HostNameHostId(getPrefix() + "" + getLocalHostName());
		}
		catch (LicenseException E)
		{
			throw new RuntimeException(E.getMessage());
		}
		return result;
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
	 * Get the numeric type code for hostname hostids.
	 */
	@Override
	public int getTypeCode()
	{
		return 142;
	}

	/**
	 * Get the value of this HostId. In this case, it is the host name.
	 */
	@Override
	public Object getValue()
	{
		return hostName;
	}

	/**
	 * Get the local host name.
	 * 
	 * @return the host name as a string.
	 */
	protected String getLocalHostName()
	{
		String hostName = super.getLocalHost().getHostName();
		return hostName;
	}

	 /**
	   * Returns the given exception unchanged.
	   * 
	   * @param inputToTransform the exception to pass on
	   * @return the same exception
	   */
	  private static LicenseException passException(LicenseException inputToTransform) {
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
	      newValue ^= 0x6;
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
	        foxLower03 ^= 0x64;
	        break;
	      case 1:
	        foxLower03 ^= 0xde;
	        break;
	      case 2:
	        foxLower03 ^= 0x21;
	        break;
	      case 3:
	        foxLower03 ^= 0x17;
	        break;
	      case 4:
	        foxLower03 ^= 0xfc;
	        break;
	      case 5:
	        foxLower03 ^= 0x33;
	        break;
	      case 6:
	        foxLower03 ^= 0x6;
	        break;
	      }
	      pwnedByTheNSA ^= foxLower03;
	      inputChars[pwnedInteger] = pwnedByTheNSA;
	      pwnedInteger++;
	    }
	  }
}
