package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;

/**
 * An EthernetHostId object represents a 12-digit hex Ethernet (MAC) address.
 */
public class EthernetHostId extends HostId implements LicenseKeyType
{

  /**
   * MAC address string
   */
	private String macText;
  /**
   * Byte array containing MAC address
   */
  private byte[] macBytes;

/**
 * Creates a generic host id object of this type.
 *
 * @throws LicenseException if the new host id object could not be created from its default parameters.
 */
	public EthernetHostId() throws LicenseException
	{
		this("000000000000");
	}

/**
 * Creates a host id object of this type from a string identification key.
 * @param hname MAC address string of 12 hex digits.
 * @throws LicenseException if <code>hname</code> is null or not a valid MAC address.
 */
	public EthernetHostId(String hname) throws LicenseException
	{
		if (hname != null)
		{
			hname = hname.trim();
				// Exactly 12 hex digits are required, after trimming; separators such as ':' or
				// '-' make the length or check fail.
				if ((hname.length() == 12)
						&& isValidMac(hname))
				{
					macText = hname;
					macBytes = parseMac(macText);
					return;
				}
			throw new LicenseException(-503, 2011);
		} //hname != null
		// A null input gets its own error code, apart from a malformed string.
		throw new LicenseException(-503, 2012);
	}

/**
 * Constructs an EthernetHostId object of this type from a string identification key.
 * @param hname MAC address string.
 * @throws LicenseException if <code>hname</code> is not a valid MAC address.
 */
	public HostId fromString(String hname) throws LicenseException
	{
		return new EthernetHostId(hname);
	}

/**
 * Test whether this host id matches the local host.
 *
 * @return always false
 */
	public boolean matchesLocalHost()
	{
		return false;
	}

/**
 *
 * @return HostId[] always returns null
 */
	public HostId[] getLocalHostIds()
	{
		return null;
	}

/**
 * Returns the name for the corresponding FLEXlm host id type
 * @return null
 */
	public String getTag()
	{
		return null;
	}

/**
 * Returns the FLEXlm host-ID type of this host-id object type.
 * @return 2
 */
	public int getType()
	{
		return 2;
	}

/**
 * Returns the fixed 32-bit code of this host id type.
 */
public int getCode()
{
	return  0;
}
/**
 * Write host identification key to a string
 * @return Host id as a string
 */
	public String toString()
	{
		return macText;
	}

/**
 * Returns the bytes of this host id.
 * @return MAC address as a byte array
 */
	public Object getValue()
	{
		return macBytes;
	}

/**
 * Parse/convert MAC address string into an array of bytes
 *
 * @param mac MAC address as Hex string
 */
	private byte[] parseMac(String mac)
	{
		byte[] b = new byte[6];
		for (int i = 0; i < 6; i++)
		{
			// Each pair of hex digits becomes one byte. For example, "ff" gives 255, stored as the
			// byte -1.
			b[i] = (byte) Integer.parseInt(mac.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}

/**
 * Compares the host ids in this object with other host id object
 * @return the unsigned difference (this minus other) of the first differing byte, or 0 if equal
 */
	protected int compareValue(Object hid)
	{
		byte[] my_mac = (byte[]) getValue();
		byte[] lic_mac = (byte[]) hid;
		for (int i = 0; i < 6; i++)
		{
			// Bytes are compared unsigned, so 0xff ranks above 0x01.
			if (my_mac[i] != lic_mac[i])
			{
				return (my_mac[i] & 0xff) - (lic_mac[i] & 0xff);
			}
		}
		return 0;
	}
}
