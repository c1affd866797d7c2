package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * A BroadcastEthernetHostId object is a host id made of six hex groups.
 */
public class BroadcastEthernetHostId extends HexGroupId
{

/**
 * Constructs a generic BroadcastEthernetHostId host id.
 */
  public BroadcastEthernetHostId() throws LicenseException
  {
    // Six groups of "ffff", which matches getGroupCount.
    this("ffff-ffff-ffff-ffff-ffff-ffff");
  }

/**
 * Constructs a BroadcastEthernetHostId host id from an address string.
 * @param hid address string.
 * @throws LicenseException if <code>hid</code> could not be parsed.
 */
  public BroadcastEthernetHostId(String hid) throws LicenseException
  {
    super(hid);
  }


/**
 * Get the number of groups in the address.
 * @return integer 6
 */
  protected int getGroupCount()
  {
    return 6;
  }

/**
 * Returns the FLEXlm host-ID type of this host-id object type.
 * @return 26
 */
  public int getType()
  {
    return 26;
  }

}
