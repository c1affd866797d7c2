package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;

/**
 * A UserHostId object represents a USER host id to lock licenses on this user name.
 */
public class UserHostId extends HostId implements LicenseKeyType
{

  /**
   * User name string
   */
  private String userName;

/**
 * Creates a generic host id object of this type.
 *
 * @throws LicenseException if the new host id object could not be created from its default parameters.
 */
  public UserHostId() throws LicenseException
  {
    this("USER=xxxx");
  }

/**
 * Creates a UserHostId object from a string identification key.
 * @param hid host id string.
 * @throws LicenseException if <code>hid</code> is not a valid user name
 */
  public UserHostId(String hid) throws LicenseException
  {
    // The tag prefix is case-sensitive: "user=bob" is rejected.
    if (!hid.startsWith(getTag() + "="))
    {
      throw new LicenseException(-504, 2031);
    }
    // Everything after the first '=' is the name, so "USER=a=b" gives "a=b".
    String name = hid.substring(hid.indexOf("=") + 1);
    // "USER=" with nothing after it is rejected, so userName is never empty.
    if (name.length() < 1)
    {
      throw new LicenseException(-503, 2032);
    }
    userName = name;
  }

/**
 * Constructs a host id object of this type from a string identification key.
 * @throws LicenseException if <code>hname</code> is not a valid user host id.
 * @return HostId which has been created
 */
public HostId fromString(String hname) throws LicenseException
{
  return new UserHostId(hname);
}

/**
 * Test whether this host id matches the local user.
 *
 * @return true if this user name equals the local login, ignoring case
 */
public boolean matchesLocalHost()
{
  // Compared ignoring case against the login name reported by the system info.
  return userName.equalsIgnoreCase(localUserName());
}

/**
 * Returns the user name host id of the local system.
 * @return array containing the current user name host id
 */
public HostId[] getLocalHostIds()
{
  HostId[] hids = new HostId[1];
  try
  {
    hids[0] = new UserHostId(getTag() + "=" + localUserName());
  }
  catch (LicenseException t)
  {
    // Wrapped in an unchecked exception, because this method declares no LicenseException; an
    // empty login name would reach this point.
    throw new RuntimeException(t.getMessage());
  }
  return hids;
}

/**
 * Returns String value of this user name.
 * @return user name as a string
 */
public Object getValue()
{
  return userName;
}

/**
 * Returns the name for the corresponding FLEXlm host id type
 * @return "USER"
 */
public String getTag()
{
  return "USER";
}

/**
 * Returns the FLEXlm host-ID type of this host-id object type.
 * @return 4
 */
public int getType()
{
  return 4;
}
/**
 * Returns the fixed 32-bit code of this host id type.
 */
public int getCode()
{
	return -1172994910;
}
/**
 * Returns a String representing current user login name.
 * @return user login name
 */
private String localUserName()
{
  return super.getSystemInfo().getUserName();
}

}
