package com.sellevia.flexlm.license;

import java.io.IOException;
import java.io.OutputStream;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.files.Callback;

public class FileSource extends Host implements Describable, Callback {

    public static final byte MODE_READ = 'i';
    public static final byte MODE_WRITE = 'j';
    public static final byte MODE_APPEND = 'k';
    public static final byte MODE_DEFAULT = 'l';
    public static final byte MODE_EXEC = 't';

    private String id;
    private String path;
    private byte mode;

    private static final String[] DEFAULT_PATHS;

    static {
        int index = 0;
        // encoded block: each segment is preceded by its length
        String source = ""; //$NON-NLS-1$
        int limit = "".length(); //$NON-NLS-1$
        char length = '\u0002';
        int cursor = -1;
        DEFAULT_PATHS = new String[2];

        while (true) {
            cursor++;
            DEFAULT_PATHS[index++] = decodeString(91, toKeyChars(source.substring(cursor, cursor + length)));
            if ((cursor += length) >= limit)
                break;
            length = source.charAt(cursor);
        }
    }

    private static LicenseException wrapException(LicenseException ex) {
        return ex;
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= (char)MODE_READ;
        return chars;
    }

    private static String decodeString(int initialKey, char[] chars) {
        int key = initialKey,
            mask;

        for (int index = 0; index < chars.length; index++) {
            switch (index % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 237;
                    break;
                case 3:
                    mask = 187;
                    break;
                case 4:
                    mask = 209;
                    break;
                case 5:
                    mask = 249;
                    break;
                case 6:
                    mask = 105;
                    break;
                default:
                    mask = 0;
            }
            chars[index] ^= (key ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Writes this object to the given stream, passing on the serializer's reference index for it.
     */
    @Override
    public void writeTo(OutputStream stream, int refNdx, Serializer serializer) throws IOException {
        super.writeTo(stream, serializer.referenceIndex(this), serializer, refNdx);
    }

    /**
     * Gets the value of the id property.
     * @return the id property value.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     */
    public String setId(String id) {
        this.id = id;
        return getId();
    }

    /**
     * Gets the value of the source path property.
     * @return the source path property value.
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the value of the source path property.
     */
    public String setPath(String path) {
        this.path = path;
        return getPath();
    }

    /**
     * Gets the value of the operation mode property.
     * @return the operation mode property value.
     */
    public byte getMode() {
        return mode;
    }

    /**
     * Sets the value of the operation mode property.
     */
    public byte setMode(byte mode) {
        this.mode = mode;
        return getMode();
    }

    /**
     * Constructs a data-storage Java Bean.
     * @throws LicenseException if {@code id} or {@code path} is {@code null}.
     */
    public FileSource(String id, String path) throws LicenseException {
        if (id != null && path != null) {
            this.id = id;
            this.path = path;

            if (path.startsWith(DEFAULT_PATHS[0]))
                mode = MODE_APPEND;
            else
                mode = MODE_EXEC;
        } else
            throw wrapException(new LicenseException(-506, 1007));
    }

    /**
     * Constructs a data-storage Java Bean.
     * @throws LicenseException if {@code id} is {@code null}.
     */
    public FileSource(String id) throws LicenseException {
        if (id != null) {
            this.id = id;
            this.path = DEFAULT_PATHS[1];
            mode = MODE_APPEND;
        } else
            throw wrapException(new LicenseException(-506, 1010));
    }

    /**
     * Constructs a data-storage Java Bean.
     */
    public FileSource(String id, String path, byte mode) throws LicenseException {
        if (mode == MODE_READ || mode == MODE_WRITE) {
            this.id = id;
            this.path = path;
            this.mode = mode;
        } else
            throw wrapException(new LicenseException(-506, 1015));
    }

    /**
     * Constructs a data-storage Java Bean.
     */
    public FileSource() throws LicenseException {
        id = ""; //$NON-NLS-1$
        path = null;
        mode = MODE_DEFAULT;
    }
}
