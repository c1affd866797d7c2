package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.HostIdFactory;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;

import java.util.StringTokenizer;

/**
 * A MultiHostId object represents a space separated list of host ids.
 */
public class MultiHostId extends HostId implements LicenseKeyType {

	/**
	 * Array of possible valid host ids
	 */
	private HostId[] components;
	/**
	 * Factory used to parse the component host ids
	 */
	private HostIdFactory idFactory;

	/**
	 * Constructs a MultiHostId object from a host id string.
	 * @param hname host id string.
     * @param idf factory used to parse each host id.
	 * @throws LicenseException if <code>hname</code> is not a valid host id specification for an MultiHostId
	 */
	public MultiHostId(String hname, HostIdFactory idf) throws LicenseException {
        idFactory = idf;

        // Only spaces separate the ids, and runs of spaces yield no empty tokens; tabs stay inside
        // a token.
        StringTokenizer tok = new StringTokenizer(hname, " ");
        int count = tok.countTokens();

        /*
     * sets the array of host ids with the token strings
     */
        components = new HostId[count];

        try
        {
            for (int i = 0; i < count; i++) {
                // Each token is parsed on its own by the factory. The first bad token aborts the
                // whole construction.
                components[i] = HostId.parse(tok.nextToken(), idFactory);
            }
        }
        catch (LicenseException t)
        {
            throw t;
        }
    }

	/**
	 * Constructs an MultiHostId object of this type from a host id string.
	 * @param hname host id string.
	 * @throws LicenseException if <code>hname</code> is not a valid host id specification for an MultiHostId
	 */
	public HostId fromString(String hname) throws LicenseException {
        return (new MultiHostId(hname, idFactory));
    }

	/**
	 * Returns the FLEXlm host-ID type of this host-id object type.
	 * @return -1
	 */
	public int getType() {
        return (-1);
    }

	/**
	 * Returns the name for the corresponding FLEXlm host id type
	 * @return null
	 */
	public String getTag() {
        return (null);
    }

	/**
	 * Returns the fixed 32-bit code of this host id type.
	 */
	public int getCode() {
        return (0);
    }

	/**
	 * Test whether any of the host ids matches the local host.
	 *
	 * @return true if one of the host ids matches this system.
	 */
	public boolean matchesLocalHost() {
        // Matches if any one component matches; with no components the result is false.
        for (int i = 0; i < components.length; i++) {
            if (components[i].matchesLocalHost()) {
                return (true);
            }
        }
        return (false);
    }

	/**
	 * Returns null because there are no local host ids for a MultiHostId.
	 */
	public HostId[] getLocalHostIds() {
        return (null);
    }

	/**
	 * Returns the array of component host ids.
	 */
	public Object getValue() {
        return (components);
    }

	/**
	 * Compares the string form of this value to that of another object.
	 * @param ohid object to compare to
     * @return true if both string forms are equal, false otherwise
	 */
	public boolean equals(Object ohid) {
        if (ohid == null)
            return false;
        else {
            // Equality rests on the quoted string form, so component order matters.
            return (toString().equals(ohid.toString()));
        }
    }

	/**
	 * Write host identification key to a quoted string
	 * @return Host id as a string
	 */
	public String toString() {
        StringBuffer sb = new StringBuffer();
        // The quotes let the whole list travel as a single token in a license line.
        sb.append('"');
        for (int i = 0; i < components.length; i++) {
            if (i > 0) {
                sb.append(" ");
            }
            sb.append(components[i].toString());
        }
        sb.append('"');
        return (sb.toString());
    }
}
