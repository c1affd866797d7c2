package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
 * ETHERNET
 * Holds a 12-digit hexadecimal ethernet address.
 *
 */

public class EthernetId extends HostId implements FlexlmConstants
{
  private String ethernetAddress;
  private byte[] ethernetBytes;

	/**
	 * ETHERNET
	 */


	public EthernetId ()
		throws FlexlmException {
			this("000000000000");
	}


	/* example 00703c601632 */
	public EthernetId (String hostid) throws FlexlmException {
		// The value is the bare 12 hex digits, with no keyword and no separators. Surrounding
		// whitespace is trimmed first.
		if (hostid != null) {
			hostid = hostid.trim();
				if (hostid.length() != 12 || !isHex(hostid))
					throw new FlexlmException(-503, 2011);

			ethernetAddress = hostid;
            // Conversion happens only after the length and hex checks, so getEtherBytes always
            // gets 12 valid hex digits.
            ethernetBytes = getEtherBytes(ethernetAddress);

		}
		else
			throw new FlexlmException(-503, 2012);
	}

	  /**
	   * Create another instance of this type of HostId object.
	   *
	   * @param hostid a String containing the ethernet address.
	   */

	  public HostId createNew(String hostid)
	  throws FlexlmException {
	    return new EthernetId(hostid);
	  }


    /**
     *
     * @return true If this hostid matches the actual hostid of the system
     */

    public boolean isCurrentHost ()
    {
        return false;
    }

	/**
	 * Returns an array of HostIds that represents the actual hostids of this system.
	 *
	 * @return an array of current host HostIds
	 */

	public HostId[] getCurrentHostIds ()
	{
        return null;
	}


	public String getKeyword() {
		// Has no keyword, so toString prints only the address digits.
		return null;
	}

	public int getType() {
		return 2;
	}

	public int getCryptCode() {
		return 0;
	}

	public String toString()
	{
	  return(ethernetAddress);
    }

    public Object getValue()
    {
        // This returns the internal array, not a copy.
        return this.ethernetBytes;
    }

    private byte[] getEtherBytes(String hostid) {
        byte[] e=new byte[6];
        String s;
        int b;
        for(int i=0;i<6;i++) {
            // Each pair of hex digits becomes one byte. For example, "ff" is stored as (byte)-1.
            s=hostid.substring(i*2, i*2+2);
            b=Integer.parseInt(s, 16);
            e[i]=(byte)b;
        }
        return e;
    }


    protected int compareValueTo(Object other) {
      byte [] my = (byte[])getValue();
      byte [] his = (byte [])other;
      for (int i = 0; i < 6; i++) {
        if (my[i] != his[i]) {
           // Bytes are compared unsigned. For example, 0x80 against 0x01 gives 128 - 1 = 127, not
           // a negative result.
           int ret = (my[i] & 0xff) - (his[i] & 0xff);
           return ret;
        }
      }
      return 0;
    }


}
