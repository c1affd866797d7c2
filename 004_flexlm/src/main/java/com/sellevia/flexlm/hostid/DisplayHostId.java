package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;

/**
 * A DisplayHostId object represents a DISPLAY host id.
 */
public class DisplayHostId extends KeyedHostId implements LicenseKeyType
{

/**
 * Constructs a generic DisplayHostId object.
 *
 * @throws LicenseException if host id is not valid for this host type.
 */
  public DisplayHostId() throws LicenseException
  {
    this("DISPLAY=xxxx");
  }

/**
 * Constructs an DisplayHostId object from a host id string.
 *
 * @param hid host id string.
 * @throws LicenseException if hid has no valid key value.
 */
  public DisplayHostId(String hid) throws LicenseException
  {
    // All parsing and checking of the value is done by KeyedHostId, using the DISPLAY tag.
    super(hid);
  }

/**
 * Returns the name for the corresponding FLEXlm host id type
 * @return "DISPLAY"
 */
public String getTag()
{
  return "DISPLAY";
}

/**
 * Returns the FLEXlm host-ID type of this host-id object type.
 *
 * @return 5
 */
public int getType()
{
  return 5;
}

/**
 * Returns the fixed 32-bit code of this host id type.
 *
 * @return type code
 */
public int getCode()
{
  return -1417329716;
}

} //class DisplayHostId
