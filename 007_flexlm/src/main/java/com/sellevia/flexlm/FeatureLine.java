/*
 * Decodes one feature record from raw fields into strings and flags; name, version and user are
 * read as ISO-8859-1, while the id uses the platform default charset. An expiry of 0 marks an
 * embedded line whose name starts with a one-character flag; that character is stripped from the
 * name and recorded by setFlag. A negative copy count is stored as its absolute value with negated
 * set. All state is fixed at construction and read back through getters.
 */
package com.sellevia.flexlm;

import com.sellevia.flexlm.util.Constants;

import java.io.UnsupportedEncodingException;

/**
 *
 * @see FeatureList
 */
public class FeatureLine implements Sendable, Constants
{
    private SourcedFeature source;
    
    private String name;
    private String version;
    private String user;
    private byte[] signatureBytes;
    
    private int copies;
    private long expiry;
    private String id;
    private long serial;
    private int seq;
    private int attributes;
    
    private boolean embedded;
    private boolean negated;
    
    private boolean flagU;
    private boolean flagH;
    private boolean flagD;
    private boolean flagG;
    private boolean flagK;
    private boolean flagI;
    private boolean flagB;
    private boolean flagP;
    private boolean flagLV;
    private boolean flagOther;
    
    private static final int NAMED_LOCK_FLAG = 1024;
    
    public FeatureLine(SourcedFeature source, byte[] nameBytes, byte[] version,
    byte[] user, byte[] signatureBytes, int copies, long expiry,
    byte[] idBytes, long serial, int seq, int attributes)
    {
        this.source = source;
        try {
            if (nameBytes != null)
                name = new String(nameBytes, "ISO-8859-1");
            if (version != null)
                this.version = new String(version, "ISO-8859-1");
            if (user != null)
                this.user = new String(user, "ISO-8859-1");
        } catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
        this.signatureBytes = signatureBytes;
        this.copies = copies;
        this.expiry = expiry;
        if (idBytes != null)
            id = new String(idBytes);
        this.serial = serial;
        this.seq = seq;
        this.attributes = attributes;
        
        // ch stays '\0' on non-embedded lines, where setFlag is never called, so every flag stays
        // false.
        char ch = '\0';
        if (this.expiry == 0L)
        {
            embedded = true;
            // the first character of the name is a flag
            try {
                // On an embedded line the name must be non-empty: an empty name throws
                // IndexOutOfBoundsException, rethrown as RuntimeException, and a null name throws
                // NullPointerException, which is not caught here.
                ch = this.name.charAt(0);
                this.name = this.name.substring(1);
            } catch (IndexOutOfBoundsException ex)
            {
                throw new RuntimeException(ex.getMessage());
            }
            setFlag(ch);
        }
        if (this.copies < 0)
        {
            negated = true;
            // For example copies -5 becomes 5 with negated true; Integer.MIN_VALUE stays negative
            // because its negation overflows int.
            this.copies *= -1;
        }
    }
    
    private void setFlag(char flag)
    {
        // Each character sets exactly one boolean: 'L' and 'V' share flagLV, and anything else,
        // including a lowercase letter, sets flagOther.
        if (flag == 'U')
            flagU = true;
        else if (flag == 'H')
            flagH = true;
        else if (flag == 'D')
            flagD = true;
        else if (flag == 'G')
            flagG = true;
        else if (flag == 'K')
            flagK = true;
        else if (flag == 'I')
            flagI = true;
        else if (flag == 'B')
            flagB = true;
        else if (flag == 'P')
            flagP = true;
        else if (flag == 'L' || flag == 'V')
            flagLV = true;
        else
            flagOther = true;
    }
    
    public SourcedFeature getSource()
    {
        return source;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getUser()
    {
        return user;
    }
    
    public String getVersion()
    {
        return version;
    }
    
    public byte[] getSignatureBytes()
    {
        return signatureBytes;
    }
    
    public String getSignature()
    {
        try {
            // Decodes with ISO-8859-1 like the constructor, so each byte maps to exactly one char.
            return signatureBytes == null ? null : new String(signatureBytes, "ISO-8859-1");
        } catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
    }
    
    public int getCopies()
    {
        return copies;
    }
    
    public java.util.Date getExpiryDate()
    {
        // expiry holds seconds and Date takes milliseconds, so 86400 becomes 86400000, one day
        // after the epoch; embedded lines have expiry 0 and give the epoch itself. The multiply is
        // done in long and does not overflow int.
        return new java.util.Date(expiry * 1000);
    }
    
    public String getId()
    {
        return id;
    }
    
    public long getSerial()
    {
        return serial;
    }
    
    public int getSeq()
    {
        return seq;
    }
    
    public boolean isNegated()
    {
        return negated;
    }
    
    public boolean isEmbedded()
    {
        return embedded;
    }
    
    public boolean hasFlagH()
    {
        return flagH;
    }
    
    public boolean hasFlagU()
    {
        return flagU;
    }
    
    public boolean hasFlagD()
    {
        return flagD;
    }
    
    public boolean hasFlagG()
    {
        return flagG;
    }
    
    public boolean hasFlagI()
    {
        return flagI;
    }
    
    public boolean hasFlagOther()
    {
        return flagOther;
    }
    
    public boolean hasFlagK()
    {
        return flagK;
    }
    
    public boolean hasFlagP()
    {
        return flagP;
    }
    
    public boolean isNamedLocked()
    {
        // NAMED_LOCK_FLAG is bit 10, so attributes 1025 gives true and attributes 1 gives false.
        return (attributes & NAMED_LOCK_FLAG) != 0;
    }
    
    /**
     * This is true if the flag character was 'L' or 'V'.
     */
    public boolean hasFlagLV()
    {
        return flagLV;
    }
}
