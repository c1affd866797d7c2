package com.sellevia.flexlm;

/**
 * Settings, state and listeners of a licensing client session.
 */
public interface ClientSession {

    /**
     * Sets the debugging information on or off.
     * @param on <code>true</code> to turn debug output on.
     */
    public void setDebug(boolean on);



    public boolean isDebug();

    /**
     * @return Number of retries permitted.
     */
    public int getRetries();

    /**
     * @param retries Number of retries permitted.
     * @throws LicenseException if the value is invalid.
     */
    public void setRetries(int retries) throws LicenseException;

    /**
     * @return Timeout value.
     */
    public int getTimeout();

    /**
     * @param millis Timeout value.
     * @throws LicenseException if the value is invalid.
     */
    public void setTimeout(int millis) throws LicenseException;

    /**
     * @return the port value.
     */
    public int getPort();

    /**
     * @param port The port number.
     * @throws LicenseException if the value is invalid.
     */
    public void setPort(int port) throws LicenseException;

    /**
     * @return The current state of the client.
     */
    public int getState();

    public void addListener(LicenseListener listener);
    public void removeListener(LicenseListener listener);

    public LicenseListener[] getListeners();

    public int getCount();

    public int getLimit();
  
    public int checkCode(int code);
}
