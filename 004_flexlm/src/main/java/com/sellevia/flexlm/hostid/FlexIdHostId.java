package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * Base class of the FLEXID host ids, written as FLEXID=code-value.
 */
public abstract class FlexIdHostId extends KeyedHostId
{

/**
 * Constructs an FlexIdHostId object from a host id string.
 *
 * @param hid host id string.
 * @throws LicenseException if hid has no valid key value.
 */
  public FlexIdHostId(String hid) throws LicenseException
  {
    super(hid);
  }

/**
 * Parse generic host identification key formated string
 * @param hid host id string
 * @throws LicenseException if given string is not in required format
 */
protected void parseFullId(String hid) throws LicenseException
{
  // strip off FLEXID=
  if (!hid.startsWith("FLEXID="))
  {
    throw new LicenseException(-504, 2030);
  }
  // "FLEXID=8-1234" leaves "8-1234" to be parsed.
  hid = hid.substring(hid.indexOf("=") + 1);
  parseValue(hid);
}

/**
 * Parse generic host identification key formated string for the value portion
 * @param hid host id value portion string, the type code, a dash and the value
 * @throws LicenseException if given hid value portion string is not in required format
 */
protected void parseValue(String hid) throws LicenseException
{
  // The code ends at the first dash: "8-1234" gives the prefix "8" and the value "1234".
  int dash = hid.indexOf("-");
  if (dash < 0)
  {
    throw new LicenseException(-503, 2027);
  }
  String prefix = hid.substring(0, dash);
  // The prefix must equal this subclass's typeCode exactly, so a FLEXID=9 string is rejected by
  // FlexId8HostId.
  if (!prefix.equals(typeCode()))
  {
    throw new LicenseException(-503, 2028);
  }
  super.parseValue(hid.substring(dash + 1));
} //parseValue(String)

/**
 * Returns the type of flex hostid in string; i.e. "FLEXID=8" for FlexId8HostId
 * @return "FLEXID=" followed by the type code
 */
public String getTag()
{
  return "FLEXID=" + typeCode();
}

/**
 * Returns the code for this Flex hostid type; i.e. "8" for FlexId8HostId.
 *
 * @return the type code
 */
abstract String typeCode();

/**
 * Returns the string form of this FlexIdHostId object,
 * FLEXID=code-value.
 *
 * @return host-ID string
 */
public String toString()
 {
 // For example, this gives "FLEXID=8-" followed by the value.
 return getTag() + "-" + getValue();
 }


} //class FlexIdHostId
