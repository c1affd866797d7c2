/*
 * Holds a user count, a license count and a time value for an NUSERS message. send has the CommRev
 * encode this object, then the base class checksums, encrypts and writes it.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class represents the NUSERS message
 */
public class NUsersMessage extends Message implements FlexlmConstants, FlexlmInternalConstants {
    private int     iNumUsers, iNumLic;
    private long    lTime;

    public NUsersMessage() {
        iNumLic = iNumUsers = 0;
        lTime = 0L;
    }

    /**
     * The arguments come in this order: users first, then licenses, then time.
     */
    public NUsersMessage(int nusers, int nlic, long time) {
        iNumUsers = nusers;
        iNumLic = nlic;
        lTime = time;
    }

    public void send(OutputStream out, int key, CommRev commRev) throws IOException {
        byte[] msgBuffer = commRev.encodeNUsers(this);

        super.sendIt(out, msgBuffer, commRev, key);
    }

    public int getNUsers() {
        return iNumUsers;
    }

    public int setNUsers(int nusers) {
        iNumUsers = nusers;
        return getNUsers();
    }

    public int getNLicenses() {
        return iNumLic;
    }

    public int setNLicenses(int nlic) {
        iNumLic = nlic;
        return getNLicenses();
    }

    public long getTime() {
        return lTime;
    }

    /**
     * Returns the value just stored, like the other setters.
     */
    public long setTime(long time) {
        lTime = time;
        return getTime();
    }

}
