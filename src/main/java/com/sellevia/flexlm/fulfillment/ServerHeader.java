package com.sellevia.flexlm.fulfillment;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;

/**
 * The ServerHeader object is a container for server header information.
 * It holds the following fields:
 *
 *     private int version = VERSION_2;
 *     private String hostname = null;
 *     private String address = null;
 *     private String description = null;
 *     private String key = null;
 *
 */
public class ServerHeader implements Sendable, Constants
{
    // accepted header versions
    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;

    /**
     * Constructor
     */
    public ServerHeader()
    {
    }

    public void setVersion(int version) throws FlexlmException
    {
        // Only the two listed versions are accepted; any other value throws and leaves the stored
        // version as it was.
        if(version != VERSION_2 && version != VERSION_1)
        {
            throw new FlexlmException(-42, 8011);
        }
        this.version = version;
    }
    /**
     * Defaults to VERSION_2 when setVersion is never called.
     */
    private int version = VERSION_2;

    public void setHostname(String hostname) throws FlexlmException
    {        
        this.hostname = hostname;
    }
    private String hostname = null;

    public void setAddress(String address) throws FlexlmException
    {
        this.address = address;
    }
    private String address = null;

    public void setDescription(String description) throws FlexlmException
    {
        this.description = description;
    }
    private String description = null;

    /**
     * The key is stored as given, with no format or null check.
     */
    public void setKey(String key) throws FlexlmException
    {
        this.key = key;
    }
    private String key = null;

    public int getVersion() throws FlexlmException
    {
        return(this.version);
    }

    public String getHostname() throws FlexlmException
    {
        return(this.hostname);
    }

    public String getAddress() throws FlexlmException
    {
        return(this.address);
    }

    public String getDescription() throws FlexlmException
    {
        return(this.description);
    }

    public String getKey() throws FlexlmException
    {
        return(this.key);
    }
}
