/*
 * Splits a feature spec of the form name, optional key and optional revision, separated by colons.
 * The key is built from the second token, and the revision defaults to 0 when it is absent.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;
import java.util.StringTokenizer;

public class FeatureSpec implements LicenseConstants {

    private String name;
    private FeatureKey key;
    private int revision;

    public FeatureSpec(String feature) throws LicenseException {
        // get the name
        StringTokenizer stok = new StringTokenizer(feature, ":"); //$NON-NLS-1$ 
        try {
            name = stok.nextToken();
            if (stok.hasMoreTokens()) {
                key = new FeatureKey(stok.nextToken());
            }
        } catch (NumberFormatException nfe) {
            // wrapException returns its argument unchanged, so a bad key text rethrows the
            // original NumberFormatException.
            throw (RuntimeException) wrapException(nfe);
        }
        // A third token is read only after a key. For example, "f:k:3" gives revision 3, while "f"
        // leaves both key and revision unset.
        if (stok.hasMoreTokens()) {
            String rev = stok.nextToken();
			try {
				revision = Integer.parseInt(rev);
			}
			catch (NumberFormatException nfe) {
				// A revision that is not an integer becomes a LicenseException with codes -82 and
				// 4039.
				throw new LicenseException(-82, 4039);
			}
		}
    }

	public String getName() {
		return name;
	}

	public FeatureKey getKey() {
		return key;
	}

	public String getKeyString() {
		try {
			return (key != null) ? key.toString() : null;
		} catch (NumberFormatException nfe) {
			throw (RuntimeException) wrapException(nfe);
		}
	}

	public int getRevision() {
		return revision;
	}

	/**
	 * The revision is shown only when there is a key and the revision is nonzero. So "f:k:0"
	 * prints back as "f:k".
	 */
	public String toString() {
		String ret = name;
		if (key != null) {
			ret += ":" + key; //$NON-NLS-1$ 
			if (revision != 0) 
				ret += ":" + revision;						//$NON-NLS-1$ 
		}
		return ret;
	}

    private static Exception wrapException(Exception e) {

        return e;
		
    }

}
