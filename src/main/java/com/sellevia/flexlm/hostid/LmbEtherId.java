package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
 * This is an ethernet id. It is represented as the raw ethernet address bytes, which are 6
 * bytes long.
 */
public class LmbEtherId extends HostId implements FlexlmConstants
{
	private String ethernetAddress;
	private byte ethernetBytes[];

	public LmbEtherId() throws FlexlmException
	{
		// Placeholder value so a default instance has six parsed bytes.
		this("LMB_ETHER=000000000000");
	}

	public LmbEtherId(String valueStr) throws FlexlmException
	{
		// Check for the keyword
		//
		if((valueStr == null) ||
		   !valueStr.startsWith(getKeyword() + "="))
		{
			throw new FlexlmException(-503, 2113);
		}

		// Get the part after the '='
		//
		String ethStr = valueStr.substring(valueStr.indexOf("=") + 1);
		// Whitespace is trimmed before the length check.
		ethStr = ethStr.trim();

		// Exactly 12 hex digits are required, two per byte for six bytes.
		if((ethStr.length() != 12) || !isHex(ethStr))
		{
			throw new FlexlmException(-503, 2112);
		}

		ethernetAddress = ethStr;
		ethernetBytes = getEtherBytes(ethernetAddress);
	}

	/**
	 * Construct a new HostId object of the same type as this one.
	 */
	public HostId createNew(String valueStr) throws FlexlmException
	{
		return new LmbEtherId(valueStr);
	}

	// never reports the current host
	public boolean isCurrentHost()
	{
		// This type never matches the running host.
		return false;
	}

	// no current host ids are available for this type
	public HostId[] getCurrentHostIds()
	{
		return null;
	}

	public String getKeyword()
	{
		return "LMB_ETHER";
	}

	public int getType()
	{
		return 201;
	}

	public String toString()
	{
		return getKeyword() + "=" + ethernetAddress;
	}

	public Object getValue()
	{
		return ethernetBytes;
	}

	private byte[] getEtherBytes(String etherStr)
	{
		byte etherbytes[] = new byte[6];

		for(int i = 0; i < 6; i++) {
			String ethBytStr = etherStr.substring(i * 2, (i * 2) + 2);
			// Bytes above 0x7f become negative, so "ff" is stored as -1.
			etherbytes[i] = (byte)Integer.parseInt(ethBytStr, 16);
		}

		return etherbytes;
	}

	protected int compareValueTo(Object that)
	{
		byte[] valbytes = (byte[])getValue();
		byte[] thatbytes = (byte[])that;

		for(int i = 0; i < 6; i++){
			if(valbytes[i] != thatbytes[i])
			{
				// Masking with 0xff compares the bytes as unsigned 0..255.
				return((valbytes[i] & 0xff) - (thatbytes[i] & 0xff));
			}
		}

		return 0;
	}
}
