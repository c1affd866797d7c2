package com.sellevia.flexlm;

/**
 * Supplies information about the local system.
 */
public interface SystemInfo {

    public String getUserName();

    public String getHostName();

    /**
     * Obtains the platform (OS) type of the machine.
     * @return Platform string.
     */
    public String getPlatform();

    public int getMaxLength();

    public int getLevel();

    public void configure(ClientSession cSession) throws LicenseException;
}
