package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * A FlexId9HostId object represents a FLEXID=9 host id.
 */
public class FlexId9HostId extends FlexIdHostId
{

/**
 * Constructs a generic FlexId9HostId object.
 *
 * @throws LicenseException if host id is not valid for this host type.
 */
  public FlexId9HostId() throws LicenseException
  {
    // The type code 9 in this string must match typeCode, or the constructor throws.
    this("FLEXID=9-ffffffff");
  }

/**
 * Constructs an FlexId9HostId object from a host id string.
 *
 * @param hid host id string.
 * @throws LicenseException if hid has no valid key value.
 */
  public FlexId9HostId(String hid) throws LicenseException
  {
    super(hid);
  }

/**
 * Returns the FLEXlm host-ID type of this host-id object type.
 *
 * @return 15
 */
public int getType()
{
  return 15;
}

/**
 * Returns the fixed 32-bit code of this host id type.
 *
 * @return type code
 */
public int getCode()
{
  return 699101796;
}

/**
 * Returns the code for this Flex hostid type; i.e. "9" for FlexId9HostId.
 *
 * @return "9"
 */
protected String typeCode()
{
  // Used by parseValue to accept the prefix and by getTag to write it.
  return "9";
}

} //class FlexId9HostId
