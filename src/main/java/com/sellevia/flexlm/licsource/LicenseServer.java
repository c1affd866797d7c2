package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.ConnectionData;
import com.sellevia.flexlm.Feature;
import com.sellevia.flexlm.FeatureSpecifier;
import com.sellevia.flexlm.FeatureUsage;
import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.Heartbeat;
import com.sellevia.flexlm.HeartbeatEvent;
import com.sellevia.flexlm.HeartbeatListener;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.License;
import com.sellevia.flexlm.LicenseSource;
import com.sellevia.flexlm.ServerInfo;
import com.sellevia.flexlm.Userdata;
import com.sellevia.flexlm.Userlist;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.comm.CheckinMessage;
import com.sellevia.flexlm.comm.CheckoutMessage;
import com.sellevia.flexlm.comm.ClockSettingsMessage;
import com.sellevia.flexlm.comm.CommRev;
import com.sellevia.flexlm.comm.CommRev3;
import com.sellevia.flexlm.comm.CommRev4;
import com.sellevia.flexlm.comm.FeatBundleMessage;
import com.sellevia.flexlm.comm.FeatureAvailableMessage;
import com.sellevia.flexlm.comm.ForceCheckinMessage;
import com.sellevia.flexlm.comm.GenericDaemonInfoMessage;
import com.sellevia.flexlm.comm.HandshakeMessage;
import com.sellevia.flexlm.comm.HeartbeatMessage;
import com.sellevia.flexlm.comm.HeartbeatResponseMessage;
import com.sellevia.flexlm.comm.HelloMessage;
import com.sellevia.flexlm.comm.HostIdMessage;
import com.sellevia.flexlm.comm.LicenseFileDataMessage;
import com.sellevia.flexlm.comm.Message;
import com.sellevia.flexlm.comm.NUsersMessage;
import com.sellevia.flexlm.comm.NeedHostIdMessage;
import com.sellevia.flexlm.comm.NewReportlogMessage;
import com.sellevia.flexlm.comm.OKMessage;
import com.sellevia.flexlm.comm.QueuedMessage;
import com.sellevia.flexlm.comm.ReplyOkChkoutMessage;
import com.sellevia.flexlm.comm.RereadMessage;
import com.sellevia.flexlm.comm.SendLicenseFileDataMessage;
import com.sellevia.flexlm.comm.SendLogMessage;
import com.sellevia.flexlm.comm.ShutdownMessage;
import com.sellevia.flexlm.comm.SimpleMessage;
import com.sellevia.flexlm.comm.SwitchDebuglogMessage;
import com.sellevia.flexlm.comm.SwitchReportlogMessage;
import com.sellevia.flexlm.comm.TryAnotherMessage;
import com.sellevia.flexlm.comm.UserlistMessage;
import com.sellevia.flexlm.comm.Username2Message;
import com.sellevia.flexlm.comm.UsernameMessage;
import com.sellevia.flexlm.comm.VDInfoMessage;
import com.sellevia.flexlm.comm.WhatMessage;
import com.sellevia.flexlm.lictext.FeatureLine;
import com.sellevia.flexlm.lictext.FlexlmVersion;
import com.sellevia.flexlm.lictext.LicenseCertificate;
import com.sellevia.flexlm.lictext.LicenseGroup;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;
import com.sellevia.flexlm.misc.FlexlmQueuedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class communicates with a FLEXlm license daemon. Its functionality is
 * comparable to that of a port@host specification in a license file or license 
 * path.
 *
 * <p>
 * Besides the usual LicenseSource operations, a LicenseServer offers some
 * additional methods (such as those that switch or write a report log, or
 * shut down the license daemon completely; see below).
 */
public class LicenseServer extends LicenseSource implements FlexlmConstants,
   FlexlmInternalConstants, Heartbeat

{

   private static final boolean DEBUG_COMM;

   private static final boolean DEBUG_HEARTBEAT;

   private static final boolean ALLOW_SHORT_INTERVALS;

   private static int SOCKET_READ_TIMEOUT;

   private boolean heartbeatBlocked;

   private int heartbeatInterval;

   private int retryInterval;

   private int retryLimit;

   private int unAckHeartbeatCount;

   private HeartbeatListener[] heartbeatListeners;

   private long previousHeartbeatSentTime;

   private long latestHeartbeatSentTime;

   private long latestHeartbeatReceivedTime;

   private Thread autoHeartbeatThread;

   private boolean stopHeartbeatFlag;

   private Vector reconnectTimes;

   private Vector licensesToReconnect; // of License (Licenses which need to
                                       // reconnect)

   private int retryAttempts;

   private VendorInfo vInfo;

   private String vendor; // Vendor daemon name

   private boolean isLmgrd;

   private String portAtHost;

   /**
    * Names of one or more redundant servers (generally just one)
    */
   private String[] hostnames;

   /**
    * Ports for one or more redundant servers (generally just one)
    */
   private int[] ports;

   private String connectedHostname;

   private int connectedPort;

   private boolean connected;

   private boolean defaultPorts;

   private Socket socket;

   private InputStream inStream;

   private OutputStream outStream;

   private int encryption;

   private boolean handshakeInProgress;

   private long lastHeartbeatResponseTime;

   private Vector receiveMessageQueue; // of Message

   private Vector featureAvailableMessageQueue; // of FeatureAvailable

   private boolean doHandshake;

   private CommRev commRev;

   private String masterHostname; // Host name of the master server

   private boolean hadTryAnother;

   private int serverVersion;

   private int serverRevision;

   private String serverPatch;

   static
   {
      DEBUG_COMM = (System.getProperty("FLEXLM_JAVA_DEBUG_COMM") != null);
      DEBUG_HEARTBEAT = (System.getProperty("FLEXLM_JAVA_DEBUG_HEARTBEAT") != null);
      ALLOW_SHORT_INTERVALS = (System.getProperty("FLEXLM_JAVA_ALLOW_SHORT_INTERVALS") != null);

      SOCKET_READ_TIMEOUT = 20000; // 20 sec
   }

   /**
    * Constructs a new LicenseServer identified by <i>portAtHost</i>. One or
    * more redundant files may be specified: port1@host1,port2@host2,port3@host3
    * if multiple servers are used they must be separated by comma and must be
    * 3.
    * 
    * @param portAtHost
    *           "port@hostname"
    * @param vendorInfo
    *           the VendorInfo object of your vendor daemon
    * @param connData
    *           See LicenseSource.
    * @exception FlexlmException
    *               if <i>portAtHost</i> is not valid (e.g. doesn't have the
    *               form "port@host").
    */
   public LicenseServer(String portAtHost, VendorInfo vendorInfo,
      ConnectionData connData) throws FlexlmException
   {
      // The address must contain '@' and no whitespace. The '&' form, which lists several sources,
      // is rejected next, because one instance handles one server or one redundant triple.
      if (hasWhite(portAtHost) || portAtHost.indexOf("@") < 0
         || portAtHost.length() <= 1)
      {
         throw new FlexlmException(-14, 3032);
      }

      // check for multiple ampersand-separated specs
      int offset = portAtHost.indexOf("&");
      if (offset != -1)
      {
         throw new FlexlmException(-526, 3079, portAtHost);
      }

      this.portAtHost = portAtHost;

      super.setConnData(connData);

      if (portAtHost.indexOf(",") < 0)
      { // original server
         int port = parsePort(portAtHost);
         String host = replaceThisHost(parseHostname(portAtHost));
         masterHostname = host;
         setPortAndHost(port, host);
         init(vendorInfo);
      }
      else
      { // redundant server
         String[] portAtHost2 = splitString(portAtHost, ",");
         // Redundant servers come as exactly three port@host entries. Because StringTokenizer
         // skips empty tokens, "a,,b" counts as two entries.
         if (portAtHost2.length != 3)
         {
            throw new FlexlmException(-14, 3033);
         }
         for (int i = 0; i < portAtHost2.length; i++)
         {
            int port = parsePort(portAtHost2[i]);
            String host = replaceThisHost(parseHostname(portAtHost2[i]));
            setRedundantPortAndHost(i, port, host);
         }
         init(vendorInfo);
      }

   }

   private String[] splitString(String str, String delim)
   {
      StringTokenizer st = new StringTokenizer(str, delim);
      String[] strarr = new String[st.countTokens()];
      for (int i = 0; i < strarr.length; i++)
      {
         strarr[i] = st.nextToken();
      }
      return strarr;
   }

   /**
    * Used internally to determine whether this is an lmgrd or vendor daemon.
    * 
    * @param vendorName
    *           Used internally. Don't pass values to this method.
    */
   protected void setVendorName(String vendorName)
   {
      vendor = vendorName;
      // A null or empty vendor name marks this as a connection to lmgrd itself. The flag is only
      // ever set, never cleared, here.
      if (vendor == null || vendor.length() < 1)
      {
         isLmgrd = true;
      }
   }

   private int parsePort(String portAtHost) throws FlexlmException
   {
      int port;
      int idx = portAtHost.indexOf('@');
      // An empty port part, as in "@host", gives port 0. connect() treats port 0 as a request to
      // scan the default range.
      if (idx <= 0)
      {
         port = 0;
      }
      else
      {
         try
         {
            port = Integer.parseInt(portAtHost.substring(0, idx));
         }
         catch (NumberFormatException ex)
         {
            throw new FlexlmException(-500, 3034);
         }
      }
      return port;
   }

   private String parseHostname(String portAtHost)
   {
      int idx = portAtHost.indexOf('@');
      return portAtHost.substring(idx + 1);
   }

   protected void setPortAndHost(int port, String host)
   {
      hostnames = new String[1];
      ports = new int[1];

      hostnames[0] = host;
      ports[0] = port;
   }

   protected void setRedundantPortAndHost(int i, int port, String host)
   {
      // Index 0 allocates the three-element arrays, so entries must be set in order starting at 0.
      if (i == 0)
      {
         hostnames = new String[3];
         ports = new int[3];
      }

      hostnames[i] = host;
      ports[i] = port;
   }

   private static boolean hasWhite(String s)
   {
      for (int i = 0; i < s.length(); ++i)
      {
         char c = s.charAt(i);
         if (Character.isWhitespace(c))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Replace "this_host" with "localhost"
    */
   private static String replaceThisHost(String hostname)
   {
      String hostname2 = hostname;
      if (hostname.equalsIgnoreCase("this_host"))
      {
         hostname2 = "localhost";
      }
      return hostname2;
   }

   /**
    * Initialization code common to all constructors.
    */
   protected void init(VendorInfo vendorInfo)
   {
      vInfo = vendorInfo;
      vendor = vendorInfo.getVendorName();

      heartbeatInterval = 4 * 30;
      retryInterval = 60;
      retryLimit = 5;

      heartbeatListeners = new HeartbeatListener[0];
      reconnectTimes = new Vector();

      receiveMessageQueue = new Vector();
      featureAvailableMessageQueue = new Vector();
   }

   /**
    * Opens a socket to the license daemon and sends the initial hello message.
    * A try_another reply redirects the connection to another host or port;
    * with default ports the port range is searched, otherwise the next
    * redundant host is tried.
    * 
    * @throws FlexlmException
    *            if license daemon is down
    */
   protected void connect() throws FlexlmException
   {
      if (connected)
      {
         return;
      }

      Exception failed = null;
      int hostIdx = 0;
      int port = -1;
      String host = hostnames[hostIdx];
      Message msg = null;
      String prevHost = null;

      HelloMessage hello = createHelloMessage(3);

      // see if user is setting a timeout override
      String tmp = System.getProperty("FLEXLM_TIMEOUT");
      try
      {
         int timeoutMs = Integer.parseInt(tmp);
         if (timeoutMs > 0)
         {
            // FLEXLM_TIMEOUT, in milliseconds, replaces the static timeout for this and every
            // later LicenseServer instance. A missing, non-numeric or non-positive value keeps the
            // current timeout.
            LicenseServer.SOCKET_READ_TIMEOUT = timeoutMs; // default=20000
         }
      }
      catch (Exception ex)
      {
         // ignore this user error
      }

      // Create the socket
      while (true)
      {
         // A port of -1 means the current host's configured port has not been read yet. A
         // configured port of 0 switches to scanning the default range.
         if (port < 0)
         {
            port = ports[hostIdx];
            if (port == 0)
            {
               defaultPorts = true;
               port = 27000; // default port starting point
            }
            else
            {
               defaultPorts = false;
            }
         }

         if (DEBUG_COMM)
         {
            System.out.println("Try connecting to " + port + "@" + host);
         }

         try
         {
            socket = new Socket();
            socket.bind((SocketAddress)null);
            SocketAddress remoteAddr;
            remoteAddr = new InetSocketAddress(host, port);
            socket.connect(remoteAddr, SOCKET_READ_TIMEOUT);
            socket.setSoTimeout(SOCKET_READ_TIMEOUT);
            inStream = socket.getInputStream();
            outStream = socket.getOutputStream();

            if (DEBUG_COMM)
            {
               System.out.println("Connected to socket " + port + "@" + host);
            }

            // Say hello to the daemon
            hello.send(outStream, 0, CommRev3.getInstance());

            // Now, receive server's response
            msg = Message.receive(inStream);

         }
         catch (UnknownHostException ex)
         {
            // prevHost is set only after a try_another reply when the host was an IP address. If
            // the new host name cannot be resolved, the previous address is tried again using the
            // port from the try_another reply.
            if (prevHost == null)
            {
               failed = ex;
               msg = null;
            }
            else
            {
               host = prevHost;
               prevHost = null;
               continue;
            }
         }
         catch (IOException ex)
         {
            msg = null;
            failed = ex;
         }

         /*
          * now we're connected Now, handle the response
          */
         if (msg != null)
         {
            if (msg.getType() == Message.M_OK)
            {
               OKMessage ok = (OKMessage)msg;
               serverVersion = ok.getFlexVer();
               serverRevision = ok.getFlexRev();
               serverPatch = ok.getFlexPatch();
               byte newCommRev = 3;
               int reqCommRev = connectionData.getCommunicationsRevision();

               // Communications revision 3 needs no negotiation. Revision 4 is used only if the
               // server supports it. When long names are requested, a second hello is sent at
               // revision 4, and it must also be answered with OK. Any other requested revision is
               // rejected.
               if (reqCommRev == 3)
               {
                  // user specified revision 3, use it
               }
               else if (reqCommRev == 4)
               {
                  // we want revision 4 if server will support it
                  byte servCommRev = ok.getCommRev();
                  if (servCommRev == 3)
                  {
                     // server doesn't support revision 4
                  }
                  else if (servCommRev == 4)
                  {
                     // server supports revision 4, now see if user wants longnames
                     if (hello.hasLongnames())
                     {
                        // ok, let's re-send hello to let server know we're using revision 4
                        hello = createHelloMessage(4);
                        try
                        {
                           hello.send(outStream, 0, CommRev4.getInstance());
                           msg = Message.receive(inStream);
                        }
                        catch (IOException ex)
                        {
                           throw new FlexlmException(-12, 3096);
                        }
                        // if server didn't reply ok to revision 4 request, then something is broken
                        if (msg.getType() != Message.M_OK)
                        {
                           throw new FlexlmException(-12, 3095);
                        }
                     }
                     newCommRev = 4;
                  }
                  else
                  {
                     throw new FlexlmException(-12, 3093);
                  }
               }
               else
               {
                  throw new FlexlmException(-12, 3094);
               }

               if (newCommRev == 3)
               {
                  commRev = CommRev3.getInstance();
               }
               else
               {
                  commRev = CommRev4.getInstance();
               }

               connectedHostname = host;
               connectedPort = port;

               connected = true;

               if (DEBUG_COMM)
               {
                  System.out.println("Connection completed to "
                     + connectedPort + "@" + connectedHostname);
               }

               break;

            }
            else if (msg.getType() == Message.M_TRY_ANOTHER)
            {
               // A try_another reply means this daemon will not serve us. The socket is closed,
               // and the loop reconnects to the host and port it names without advancing hostIdx.
               closeSocket();
               TryAnotherMessage tryAnother = (TryAnotherMessage)msg;

               // if host is ip address, we'll need to make
               // special case to retry same host with a new port
               if (isIp(host))
               {
                  prevHost = host;
               }

               // daemon tried to connect us to a new host
               // general use case: original redundant failover

               String newHost = tryAnother.getHost();
               boolean process_try_another = true;

               // now it's officially the master host if it hasn't
               // already been
               masterHostname = newHost;

               // keep our own spelling of the host if it names the same one
               if (!isIp(host) && areHostnamesEqual(host, newHost))
               {
                  newHost = host;
               }

               // on the first try_another, check whether it points
               // to the host we originally asked
               if (!hadTryAnother)
               {
                  hadTryAnother = true;
                  String uncanonicalizedHost = host;
                  if (host.equalsIgnoreCase("localhost"))
                  {
                     InetAddress ia = null;
                     try
                     {
                        ia = InetAddress.getLocalHost();
                     }
                     catch (UnknownHostException ex)
                     {
                        throw new FlexlmException(-12, 3098);
                     }
                     // "localhost" is replaced by the machine's real name, because the daemon is
                     // expected to name the machine rather than the loopback name.
                     uncanonicalizedHost = ia.getHostName(); // for InetAddress
                                                             // lookup problems
                  }
                  if (!areHostnamesEqual(uncanonicalizedHost, newHost))
                  {
                     process_try_another = false;
                  }
               }

               host = newHost;
               port = tryAnother.getPort();

               // A redirect to a host that is neither ours nor in the redundant list still uses
               // the host and port from the reply. The flag only decides whether the redundant
               // list supplies the port instead.
               if (!process_try_another)
               {
                  for (int i = 0; i < hostnames.length; i++)
                  {
                     if (areHostnamesEqual(newHost, hostnames[i]))
                     {
                        // redundant case - newhost matches up
                        // with one of our hosts, so use its port
                        port = ports[i];
                        process_try_another = true;
                        hadTryAnother = false;
                        break;
                     }
                  }
               }

               if (port == 0)
               {
                  defaultPorts = true;
                  port = 27000;
               }
               else
               {
                  defaultPorts = false;
               }

               msg = null;
               continue;
            }

            else if (msg.getType() == Message.M_NOSUCHFEATURE)
            {
               closeSocket();
               msg = null;
            }

            else
            {
               if (msg.getType() != Message.M_WHAT)
               {
                  // something was wrong with his message
                  closeSocket();
                  throw new FlexlmException(-12, 3004);
               }
               closeSocket();
            }

         }// something has gone wrong with this socket, try the next socket

         // with default ports, try the next port of the range first
         if (!defaultPorts || (++port > 27009))
         {
            // no ports left to try on this host
            hostIdx++;
            if (hostIdx >= hostnames.length)
            {
               // let's give up; no more hosts to try
               int reason = -15; // internal error
               String ioMessage = null;
               // If the last server reply said why it refused, that reason is reported. Otherwise
               // the generic internal-error code is used, along with the last I/O error text, if
               // there was one.
               if (msg != null && msg.getType() == Message.M_WHAT)
               {
                  reason = ((WhatMessage)msg).getParameter();
               }
               if (failed != null)
               {
                  ioMessage = failed.getMessage();
               }
               throw new FlexlmException(reason, 3002, ioMessage);
            }
            else
            {
               host = hostnames[hostIdx]; // start next host
               port = -1;
            }

         }

      } // end while loop

   } // end connect() method

   /**
    * After receiving a try_another message, the hosts might be specified in
    * different formats (e.g. IP address, machine name, etc.). Compare them to
    * see if they really are the same.
    */
   private boolean areHostnamesEqual(String host1, String host2)
   {
      // IP addresses must match exactly. Names are compared only up to their first dot, ignoring
      // case, so "srv.a.com" equals "SRV" and also "srv.b.org".
      if (isIp(host1))
      {
         return host1.equalsIgnoreCase(host2);
      }

      int offset = host1.indexOf(".");
      String host1Too = host1; // we'll just use it
      if (offset > 0)
      {
         host1Too = host1.substring(0, offset); // use name up to first dot
      }

      int offset2 = host2.indexOf(".");
      String host2Too = host2; // we'll just use it
      if (offset2 > 0)
      {
         host2Too = host2.substring(0, offset2); // use name up to first dot
      }

      boolean result = host1Too.equalsIgnoreCase(host2Too);
      return result;
   }

   private boolean isIp(String hostname)
   {
      // see if hostname is a valid INTERNET hostid
      HostId result = HostId.parseHostId("INTERNET=" + hostname, vInfo);
      return result != null;
   }

   /**
    * Returns true if the socket to the daemon is still believed to be open.
    */
   public boolean isConnected()
   {
      return connected;
   }

   /**
    * Reconnects licenses that were lost when connection to the server was
    * lost.
    * 
    * @param shouldNotify
    *           if true, the heartbeat listeners are notified of the outcome
    */
   private synchronized void reconnectLicenses(boolean shouldNotify)
   {
      // With nothing to recover, the retry counter is cleared. If the connection is down, the
      // heartbeat thread is stopped, so a dead server with no licenses is not polled forever.
      if (licensesToReconnect == null || licensesToReconnect.size() == 0)
      {
         retryAttempts = 0; // we're no longer recovering
         if (!connected)
         {
            stopHeartbeat();
         }
         return;
      }

      // The licenses are copied into an array first, because the loop removes entries from
      // licensesToReconnect while it walks them.
      License[] licsToReconnect = new License[licensesToReconnect.size()];
      licensesToReconnect.copyInto(licsToReconnect);

      // The attempt number is captured before connecting, so every license in this pass reports
      // the same count. For example, with retryLimit 5, passes 1 to 4 only notify, and pass 5
      // checks the license in and reports failure.
      retryAttempts++;
      int currRetryAttempt = retryAttempts;
      int maxRetries = getRetryLimit();
      boolean done;

      if (!connected)
      {
         try
         {
            connect();
         }
         catch (FlexlmException ex)
         {
         }
      }

      if (connected)
      {
         // A successful reconnect resets retryAttempts, so any later outage starts counting from 1
         // again.
         recordReconnect(); // count toward reconnect summary
         retryAttempts = 0; // we're no longer recovering
      }

      for (int i = 0; i < licsToReconnect.length; i++)
      {
         License lic = licsToReconnect[i];
         done = false;

         try
         {
            if (connected)
            {
               lic.reconnect(false);
               done = true;
            }
         }
         catch (FlexlmException ex)
         {
            if (DEBUG_COMM)
            {
               System.out.println("license.reconnect failed for "
                  + lic.getFeatureSpecifier().getName() + ": "
                  + ex.getMessage());
            }
         }

         if (done)
         {
            licensesToReconnect.remove(lic);
            if (shouldNotify)
            {
               fireReconnectSucceeded(lic, currRetryAttempt);
            }
         }
         else if (currRetryAttempt < maxRetries && !connected)
         {
            // Just notify; will retry on next heartbeat
            if (shouldNotify)
            {
               fireReconnectAttempted(lic, currRetryAttempt);
            }
         }
         else
         {
            // notify that reconnect failed
            Feature feature = lic.getFeature();
            try
            {
               lic.checkin();
            }
            catch (FlexlmException ignored)
            {
            }
            if (shouldNotify)
            {
               fireReconnectFailed(lic, feature, currRetryAttempt);
            }
         }
      }
   }

   protected void recordReconnect()
   {
      long now = (new Date()).getTime();
      reconnectTimes.addElement(new Long(now));
   }

   /**
    * To determine if the original server's first host in the redundant list
    * is the master server.
    *
    * @return true if the first host is the master server, false otherwise.
    * 
    * @see #isMaster
    */
   public boolean originalIsMaster()
   {
      return isMaster(hostnames[0]);
   }

   /**
    * To determine if the given host is the same as the master server.
    * 
    * @param hostname
    *           the host to test
    *
    * @return true if the host is the master server, false otherwise.
    * 
    * @see #originalIsMaster
    */
   public boolean isMaster(String hostname)
   {
      return areHostnamesEqual(masterHostname, hostname);
   }

   /**
    * Returns the server major version
    * 
    * @return server major version
    */
   public int getServerVersion()
   {
      return serverVersion;
   }

   /**
    * Returns the server revision version
    * 
    * @return server revision version
    */
   public int getServerRevision()
   {
      return serverRevision;
   }

   /**
    * Returns the server patch version
    * 
    * @return server patch version
    */
   public String getServerPatch()
   {
      return serverPatch;
   }

   /**
    * Returns the names of all features in the current license daemon's license
    * files. This method does not check for whether the user in
    * <code>connectionData</code> has permission to use the feature.
    */
   @Override
   public String[] getFeatureList(String vendorName) throws FlexlmException
   {
      if (connected)
      {
         if (!(vendor.equals(vendorName)))
         {
            throw new FlexlmException(-522, 3085);
         }
      }

      vendor = vendorName;

      String result = getLfData(new VDInfoMessage());
      StringTokenizer st = new StringTokenizer(result);
      String[] vendors = new String[st.countTokens()];

      for (int i = 0; i < vendors.length; i++)
      {
         vendors[i] = st.nextToken();
      }

      return vendors;

   }

   @Override
   public String[] getFeatureList() throws FlexlmException
   {
      return getFeatureList(vendor); // previously used (or default) vendor
                                     // daemon
   }

   private Feature[] getAnyFeatureDetails(String feature, boolean isCheckedOut)
      throws FlexlmException
   {
      Feature[] result = null;
      LinkedList unauthFeatures = getUnauthenticated(feature);
      LinkedList authFeatures = new LinkedList();
      ListIterator li = unauthFeatures.listIterator(0);
      FeatureLine fl;

      while (li.hasNext())
      {
         fl = (FeatureLine)li.next();

         if (isCheckedOut)
         {
            fl = getAuthenticated(fl.getName(), fl.getFeatureIdentifier());
            if (fl == null)
            {
               // ignore the no-longer-"checkout-able" feature
               continue;
            }
            try
            {
               checkFeatureEnvironmentals(fl, vInfo, connectionData, null);
            }
            catch (FlexlmException ex)
            {
               // ignore the no-longer-"checkout-able" feature
               continue;
            }
         }

         authFeatures.add(fl.createFeature(this));

      }

      if (authFeatures.size() > 0)
      {
         result = new Feature[authFeatures.size()];
         result = (Feature[])authFeatures.toArray(result);
      }
      return result;
   }

   protected Feature[] getUnauthFeatureDetails(String feature)
      throws FlexlmException
   {
      return getAnyFeatureDetails(feature, false);
   }

   /**
    * Gets details for a feature in a form that you can use to examine its
    * parameters. The Feature details are suitable for displaying in a GUI
    * licensing options panel but not for passing to the <code>checkout()</code>
    * method.
    * 
    * @param feature
    *           the name of a feature or set of features; specified in
    *           FeatureSpecifier.getName() form.
    * @exception FlexlmException
    *               in the event an error occurs during fulfillment of the
    *               request.
    */
   @Override
   public Feature[] getFeatureDetails(String feature) throws FlexlmException
   {
      return getAnyFeatureDetails(feature, true);
   }

   /**
    * The protected checkout method. This method actually does the checkout
    * work, building up the Checkout request, sending the request, processing
    * the server's response, and building up the Feature object to return to the
    * user.
    * 
    * @param featureSpecifier
    *           the specification of the feature or package to check out
    * @param numLicenses
    *           number of licenses to check out
    * @param dupGroup
    *           duplicate grouping value
    * @param queueMode
    *           queueing mode of the request
    * @param checkoutData
    *           caller-specified data associated with checkout request
    * @param linger
    *           linger time, 0 for none
    * @param lic
    *           the license being checked out
    * @exception FlexlmException
    *               a server error occurred
    */
   @Override
   protected Feature checkout(FeatureSpecifier featureSpecifier, int numLicenses, int dupGroup, int queueMode, byte[] checkoutData, int linger, License lic) throws FlexlmException
   {
      checkForDuplicateLicenses(lic, featureSpecifier, checkoutData);
      Feature feature;

      doHandshake = true;

      // A null result means the server asked for a host id. tryCheckout() has already answered, so
      // the checkout is simply sent again. Every other outcome returns a Feature or throws.
      while ((feature = tryCheckout(featureSpecifier, numLicenses, dupGroup, queueMode, checkoutData, linger, lic)) == null)
      {
         // retry, e.g. after the server asked for a host id
      }

      return feature;
   }

   /**
    * The same feature name with identical checkout data cannot be checked out twice from this
    * server. Arrays.equals treats two null arrays as equal.
    */
   private synchronized void checkForDuplicateLicenses(License lic, FeatureSpecifier featureSpecifier, byte[] checkoutData) throws FlexlmException
   {
      Vector list = super.getCheckedOutLicenses();
      if (list == null)
      {
         return;
      }
      String name = featureSpecifier.getName();
      for (int i = 0; i < list.size(); i++)
      {
         License checkedOut = (License)list.elementAt(i);
         if ( !checkedOut.equals(lic))
         {
            if (name.equals(checkedOut.getFeatureSpecifier().getName()))
            {
               if (Arrays.equals(checkoutData, checkedOut.getCheckoutData()))
               {
                  throw new FlexlmException(-518, 3048);
               }
            }
         }
      }
   }

   private synchronized Feature tryCheckout(FeatureSpecifier featureSpecifier,
      int numLicenses, int dupGroup, int queueMode, byte[] checkoutData,
      int linger, License lic) throws FlexlmException
   {
      String feat = featureSpecifier.getName();
      String ver = featureSpecifier.getVersion();
      String fi = featureSpecifier.getFeatureIdentifier();
      String ipaddress = lic.getipaddress();
      
      /*
       * send LM_PROJECT to the daemon if it is set
       */
      String tStr = System.getenv("LM_PROJECT");
      if (tStr != null)
      {
         ClockSettingsMessage m = new ClockSettingsMessage();
         m.setClockSetting(tStr);
         this.sendMessage(m);
         Message resp = receiveMessage();

         switch (resp.getType())
         {
            case Message.M_OK:
               // daemon accepted the setting
               break;

            default:
               throw new FlexlmException(-12, 3106);
         }
      }

      CheckoutMessage msg = new CheckoutMessage(feat, ver, numLicenses, fi);

      msg.setQueueMode(queueMode);

      if (checkoutData != null)
      {
         msg.setCheckoutData(checkoutData);
      }

      msg.setDupGroup(dupGroup);

      if (linger != 0)
      {
         msg.setLinger(linger);
      }

      if (ipaddress != null)
      {
         msg.setipaddress(ipaddress);
      }
      
      sendMessage(msg);

      Message rec = receiveMessage();
      Feature result = null;

      switch (rec.getType())
      {
         case Message.M_WHAT:
            // no feature for you; the server sends the reason
            WhatMessage whatMsg = (WhatMessage)rec;
            int errtype = whatMsg.getParameter();
            // A parameter of -18 in the reply is reported as -5 instead.
            if (errtype == -18)
            {
               errtype = -5;
            }
            throw new FlexlmException(errtype, 3027);

         case Message.M_BUSY:
            throw new FlexlmException(-20, 3024);

         case Message.M_BUSY_NEW:
            throw new FlexlmException(-23, 3025);

         case Message.M_OK:
            result = checkoutOK((OKMessage)rec, lic);
            // Only a successful checkout registers the license. The same call starts the heartbeat
            // if it is not running yet.
            addCheckedOutLicense(lic);
            lic.setEffectiveLicenseSource(this);
            setupHeartbeat(lic);
            break;

         case Message.M_NUSERS:
            throw new FlexlmException(-4, 3022);

         case Message.M_QUEUED:
            // you're getting in line
            result = processQueuedFeature(queueMode, feat, (QueuedMessage)rec);
            break;

         case Message.M_NEED_HOSTID:
            // server asks for a host id; the checkout is retried afterwards
            processNeedHostId((NeedHostIdMessage)rec);
            break;

         case Message.M_NOSUCHFEATURE:
            throw new FlexlmException(-5, 3023);

         case Message.M_REPLY_OK_CHECKOUT:
            result = checkoutOK((ReplyOkChkoutMessage)rec, lic);
            addCheckedOutLicense(lic);
            lic.setEffectiveLicenseSource(this);
            setupHeartbeat(lic);
            break;

         default:
            throw new FlexlmException(-506, 3012);
      }

      return result;
   }

   /**
    * Checks in a feature or feature set that has previously been checked out
    * 
    * @param lic
    *           the feature or feature set to be checked in
    * @exception FlexlmException
    *               problem checking in license
    */
   @Override
   public synchronized void checkin(License lic) throws FlexlmException
   {
      // A license still waiting to reconnect is simply dropped
      if ((licensesToReconnect != null) && (licensesToReconnect.indexOf(lic) >= 0))
      {
         licensesToReconnect.remove(lic);
         if ((getCheckedOutLicenseCount() == 0) && (getLicensesToReconnectCount() == 0))
         {
            stopHeartbeat();
         }
         return;
      }

      Feature feature = lic.getFeature();
      String name = feature.getName();
      String featureIdentifier = feature.getFeatureIdentifier();

      CheckinMessage checkin = new CheckinMessage(name, featureIdentifier);

      byte[] checkoutData = lic.getCheckoutData();
      if (checkoutData != null)
      {
         checkin.setCheckoutData(checkoutData);
      }

      // the license is removed locally even if the server reports an error;
      // the error is thrown afterwards

      FlexlmException error = null;
      Message message = null;
      try
      {
         sendMessage(checkin);
         message = receiveMessage();
      }
      catch (FlexlmException ex)
      {
         error = ex;
      }
      if (error == null)
      {
         int type = message.getType();
         switch (type)
         {
            case Message.M_OK:
               break;
            default:
               error = new FlexlmException(-22, 3020);
               break;
         }
      }

      // The license is removed locally even when sending fails or the server does not answer OK.
      // Any error is thrown only after the bookkeeping is done.
      removeCheckedOutLicense(lic);
      if ((getCheckedOutLicenseCount() == 0) && (getLicensesToReconnectCount() == 0))
      {
         stopHeartbeat();
      }

      if (error != null)
      {
         throw error;
      }

   }

   /**
    * Returns a feature usage object describing who is using <code>feature</code>
    * and in what way. Note that this is a blocking operation as it initiates a
    * round trip to the server
    * 
    * @param feature
    *           the feature for which usage is being requested
    * @return FeatureUsage containing server info
    * @throws FlexlmException
    *            on error
    */
   @Override
   public FeatureUsage getFeatureUsage(FeatureSpecifier feature)
      throws FlexlmException
   {
      return getFeatureUsage(feature, vendor);
   }

   /*
    * extended API form
    */
   @Override
   public synchronized FeatureUsage getFeatureUsage(FeatureSpecifier feature,
      String vendorDaemon) throws FlexlmException
   {
      // Once connected, the vendor daemon is fixed. Before connecting, the vendor passed here
      // decides which daemon the hello names.
      if (this.connected)
      {
         if (!(vendor.equals(vendorDaemon)))
         {
            throw new FlexlmException(-522, 3086);
         }
      }

      vendor = vendorDaemon;

      if ((feature == null) || (feature.getName() == null))
      {
         throw new FlexlmException(-42, 3054); // "bad parameter"
      }

      // Without a feature identifier, a version is required. Usage is summed over every feature
      // line of that name whose version is at least the requested one. If no line qualifies, the
      // method returns null.
      if (feature.getFeatureIdentifier() == null)
      {
         // Empty feature identifier means multiple features
         // so get an array of UNAUTHENTICATED
         // Feature objects and add up the number of license uses
         if (feature.getVersion() == null)
         {
            throw new FlexlmException(-42, 3055);
         }

         Feature[] features = getUnauthFeatureDetails(feature.getName());
         FlexlmVersion ver = new FlexlmVersion(feature.getVersion());
         FeatureUsage total = new FeatureUsage(feature.getName(), feature
            .getFeatureIdentifier());
         if (features != null)
         {
            for (int i = 0; i < features.length; i++)
            {
               int comp = features[i].getVersionObject().compareTo(ver);
               if (comp >= 0)
               {
                  FeatureUsage usage = getFeatureUsage(new FeatureSpecifier(
                     features[i]));
                  total.addUsage(usage, features[i]);
               }
            }
         }
         if (total.getFeatures() == null)
         {
            return null; // no features of that name
         }
         return total;
      }

      VDInfoMessage msg;

      Message msgRecd;

      msg = new VDInfoMessage(feature.getName(),
         feature.getFeatureIdentifier(), (byte)106);

      sendMessage(msg);
      msgRecd = receiveMessage();

      int msgType = msgRecd.getType();
      switch (msgType)
      {
         case Message.M_FEAT_BUNDLE:
         case Message.M_WHAT:
            break;
         default:
            throw new FlexlmException(-506, 3087);

      }

      FeatureUsage result = null;

      // A reply of the other accepted type carries no usage, so the method returns null.
      if (msgType == Message.M_FEAT_BUNDLE)
      {
         FeatBundleMessage bundleMsg = (FeatBundleMessage)msgRecd;

         Feature[] features = getUnauthFeatureDetails(feature.getName());
         Feature match = null;
         for (int i = 0; i < features.length; i++)
         {
            if (features[i].getFeatureIdentifier().equalsIgnoreCase(feature.getFeatureIdentifier()))
            {
               match = features[i];
               break;
            }
         }
         result = new FeatureUsage(feature.getName(), feature
            .getFeatureIdentifier(), match, bundleMsg.getRev(), bundleMsg
            .getTimeout(), bundleMsg.getLinger(), bundleMsg.getDupGroup(),
            bundleMsg.getReserved(), bundleMsg.getTotalInUse(), bundleMsg
               .getFloatInUse(), bundleMsg.getUserCount(), bundleMsg
               .getNumLicenses(), bundleMsg.getQueuedCount(), bundleMsg
               .getOverdraft());
      }

      return result;

   }

   /**
    * @return information about the lmgrd or vendor daemon
    * @exception FlexlmException
    *               on error
    */
   @Override
   public synchronized ServerInfo getServerInfo() throws FlexlmException
   {
      VDInfoMessage msg;

      Message msgRecd;

      msg = new VDInfoMessage(null, null, (byte)105);

      sendMessage(msg);
      msgRecd = receiveMessage();

      if (msgRecd.getType() != Message.M_GENERIC_DAEMON_INFO)
      {
         throw new FlexlmException(-506, 3060);
      }

      GenericDaemonInfoMessage m = (GenericDaemonInfoMessage)msgRecd;

      return new ServerInfo(m.getMinUserTimeout(), m.getMinLmRemoveInterval(),
         m.getCompareOnIncrement(), m.getCompareOnUpgrade(), m
            .getDaemonVersion(), m.getDaemonRevision(), m.getLmgrdStart(), m
            .getVendorDaemonStart(), m.getServerTime());

   }

   /**
    * Gets an object describing the users who are currently using licenses to
    * this server
    * 
    * @param feature
    *           name of feature to get userlist for.
    * @return Userlist of users for feature.
    * @exception FlexlmException
    *               on error
    */
   public Userlist getUserlist(String feature) throws FlexlmException
   {
      return getUserlist(vendor, feature);
   }

   @Override
   public synchronized Userlist getUserlist(String vendorName, String feature)
      throws FlexlmException
   {
      Userlist result = null;

      if (this.connected)
      {
         if (!(vendor.equals(vendorName)))
         {
            throw new FlexlmException(-522, 3064);
         }
      }
      vendor = vendorName;

      Feature[] features = getUnauthFeatureDetails(feature);
      if (features == null)
      {
         return null;
      }

      UserlistMessage msg;

      Message msgRecd;

      Vector userList = new Vector(); // of Userdata
      int licenseCount = 0;
      int userCount = 0;
      for (int i = 0; i < features.length; i++)
      {
         msg = new UserlistMessage(features[i].getName(), features[i]
            .getFeatureIdentifier());

         sendMessage(msg);
         msgRecd = receiveMessage();

         if (msgRecd.getType() != Message.M_NUSERS)
         {
            throw new FlexlmException(-506, 3062);
         }

         NUsersMessage m2 = (NUsersMessage)msgRecd;
         int nUsers = m2.getNUsers();
         licenseCount += m2.getNLicenses();
         byte[] checkoutData = null;
         Userdata userdata;
         // j counts only user records. A checkout-data message is attached to the next user record
         // and does not advance j.
         for (int j = 0; j < nUsers;)
         {
            msgRecd = receiveMessage();
            if (msgRecd.getType() == Message.M_USERNAME)
            {
               userdata = createUserData((UsernameMessage)msgRecd, features[i],
                  checkoutData);
               checkoutData = null;
               userList.add(userdata);
               userCount += userdata.getCount();
               j++;
            }
            else if (msgRecd.getType() == Message.M_USERNAME2)
            {
               // checkout data for the following user
               checkoutData = ((Username2Message)msgRecd).getCheckoutData();
            }
            else
            {
               throw new FlexlmException(-506, 3063);
            }
         }
      }

      // A non-null but empty feature array leaves the result null. When features exist but nobody
      // is using them, the Userdata array is null.
      if (features.length > 0)
      {
         Userdata[] userdata = null;
         if (userList.size() > 0)
         {
            userdata = new Userdata[userList.size()];
            userdata = (Userdata[])userList.toArray(userdata);
         }
         result = new Userlist(userdata, feature, licenseCount, userCount);
      }
      return result;
   }

   private static Userdata createUserData(UsernameMessage umsg, Feature feature,
      byte[] checkoutData)
   {
      Userdata userdata = new Userdata(feature, umsg.getName(), umsg.getNode(),
         umsg.getDisplay(), checkoutData, umsg.getNumLicenses(), umsg.getTime(),
         umsg.getVersion(), umsg.getLinger(), umsg.getHandle(), umsg.getFlags());
      return userdata;
   }

   /**
    * Forces a checkin of a feature checked out on the server by someone else
    * 
    * @param feature
    *           Feature to check in
    * @param fi
    *           Feature identifier
    * @param node
    *           node release from
    * @param display
    *           display for the checkin
    * @exception FlexlmException
    *               problem forcing (checkin)
    */
   @Override
   public synchronized void forceCheckin(String feature, String fi,
      String node, String display) throws FlexlmException
   {
      ForceCheckinMessage msg = new ForceCheckinMessage(feature, fi, node,
         display);
      sendMessage(msg);
      Message msgRecd = receiveMessage();

      handleForceResponse(msgRecd);
   }

   /**
    * Forces a checkin of a feature checked out on the server by someone else
    * 
    * @param user
    *           name
    * @param handle
    *           handle
    * @exception FlexlmException
    *               problem forcing (checkin)
    */
   @Override
   public synchronized void forceCheckin(String user, int handle)
      throws FlexlmException
   {
      ForceCheckinMessage msg = new ForceCheckinMessage(user, handle);
      sendMessage(msg);
      Message msgRecd = receiveMessage();

      handleForceResponse(msgRecd);
   }

   private void handleForceResponse(Message msgRecd) throws FlexlmException
   {
      switch (msgRecd.getType())
      {
         case Message.M_NOT_ADMIN:
            throw new FlexlmException(-63, 3066);
         case Message.M_TOO_SOON:
            throw new FlexlmException(-64, 3070);
         case Message.M_NO_USER:
            throw new FlexlmException(-523, 3069);
         case Message.M_OK:
            return;
         case Message.M_QUEUED:
            throw new FlexlmException(-35, 3067);
         case Message.M_NOSUCHFEATURE:
            throw new FlexlmException(-5, 3068);
         default:
            throw new FlexlmException(-506, 3071);
      }
   }

   /**
    * Shut down this vendor daemon.
    * 
    * @param vendor
    *           the vendor whose vendor daemon is to be shut down
    * @param force
    *           whether the shutdown is forced
    * @exception FlexlmException
    *               error
    */
   public void shutdownVendor(String vendor, boolean force)
      throws FlexlmException
   {
      shutdown(vendor, force);
   }

   /**
    * Shut down this vendor daemon without forcing.
    */
   public void shutdownVendor(String vendor) throws FlexlmException
   {
      shutdown(vendor, false);
   }

   /**
    * Shut down this license daemon and vendor daemon.
    * 
    * @exception FlexlmException
    *               error
    */
   @Override
   public void shutdownServer() throws FlexlmException
   {
      shutdown(null, false);
   }

   public void shutdownServer(boolean force) throws FlexlmException
   {
      shutdown(null, force);
   }

   private synchronized void shutdown(String vendor, boolean force)
      throws FlexlmException
   {
      // the shutdown needs a fresh connection
      if (this.connected)
      {
         throw new FlexlmException(-525, 3078);
      }
      this.vendor = null; // connect without a vendor name
      this.connect();

      ShutdownMessage msg = new ShutdownMessage(connectionData.getUsername(),
         connectionData.getHostname(), vendor);

      if (force)
      {
         msg.setForce(true);
      }

      try
      {
         this.socket.setSoTimeout(60000 + SOCKET_READ_TIMEOUT);
      }
      catch (SocketException ex)
      {
         // ignored
      }
      sendMessage(msg);

      Message recd = receiveMessage();

      try
      {
         this.socket.setSoTimeout(SOCKET_READ_TIMEOUT);
      }
      catch (SocketException ex)
      {
         // ignored
      }

      switch (recd.getType())
      {
         case Message.M_OK:
            // shutdown is being processed...
            finalize(); // because the server is now gone, or will be very soon
            break;
         case Message.M_NOSUCHFEATURE:
            throw new FlexlmException(-63, 3075);
         case Message.M_NOT_ADMIN:
            throw new FlexlmException(-63, 3074);
         default:
            throw new FlexlmException(-524, 3076);
      }
   }

   /**
    * Switch to a new report log file on the server
    * 
    * @param name
    *           the new file
    * @exception FlexlmException
    *               switch error
    */
   public void switchReportLog(String name) throws FlexlmException
   {
      switchReportLog(name, vendor);
   }

   public synchronized void switchReportLog(String name, String vendorDaemon)
      throws FlexlmException
   {
      if (this.connected)
      {
         if (!(vendor.equals(vendorDaemon)))
         {
            throw new FlexlmException(-522, 3089);
         }
      }
      vendor = vendorDaemon;

      SwitchReportlogMessage m = new SwitchReportlogMessage(name);
      this.sendMessage(m);
      Message resp = receiveMessage();
      handleSwitchResponse(resp);
   }

   /**
    * Immediately send the reportlog file to the server.
    * 
    * @param filename
    *           the file name
    * @exception FlexlmException
    *               send error
    */
   public synchronized void sendLog(String filename) throws FlexlmException
   {
      if (this.connected)
      {
         if (filename.length() <= 0)
         {
            throw new FlexlmException(-42, 3107);
         }
      }

      SendLogMessage m = new SendLogMessage(filename);
      this.sendMessage(m);
   }

   /**
    * Writes a new report log file on the license daemon
    * 
    * @param filename
    *           the file name
    * @throws FlexlmException
    *            logging error
    */
   public void newReportLog(String filename) throws FlexlmException
   {
      newReportLog(filename, vendor);
   }

   /**
    * extended API version
    */
   public synchronized void newReportLog(String filename, String vendorDaemon)
      throws FlexlmException
   {
      if (connected)
      {
         if (!(vendor.equals(vendorDaemon)))
         {
            throw new FlexlmException(-522, 3090);
         }
      }
      vendor = vendorDaemon;

      NewReportlogMessage m = new NewReportlogMessage(filename);

      this.sendMessage(m);
      Message resp = receiveMessage();

      handleSwitchResponse(resp);
   }

   /**
    * Switch to a new debug log in the server
    * 
    * @param name
    *           the new log file name
    * @exception FlexlmException
    *               if error in switching
    */
   public void switchDebugLog(String name) throws FlexlmException
   {
      switchDebugLog(name, vendor);
   }

   public synchronized void switchDebugLog(String name, String vendorDaemon)
      throws FlexlmException
   {
      if (this.connected)
      {
         if (!(vendor.equals(vendorDaemon)))
         {
            throw new FlexlmException(-522, 3091);
         }
      }
      vendor = vendorDaemon;

      SwitchDebuglogMessage m = new SwitchDebuglogMessage(name);
      this.sendMessage(m);
      Message resp = receiveMessage();
      handleSwitchResponse(resp);
   }

   private void handleSwitchResponse(Message msgRecd) throws FlexlmException
   {
      switch (msgRecd.getType())
      {
         case Message.M_WHAT:
            WhatMessage m = (WhatMessage)msgRecd;
            int errcode = m.getParameter();
            // Only codes from -1 to -92 are raised as errors. Any other reason in this reply is
            // accepted as success.
            if (errcode < 0 && errcode >= -92)
            {
               throw new FlexlmException(errcode, 3101);
            }
            break;
         case Message.M_NOT_ADMIN:
         case Message.M_TOO_SOON:
         case Message.M_NO_USER:
         case Message.M_NOSUCHFEATURE:
            SimpleMessage errorMsg = (SimpleMessage)msgRecd;
            int errortype = errorMsg.getIntData();
            if (errortype < 0 && errortype >= -92)
            {
               throw new FlexlmException(errortype, 3083);
            }
            throw new FlexlmException(-527, 3084);
         case Message.M_OK:
            break;
         default:
            throw new FlexlmException(-527, 3102);
      }
   }

   /**
    * Reread the license file of the license daemon.
    * @exception FlexlmException
    *               on error
    */
   public void rereadLicenses() throws FlexlmException
   {
      rereadLicenses("");
   }

   /**
    * extended API version.
    * 
    * @param vendorDaemon
    *           the name of the vendor daemon that should reread licenses
    */
   public synchronized void rereadLicenses(String vendorDaemon)
      throws FlexlmException
   {
      if (connected)
      {
         // A connection to lmgrd accepts any vendor name, and does not record it as the current
         // vendor.
         if ( !(vendor.equals(vendorDaemon)) && !isLmgrd)
         {
            throw new FlexlmException(-522, 3088);
         }
      }
      if ( !isLmgrd)
      {
         vendor = vendorDaemon;
      }

      RereadMessage m = new RereadMessage(connectionData.getUsername(),
         connectionData.getHostname(), vendorDaemon);

      this.sendMessage(m);
      Message resp = receiveMessage();

      switch (resp.getType())
      {
         case Message.M_TRY_ANOTHER:
            throw new FlexlmException(-42, 3081);
         case Message.M_NOT_ADMIN:
            throw new FlexlmException(-63, 3080);
         case Message.M_OK:
            break;
         default:
            throw new FlexlmException(-12, 3082);
      }
   }

   /**
    * Return the daemon list for the server.
    */
   protected synchronized String getDaemonList() throws FlexlmException
   {
      // The request names the revision this connection negotiated.
      int code = this.commRev instanceof CommRev3 ? 3 : 4;
      SendLicenseFileDataMessage msg = new SendLicenseFileDataMessage(
         1, code, connectionData.getUsername(),
         connectionData.getHostname(), connectionData.getDisplay(), "");
      msg.setGetDaemonList();
      this.sendMessage(msg);
      Message resp = receiveMessage();
      String response = null;
      switch (resp.getType())
      {
         case Message.M_LICENSE_FILE_DATA:
            LicenseFileDataMessage lfdm = (LicenseFileDataMessage)resp;
            response = new String(lfdm.getLicenseFileData());
            break;
         default:
            throw new FlexlmException(-12, 3097);
      }
      return response;
   }

   /**
    * Return the license file paths of the server.
    */
   protected synchronized String getLicenseFilePaths() throws FlexlmException
   {
      int code = this.commRev instanceof CommRev3 ? 3 : 4;
      String response = null;
      SendLicenseFileDataMessage msg = new SendLicenseFileDataMessage(
         1, code, connectionData.getUsername(),
         connectionData.getHostname(), connectionData.getDisplay(), "");
      msg.setGetLicenseFilePaths();
      this.sendMessage(msg);
      Message resp = receiveMessage();
      switch (resp.getType())
      {
         case Message.M_LICENSE_FILE_DATA:
            LicenseFileDataMessage lfdm = (LicenseFileDataMessage)resp;
            response = new String(lfdm.getLicenseFileData());
            break;
         default:
            throw new FlexlmException(-12, 3099);
      }
      return response;
   }

   /**
    * Checks whether a queued checkout is still waiting for the feature.
    * 
    * @param featureSpecifier
    *           specs of feature to query
    * @return true if no feature-available notice has arrived yet, false
    *         otherwise
    * @exception FlexlmException
    *               on error
    */
   @Override
   public boolean checkoutQueued(FeatureSpecifier featureSpecifier)
      throws FlexlmException
   {
      boolean result = false;
      // This never blocks. It returns true until a matching feature-available notice has been
      // queued, and reading a notice consumes it.
      FeatureAvailableMessage msg = readFeatAvail(featureSpecifier.getName(),
         false); // don't block
      if (msg == null)
      {
         result = true;
      }
      return result;
   }

   /**
    * Does nothing for a license server.
    * 
    * @param unused
    *           ignored
    */
   @Override
   public void enableDateSetbackDetection(boolean unused)
   {
      // nothing to do for a server connection
   }

   private synchronized LinkedList getUnauthenticated(String feature)
      throws FlexlmException
   {
      String lastFi = null;
      LinkedList result = new LinkedList(); // of FeatureLine

      while (true)
      {
         String arg;
         if (lastFi == null)
         {
            // Features are paged by identifier. Each request passes the last identifier received,
            // and paging stops on "NOMORE" or on the all-ones identifier.
            arg = "P=";
         }
         else
         {
            arg = "P=" + lastFi;
         }

         if ((lastFi != null)
            && ((lastFi.equalsIgnoreCase("ffffffff"))
               || (lastFi.equalsIgnoreCase("ffffffffffffffff"))))
         {
            return result; // last possible feature identifier reached
         }

         String ld = getLfData(new VDInfoMessage(feature, arg));
         if (ld.equalsIgnoreCase("NOMORE"))
         {
            return result; // no more features
         }
         StringTokenizer st = new StringTokenizer(ld);
         // The first token is the page's last identifier. The rest of the text is parsed as
         // license lines.
         lastFi = st.nextToken();
         String reqSize = ld.substring(lastFi.length());

         // parse the returned lines as a license certificate
         LicenseCertificate lc = null;
         try
         {
            lc = new LicenseCertificate(new StringReader(reqSize), null, vInfo);
         }
         catch (IOException e)
         {
            throw new FlexlmException(-506, 3044);
         }
         result.addAll(lc.getFeatures());

         // remove duplicates
         ListIterator li = result.listIterator(0);

         HashSet featureIDs = new HashSet(); // where we'll keep all the feature IDs
         while (li.hasNext())
         {
            FeatureLine fl = (FeatureLine)li.next();
            if (featureIDs.contains(fl.getFeatureIdentifier()))
            {
               li.remove();
               continue;
            }
            featureIDs.add(fl.getFeatureIdentifier());
         }

         result.addAll(lc.getUpgrades());

      }
   }

   private synchronized FeatureLine getAuthenticated(String feature, String fi)
      throws FlexlmException
   {
      FeatureLine result = null;
      String ld = getLfData(new VDInfoMessage(feature, fi));
      if (ld == null)
      {
         return null;
      }

      ld = addServerLine(ld);
      LicenseGroup lg = new LicenseGroup(new StringReader(ld), vInfo, true);
      FeatureLine[] lines = lg.getFeaturesAvailable();

      LinkedList elementExceptions = lg.getElementExceptions();
      ListIterator li = elementExceptions.listIterator();
      FlexlmException ex;
      while (li.hasNext())
      {
         ex = (FlexlmException)li.next();
         // An error of type -514 in any line is fatal. Other per-line errors are ignored, and only
         // lines that parsed are searched.
         if (ex.getMajor() == -514)
         {
            throw ex;
         }
      }

      if (lines != null)
      {
         for (int i = 0; i < lines.length; i++)
         {
            if (lines[i].getFeatureIdentifier().equals(fi))
            {
               result = lines[i];
               if (result != null)
               {
                  result.setName(feature);
               }
               return result;
            }
         }
      }
      return result;
   }

   /**
    * Sets up an automatic (client-side) heartbeat, sent to the server at
    * <code>heartbeatInterval</code>, if one is not already running.
    * 
    * @param lic
    *           the license just checked out
    */
   protected void setupHeartbeat(License lic) throws FlexlmException
   {
      if (this.autoHeartbeatThread == null)
      {
         connectionData.initHeartbeat(this);
         startHeartbeat();
      }
   }

   /**
    * Returns the display name of this LicenseSource, which in this
    * implementation is "port@host" for the license daemon.
    */
   @Override
   public String getName()
   {
      return portAtHost;
   }

   private Feature checkoutOK(OKMessage msg, License lic) throws FlexlmException
   {
      byte[] checkedOutBytes = msg.getData();
      if (checkedOutBytes == null)
      {
         throw new FlexlmException(-506, 3013);
      }

      String checkedOutData = new String(checkedOutBytes);
      return checkoutOK(checkedOutData, lic);
   }

   private Feature checkoutOK(ReplyOkChkoutMessage msg, License lic)
      throws FlexlmException
   {
      String checkedOutData = msg.getOldMsgRespBuf();
      if (checkedOutData == null)
      {
         throw new FlexlmException(-506, 3013);
      }

      return checkoutOK(checkedOutData, lic);
   }

   private Feature checkoutOK(String checkedOutData, License lic)
      throws FlexlmException
   {
      // The first two characters of the checkout reply are skipped before it is parsed.
      checkedOutData = checkedOutData.substring(2);
      LicenseCertificate certificate = null;
      try
      {
         certificate = new LicenseCertificate(
            new StringReader(checkedOutData), null, vInfo);
      }
      catch (IOException ex)
      {
         throw new FlexlmException(-506, 3045);
      }

      LinkedList certFtrs = certificate.getFeatures();
      if (certFtrs.size() == 0)
      {
         // wasn't a feature line, check if it's an upgrade
         certFtrs = certificate.getUpgrades();
         if (certFtrs.size() == 0)
         {
            // must be something else
            throw new FlexlmException(-506, 3049);
         }
      }

      String drilledName = ((FeatureLine)certFtrs.getFirst()).getName();
      if (drilledName == null)
      {
         throw new FlexlmException(-506, 3016);
      }

      FeatureLine feature = null;
      String fi = ((FeatureLine)certFtrs.getFirst()).getFeatureIdentifier();

      try
      {
         feature = getAuthenticated(drilledName, fi);
      }
      catch (FlexlmException ex)
      {
         // Only -514 is passed on. Any other failure leaves feature null and is reported as -8.
         if (ex.getMajor() == -514)
         {
            throw ex;
         }
      }

      if (feature == null)
      { // didn't get our feature back
         throw new FlexlmException(-8, 3046);
      }

      Feature feat = feature.createFeature(this); // create Feature

      return feat;
   }

   private Feature processQueuedFeature(int queueMode, String feat,
      QueuedMessage q) throws FlexlmException
   {
      FeatureLine feature = getAuthenticated(feat, q.getFeatureIdentifier());
      if (feature == null)
      {
         throw new FlexlmException(-510, 3056);
      }
      Feature result = feature.createFeature(this);

      if (queueMode == 2)
      {
         throw new FlexlmQueuedException(-520, 3057, result);
      }

      // block until the feature becomes available
      while (readFeatAvail(feat, true) == null)
      {
      }
      return result;
   }

   private String addServerLine(String featureLines)
   {
      // make it look like a license file: the first line lists the
      // server ids, one SERVER line is made for each
      int offset = featureLines.indexOf("\n");
      // The first line lists server ids, and each one becomes a "SERVER this_host id" line so the
      // text parses as a license file. Text without a newline is returned unchanged.
      if (offset == -1)
      {
         return featureLines; // no header line
      }
      String hostnames = featureLines.substring(0, offset);
      featureLines = featureLines.substring(offset + 1);

      StringBuffer serverLines = new StringBuffer();
      StringTokenizer st = new StringTokenizer(hostnames);
      while (st.hasMoreTokens())
      {
         serverLines
            .append("SERVER this_host " + st.nextToken()
               + "\n");
      }
      serverLines.append(featureLines);
      return new String(serverLines);
   }

   private synchronized void processNeedHostId(NeedHostIdMessage msg)
      throws FlexlmException
   {
      // If the requested host id type or index is not available, "NOMORE" is sent instead, and the
      // server must still answer with OK.
      String flexIdString = "NOMORE"; // if we couldn't send it, server
                                      // will just get this
      int hostIdType = msg.getHostIdType();
      int offset = msg.getOffset();
      HostId[] featureHostIds = HostId.getCurrentTypeHostIds(hostIdType,
         vInfo, connectionData);
      if (featureHostIds != null)
      {
         if (offset < featureHostIds.length)
         {
            flexIdString = featureHostIds[offset].toString();
         }
      }

      HostIdMessage hid = new HostIdMessage(hostIdType, flexIdString);

      sendMessage(hid);

      Message serverResponse = receiveMessage();
      if (serverResponse.getType() != Message.M_OK)
      {
         throw new FlexlmException(-9, 3047);
      }

   }

   private synchronized void handshake(VendorInfo vInfo) throws FlexlmException
   {
      handshakeInProgress = true;

      // Send handshake, receive handshake:

      HandshakeMessage h1, h2;
      h1 = createHandshakeMessage(this.vInfo);

      sendMessage(h1);

      Message powMsg = receiveMessage();
      if (powMsg.getType() != Message.M_HANDSHAKE)
      {
         handshakeInProgress = false;
         throw new FlexlmException(-12, 3021);
      }
      else
      {
         h2 = (HandshakeMessage)powMsg;
      }

      // Zero here means the server's reply did not match the values derived from h1. Because
      // encryption stays 0, sendMessage() will try the handshake again before the next message.
      encryption = getEncryption(h2, h1);

      handshakeInProgress = false;
   }

   /**
    * Create a random network handshake packet.
    * 
    * @return the HandshakeMessage to send to the server
    */
   private static HandshakeMessage createHandshakeMessage(VendorInfo vInfo)
   {
      HandshakeMessage m = new HandshakeMessage();

      int[] seeds = vInfo.getEncryptionSeeds();
      int key = seeds[0] ^ seeds[1];

      m.setNewKey(key);

      m.setTime(System.currentTimeMillis() / 1000);

      m.setCrypt('1');

      // Now fill the 4 data fields:

      // use a cryptographically strong generator for the randoms
      long seed = (System.currentTimeMillis() / 1000) & 0xFFFFFFFF;
      SecureRandom r = new SecureRandom();

      // set up some randoms for later masking
      long rand1 = (r.nextInt() ^ (r.nextInt() << 8) ^ (r.nextInt() << 16) ^ (r
         .nextInt() << 24))
         & 0xFFFFFFFF;
      long rand2 = (r.nextInt() ^ (r.nextInt() << 8) ^ (r.nextInt() << 16) ^ (r
         .nextInt() << 24))
         & 0xFFFFFFFF;
      long rand3 = (r.nextInt() ^ (r.nextInt() << 8) ^ (r.nextInt() << 16) ^ (r
         .nextInt() << 24))
         & 0xFFFFFFFF;

      // The time-based seed is masked with rand3, which is also sent as data4. This keeps data1
      // from being just the current time.
      seed ^= rand3;

      m.setData1(CommRev3.encodeEncryptHex((int)seed, key));
      m.setData2(CommRev3.encodeEncryptHex((int)rand1, key));
      m.setData3(CommRev3.encodeEncryptHex((int)rand2, key));
      m.setData4(CommRev3.encodeEncryptHex((int)rand3, key));

      short groupId = 300; // magic number
      m.setGroupId(groupId);

      return m;
   }

   private static int getEncryption(HandshakeMessage h2, HandshakeMessage sent)
   {
      int result = 0;
      // The server's reply must match values derived from what we sent
      int key = sent.getNewKey();
      // The values are decoded from the message we sent, not from the server's reply. The reply is
      // valid only if it equals these values after modify() is applied and they are hex-encoded
      // again.
      int h2d1 = CommRev3.decryptDecodeHex(sent.getData1(), key);
      int h2d2 = CommRev3.decryptDecodeHex(sent.getData2(), key);
      int h2d3 = CommRev3.decryptDecodeHex(sent.getData3(), key);
      int h2d4 = CommRev3.decryptDecodeHex(sent.getData4(), key);
      h2d1 = modify(h2d1);
      h2d2 = modify(h2d2);
      h2d3 = modify(h2d3);
      h2d4 = modify(h2d4);

      byte[] pred1 = new byte[8];
      CommRev3.encodeHex(pred1, 0, 8, h2d1);
      byte[] pred2 = new byte[8];
      CommRev3.encodeHex(pred2, 0, 8, h2d2);
      byte[] pred3 = new byte[8];
      CommRev3.encodeHex(pred3, 0, 8, h2d3);
      byte[] pred4 = new byte[8];
      CommRev3.encodeHex(pred4, 0, 8, h2d4);

      byte[] act1 = h2.getData1();
      byte[] act2 = h2.getData2();
      byte[] act3 = h2.getData3();
      byte[] act4 = h2.getData4();
      CommRev3.decryptBytes(act1, key);
      CommRev3.decryptBytes(act2, key);
      CommRev3.decryptBytes(act3, key);
      CommRev3.decryptBytes(act4, key);

      if (Arrays.equals(pred1, act1) && Arrays.equals(pred2, act2)
         && Arrays.equals(pred3, act3) && Arrays.equals(pred4, act4))
      {
         // Got it -- calculate the encryption code
         result = (int)((long)modify(h2d1) & 0xFFFFFFFFL);
      }
      return result;
   }

   private static int modify(int v)
   {
      int result = v ^ 0x12ff210;
      return result;
   }

   private HelloMessage createHelloMessage(int revision)
   {
      // construct the hello message
      HelloMessage hello = new HelloMessage();
      hello.setVersion(1);
      hello.setRevision(revision); // communications revision, 3 or 4
      hello.setVendor(vendor);
      hello.setUsername(connectionData.getUsername());
      hello.setHost(connectionData.getHostname());
      hello.setDisplay(connectionData.getDisplay());
      hello.setServerTimeout(connectionData.getServerTimeout());
      return hello;
   }

   private synchronized String getLfData(VDInfoMessage msg)
      throws FlexlmException
   {
      sendMessage(msg);
      Message resp = receiveMessage();
      int type = resp.getType();
      if (type != Message.M_LICENSE_FILE_DATA)
      {
         return null;
      }
      LicenseFileDataMessage m = (LicenseFileDataMessage)resp;
      String result = null;
      try
      {
         // ISO-8859-1 maps each byte to exactly one character, so the license text does not depend
         // on the platform's default charset.
         result = new String(m.getLicenseFileData(), "ISO-8859-1");
      }
      catch (UnsupportedEncodingException ex)
      {
         throw new RuntimeException("encoding unsupported" + "ISO-8859-1");
      }
      return result;
   }

   protected synchronized void sendMessage(Message msg) throws FlexlmException
   {
      if (connected == false)
      {
         connect();
      }
      // A handshake runs at most once per connection: encryption stays non-zero after a successful
      // exchange until errorDisconnect() resets it to 0. handshakeInProgress stops the handshake's
      // own sendMessage() call from starting another handshake. If the server's reply does not
      // match, getEncryption() returns 0, so the next send tries the handshake again.
      if (doHandshake && (encryption == 0) && !handshakeInProgress)
      {
         handshake(vInfo);
      }
      try
      {
         msg.send(outStream, encryption, commRev);
      }
      catch (IOException e)
      {
         errorDisconnect();
         throw new FlexlmException(-17, 3019, e.getMessage());
      }
   }

   protected Message receiveMessage() throws FlexlmException
   {
      if (receiveMessageQueue.size() == 0)
      {
         // This blocks until at least one ordinary reply is queued. A caller waiting for a
         // command's reply never gets a heartbeat response or feature-available notice in its
         // place.
         fillMessageQueue(0, true);
      }

      Message result = (Message)receiveMessageQueue.remove(0);

      return result;
   }

   private void fillMessageQueue(int stopType, boolean shouldBlock)
      throws FlexlmException
   {
      Message msg;
      try
      {
         // All messages already readable are drained in one pass. Heartbeat responses only update
         // a timestamp, and feature-available notices go to their own queue, so neither ever
         // reaches receiveMessage(). Blocking stops once a message of stopType arrives. A stopType
         // of 0 never matches a real type, so blocking continues as the receive call decides.
         while ((msg = Message.receiveIfAvailable(inStream, encryption,
            shouldBlock)) != null)
         {
            int msgType = 0;
            if (msg instanceof HeartbeatResponseMessage)
            {
               lastHeartbeatResponseTime = System.currentTimeMillis();
               msgType = Message.M_HEARTBEAT_RESPONSE;
            }
            else if (msg instanceof FeatureAvailableMessage)
            {
               featureAvailableMessageQueue.addElement(msg);
               msgType = Message.M_FEATURE_AVAILABLE;
            }
            else
            {
               receiveMessageQueue.addElement(msg);
            }
            if (shouldBlock && (msgType == stopType))
            {
               shouldBlock = false;
            }
         }
      }
      catch (IOException e)
      {
         errorDisconnect();
         throw new FlexlmException(-16, 3018, e.getMessage());
      }
   }

   public long getLastHeartbeatResponseTime() throws FlexlmException
   {
      if (connected)
      {
         // The queue is drained only without blocking, so this returns the last recorded time and
         // never waits for the server.
         fillMessageQueue(Message.M_HEARTBEAT_RESPONSE, false);
      }
      return lastHeartbeatResponseTime;
   }

   private FeatureAvailableMessage readFeatAvail(String feature,
      boolean shouldBlock) throws FlexlmException
   {
      FeatureAvailableMessage result = null;

      if (featureAvailableMessageQueue.size() == 0)
      {
         fillMessageQueue(Message.M_FEATURE_AVAILABLE, shouldBlock);
      }

      // Matching notices are removed one at a time, so other notices stay queued for other waiting
      // features.
      synchronized (featureAvailableMessageQueue)
      {
         int limit = featureAvailableMessageQueue.size();
         for (int i = 0; i < limit; i++)
         {
            FeatureAvailableMessage msg = (FeatureAvailableMessage)featureAvailableMessageQueue
               .elementAt(i);
            if (msg.getFeatureName().equals(feature)
               || msg.getQueuedPackage() == true)
            {
               result = msg;
               featureAvailableMessageQueue.remove(msg);
               break;
            }
         }
      }

      return result;
   }

   /**
    * The checked-out licenses are moved rather than copied. After this,
    * getCheckedOutLicenseCount() is 0, and the heartbeat's reconnectLicenses() becomes responsible
    * for them. encryption is reset so that the next connection does a fresh handshake.
    */
   private synchronized void errorDisconnect()
   {
      connected = false;
      encryption = 0;
      closeSocket();

      // Take licensesCheckedOut and add to licensesToReconnect
      if (getCheckedOutLicenseCount() > 0)
      {
         if (licensesToReconnect == null)
         {
            licensesToReconnect = new Vector();
         }
         // Move all licenses from checkedOutLicenses -> licensesToReconnect
         while (getCheckedOutLicenseCount() > 0)
         {
            // This uses the inherited licensesCheckedOut list directly. Calling
            // removeCheckedOutLicense() would also remove the license from licensesToReconnect.
            License lic = (License)licensesCheckedOut.remove(0);
            licensesToReconnect.add(lic);
         }
      }
      if (DEBUG_COMM)
      {
         int lcnt = (licensesToReconnect == null ? 0 : licensesToReconnect
            .size());
         System.out.println("Lost connection, licenses to reconnect=" + lcnt);
      }
   }

   private void closeSocket()
   {
      try
      {
         socket.close();
      }
      catch (IOException ignored)
      {
      }
      socket = null;
   }

   @Override
   protected synchronized void addCheckedOutLicense(License lic)
   {
      super.addCheckedOutLicense(lic);
      // remove from list of licenses that need to reconnect, if needed
      if (licensesToReconnect != null)
      {
         licensesToReconnect.remove(lic);
      }
   }

   @Override
   protected synchronized void removeCheckedOutLicense(License lic)
   {
      super.removeCheckedOutLicense(lic);
      // remove from list of licenses that need to reconnect, if needed
      if (licensesToReconnect != null)
      {
         licensesToReconnect.remove(lic);
      }
   }

   @Override
   protected synchronized int getCheckedOutLicenseCount()
   {
      int result = super.getCheckedOutLicenseCount();
      return result;
   }

   protected synchronized int getLicensesToReconnectCount()
   {
      return (licensesToReconnect == null ? 0 : licensesToReconnect.size());
   }

   @Override
   public void setHeartbeatBlocked(boolean blocked)
   {
      heartbeatBlocked = blocked;
   }

   @Override
   public boolean isHeartbeatBlocked()
   {
      return heartbeatBlocked;
   }

   @Override
   public int getMinimumHeartbeatInterval()
   {
      int result = 20;
      if (ALLOW_SHORT_INTERVALS)
      {
         result = 1;
      }
      return result;
   }

   @Override
   public void setHeartbeatInterval(int seconds) throws FlexlmException
   {
      int oldHeartbeatInterval = heartbeatInterval;
      if ( !ALLOW_SHORT_INTERVALS)
      {
         // Non-zero intervals below 20 seconds are rejected, unless
         // FLEXLM_JAVA_ALLOW_SHORT_INTERVALS lowers the minimum to 1. Zero is allowed and stops
         // the heartbeat.
         if ((seconds < getMinimumHeartbeatInterval()) && (seconds > 0))
         {
            throw new FlexlmException(-42, 3050);
         }
      }
      heartbeatInterval = seconds;
      // Only a change between zero and non-zero starts or stops the thread. A running thread picks
      // up a new non-zero interval after its current sleep.
      if ((oldHeartbeatInterval > 0) && (seconds == 0))
      {
         // Changed from positive to zero, stop doing
         stopHeartbeat();
      }
      else if ((oldHeartbeatInterval == 0) && (seconds > 0))
      {
         // Changed from zero to positive; start doing
         // if we're connected
         if (isConnected())
         {
            startHeartbeat();
         }
      }
   }

   @Override
   public int getHeartbeatInterval()
   {
      return heartbeatInterval;
   }

   @Override
   public void setRetryInterval(int seconds) throws FlexlmException
   {
      if ( !ALLOW_SHORT_INTERVALS)
      {
         if ((seconds < getMinimumHeartbeatInterval()) && (seconds > 0))
         {
            throw new FlexlmException(-42, 3051);
         }
      }
      retryInterval = seconds;
   }

   @Override
   public int getRetryInterval()
   {
      return retryInterval;
   }

   @Override
   public void setRetryLimit(int attempts)
   {
      // Zero or a negative value resets the limit to the default of 5.
      if (attempts < 1)
      {
         attempts = 5;
      }
      retryLimit = attempts;
   }

   @Override
   public int getRetryLimit()
   {
      return retryLimit;
   }

   /**
    * Listener arrays are replaced instead of changed in place, so a fire method that is looping
    * over the old array is not disturbed.
    */
   @Override
   public synchronized void addHeartbeatListener(HeartbeatListener listener)
   {
      int index = findHeartbeatListener(listener);
      if (index < 0)
      {
         int len = heartbeatListeners.length;
         HeartbeatListener[] newListeners = new HeartbeatListener[len + 1];
         System.arraycopy(heartbeatListeners, 0, newListeners, 0, len);
         newListeners[len] = listener;
         heartbeatListeners = newListeners;
      }
   }

   @Override
   public synchronized void removeHeartbeatListener(HeartbeatListener listener)
   {
      int index = findHeartbeatListener(listener);
      if (index >= 0)
      {
         int len = heartbeatListeners.length;
         HeartbeatListener[] newListeners = new HeartbeatListener[len - 1];
         if (index > 0)
         {
            System.arraycopy(heartbeatListeners, 0, newListeners, 0, index);
         }
         if (len > (index + 1))
         {
            System.arraycopy(heartbeatListeners, index + 1, newListeners,
               index, len - index - 1);
         }
         heartbeatListeners = newListeners;
      }
   }

   @Override
   public HeartbeatListener[] getHeartbeatListeners()
   {
      return heartbeatListeners;
   }

   @Override
   public int doHeartbeat()
   {
      if (cantSendHeartbeat())
      {
         return unAckHeartbeatCount;
      }

      // The response to the previous heartbeat is checked before the next one is sent. Sending
      // first would move latestHeartbeatSentTime past the response time.
      getPreviousHeartbeatResponse();
      sendHeartbeatMessage();

      reconnectLicenses(true);
      if (isConnected())
      {
         unAckHeartbeatCount = 0;
      }
      return unAckHeartbeatCount;
   }

   @Override
   public int sendHeartbeat()
   {
      if (cantSendHeartbeat())
      {
         return unAckHeartbeatCount;
      }

      getPreviousHeartbeatResponse();
      sendHeartbeatMessage();

      reconnectLicenses(false);
      if (isConnected())
      {
         unAckHeartbeatCount = 0;
      }
      return unAckHeartbeatCount;
   }

   private boolean cantSendHeartbeat()
   {
      if (isHeartbeatBlocked())
      {
         return true;
      }

      // Stop sending too often
      long now = System.currentTimeMillis();
      // Heartbeats sent less than the minimum interval apart are skipped. This applies to manual
      // calls as well as to the thread.
      long ms_since_last_send = now - latestHeartbeatSentTime;
      if (ms_since_last_send < (getMinimumHeartbeatInterval() * 1000))
      {
         return true;
      }
      return false;
   }

   @Override
   public int getReconnects(int withinMinutes)
   {
      int ms = withinMinutes * 60 * 1000;
      long now = (new Date()).getTime();
      long checkpoint = now - ms;
      Long lastTaskTime;
      // reconnectTimes is in ascending order, so the scan walks back from the newest entry and
      // stops at the first one older than the window. For example, with times 1, 5 and 9 minutes
      // ago and a window of 6 minutes, the result is 2.
      int index = reconnectTimes.size() - 1;
      int end = index;
      while (index >= 0)
      {
         lastTaskTime = (Long)reconnectTimes.elementAt(index);
         if (lastTaskTime.longValue() < checkpoint)
            break;
         index--;
      }
      return end - index;
   }

   private int findHeartbeatListener(HeartbeatListener listener)
   {
      for (int i = 0; i < heartbeatListeners.length; i++)
      {
         if (heartbeatListeners[i] == listener)
         {
            return i;
         }
      }
      return -1;
   }

   protected synchronized void startHeartbeat()
   {
      if (DEBUG_HEARTBEAT)
      {
         System.out.println("LicenseServer.startHeartbeat");
         if (autoHeartbeatThread != null)
         {
            System.out.println("  already running");
         }
      }

      // One heartbeat is sent at once, even if the thread is already running or the interval is 0.
      sendHeartbeatMessage();

      if ((autoHeartbeatThread == null) && (getHeartbeatInterval() != 0))
      {
         autoHeartbeatThread = (new Thread("FLEXlm Heartbeat")
         {
            @Override
            public void run()
            {
               runHeartbeat();
            }
         });
         // As a daemon thread, the heartbeat does not keep the JVM alive.
         autoHeartbeatThread.setDaemon(true);
         autoHeartbeatThread.start();
      }
   }

   protected synchronized void stopHeartbeat()
   {
      if (DEBUG_HEARTBEAT)
      {
         System.out.println("LicenseServer.stopHeartbeat");
         if (autoHeartbeatThread == null)
         {
            System.out.println("  already stopped");
         }
      }
      if (autoHeartbeatThread != null)
      {
         stopHeartbeatFlag = true;
         autoHeartbeatThread.interrupt();
         // Give it 10ms to exit, and then let it go
         try
         {
            // The thread is given at most 10 ms to exit. After that the reference is dropped, and
            // the thread ends on its own once it sees the flag.
            autoHeartbeatThread.join(10);
         }
         catch (InterruptedException e)
         {
         }
         autoHeartbeatThread = null;
      }
   }

   protected void runHeartbeat()
   {
      if (DEBUG_HEARTBEAT)
      {
         System.out.println("Heartbeat thread starting");
      }

      // The flag is cleared when the thread starts, so a stop requested before the thread begins
      // running is lost.
      stopHeartbeatFlag = false;
      while (stopHeartbeatFlag == false)
      {
         // if not connected, wait the retry interval instead
         int sleepTime = getHeartbeatInterval();
         if ( !isConnected())
         {
            // While disconnected, the thread sleeps for the retry interval, so reconnect attempts
            // are paced by retryInterval instead of the heartbeat interval.
            sleepTime = getRetryInterval();
         }
         try
         {
            Thread.sleep(sleepTime * 1000);
         }
         catch (InterruptedException e)
         {
            // Ignored
         }

         if (stopHeartbeatFlag == false)
         {
            doHeartbeat();
         }

      } // while stopping

      if (DEBUG_HEARTBEAT)
      {
         System.out.println("Heartbeat thread finishing");
      }

   }

   protected void sendHeartbeatMessage()
   {
      HeartbeatMessage m = new HeartbeatMessage();
      previousHeartbeatSentTime = latestHeartbeatSentTime;
      latestHeartbeatSentTime = System.currentTimeMillis();
      try
      {
         sendMessage(m);
      }
      catch (FlexlmException ex)
      {
      }
   }

   protected void getPreviousHeartbeatResponse()
   {
      try
      {
         latestHeartbeatReceivedTime = getLastHeartbeatResponseTime();
      }
      catch (FlexlmException ignored)
      { // Connection to server lost, never mind
      }
      // A response newer than the latest send counts as acknowledged. Otherwise the unacknowledged
      // count grows by one on each call.
      if (latestHeartbeatReceivedTime > latestHeartbeatSentTime)
      {
         // heartbeat response was received
         unAckHeartbeatCount = 0;
      }
      else
      {
         unAckHeartbeatCount++;
      }
   }

   protected void fireReconnectAttempted(License lic, int retries)
   {
      HeartbeatEvent e = new HeartbeatEvent(this, lic, lic.getFeature(), retries);
      // Listeners replace the default action rather than adding to it. The default handlers run
      // only when the array is empty.
      if (heartbeatListeners.length == 0)
      {
         // Default action -- no response
         defaultReconnectAttempted(e);
      }
      else
      {
         for (int i = 0; i < heartbeatListeners.length; i++)
         {
            heartbeatListeners[i].reconnectAttempted(e);
         }
      }
   }

   protected void fireReconnectSucceeded(License lic, int retries)
   {
      HeartbeatEvent e = new HeartbeatEvent(this, lic, lic.getFeature(), retries);
      if (heartbeatListeners.length == 0)
      {
         // Default action -- no response
         defaultReconnectSucceeded(e);
      }
      else
      {
         for (int i = 0; i < heartbeatListeners.length; i++)
         {
            heartbeatListeners[i].reconnectSucceeded(e);
         }
      }
   }

   protected void fireReconnectFailed(License lic, Feature f, int retries)
   {
      HeartbeatEvent e = new HeartbeatEvent(this, lic, f, retries);
      if (heartbeatListeners.length == 0)
      {
         // No existing listener -- perform default action
         defaultReconnectFailed(e);
      }
      else
      {
         for (int i = 0; i < heartbeatListeners.length; i++)
         {
            heartbeatListeners[i].reconnectFailed(e);
         }
      }
   }

   protected void defaultReconnectAttempted(HeartbeatEvent e)
   {
   }

   protected void defaultReconnectSucceeded(HeartbeatEvent e)
   {
   }

   protected void defaultReconnectFailed(HeartbeatEvent e)
   {
      License lic = e.getLicense();
      FeatureSpecifier specError = (lic == null ? null : lic
         .getFeatureSpecifier());
      String featError = (specError == null ? "(no name)" : specError.getName());

      System.out.println("Reconnect failed for " + featError);
      // With no listeners registered, a failed reconnect ends the whole JVM. Register a
      // HeartbeatListener to handle this case differently.
      System.exit(1); // no listener handles the failed reconnect: exit the VM
   }

   @Override
   protected void finalize()
   {
      try
      {
         // Streams are closed before the socket. Any IOException is ignored, so the socket is
         // still closed.
         inStream.close();
         outStream.close();
      }
      catch (IOException ignored)
      {
      }

      closeSocket();
   }

}
