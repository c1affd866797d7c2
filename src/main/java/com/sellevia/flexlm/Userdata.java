package com.sellevia.flexlm;

import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/** The Userdata class is used by the Userlist class to
 * pack up information about a user's checked-out
 * feature.
 *
 */
public class Userdata implements FlexlmConstants, FlexlmInternalConstants {

    private Feature feature;
    private String userName;
    private String hostName;
    private String display;
    private byte[] checkoutData;
    private int nCheckedOut;
    private long time;
    private String version;
    private long linger;
    private int handle;
    private int flags;
    private boolean isReservation;
    private boolean isUserRes;
    private boolean isHostRes;
    private boolean isDisplayRes;
    private boolean isGroupRes;
    private boolean isHostGroupRes;
    private boolean isInternetRes;
    private boolean isBorrowed;
    private boolean isBundleRes;

    public Userdata(Feature feature, byte[] userName, byte[] hostName,
                    byte[] display, byte[] checkoutData, int numberCheckedOut, long time,
                    byte[] version, long linger, int handle, int flags) {
        this.feature = feature;
        try {
            if (userName != null) {
                this.userName = new String(userName, "ISO-8859-1");
            }
            if (hostName != null) {
                this.hostName = new String(hostName, "ISO-8859-1");
            }
            if (display != null) {
                this.display = new String(display, "ISO-8859-1");
            }
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex.getMessage());
        }
        this.checkoutData = checkoutData;
        this.nCheckedOut = numberCheckedOut;
        this.time = time;
        if (version != null) {
            this.version = new String(version);
        }
        this.linger = linger;
        this.handle = handle;
        this.flags = flags;
        // a zero checkout time marks a reservation; the first character of the user name is its type
        if (this.time == 0) {
            this.isReservation = true;
            char reservationType = '\u0000';
            try {
                reservationType = this.userName.charAt(0);
                this.userName = this.userName.substring(1);
            } catch (IndexOutOfBoundsException ex) {
                throw new RuntimeException(ex.getMessage());
            }
            setReservationType(reservationType);
        }
        if (this.nCheckedOut < 0) {
            this.isQueued = true;
            this.nCheckedOut *= -1;
        }
    }
    private boolean isQueued;

    private void setReservationType(char n) {
        if (n == 'U') {
            this.isUserRes = true;
        } else if (n == 'H') {
            this.isHostRes = true;
        } else if (n == 'D') {
            this.isDisplayRes = true;
        } else if (n == 'G') {
            this.isGroupRes = true;
        } else if (n == 'K') {
            this.isHostGroupRes = true;
        } else if (n == 'I') {
            this.isInternetRes = true;
        } else if (n == 'B') {
            this.isBorrowed = true;
        } else if (n == 'P') {
            this.isProjectRes = true;
        } else if (n == 'L' || n == 'V') {
            this.isBundleRes = true;
        } else {
            this.isUnknownRes = true;
        }

    }
    private boolean isUnknownRes;
    private boolean isProjectRes;
    private static final int LINGERISBORROW = 0x400;

    /**
     * @return The feature.
     */
    public Feature getFeature() {
        return this.feature;
    }

    /**
     * @return Username (if any).
     */
    public String getUsername() {
        return this.userName;
    }

    /**
     * @return Display name (if any).
     */
    public String getDisplay() {
        return this.display;
    }

    /**
     * @return Hostname (if any).
     */
    public String getHostname() {
        return this.hostName;
    }

    /**
     * @return Checkout Data array.
     */
    public byte[] getCheckoutData() {
        return this.checkoutData;
    }

    /**
     * @return Checkout Data as String.
     */
    public String getCheckoutDataString() {
        try {
            return this.checkoutData == null ? null :
                    new String(this.checkoutData, "ISO-8859-1");
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex.getMessage());
        }
    }

    /**
     * @return Count of copies checked out.
     */
    public int getCount() {
        return this.nCheckedOut;
    }

    /**
     * @return Checkout time.
     */
    public Date getCheckoutTime() {
        long ms = this.time;
        return new Date(ms * 1000L);
    }

    /**
     * @return Version of feature.
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * @return Linger time.
     */
    public long getLinger() {
        return this.linger;
    }

    /**
     * @return Feature handle.
     */
    public int getHandle() {
        return this.handle;
    }

    public boolean isQueued() {
        return isQueued;
    }

    public boolean isReservation() {
        return isReservation;
    }

    public boolean isHostReservation() {
        return isHostRes;
    }

    public boolean isUserReservation() {
        return isUserRes;
    }

    public boolean isDisplayReservation() {
        return isDisplayRes;
    }

    public boolean isGroupReservation() {
        return isGroupRes;
    }

    public boolean isInternetReservation() {
        return isInternetRes;
    }

    public boolean isUnknownReservation() {
        return isUnknownRes;
    }

    public boolean isHostGroupReservation() {
        return isHostGroupRes;
    }

    public boolean isLmProjectReservation() {
        return isProjectRes;
    }

    public boolean isLingerBorrow() {
        return ((this.flags & LINGERISBORROW) != 0);
    }

    public boolean isBundleReservation() {
        return isBundleRes;
    }
}
