package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.FlexlmLicenseElementException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.VendorInfo;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * To create the string representation of a ServerLine, simply call {@link #toString()}.
 */
public class ServerLine
    extends LicenseElement
    implements FlexlmConstants
{
    private String serverName;
    private int port;

    // Protocol given before the port ("TCP" or "SPX"); null if only a port number was given.
    private String protocol;
    private String spxPort;
    private String hostIdString;

    /**
     * Make a ServerLine object.
     *
     * @throws FlexlmLicenseElementException if there are not atleast three parameters
     * for the server line, or if the port part is malformed.
     */
    public ServerLine(TokenizedLicenseLine tokenizedLicenseLine, LicenseCertificate licenseCertificate, VendorInfo vendorInfo)
        throws FlexlmLicenseElementException
    {
        StringTokenizer st;
        Vector v;

        lineText = tokenizedLicenseLine.getLineText();
        rawLineText = tokenizedLicenseLine.getRawLineText();

        tokenizedLicenseLine.findPositionalsAndKeywordValues(null);
        v = tokenizedLicenseLine.getPositionalParameters();
        // Positional 0 is the SERVER keyword, 1 the host name and 2 the host id. The port at
        // position 3 is optional.
        if (v.size() >= 3)
        {
            serverName = (String)(v.elementAt(1));
            hostIdString = (String)(v.elementAt(2));
            // parseHostId may return null for a host id it does not recognize; the raw string is
            // kept for toString.
            hostid = HostId.parseHostId(hostIdString, vendorInfo);
            if (v.size() > 3)
            {
                String portNumberString = (String)(v.elementAt(3));
                st = new StringTokenizer(portNumberString, ":");
                // The port field can be "1700", "TCP:1700" or "SPX:value". A value with more than
                // one colon is rejected with 4059.
                int n = st.countTokens();
                switch (n)
                {
                    // A bare number sets the port and leaves protocol null.
                    case 1 :
                        {
                            String ps = st.nextToken();
                            port = parsePort(ps, tokenizedLicenseLine);
                            break;
                        }
                    case 2 :
                        {
                            protocol = st.nextToken();

                            if (protocol.equalsIgnoreCase("TCP"))
                            {
                                port = parsePort(st.nextToken(), tokenizedLicenseLine);
                            }
                            else if (protocol.equalsIgnoreCase("SPX"))
                            {
                                // The SPX port is kept as a string and is not checked as a number.
                                spxPort = st.nextToken();
                            }
                            else
                            {
                                throw new FlexlmLicenseElementException(
                                    -500,
                                    4060,
                                    tokenizedLicenseLine.getFilename(),
                                    tokenizedLicenseLine.getLineNumber(),
                                    tokenizedLicenseLine.getLineText(),
                                    null);
                            }
                            break;
                        }
                    default :
                        {
                            throw new FlexlmLicenseElementException(
                                -500,
                                4059,
                                tokenizedLicenseLine.getFilename(),
                                tokenizedLicenseLine.getLineNumber(),
                                tokenizedLicenseLine.getLineText(),
                                null);
                        }
                }
            }

            // When no port is given, port stays 0 and toString leaves the port out.
            isDirty = false;
            return;
        }
        else
        {
            throw new FlexlmLicenseElementException(-508,
                4019,
                tokenizedLicenseLine.getFilename(),
                tokenizedLicenseLine.getLineNumber(),
                tokenizedLicenseLine.getLineText(),
                null);
        }
    }

    private static int parsePort(String ps, TokenizedLicenseLine tokenizedLicenseLine)
        throws FlexlmLicenseElementException
    {
        boolean deprecated = false;
        try
        {
            // Any integer is accepted, including 0 and negative values; there is no range check.
            int p = Integer.parseInt(ps);
            return p;
        }
        catch (NumberFormatException e)
        {
            throw new FlexlmLicenseElementException(-500,
                4018,
                tokenizedLicenseLine.getFilename(),
                tokenizedLicenseLine.getLineNumber(),
                tokenizedLicenseLine.getLineText(),
                null);
        }
    }

    public void authenticate() throws FlexlmException
    { // a server line can't be authenticated.
    }

    public boolean isAuthentic()
    {
        return true;
    }

    /**
     * Return the data from the Server Name field.
     *
     * @return The Server Name field for the server.
     */
    public String getServerName()
    {
        return serverName;
    }

    public void setServerName(String serverName)
    {
        this.isDirty = true;
        this.serverName = serverName;
    }

    /**
     * @return The HostId of this ServerLine, as a HostId object
     */
    public HostId getHostId()
    {
        return this.hostid;
    }

    /**
     * @return The HostId of this ServerLine, as a String
     */
    public String getHostIdString()
    {
        // Falls back to the raw string when the host id could not be parsed.
        return (hostid == null)
            ? convertEncoding(hostIdString)
            : convertEncoding(hostid.toString());
    }

    /**
     * @return The protocol, e.g. "TCP" or "SPX" of the server.
     */
    public String getProtocol()
    {
        return protocol;
    }

    /**
     * Unlike the name and port setters, this setter leaves isDirty unchanged.
     */
    public void setProtocol(String newProtocol)
    {
        protocol = newProtocol;
    }

    /**
     * @return The port number of the server.
     */
    public int getPortNumber()
    {
        return port;
    }

    public void setPortNumber(int newPort)
    {
        this.isDirty = true;
        port = newPort;
    }

    /**
     * @return The SPX port number of the server.
     */
    public String getSpxPort()
    {
        return spxPort;
    }

    public void setSpxPort(String newSpxPort)
    {
        spxPort = newSpxPort;
    }

    public String toString()
    {
        String portStr = "";
        if (protocol != null)
        {
            // Any protocol other than TCP prints the SPX port, which can be null if the protocol
            // was set through setProtocol.
            if (protocol.equalsIgnoreCase("TCP"))
            {
                portStr = protocol + ":" + Integer.toString(port);
            }
            else
            {
                portStr = protocol + ":" + spxPort;
            }
        }
        else if (port > 0)
        {
            portStr = Integer.toString(port);
        }
        // This avoids a NullPointerException if the user put, for instance, "foobar" as
        // the HostId in the license file.
        String myHostId;
        if (this.getHostId() == null)
        {
            myHostId = hostIdString;
        }
        else
        {
            myHostId = this.getHostId().toString();
        }
        return "SERVER " + this.getServerName() + " " + myHostId + " " + portStr;
    }
}
