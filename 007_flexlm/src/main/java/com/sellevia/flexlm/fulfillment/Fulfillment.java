/*
 * Holds the base data for one fulfillment: fulfill, product and entitlement IDs, an expiration
 * date string, and activation, concurrent and hybrid counts, each paired with an OD count. Every
 * setter stores its argument unchanged and every getter returns it. DetailedFulfillment extends
 * this class, and FulfillmentSet holds instances of either. FulfillmentSet serves these fields
 * from whichever instance is selected, and only the detailed extras need a DetailedFulfillment.
 */
package com.sellevia.flexlm.fulfillment;

import com.sellevia.flexlm.FlexLmException;

/**
 * The Fulfillment object is a container for fulfillment data.
 * 
 *     private String fulfillId; 
 *     private String productId;
 *     private String entitlementId;
 *     private String expirationDate;
 *     private int activationCount;
 *     private int concurrentCount;
 *     private int hybridCount;
 *     private int activationOdCount;
 *     private int concurrentOdCount;
 *     private int hybridOdCount;
 */
public class Fulfillment 
{    
    /**
     * Constructor
     */
    public Fulfillment()
    {
        // These values match the Java field defaults, so an unset ID reads as null and an unset
        // count as 0.
        this.fulfillId = null;
        this.productId = null;
        this.entitlementId = null;
        this.expirationDate = null;
        this.activationCount = 0;
        this.concurrentCount = 0;
        this.hybridCount = 0;
        this.activationOdCount = 0;
        this.concurrentOdCount = 0;
        this.hybridOdCount = 0;
    }

    /**
     * Null and empty strings are stored as given, and nothing checks IDs for uniqueness across a
     * set.
     */
    public void setFulfillId(String fulfillId) throws FlexLmException
    {
        this.fulfillId = fulfillId;
    }
    private String fulfillId;

    public void setProductId(String productId) throws FlexLmException
    {
        this.productId = productId;
    }
    private String productId;

    public void setEntitlementId(String entitlementId) throws FlexLmException
    {
        this.entitlementId = entitlementId;
    }
    private String entitlementId;

    /**
     * The date is kept as the given string and is never parsed or checked for format here.
     */
    public void setExpirationDate(String date) throws FlexLmException
    {
        this.expirationDate = date;
    }
    private String expirationDate;

    /**
     * Negative or very large counts are stored unchanged. FulfillmentSet.getActivationCounts puts
     * this value in slot 0 and the OD count in slot 1. For example, activationCount 5 and
     * activationOdCount 2 give a {5,2,...} prefix.
     */
    public void setActivationCount(int aCount) throws FlexLmException
    {
        this.activationCount = aCount;
    }
    private int activationCount;

    public void setConcurrentCount(int cCount) throws FlexLmException
    {
        this.concurrentCount = cCount;
    }
    private int concurrentCount;

    public void setHybridCount(int hCount) throws FlexLmException
    {
        this.hybridCount = hCount;
    }
    private int hybridCount;

    public void setActivationOdCount(int aCount) throws FlexLmException
    {
        this.activationOdCount = aCount;
    }
    private int activationOdCount;

    public void setConcurrentOdCount(int cCount) throws FlexLmException
    {
        this.concurrentOdCount = cCount;
    }
    private int concurrentOdCount;

    public void setHybridOdCount(int hCount) throws FlexLmException
    {
        this.hybridOdCount = hCount;
    }
    private int hybridOdCount;

    /**
     * The throws clause on the getters is never raised by this class, but callers must still catch
     * or declare it.
     */
    public String getFulfillId() throws FlexLmException
    {
        return(this.fulfillId);
    }

    public String getProductId() throws FlexLmException
    {
        return(this.productId);
    }

    public String getEntitlementId() throws FlexLmException
    {
        return(this.entitlementId);
    }

    public String getExpirationDate() throws FlexLmException
    {
        return(this.expirationDate);
    }

    /**
     * Returns the count as stored, with no comparison against the maxima that DetailedFulfillment
     * holds.
     */
    public int getActivationCount() throws FlexLmException
    {
        return(this.activationCount);
    }

    public int getConcurrentCount() throws FlexLmException
    {
        return(this.concurrentCount);
    }

    public int getHybridCount() throws FlexLmException
    {
        return(this.hybridCount);
    }

    public int getActivationOdCount() throws FlexLmException
    {
        return(this.activationOdCount);
    }

    public int getConcurrentOdCount() throws FlexLmException
    {
        return(this.concurrentOdCount);
    }

    public int getHybridOdCount() throws FlexLmException
    {
        return(this.hybridOdCount);
    }
}
