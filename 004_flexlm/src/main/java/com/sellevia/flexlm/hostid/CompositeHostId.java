package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;

/**
 * A CompositeHostId object represents a COMPOSITE host id.
 */
public class CompositeHostId extends KeyedHostId implements LicenseKeyType
{

/**
 * Constructs a generic CompositeHostId object.
 *
 * @throws LicenseException if host id is not valid for this host type.
 */
  public CompositeHostId() throws LicenseException
  {
    this("COMPOSITE=xxxx");
  }

/**
 * Constructs an CompositeHostId object from a host id string.
 *
 * @param hid host id string.
 * @throws LicenseException if hid has no valid key value.
 */
  public CompositeHostId(String hid) throws LicenseException
  {
    // All parsing and checking of the value is done by KeyedHostId, using the COMPOSITE tag.
    super(hid);
  }

/**
 * Returns the name for the corresponding FLEXlm host id type
 * @return "COMPOSITE"
 */
public String getTag()
{
  return "COMPOSITE";
}

/**
 * Returns the FLEXlm host-ID type of this host-id object type.
 *
 * @return 31
 */
public int getType()
{
  return 31;
}

/**
 * Returns the fixed 32-bit code of this host id type.
 *
 * @return type code
 */
public int getCode()
{
  return 596128796;
}

} //class CompositeHostId
