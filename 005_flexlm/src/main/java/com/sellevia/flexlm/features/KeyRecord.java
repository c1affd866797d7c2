package com.sellevia.flexlm.features;

import com.sellevia.flexlm.LicenseException;

public class KeyRecord {

    private int type = 0;
    private String name = null;
    private String value = null;
    private String owner = null;
    private int count = 0;
    private int version = 0;
    private int port = 0;
    private int priority = 0;
    private int limit = 0;
    private int flags = 0;
    private int timeout = 0;
        
    public KeyRecord() {}
    
    public void setType(final int type) throws LicenseException {
        this.type = type;
    }

    public void setName(final String name) throws LicenseException {
        this.name = name;
    }

    public void setValue(final String value) throws LicenseException {
        this.value = value;
    }

    public void setOwner(final String owner) throws LicenseException {
        this.owner = owner;
    }

    public void setCount(final int count) throws LicenseException {
        this.count = count;
    }

    public void setVersion(final int version) throws LicenseException {
        this.version = version;
    }

    public void setPort(final int port) throws LicenseException {
        this.port = port;
    }

    public void setPriority(final int priority) throws LicenseException {
        this.priority = priority;
    }

    public void setLimit(final int limit) throws LicenseException {
        this.limit = limit;
    }

    public void setFlags(final int flags) throws LicenseException {
        this.flags = flags;
    }

    public void setTimeout(final int timeout) throws LicenseException {
        this.timeout = timeout;
    }

    public int getType() throws LicenseException {
        return this.type;
    }

    public String getName() throws LicenseException {
        return this.name;
    }

    public String getValue() throws LicenseException {
        return this.value;
    }

    public String getOwner() throws LicenseException {
        return this.owner;
    }

    public int getCount() throws LicenseException {
        return this.count;
    }

    public int getVersion() throws LicenseException {
        return this.version;
    }

    public int getPort() throws LicenseException {
        return this.port;
    }

    public int getPriority() throws LicenseException {
        return this.priority;
    }

    public int getLimit() throws LicenseException {
        return this.limit;
    }

    public int getFlags() throws LicenseException {
        return this.flags;
    }

    public int getTimeout() throws LicenseException {
        return this.timeout;
    }
    
}
