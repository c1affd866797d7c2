/*
 * Gathers the vendor, user, host, display, version, revision and server timeout for a hello
 * message, either from the full constructor or through setters. send has the CommRev encode this
 * object, then the base class checksums, encrypts and writes the buffer. The no-argument
 * constructor leaves every string null and every number zero, so any field left unset is encoded
 * from those values. hasLongnames reports whether any stored name goes past the length limits it
 * checks.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class represents the client's HELLO message
 */
public class HelloMessage extends Message implements FlexlmConstants,
                                                     FlexlmInternalConstants
{
    private String szVendor, szUser, szHost, szDisplay;
    private int    iVersion, iRevision, iTimeout;

    public HelloMessage ()
    {
        szVendor = szUser = szHost = szDisplay = null;
        iVersion = iRevision = iTimeout = 0;
    }

    public HelloMessage (String vnd, String user, String host, String disp,
                         int ver, int rev, int timeout)
    {
        szVendor = vnd;
        szUser = user;
        szHost = host;
        szDisplay = disp;
        iVersion = ver;
        iRevision = rev;
        iTimeout = timeout;
    }

    public void send (OutputStream out, int key, CommRev commRev)
        throws IOException
    {
        byte[] msgBuffer = commRev.encodeHello (this);
        super.sendIt (out, msgBuffer, commRev, key);
    }

    public String getVendor ()
    {
        return szVendor;
    }

    /**
     * Like every setter here, returns the value just stored so the call can be used inline.
     */
    public String setVendor (String vnd)
    {
        szVendor = vnd;
        return getVendor ();
    }

    public String getUsername ()
    {
        return szUser;
    }

    public String setUsername (String username)
    {
        szUser = username;
        return getUsername ();
    }

    public String getHost ()
    {
        return szHost;
    }

    public String setHost (String host)
    {
        szHost = host;
        return getHost ();
    }

    public String getDisplay ()
    {
        return szDisplay;
    }

    public String setDisplay (String disp)
    {
        szDisplay = disp;
        return getDisplay ();
    }

    public int getVersion ()
    {
        return iVersion;
    }

    public int setVersion (int ver)
    {
        iVersion = ver;
        return getVersion ();
    }

    public int getRevision ()
    {
        return iRevision;
    }

    public int setRevision (int rev)
    {
        iRevision = rev;
        return getRevision ();
    }

    public int getServerTimeout ()
    {
        return iTimeout;
    }

    /**
     * Sets the same field that the full constructor's timeout argument fills.
     */
    public int setServerTimeout (int timeout)
    {
        iTimeout = timeout;
        return getServerTimeout ();
    }

    /**
     * Returns true when the user name is longer than 20 characters or the host or display is
     * longer than 32; null values count as short. For example, a 21-character user name gives
     * true, while a 32-character host on its own gives false.
     */
    public boolean hasLongnames ()
    {
        final String username = getUsername ();
        // This checks the host stored in this message; a null host counts as short.
        final String host = getHost ();
        final String display = getDisplay ();

        return ( username != null && username.length () > 20 ) ||
            ( host != null && host.length () > 32 ) ||
            ( display != null && display.length () > 32);
    }
}
