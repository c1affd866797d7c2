package com.sellevia.flexlm.license;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.files.Callback;

/**
 * A simple Java Bean holding host information.
 */
public class HostInfo extends Host implements Describable, Callback {

    private String hostName;
    private String hostId;
    private String displayName;
    private InetAddress localAddress;
    private boolean ready;

    private String label;
    private static final String DEFAULT_LABEL = decodeString(176, toKeyChars("")); //$NON-NLS-1$

    /**
     * Writes this object to the given stream, passing on the serializer's reference index for it.
     */
    @Override
    public void writeTo(OutputStream stream, int refNdx, Serializer serializer) throws IOException {
        super.writeTo(stream, serializer.referenceIndex(this), serializer, refNdx);
    }

    /**
     * Gets the value of the hostname property.
     * @return the hostname property value.
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Gets the value of the label property.
     * @return the label property value.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the hostname property.
     */
    public String setHostName(String hostName) {
        this.hostName = hostName;
        return getHostName();
    }

    /**
     * Gets the value of the hostid property.
     * @return the hostid property value.
     */
    public String getHostId() {
        return hostId;
    }

    /**
     * Sets the value of the hostid property.
     */
    public String setHostId(String hostId) {
        this.hostId = hostId;
        return getHostId();
    }

    /**
     * Gets the value of the display name property.
     * @return the display name property value.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the value of the display name property.
     */
    public String setDisplayName(String displayName) {
        this.displayName = displayName;
        return getDisplayName();
    }

    /**
     * Gets the value of the localAddress property.
     * @return the localAddress property value.
     */
    public InetAddress getLocalAddress() {
        return localAddress;
    }

    /**
     * Sets the value of the localAddress property.
     */
    public InetAddress setLocalAddress(InetAddress localAddress) {
        this.localAddress = localAddress;
        return getLocalAddress();
    }

    /**
     * Gets the ready flag.
     * @return the ready flag.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Sets the ready flag.
     */
    public boolean setReady(boolean ready) {
        this.ready = ready;
        return this.ready;
    }

    private static InetAddress resolveLocalAddress() {
        InetAddress localAddress = null;
        try {
            localAddress = InetAddress.getLocalHost();
        } catch (UnknownHostException ex) {
        }
        return localAddress;
    }

    /**
     * Constructs a hostname data storage Java Bean.
     */
    public HostInfo() {
        this.hostName = null;
        this.hostId = null;
        this.displayName = null;
        this.localAddress = resolveLocalAddress();
        this.ready = false;
        this.label = DEFAULT_LABEL;
    }

    /**
     * Constructs a hostname data storage Java Bean.
     */
    public HostInfo(String hostNme, String hostId) {
        this.hostName = hostNme;
        this.hostId = hostId;
        this.displayName = null;
        this.localAddress = resolveLocalAddress();
        this.ready = false;
        this.label = DEFAULT_LABEL;
    }

    /**
     * Constructs a hostname data storage Java Bean.
     */
    public HostInfo(String hostName, String hostId, String displayName) {
        this.hostName = hostName;
        this.hostId = hostId;
        this.displayName = displayName;
        this.localAddress = resolveLocalAddress();
        this.ready = false;
        this.label = DEFAULT_LABEL;
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 14;
        return chars;
    }

    private static String decodeString(int initialKey, char[] chars) {
        int mask,
            reset = 0,
            key = initialKey;

        for (int index = 0; index < chars.length; index++, reset = index % 7) {
            switch (reset) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 240;
                    break;
                case 4:
                    mask = 130;
                    break;
                case 5:
                    mask = 255;
                    break;
                case 6:
                    mask = 14;
                    break;
                default:
                    mask = 0;
            }
            chars[index] ^= (key ^ mask);
        }
        return new String(chars).intern();
    }
}
