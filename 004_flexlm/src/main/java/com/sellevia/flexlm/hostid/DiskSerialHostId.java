package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;

/**
 * A DiskSerialHostId object represents a disk serial number host id
 * (DISK_SERIAL_NUM or VSN), given in hex.
 */
public class DiskSerialHostId extends HostId implements LicenseKeyType
{
	private long serialNumber;

  /**
   * Key used for identifying the host-id type in the license string.
   */
	public static final String SERIAL_NUM_KEY = "DISK_SERIAL_NUM";

  /**
   * Alternate key used for identifying the host-id type in the license string.
   */
	public static final String VSN_KEY = "VSN";

/**
 * Creates a generic host id object of this type.
 *
 * @throws LicenseException if the new host id object could not be created from its default parameters.
 */
	public DiskSerialHostId() throws LicenseException
	{
		// Default value 0xfffffff, which lies inside the accepted range of 1 to 0xffffffff.
		this(SERIAL_NUM_KEY + "=fffffff");
	}

/**
 * Creates a host id object of this type from a string identification key.
 * @param hname host id string.
 * @throws LicenseException if <code>hname</code> has no valid serial number between 1 and 0xffffffff.
 */
	public DiskSerialHostId(String hname) throws LicenseException
	{
		// A null string, an unknown prefix or an empty value leaves serialNumber at 0, which the
		// range check below then rejects.
		if (hname != null)
		{
			hname = hname.trim();
			if ((hname.startsWith(SERIAL_NUM_KEY + "=")) || (hname.startsWith(VSN_KEY + "=")))
			{
				// The value is parsed as hex, so "VSN=1a2b" gives 0x1a2b, that is 6699.
				String serialNumberStr = hname.substring(hname.indexOf("=") + 1);
        try
        {
  				if (serialNumberStr.length() > 0)
  				{
  					serialNumber = Long.parseLong(serialNumberStr, 16);
  				}
        }
        catch (NumberFormatException e)
        {
          throw new LicenseException(-503, 2019);
        }
			}
		}
		// Only 1 to 0xffffffff is accepted, so the serial number fits in 32 unsigned bits.
		if ((serialNumber <= 0)
				|| (serialNumber >= 0x100000000L))
			throw new LicenseException(-503, 2013);
	}

/**
 * Constructs an DiskSerialHostId object of this type from a string identification key.
 * @param hname host id string.
 * @throws LicenseException if <code>hname</code> has no valid serial number.
 */
	public HostId fromString(String hname) throws LicenseException
	{
		return new DiskSerialHostId(hname);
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
	 * Returns no local host ids for this type.
	 * @return HostId[] always null
	 */
	public HostId[] getLocalHostIds()
	{
		return null;
	}

/**
 * Returns the name {@link #SERIAL_NUM_KEY DISK_SERIAL_NUM} for the DiskSerialHostId type.
 * @return the DiskSerialHostId type
 */
	public String getTag()
	{
		return SERIAL_NUM_KEY;
	}

/**
 * Returns the FLEXlm host-ID type of this host-id object type.
 * @return 11
 */
	public int getType()
	{
		return 11;
	}

/**
 * Returns the fixed 32-bit code of this host id type.
 */
public int getCode()
{
	return  2014517884;
}
/**
 * Returns a string representation of this object.
 * @return the host id in string format
 */
	public String toString()
	{
		// Written back under the DISK_SERIAL_NUM tag in lower-case hex, even when it was parsed
		// from a "VSN=" string.
		return getTag() + "=" + Long.toString(serialNumber, 16);
	}

/**
 * Returns host id object.
 * @return object containing an integer representation of the serial number
 */
	public Object getValue()
	{
		// The cast keeps the low 32 bits, so serials of 0x80000000 and above come out as negative
		// ints.
		return new Integer( (int) (serialNumber));
	}

/**
 * Compares the host ids in this object with the host ids of another object
 * @param target another host id value
 */
	protected int compareValue(Object target)
	{
		// target must be an Integer, such as the result of another getValue; any other type throws
		// ClassCastException.
		int n1 = ((Integer) target).intValue();
		int n2 = ((Integer) getValue()).intValue();

		// Signed int comparison. The result is -1 when this value is smaller than the target.
		if (n2 < n1)
		{
			return -1;
		}
		if (n2 > n1)
		{
			return 1;
		}
		return 0;
	}
}
