package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;

/**
 * A DomainHostId object represents a DOMAIN host id.
 */
public class DomainHostId extends KeyedHostId implements LicenseKeyType
{

/**
 * Constructs a generic DomainHostId object.
 *
 * @throws LicenseException if host id is not valid for this host type.
 */
  public DomainHostId() throws LicenseException
  {
    this("DOMAIN=xxxx");
  }

/**
 * Constructs an DomainHostId object from a host id string.
 *
 * @param hid host id string.
 * @throws LicenseException if hid has no valid key value.
 */
  public DomainHostId(String hid) throws LicenseException
  {
    // All parsing and checking of the value is done by KeyedHostId, using the DOMAIN tag.
    super(hid);
  }

/**
 * Returns the name for the corresponding FLEXlm host id type
 * @return "DOMAIN"
 */
public String getTag()
{
  return "DOMAIN";
}

/**
 * Returns the FLEXlm host-ID type of this host-id object type.
 *
 * @return 19
 */
public int getType()
{
  return 19;
}

/**
 * Returns the fixed 32-bit code of this host id type.
 *
 * @return type code
 */
public int getCode()
{
  return  1238783225;
}

} //class DomainHostId
