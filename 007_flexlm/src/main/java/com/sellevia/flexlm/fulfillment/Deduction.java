/*
 * Holds one deduction record for a fulfillment: a type code, three destination strings (fulfill
 * ID, system name and key), six counts and a repair count. Callers fill it through the setters,
 * then append it with DetailedFulfillment.addDeduction. FulfillmentSet reads the record back
 * through its getDeduction* methods after a deduction has been selected. None of the methods
 * validates or converts anything: each setter stores its argument and each getter returns it.
 */
package com.sellevia.flexlm.fulfillment;

import com.sellevia.flexlm.FlexLmException;

/**
 * The Deduction object is a container for deduction data.
 *
 *     private int type;
 *     private String destFulfillId;
 *     private String destSystemName;
 *     private String destKey;
 *     private int activationCount;
 *     private int concurrentCount;
 *     private int hybridCount;
 *     private int activationOdCount;
 *     private int concurrentOdCount;
 *     private int hybridOdCount;
 *     private int repairs;
 *
 */
public class Deduction
{
    /**
     * Constructor
     */
    public Deduction()
    {
        // These values match the Java field defaults. A fresh Deduction reads as type 0, null
        // strings and zero counts until the setters run.
        this.type = 0;
        this.destFulfillId = null;
        this.destSystemName = null;
        this.destKey = null;
        this.activationCount = 0;
        this.concurrentCount = 0;
        this.hybridCount = 0;
        this.activationOdCount = 0;
        this.concurrentOdCount = 0;
        this.hybridOdCount = 0; 
        this.repairs = 0;
    }

    /**
     * Any int is stored with no range check. The throws clause is never raised here, but callers
     * must still handle it.
     */
    public void setType(int type) throws FlexLmException
    {
        this.type = type;
    }
    private int type;

    public void setDestFulfillId(String destFulfillId) throws FlexLmException
    {
        this.destFulfillId = destFulfillId;
    }
    private String destFulfillId;

    public void setDestSystemName(String destSystemName) throws FlexLmException
    {
        this.destSystemName = destSystemName;
    }
    private String destSystemName;

    public void setDestKey(String destKey) throws FlexLmException
    {
        this.destKey = destKey;
    }
    private String destKey;

    /**
     * Each count has a paired OD count. FulfillmentSet.getDeductionCounts packs the six of them in
     * the order activation, activation OD, concurrent, concurrent OD, hybrid, hybrid OD. For
     * example, activationCount 3 and concurrentOdCount 2 give the array {3,0,0,2,0,0}.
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
     * Repairs are kept apart from the six-slot count array and are read only through
     * FulfillmentSet.getDeductionRepairs.
     */
    public void setRepairs(int repairs) throws FlexLmException
    {
        this.repairs = repairs;
    }
    private int repairs;

    public int getType() throws FlexLmException
    {
        return(this.type);
    }

    public String getDestFulfillId() throws FlexLmException
    {
        return(this.destFulfillId);
    }

    public String getDestSystemName() throws FlexLmException
    {
        return(this.destSystemName);
    }

    /**
     * Returns null until setDestKey has been called.
     */
    public String getDestKey() throws FlexLmException
    {
        return(this.destKey);
    }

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
    
    public int getRepairs() throws FlexLmException
    {
        return(this.repairs);
    }    
}
