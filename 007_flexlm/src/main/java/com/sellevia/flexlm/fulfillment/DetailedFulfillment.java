/*
 * Extends a plain Fulfillment with a version number, chain strings, a hop count, repairs to serve,
 * six maximum counts, an OD duration, feature text and an ordered list of Deduction records.
 * Deductions are appended in insertion order. They can be read by position with getDeduction,
 * which throws on a bad index, or walked with the select* methods, which move the cursor field
 * current. getCurrentDeduction then returns the record under the cursor. FulfillmentSet delegates
 * its deduction-selection calls here and reads the selected record through getCurrentDeduction, so
 * a select call must come before any read.
 */
package com.sellevia.flexlm.fulfillment;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;

import java.util.Vector;

/**
 * The DetailedFulfillment object is a container for extended fulfillment data.
 * Deductions for a fulfillment can be retrieved via this object.
 *
 *     private int version;
 *     private String suiteId;
 *     private String origExpirationDate;
 *     private String fulfillChain;
 *     private String serverChain;
 *     private int hops;
 *     private int repairsToServe;
 *     private int maxActivationCount;
 *     private int maxConcurrentCount;
 *     private int maxHybridCount;
 *     private int maxActivationOdCount;
 *     private int maxConcurrentOdCount;
 *     private int maxHybridOdCount;
 *     private String maxOdDuration;
 *     private String featureLines;
 *     private Vector deductions;
 *     private Deduction current;
 */
public class DetailedFulfillment extends Fulfillment implements Sendable, Constants
{
    /**
     * Constructor
     */
    public DetailedFulfillment ()
    {
        // Runs the Fulfillment constructor first, so the inherited IDs and counts are reset before
        // the detailed fields are.
        super();

        this.version = 0;
        this.suiteId = null;
        this.origExpirationDate = null;
        this.fulfillChain = null;
        this.serverChain = null;
        this.hops = 0;
        this.repairsToServe = 0;
        this.maxActivationCount = 0;
        this.maxConcurrentCount = 0;
        this.maxHybridCount = 0;
        this.maxActivationOdCount = 0;
        this.maxConcurrentOdCount = 0;
        this.maxHybridOdCount = 0;
        this.maxOdDuration = null;
        this.featureLines = null;
        // The list is created here so that addDeduction and getDeductionCount never meet a null
        // list.
        this.deductions = new Vector();

        // No deduction is selected until one of the select* methods runs.
        this.current = null;
    }

    /**
     * Any int is accepted here, unlike ServerHeader.setVersion, which rejects everything but 1 and
     * 2.
     */
    public void setVersion(int version) throws FlexLmException
    {
        this.version = version;
    }
    private int version;

    public void setSuiteId(String suiteId) throws FlexLmException
    {
        this.suiteId = suiteId;
    }
    private String suiteId;

    public void setOrigExpirationDate(String origExpirationDate) throws FlexLmException
    {
        this.origExpirationDate = origExpirationDate;
    }
    private String origExpirationDate;

    public void setFulfillChain(String fulfillChain) throws FlexLmException
    {
        this.fulfillChain = fulfillChain;
    }
    private String fulfillChain;

    public void setServerChain(String serverChain) throws FlexLmException
    {
        this.serverChain = serverChain;
    }
    private String serverChain;

    public void setHops(int hops) throws FlexLmException
    {
        this.hops = hops;
    }
    private int hops;

    public void setRepairsToServe(int repairsToServe) throws FlexLmException 
    {
    	this.repairsToServe = repairsToServe;    
    }
    private int repairsToServe;
    
    /**
     * The six maxima are packed by FulfillmentSet.getMaxActivationCounts in the same slot order as
     * the current counts: activation, activation OD, concurrent, concurrent OD, hybrid, hybrid OD.
     */
    public void setMaxActivationCount(int maxActivationCount) throws FlexLmException
    {
        this.maxActivationCount = maxActivationCount;
    }
    private int maxActivationCount;

    public void setMaxConcurrentCount(int maxConcurrentCount) throws FlexLmException
    {
        this.maxConcurrentCount = maxConcurrentCount;
    }
    private int maxConcurrentCount;

    public void setMaxHybridCount(int maxHybridCount) throws FlexLmException
    {
        this.maxHybridCount = maxHybridCount;
    }
    private int maxHybridCount;

    public void setMaxActivationOdCount(int maxActivationOdCount) throws FlexLmException
    {
        this.maxActivationOdCount = maxActivationOdCount;
    }
    private int maxActivationOdCount;

    public void setMaxConcurrentOdCount(int maxConcurrentOdCount) throws FlexLmException
    {
        this.maxConcurrentOdCount = maxConcurrentOdCount;
    }
    private int maxConcurrentOdCount;

    public void setMaxHybridOdCount(int maxHybridOdCount) throws FlexLmException
    {
        this.maxHybridOdCount = maxHybridOdCount;
    }
    private int maxHybridOdCount;

    public void setMaxOdDuration(String maxOdDuration) throws FlexLmException
    {
        this.maxOdDuration = maxOdDuration;
    }
    private String maxOdDuration;

    public void setFeatureLines(String featureLines) throws FlexLmException
    {
        this.featureLines = featureLines;
    }
    private String featureLines;

    /**
     * Appends at the end with no null or duplicate check, so the same object added twice is listed
     * twice. The cursor is not moved.
     */
    public void addDeduction(Deduction deduction) throws FlexLmException
    {
        deductions.add(deduction);
    }
    /**
     * A raw Vector. The casts to Deduction elsewhere rely on addDeduction being the only way
     * elements get in.
     */
    private Vector deductions;

    public int getVersion() throws FlexLmException
    {
        return(this.version);
    }

    public String getSuiteId() throws FlexLmException
    {
        return(this.suiteId);
    }

    public String getOrigExpirationDate() throws FlexLmException
    {
        return(this.origExpirationDate);
    }

    public String getFulfillChain() throws FlexLmException
    {
        return(this.fulfillChain);
    }

    public String getServerChain() throws FlexLmException
    {
        return(this.serverChain);
    }

    public int getHops() throws FlexLmException
    {
        return(this.hops);
    }

    public int getRepairsToServe() throws FlexLmException
    {
    	return repairsToServe;
    }
    
    public int getMaxActivationCount() throws FlexLmException
    {
        return(this.maxActivationCount);
    }

    public int getMaxConcurrentCount() throws FlexLmException
    {
        return(this.maxConcurrentCount);
    }

    public int getMaxHybridCount() throws FlexLmException
    {
        return(this.maxHybridCount);
    }

    public int getMaxActivationOdCount() throws FlexLmException
    {
        return(this.maxActivationOdCount);
    }

    public int getMaxConcurrentOdCount() throws FlexLmException
    {
        return(this.maxConcurrentOdCount);
    }

    public int getMaxHybridOdCount() throws FlexLmException
    {
        return(this.maxHybridOdCount);
    }

    public String getMaxOdDuration() throws FlexLmException
    {
        return(this.maxOdDuration);
    }
    
    public String getFeatureLines() throws FlexLmException
    {
        return(this.featureLines);
    }

    public int getDeductionCount() throws FlexLmException
    {
        return(this.deductions.size());
    }

    /**
     * Any failure, such as index 3 in a three-element list or index -1, becomes
     * FlexLmException(-42, 8001). The cursor is left unchanged.
     */
    public Deduction getDeduction(int index) throws FlexLmException
    {
        Deduction ded = null;

        try
        {
            ded = (Deduction)deductions.get(index);
        }
        catch (Throwable t)
        {
            throw new FlexLmException(-42, 8001);
        }

        return(ded);
    }

    /**
     * On an empty list the cursor becomes null.
     */
    public void selectFirstDeduction() throws FlexLmException
    {
        if(deductions.size() > 0)
        {
            this.current = (Deduction)this.deductions.get(0);
        }
        else
        {
            this.current = null;
        }
    }

    /**
     * Finds the cursor's position with indexOf, which compares by equals. Deduction does not
     * override equals, so this matches the same instance. With the list [a,b,c], the cursor moves
     * from b (index 1) to c, and from c, get(3) throws and the cursor becomes null. A null cursor
     * stays null here until a first, last or indexed select. If one instance was added twice,
     * indexOf finds its first position.
     */
    public void selectNextDeduction() throws FlexLmException
    {
        if(this.current != null)
        {
            try
            {
                this.current = (Deduction)deductions.get(deductions.indexOf(this.current) + 1);
            }
            catch(Throwable t)
            {
                this.current = null;
            }
        }
    }

    /**
     * From the first element, indexOf gives 0 and get(-1) throws, so the cursor becomes null
     * instead of wrapping around.
     */
    public void selectPreviousDeduction() throws FlexLmException
    {
        if(this.current != null)
        {
            try
            {
                this.current = (Deduction)deductions.get(deductions.indexOf(this.current) - 1);
            }
            catch(Throwable t)
            {
                this.current = null;
            }
        }
    }

    /**
     * On an empty list, lastElement throws NoSuchElementException, which leaves the cursor null.
     */
    public void selectLastDeduction() throws FlexLmException
    {
        try
        {
            this.current = (Deduction)deductions.lastElement();
        }
        catch(Throwable t)
        {
            this.current = null;
        }
    }

    /**
     * An out-of-range index clears the cursor instead of throwing, unlike getDeduction.
     */
    public void selectDeduction(int index) throws FlexLmException
    {
        try
        {
            this.current = (Deduction)deductions.get(index);
        }
        catch(Throwable t)
        {
            this.current = null;
        }
    }

    /**
     * Returns null when nothing is selected or the cursor has walked off either end.
     * FulfillmentSet turns that null into an exception.
     */
    public Deduction getCurrentDeduction()
    {
        return(this.current);
    }
    /**
     * Holds either null or an element taken from deductions, because only the select* methods
     * assign it.
     */
    private Deduction current;
}
