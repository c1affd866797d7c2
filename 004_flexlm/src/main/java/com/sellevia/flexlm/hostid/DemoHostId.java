package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

/**
 * A DemoHostId object represents the FLEXlm DEMO host id, which matches any host.
 */
public class DemoHostId extends HostId
{

/**
 * Constructs a generic DemoHostId object.
 *
 * @throws LicenseException if host id is not valid for this host type.
 */
  public DemoHostId() throws LicenseException
  {
    // The no-argument form passes the only accepted text, so it cannot throw.
    this("DEMO");
  }


/**
 * Constructs an DemoHostId object from a host id string.
 * @param hid host id string.
 * @throws LicenseException if <code>hid</code> is not a valid host id specification for an DemoHostId
 */
  public DemoHostId(String hid) throws LicenseException
  {
    // Case is ignored, so "demo" is accepted, but toString always gives "DEMO".
    if (!hid.equalsIgnoreCase("DEMO"))
    {
      throw new LicenseException(-504, 2007);
    }
  }

/**
 * Constructs an DemoHostId object of this type from a host id string.
 * @param hid host id string.
 * @throws LicenseException if <code>hid</code> is not a valid host id specification for an DemoHostId
 */
  public HostId fromString(String hid) throws LicenseException
  {
    return new DemoHostId(hid);
  }

/**
 * Test whether this host id matches the local host.
 *
 * @return always true.
 */
  public boolean matchesLocalHost()
  {
    return true;
  }


/**
 * Test if this host ID is equivalent to another host ID.
 * Always return true
 * @param other another host id object
 */
  public boolean isEquivalent(HostId other)
  {
    return  true;
  }

/**
 * Write host identification key to a string
 * @return Host id as a string
 */
  public String toString()
  {
    return "DEMO";
  }

/**
 * Returns the name for the corresponding FLEXlm host id type
 * @return null
 */
public String getTag()
{
  return null;
}

/**
 * Returns the FLEXlm host-ID type of this host-id object type.
 * @return 13
 */
public int getType()
{
  return 13;
}

/**
 * Returns the fixed 32-bit code of this host id type.
 */
public int getCode()
{
  return 19018842;
}

/**
 * Returns null because there is no private data for DemoHostId.
 */
public Object getValue()
{
  return null;
}

/**
 * Compares the host ids in this object with other host id object
 * @return 0
 */
protected int compareValue(Object lic_hid)
{
  return  0;
}

/**
 * Returns the host ids of this type for the local system.
 * @return an array holding a single DEMO host id
 */
public HostId[] getLocalHostIds()
{
  DemoHostId[] id = new DemoHostId[1];
  try
  {
    id[0] = new DemoHostId();
  }
  catch (LicenseException t)
  {
    //ignore, will not occur
  }
  return id;
}

}
