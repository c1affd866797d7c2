package com.sellevia.flexlm.license;

import java.io.IOException;
import java.io.OutputStream;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.files.Callback;

/**
 * A simple Java Bean representing a feature.
 */
public class FeatureInfo extends Host implements Describable, Callback {
    private int majorVersion;
    private int minorVersion;
    private String vendor;
    private String product;
    private String feature;
    private String license;
    private String status;

    private static final String STATE_IDLE;
    private static final String STATE_ACTIVE;
    private static final String STATE_HELD;
    private static final String STATE_EXPIRED;
    private static final String[] STATE_NAMES;

    static {
        int index = 0,
            cursor,
            limit,
            key;
        boolean secondBlock = false;
        // two encoded blocks: the first is decoded with key 176, the second with key 59
        String source = ""; //$NON-NLS-1$
        char length = '\f';
        limit = "".length(); //$NON-NLS-1$
        key = 176;
        cursor = -1;
        STATE_NAMES = new String[4];

        while (true) {
            cursor++;
            STATE_NAMES[index++] = decodeString(key, toKeyChars(source.substring(cursor, cursor + length)));
            if ((cursor += length) < limit) {
                length = source.charAt(cursor);
                continue;
            }
            if (secondBlock)
                break;
            secondBlock = true;
            source = ""; //$NON-NLS-1$
            limit = "".length(); //$NON-NLS-1$
            length = '\u0006';
            key = 59;
            cursor = -1;
        }

        STATE_IDLE = STATE_NAMES[0];
        STATE_ACTIVE = STATE_NAMES[1];
        STATE_HELD = STATE_NAMES[2];
        STATE_EXPIRED = STATE_NAMES[3];
    }

    /**
     * Constructs a data-storage Java Bean.
     */
    public FeatureInfo(int majorVersion, int minorVersion, String vendor, String product, String feature, String license) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.product = product;
        this.vendor = vendor;
        this.feature = feature;
        this.license = license;
    }

    /**
     * Sets the status to the active state.
     */
    public void activate() {
        status = STATE_ACTIVE;
    }

    /**
     * Sets the status to the held state.
     */
    public void hold() {
        status = STATE_HELD;
    }

    /**
     * Sets the status to the expired state.
     */
    public void expire() {
        status = STATE_EXPIRED;
    }

    /**
     * Sets the status back to the idle state.
     */
    public void reset() {
        status = STATE_IDLE;
    }

    /**
     * Writes this object to the given stream, passing on the serializer's reference index for it.
     */
    @Override
    public void writeTo(OutputStream stream, int refNdx, Serializer serializer) throws IOException {
        super.writeTo(stream, serializer.referenceIndex(this), serializer, refNdx);
    }

    /**
     * Gets the value of the major version property.
     * @return the major version property value.
     */
    public int getMajorVersion() {
        return majorVersion;
    }

    /**
     * Gets the value of the minor version property.
     * @return the minor version property value.
     */
    public int getMinorVersion() {
        return minorVersion;
    }

    /**
     * Gets the value of the vendor property.
     * @return the vendor property value.
     */
    public String getVendor() {
        return vendor;
    }

    /**
     * Gets the value of the product property.
     * @return the product property value.
     */
    public String getProduct() {
        return product;
    }

    /**
     * Gets the value of the feature property.
     * @return the feature property value.
     */
    public String getFeature() {
        return feature;
    }

    /**
     * Gets the value of the license property.
     * @return the license property value.
     */
    public String getLicense() {
        return license;
    }

    /**
     * Gets the value of the status property.
     * @return the status property value.
     */
    public String getStatus() {
        return status;
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 171;
        return chars;
    }

    private static String decodeString(int initialKey, char[] chars) {
        int mask,
            reset = 0,
            key = initialKey;

        for (int index = 0; index < chars.length; index++, reset = index % 7) {
            switch (reset) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 219;
                    break;
                case 4:
                    mask = 152;
                    break;
                case 5:
                    mask = 132;
                    break;
                case 6:
                    mask = 171;
                    break;
                default:
                    mask = 0;
            }
            chars[index] ^= (key ^ mask);
        }
        return new String(chars).intern();
    }
}
