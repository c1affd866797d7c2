package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * An HostNameHostId object represents a FLEXlm HOSTNAME host id that ties a license to a host name.
 */
public class HostNameHostId extends HostId implements LicenseKeyType
{

/**
 * Constructs a generic HostNameHostId object.
 *
 * @throws LicenseException if host id is not valid for this host type.
 */
  public HostNameHostId() throws LicenseException
  {
    this("HOSTNAME=host.foo.com");
  }


  /**
   * Hostname string
   */
  private String hostName;

/**
 * Constructs an HostNameHostId object from a host id string.
 *
 * @param hid host id string. Must begin with "HOSTNAME=".
 * @throws LicenseException if <code>hid</code> has no valid host name.
 */
  public HostNameHostId(String hid) throws LicenseException
  {
    // The "HOSTNAME=" prefix is case-sensitive, but the name itself is stored in lower case.
    if (!hid.startsWith(getTag() + "="))
    {
      throw new LicenseException(-504, 2008);
    }
    String hname = hid.substring(hid.indexOf("=") + 1);
    if (hname.length() < 1)
    {
      throw new LicenseException(-503, 2009);
    }
    hostName = hname.toLowerCase();
  }

/**
 * Constructs an HostNameHostId object of this type from a host id string.
 *
 * @param hname host id string. Must begin with "HOSTNAME=".
 * @throws LicenseException if <code>hname</code> has no valid host name.
 */
  public HostId fromString(String hname) throws LicenseException
  {
    return new HostNameHostId(hname);
  }

/**
 * Test whether this host id matches the local host.
 *
 * @return true if the host name equals the local host name or resolves to the same address.
 */
  public boolean matchesLocalHost()
  {
    boolean match = false;
    String hname = localHostName();


    // Compared first as text. hostName is lower case, so a local name with capitals fails here and
    // falls through to the address lookup.
    if (hostName.equals(hname))
      match = true;
    else
    {
      //  Do a real lookup on hostname and confirm with localhost
      try
      {
        // Both names are resolved, and equal addresses count as a match. This can block on name
        // lookup.
        InetAddress inethost = InetAddress.getByName(hostName);
        InetAddress inethost2 = InetAddress.getByName(hname);
        if (inethost.equals(inethost2))
        {
          match = true;
        }
      }
      catch (UnknownHostException e)
      {
        // If either name fails to resolve, there is no match.
        match = false;
      }
    }

    return match;
  }

/**
 * Returns the host name host id of the local system
 * @return array containing the local hostname
 */
  public HostId[] getLocalHostIds()
  {
    HostId[] hids = new HostId[1];
    try
    {
      hids[0] = new HostNameHostId(getTag() + "=" + localHostName());
    }
    catch (LicenseException t)
    {
      throw new RuntimeException(t.getMessage());
    }
    return hids;
  }

/**
 * Returns the name for the corresponding FLEXlm host id type
 * @return "HOSTNAME"
 */
public String getTag()
{
  return "HOSTNAME";
}

/**
 * Returns the FLEXlm host-ID type of this host-id object type.
 * @return 6
 */
public int getType()
{
  return 6;
}

/**
 * Returns String value of this host id.
 * @return host name as a string
 */
public Object getValue()
{
  return hostName;
}

/**
 * Returns the fixed 32-bit code of this host id type.
 *
 * @return type code
 */
public int getCode()
{
  return -1160057087;
}

/**
 * Returns the local hostname.
 * @return local host name
 */
protected String localHostName()
{
  return super.getSystemInfo().getHostName();
}

} //class HostNameHostId
