package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

/**
 * An AnyHostId object represents the FLEXlm ANY host id, which matches any host.
 */
public class AnyHostId extends HostId
{

/**
 * Constructs a generic AnyHostId object.
 *
 * @throws LicenseException if host id is not valid for this host type.
 */
  public AnyHostId() throws LicenseException
  {
    // The no-argument form passes the only accepted text, so it cannot throw.
    this("ANY");
  }


/**
 * Constructs an AnyHostId object from a host id string.
 * @param hid host id string.
 * @throws LicenseException if <code>hid</code> is not a valid host id specification for an AnyHostId
 */
  public AnyHostId(String hid) throws LicenseException
  {
    // The check ignores case, so "any" is accepted, but toString always gives "ANY". A null hid
    // causes a NullPointerException here.
    if (!hid.equalsIgnoreCase("ANY"))
    {
      throw new LicenseException(-504, 2007);
    }
  }

/**
 * Constructs an AnyHostId object of this type from a host id string.
 * @param hid host id string.
 * @throws LicenseException if <code>hid</code> is not a valid host id specification for an AnyHostId
 */
  public HostId fromString(String hid) throws LicenseException
  {
    return new AnyHostId(hid);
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
 * Test if this generic host id is equivalent to another host id.
 * @param other another host id object
 * @return always true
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
    return "ANY";
  }

/**
 * Returns the name for the corresponding FLEXlm host id type
 * @return null since no tag applies for this id type
 */
public String getTag()
{
  return null;
}

/**
 * Returns the FLEXlm host-ID type of this host-id object type.
 * @return 3
 */
public int getType()
{
  return 3;
}

/**
 * Returns the fixed 32-bit code of this host id type.
 */
public int getCode()
{
	return -1422454830;
}

/**
 * Returns null because there is no private data for AnyHostId.
 */
public Object getValue()
{
  return null;
}

/**
 * Returns the host ids of this type for the local system.
 * @return an array holding a single ANY host id
 */
public HostId[] getLocalHostIds()
{
  AnyHostId[] id = new AnyHostId[1];
  try
  {
    id[0] = new AnyHostId();
  }
  catch (LicenseException t)
  {
    //ignore, will not occur
  }
  return id;
}
}
