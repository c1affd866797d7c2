package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;

/**
 * An IdStringHostId object represents an ID_STRING (or IDS) host id.
 */
public class IdStringHostId extends KeyedHostId implements LicenseKeyType
{

/**
 * Constructs a generic IdStringHostId object.
 *
 * @throws LicenseException if host id is not valid for this host type.
 */
  public IdStringHostId() throws LicenseException
  {
    this("ID_STRING=xxxx");
  }

/**
 * Constructs an IdStringHostId object from a license string.
 *
 * @param hid host id string.
 * @throws LicenseException if hid has no valid key value.
 */
  public IdStringHostId(String hid) throws LicenseException
  {
    super(hid);
  }

/**
 * Parse host identification key formated string into HostId format,
 * accepting "IDS=" as an alias of "ID_STRING=".
 * @param hid host id string
 * @throws LicenseException if given string is not in required format
 */
protected void parseFullId(String hid) throws LicenseException
{
  // "IDS=" is rewritten to the canonical tag before the base class parses it, so the stored form
  // always uses "ID_STRING".
  if (hid.startsWith("IDS="))
  {
    // For example, "IDS=abc" becomes "ID_STRING=abc".
    hid = "ID_STRING=" + hid.substring("IDS=".length());
  }

  super.parseFullId(hid);
} //parseFullId(String)

/**
 * Returns the name for the corresponding FLEXlm host id type
 * @return "ID_STRING"
 */
public String getTag()
{
  return "ID_STRING";
}

/**
 * Returns the FLEXlm host-ID type of this host-id object type.
 * @return 9
 */
public int getType()
{
  return 9;
}

/**
 * Returns the fixed 32-bit code of this host id type.
 */
public int getCode()
{
  return -1430585220;
}

} //class IdStringHostId
