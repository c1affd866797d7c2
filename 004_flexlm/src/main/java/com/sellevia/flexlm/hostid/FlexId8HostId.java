package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * A FlexId8HostId object represents a FLEXID=8 host id.
 */
public class FlexId8HostId extends FlexIdHostId
{

/**
 * Constructs a generic FlexId8HostId object.
 *
 * @throws LicenseException if host id is not valid for this host type.
 */
  public FlexId8HostId() throws LicenseException
  {
    // The type code 8 in this string must match typeCode, or the constructor throws.
    this("FLEXID=8-ffffffff");
  }

/**
 * Constructs an FlexId8HostId object from a host id string.
 *
 * @param hid host id string.
 * @throws LicenseException if hid has no valid key value.
 */
  public FlexId8HostId(String hid) throws LicenseException
  {
    super(hid);
  }

/**
 * Returns the FLEXlm host-ID type of this host-id object type.
 *
 * @return 14
 */
public int getType()
{
  return 14;
}

/**
 * Returns the fixed 32-bit code of this host id type.
 *
 * @return type code
 */
public int getCode()
{
  return 424155476;
}

/**
 * Returns the code for this Flex hostid type; i.e. "8" for FlexId8HostId.
 *
 * @return "8"
 */
protected String typeCode()
{
  // Used by parseValue to accept the prefix and by getTag to write it.
  return "8";
}

} //class FlexId8HostId
