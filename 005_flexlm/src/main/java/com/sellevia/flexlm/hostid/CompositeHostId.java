/*
 * Holds several host ids given as one space-separated string and treats them as a group. The
 * constructor splits the string and parses each token through HostId.parseHostId with the supplied
 * LicenseOptions. It keeps that options object so createFromString can build further composites
 * the same way. matchesLocalHost succeeds if any member matches, toString joins the members inside
 * double quotes, and equals compares those quoted strings.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseOptions;

import java.util.StringTokenizer;

public class CompositeHostId extends HostId implements LicenseConstants {

    public CompositeHostId(String hostIdString, LicenseOptions hostIdFactory) throws LicenseException {
        boolean stop = BaseHostId.stopOnMatch;
        this.hostIdFactory = hostIdFactory;
        StringTokenizer tokens = new StringTokenizer(hostIdString, " ");
        int n = tokens.countTokens();
       
        // An input with no tokens gives an empty array, so matchesLocalHost returns false and
        // toString yields just two quote chars.
        hostIds = new HostId[n];
        for (int i = 0; i < n; i++) {
            String idStr = tokens.nextToken();
            hostIds[i] = HostId.parseHostId(idStr, hostIdFactory);
            // When BaseHostId.stopOnMatch is set, only the first token is parsed and later slots
            // stay null; matchesLocalHost and toString then also read only the first slot.
            if (stop) {
                break;
            }
        }
    }

    @Override
    public HostId createFromString(String hostIdString) throws LicenseException {
        return new CompositeHostId(hostIdString, hostIdFactory);
    }

    @Override
    public int getTypeCode() {
        return -1;
    }

    @Override
    public String getPrefix() {
        return null;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public boolean matchesLocalHost() {
        boolean stop = BaseHostId.stopOnMatch;
    
        for (int i = 0; i < hostIds.length; i++) {
            boolean result = hostIds[i].matchesLocalHost();
            if (stop) {
                return result;
            }
            if (result) {
                return true;
            }
        }
        return false;
    }

    @Override
    public HostId[] getHostIds() {
        return null;
    }

    @Override
    public Object getValue() {
        return hostIds;
    }

    @Override
    public boolean equals(Object hostId) {
        if (hostId == null) {
            return false;
        }
        // Any object whose toString gives the same quoted text counts as equal; for example,
        // members printing as X and Y must appear in that order to match "X Y".
        return toString().equals(hostId.toString());
    }

    @Override
    public String toString() {
        StringBuffer b = new StringBuffer();
       
        boolean stop = BaseHostId.stopOnMatch;
        b.append('"');
        for (int i = 0; i < hostIds.length; i++) {
            if (i > 0) {
                b.append(" ");
            }
            b.append(hostIds[i].toString());
            if (stop) {
                break;
            }
        }
        b.append('"');
        return b.toString();
    }

    private LicenseOptions hostIdFactory;
    private HostId[] hostIds;
}
