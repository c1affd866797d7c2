/*
 * Disk serial host id that accepts either the PHY_DISK_SERIAL_NUM or the PHY_VSN keyword and keeps
 * the hex value as a long that must lie in 1..2^32-1. It never reports itself as the current host,
 * and getCurrentHostIds returns null. getValue narrows the serial to an int, and compareValueTo
 * compares those ints.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

public class PhyDiskSerialId extends HostId implements FlexlmConstants
{
  private long serialNumber;

  public static final String HOSTID_DISK_SN_KEYWORD = "PHY_DISK_SERIAL_NUM";
  public static final String HOSTID_DISK_SN_KEYWORD2 = "PHY_VSN";

  public PhyDiskSerialId() throws FlexlmException
  {
    this(HOSTID_DISK_SN_KEYWORD + "=fffffff");
  }

  public PhyDiskSerialId( String hostid_line ) throws FlexlmException
  {
		// A null line, a line with neither keyword, or an empty value leaves serialNumber at 0, so
		// the range check below rejects it with 2062.
		if (hostid_line != null) {
			hostid_line = hostid_line.trim();
			if( hostid_line.startsWith(HOSTID_DISK_SN_KEYWORD + "=") || 
			    hostid_line.startsWith(HOSTID_DISK_SN_KEYWORD2 + "=") ) {
				int pos = hostid_line.indexOf("=");
				String val = hostid_line.substring(pos + 1);
				if(val.length() > 0) {
					try {
						// For example "1a2b" gives 6699; a value too large for a long or a non-hex
						// value gives 2061.
						this.serialNumber = Long.parseLong(val, 16);
					} catch(NumberFormatException e) {
						throw new FlexlmException(-503, 2061);
					}
				} 
			}
		}
	
		// serial number must be a positive 32-bit value
		if (!(this.serialNumber > 0 && this.serialNumber < (((long)1) << 32)))
			throw new FlexlmException(-503, 2062);
  }

  public HostId createNew( String string ) throws FlexlmException
  {
    return new PhyDiskSerialId( string );
  }

  public boolean isCurrentHost()
  {
    return false;
  }

  public HostId [] getCurrentHostIds()
  {
    HostId [] ids = null;

    return ids;
  }

  public String getKeyword()
  {
    return HOSTID_DISK_SN_KEYWORD;
  }

  public int getType()
  {
    return 101;
  }

	public String toString() {
		// Always prints the first keyword, even for a line parsed with PHY_VSN.
		return getKeyword() + "=" + Long.toString(serialNumber, 16);
	}
	
  public Object getValue()
  {
    // The cast keeps the low 32 bits, so serials of 2^31 and above turn negative: "ffffffff"
    // becomes -1 and sorts below "1" in compareValueTo.
    return new Integer((int) this.serialNumber);
  }

  protected int compareValueTo( Object o )
  {
	int result = 0;

	int otherSerialNum = ((Integer) o).intValue();
	int curSerialNum = ((Integer) getValue()).intValue();

	if( curSerialNum < otherSerialNum )
		result = -1;
	else if( curSerialNum > otherSerialNum )
		result = 1;

	return result;
  }  
  
}
