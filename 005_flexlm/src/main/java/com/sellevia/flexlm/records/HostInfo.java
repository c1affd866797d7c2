/*
 * Describes a host as a record: name, user and domain strings, plus a network address that both
 * constructors fill from the local machine. Setters return the value just stored, and write hands
 * the record to the base writer under the context's tag.
 */
package com.sellevia.flexlm.records;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.support.Constants;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostInfo extends BaseRecord implements LicenseConstants, Constants
{

  private String hostname;
  private String username;
  private String domain;
  private InetAddress address;

  public HostInfo(String hostname, String username, String domain)
  {
    this.hostname = hostname;
    this.username = username;
    this.domain = domain;
    // The address is looked up during construction, so it is null if the local host name cannot be
    // resolved.
    this.address = localAddress();
  }

  public HostInfo()
  {
    hostname = null;
    username = null;
    domain = null;
    address = localAddress();
  }

  @Override
  public void write(OutputStream stream, int indent, EncodingContext securityContext) throws IOException
  {
    // Delegates to the base writer; the tag comes from the encoding context, so this class keeps
    // no tag of its own.
    super.write(stream, securityContext.tagOf(this), securityContext, indent);
  }

  public String getHostname()
  {
    return hostname;
  }

  public String setHostname(String hostname)
  {
    this.hostname = hostname;
    return getHostname();
  }

  public String getUsername()
  {
    return username;
  }

  public String setUsername(String username)
  {
    this.username = username;
    return getUsername();
  }

  public String getDomain()
  {
    return domain;
  }

  public String setDomain(String domain)
  {
    this.domain = domain;
    return getDomain();
  }

  public InetAddress getAddress()
  {
    return address;
  }

  public InetAddress setAddress(InetAddress address)
  {
    this.address = address;
    return getAddress();
  }

  /**
   * Wraps InetAddress.getLocalHost and turns an UnknownHostException into a null result, so the
   * exception never escapes the constructors.
   */
  private static InetAddress localAddress()
  {
    InetAddress address = null;
    try
    {
      address = InetAddress.getLocalHost();
    } catch (UnknownHostException ignored)
    {
    }
    return address;
  }
}
