package com.sellevia.flexlm.features;

import com.sellevia.flexlm.LicenseException;

public class ConfigRecord {

    public static boolean ready = false;

    static {
        if(ready)
            ready = true;
    }

    private String label = null;
    private String host = null;
    private String path = null;
    private String description = null;
    private int mode = 0;
    private int level = 0;
    private int size = 0;
    private int delay = 0;
    private int retries = 0;
    private int interval = 0;
    
    public ConfigRecord() {}
    
    public void setLabel(final String label) throws LicenseException {
        this.label = label;
    }

    public void setHost(final String host) throws LicenseException {
        this.host = host;
    }

    public void setPath(final String path) throws LicenseException {
        this.path = path;
    }

    public void setDescription(final String description) throws LicenseException {
        this.description = description;
    }

    public void setMode(final int mode) throws LicenseException {
        this.mode = mode;
    }

    public void setLevel(final int level) throws LicenseException {
        this.level = level;
    }

    public void setSize(final int size) throws LicenseException {
        this.size = size;
    }

    public void setDelay(final int delay) throws LicenseException {
        this.delay = delay;
    }

    public void setRetries(final int retries) throws LicenseException {
        this.retries = retries;
    }

    public void setInterval(final int interval) throws LicenseException {
        this.interval = interval;
    }

    public String getLabel() throws LicenseException {
        return this.label;
    }

    public String getHost() throws LicenseException {
        return this.host;
    }

    public String getPath() throws LicenseException {
        return this.path;
    }

    public String getDescription() throws LicenseException {
        return this.description;
    }

    public int getMode() throws LicenseException {
        return this.mode;
    }

    public int getLevel() throws LicenseException {
        return this.level;
    }

    public int getSize() throws LicenseException {
        return this.size;
    }

    public int getDelay() throws LicenseException {
        return this.delay;
    }

    public int getRetries() throws LicenseException {
        return this.retries;
    }

    public int getInterval() throws LicenseException {
        return this.interval;
    }

}
