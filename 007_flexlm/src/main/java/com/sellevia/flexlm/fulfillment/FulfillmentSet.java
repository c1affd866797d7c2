package com.sellevia.flexlm.fulfillment;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;

import java.io.PrintStream;
import java.util.Vector;

/**
 * The FulfillmentSet object is a container for a set of fulfillments. 
 * All Fulfillment and Deduction information for the set can be retrieved via
 * this object. Use addFulfillment to add a fulfillment to the set.
 *
 *     private Vector fulfillments;
 *     private Fulfillment current;
 */
public class FulfillmentSet implements Sendable, Constants
{	
	/** index of the activation count in a count array */
	public static final int SLOT_0 = 0;

	/** index of the activation OD count in a count array */
	public static final int SLOT_1 = 1;

	/** index of the concurrent count in a count array */
	public static final int SLOT_2 = 2;

	/** index of the concurrent OD count in a count array */
	public static final int SLOT_3 = 3;

	/** index of the hybrid count in a count array */
	public static final int SLOT_4 = 4;

	/** index of the hybrid OD count in a count array */
	public static final int SLOT_5 = 5;

	// number of fulfillment slots...
	private static final int SLOT_COUNT = 6;


	/**
	 * These flags are not referenced in this class.
	 */
	public static final int FLAG_1 = 1;	
	
	public static final int FLAG_2 = 2;	
	
	public static final int FLAG_3 = 3;	

	
	/**
	 * Constructor
	 */
	public FulfillmentSet ()
	{       
		// The list must exist even when empty, so getFulfillmentCount returns 0 on a fresh set.
		this.fulfillments = new Vector();

		this.current = null;
	}

	/** get number of fulfillments in this fulfillmentset
      *
      * @return        Number of fulfillments in this fulfillmentset
      *
      */
	public int getFulfillmentCount() throws FlexLmException
	{
		return(this.fulfillments.size());
	}

	/**
     * select first fulfillment
     *
     *
     */
	public void selectFirstFulfillment() throws FlexLmException
	{
		// An empty set clears the selection, so the getters that follow throw instead of reading a
		// stale entry.
		if(fulfillments.size() > 0)
		{
			this.current = (Fulfillment)this.fulfillments.get(0);
		}
		else
		{
			this.current = null;
		}
	}
	
	/**
     * select next fulfillment
     *
     *
     */
	public void selectNextFulfillment() throws FlexLmException
	{
		// The position is found with indexOf, so a Fulfillment added twice sends navigation back
		// to its first copy. Moving past the end sets current to null, and after that next and
		// previous do nothing until a first, last or indexed select.
		if(this.current != null)
		{
			try
			{
				this.current = (Fulfillment)fulfillments.get(fulfillments.indexOf(this.current) + 1);
			}
			catch(Throwable t)
			{
				this.current = null;
			}
		}
	}
		
	/**
     * select previous fulfillment
     *
     *
     */
	public void selectPreviousFulfillment() throws FlexLmException
	{
		if(this.current != null)
		{
			try
			{
				// Moving before index 0 gives index -1, which fails and clears the selection; it
				// never wraps to the end.
				this.current = (Fulfillment)fulfillments.get(fulfillments.indexOf(this.current) - 1);
			}
			catch(Throwable t)
			{
				this.current = null;
			}
		}
	}

    /**
     * Select last fulfillment
     *
     *
     */
    public void selectLastFulfillment() throws FlexLmException
    {
        try
        {
            // lastElement throws on an empty list; that is caught and the selection becomes null.
            this.current = (Fulfillment)fulfillments.lastElement();
        }
        catch(Throwable t)
        {
            this.current = null;
        }
    }

    /**
     * Select fulfillment at index
     *@param  index
     *
     *
     */
    public void selectFulfillment(int index) throws FlexLmException
    {
        try
        {
            // An out-of-range index clears the selection silently; later getters then throw their
            // own error codes.
            this.current = (Fulfillment)fulfillments.get(index);
        }
        catch(Throwable t)
        {
            this.current = null;
        }
    }


    /**
     * Get version from current fulfillment
     *
     * @return        Version from current fulfillment
     *
     */
    public int getVersion() throws FlexLmException
    {
        // Extended getters need both a selection and a DetailedFulfillment; a plain Fulfillment
        // gets the same error as having none selected.
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8022);
        }

        return(((DetailedFulfillment)this.current).getVersion());
    }

    /**
     * Get fulfill ID from current fulfillment
     *
     * @return        Fulfill ID from current fulfillment
     *
     */
    public String getFulfillId() throws FlexLmException
    {
        // Base getters accept any Fulfillment, so they only check that something is selected.
        if(this.current == null)
        {
            throw new FlexLmException(-42, 8023);
        }

        return(this.current.getFulfillId());
    }

    /**
     * Get entitlement ID from current fulfillment
     *
     * @return        Entitlement ID from current fulfillment
      *
     */
    public String getEntitlementId() throws FlexLmException
    {
        if(this.current == null)
        {
            throw new FlexLmException(-42, 8024);
        }

        return(this.current.getEntitlementId());
    }

    /**
     * Get product ID from current fulfillment
     *
     * @return        Product ID from current fulfillment
      *
     */
    public String getProductId() throws FlexLmException
    {
        if(this.current == null)
        {
            throw new FlexLmException(-42, 8025);
        }

        return(this.current.getProductId());
    }

    /**
     * Get suite ID from current fulfillment
     *
     * @return        Suite ID from current fulfillment
      *
     */
    public String getSuiteId() throws FlexLmException
    {
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8048);
        }

        return(((DetailedFulfillment)this.current).getSuiteId());
    }

    /**
     * Get expiration date from current fulfillment
     *
     * @return        Expiration date from current fulfillment
      *
     */
    public String getExpirationDate() throws FlexLmException
    {
        if(this.current == null)
        {
            throw new FlexLmException(-42, 8026);
        }

        return(this.current.getExpirationDate());
    }

    /**
     * Get original expiration date from current fulfillment
     *
     * @return        Original expiration date from current fulfillment
      *
     */
    public String getOrigExpirationDate() throws FlexLmException
    {
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8027);
        }

        return(((DetailedFulfillment)this.current).getOrigExpirationDate());
    }

    /**
     * Get fulfillment chain from current fulfillment
     *
     * @return        Fulfillment chain from current fulfillment
      *
     */
    public String getFulfillChain() throws FlexLmException
    {
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8028);
        }

        return(((DetailedFulfillment)this.current).getFulfillChain());
    }

    /**
     * Get server chain from current fulfillment
     *
     * @return        Server chain from current fulfillment
      *
     */
    public String getServerChain() throws FlexLmException
    {
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8049);
        }

        return(((DetailedFulfillment)this.current).getServerChain());
    }

     /**
     * Get hops from current fulfillment
     *
     * @return        Hops from current fulfillment
      *
     */
    public int getHops() throws FlexLmException
    {
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8029);
        }

        return(((DetailedFulfillment)this.current).getHops());
    }

    /**
     * Get activation counts from current fulfillment
     *
     * @return        Activation counts from current fulfillment
      *
     */
    public int[] getActivationCounts() throws FlexLmException
    {
        int counts[] = null;
        if(this.current == null)
        {
            throw new FlexLmException(-42, 8030);
        }
        else
        {
            // Slot order interleaves each count with its OD count: activation, activation OD,
            // concurrent, concurrent OD, hybrid, hybrid OD. For example, activation 5 and
            // concurrent 2 give {5, 0, 2, 0, 0, 0}.
            counts = new int[SLOT_COUNT];
            counts[SLOT_0] = this.current.getActivationCount();
            counts[SLOT_1] = this.current.getActivationOdCount();
            counts[SLOT_2] = this.current.getConcurrentCount();
            counts[SLOT_3] = this.current.getConcurrentOdCount();
            counts[SLOT_4] = this.current.getHybridCount();
            counts[SLOT_5] = this.current.getHybridOdCount();
        }
        return(counts);
    }

    /**
     * Get max activation counts from current fulfillment
     *
     * @return        Max activation counts from current fulfillment
      *
     */
    public int[] getMaxActivationCounts() throws FlexLmException
    {
        int counts[] = null;
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8031);
        }
        else
        {
            // The array uses the same slot order as getActivationCounts, so callers can compare
            // the two arrays index by index.
            counts = new int[SLOT_COUNT];
            counts[SLOT_0] = ((DetailedFulfillment)this.current).getMaxActivationCount();
            counts[SLOT_1] = ((DetailedFulfillment)this.current).getMaxActivationOdCount();
            counts[SLOT_2] = ((DetailedFulfillment)this.current).getMaxConcurrentCount();
            counts[SLOT_3] = ((DetailedFulfillment)this.current).getMaxConcurrentOdCount();
            counts[SLOT_4] = ((DetailedFulfillment)this.current).getMaxHybridCount();
            counts[SLOT_5] = ((DetailedFulfillment)this.current).getMaxHybridOdCount();
        }
        return(counts);
    }
    
    /**
     * Get repairsToServe of fulfillment
     * 
     * @return        RepairsToServe of fulfillment
     * 
     */
    public int getRepairsToServe() throws FlexLmException
    {
    	if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8050);
        }

        return(((DetailedFulfillment)this.current).getRepairsToServe());
    }

    /**
     * Get max OD duration from current fulfillment
     *
     * @return        Max OD duration from current fulfillment
      *
     */
    public String getMaxOdDuration() throws FlexLmException
    {
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8032);
        }

        return(((DetailedFulfillment)this.current).getMaxOdDuration());
    }

    /**
     * Get feature lines from current fulfillment
     *
     * @return        Feature lines from current fulfillment
      *
     */
    public String getFeatureLines() throws FlexLmException
    {
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8033);
        }

        return(((DetailedFulfillment)this.current).getFeatureLines());
    }

    /**
     * Get deduction count from current fulfillment
     *
     * @return        Deduction count from current fulfillment
      *
     */
    public int getDeductionCount() throws FlexLmException
    {
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8034);
        }

        return(((DetailedFulfillment)this.current).getDeductionCount());
    }

    /**
     * Select first deduction
     *
     */
    public void selectFirstDeduction() throws FlexLmException
    {
        // Deduction navigation acts on the deduction cursor of the currently selected fulfillment;
        // each fulfillment keeps its own cursor.
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8035);
        } else {
            ((DetailedFulfillment)this.current).selectFirstDeduction();
        }
    }

    /**
     * Select next deduction
     *
     */
    public void selectNextDeduction() throws FlexLmException
    {
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8036);
        } else {
            ((DetailedFulfillment)this.current).selectNextDeduction();
        }
    }

    /**
     * Select previous deduction
     *
     */
    public void selectPreviousDeduction() throws FlexLmException
    {
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8037);
        } else {
            ((DetailedFulfillment)this.current).selectPreviousDeduction();
        }
    }

    /**
     * Select last deduction
     *
     */
    public void selectLastDeduction() throws FlexLmException
    {
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8038);
        } else {
            ((DetailedFulfillment)this.current).selectLastDeduction();
        }
    }

    /**
     * Select deduction at index
     *@param  index
     *
     */
    public void selectDeduction(int index) throws FlexLmException
    {
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8039);
        } else {
            ((DetailedFulfillment)this.current).selectDeduction(index);
        }
    }

    /**
     * Get deduction type from current deduction
     *
     * @return        Deduction type from current deduction
      *
     */
    public int getDeductionType() throws FlexLmException
    {
        // Two separate errors are raised here: one when no DetailedFulfillment is selected and one
        // when no deduction is selected. getDeductionRepairs uses the same pair of codes.
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8052);
        } else {
            Deduction deduction = ((DetailedFulfillment)this.current).getCurrentDeduction();
            if(deduction != null) {
                return(deduction.getType());
            } else {
                throw new FlexLmException(-42, 8051);
            }
        }
    }

    /**
     * Get deduction destFulfillId from current deduction
     *
     * @return        Deduction destFulfillId from current deduction
      *
     */
    public String getDeductionDestFulfillId() throws FlexLmException
    {
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8041);
        } else {
            Deduction deduction = ((DetailedFulfillment)this.current).getCurrentDeduction();
            if(deduction != null) {
                return(deduction.getDestFulfillId());
            } else {
                throw new FlexLmException(-42, 8040);
            }
        }
    }

    /**
     * Get deduction destSystemName from current deduction
     *
     * @return        Deduction destSystemName from current deduction
      *
     */
    public String getDeductionDestSystemName() throws FlexLmException
    {
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8043);
        } else {
            Deduction deduction = ((DetailedFulfillment)this.current).getCurrentDeduction();
            if(deduction != null) {
                return(deduction.getDestSystemName());
            } else {
                throw new FlexLmException(-42, 8042);
            }
        }
    }

    /**
     * Get deduction counts from current deduction
     *
     * @return        Deduction counts from current deduction
      *
     */
    public int[] getDeductionCounts() throws FlexLmException
    {
        int counts[] = null;
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8045);
        } else {
            Deduction deduction = ((DetailedFulfillment)this.current).getCurrentDeduction();
            if(deduction != null) {
                // Same slot order as the fulfillment count arrays.
                counts = new int[SLOT_COUNT];
                counts[SLOT_0] = deduction.getActivationCount();
                counts[SLOT_1] = deduction.getActivationOdCount();
                counts[SLOT_2] = deduction.getConcurrentCount();
                counts[SLOT_3] = deduction.getConcurrentOdCount();
                counts[SLOT_4] = deduction.getHybridCount();
                counts[SLOT_5] = deduction.getHybridOdCount();
            } else {
                throw new FlexLmException(-42, 8044);
            }
        }
        return(counts);
    }

   /**
     * Get deduction destKey from current deduction
     *
     * @return        Deduction destKey from current deduction
      *
     */
    public String getDeductionDestKey() throws FlexLmException
    {
        if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8047);
        } else {
            Deduction deduction = ((DetailedFulfillment)this.current).getCurrentDeduction();
            if(deduction != null) {
                return(deduction.getDestKey());
            } else {
                throw new FlexLmException(-42, 8046);
            }
        }
    }
    
    /**
     * Returns the repairs associated with the deduction
     * 
     * @return The repairs associated with the deduction
     * 
     * @throws FlexLmException
     */
    public int getDeductionRepairs() throws FlexLmException
    {
    	if(this.current == null || !(this.current instanceof DetailedFulfillment))
        {
            throw new FlexLmException(-42, 8052);
        }
        else 
        {
            Deduction deduction = ((DetailedFulfillment)this.current).getCurrentDeduction();
            if(deduction != null) 
            {
                return(deduction.getRepairs());
            } 
            else 
            {
                throw new FlexLmException(-42, 8051);
            }
        }
    }

    /**
     * Add fulfillment to the set
     *@param  addFulfillment
     *
     *
     */
    public void addFulfillment(Fulfillment addFulfillment) throws FlexLmException
    {
        // The entry is appended without a type check; whether it is a DetailedFulfillment only
        // matters later, when extended getters are called.
        this.fulfillments.add(addFulfillment);
    }

    /**
     * Print fulfillments to the output stream
     *@param  out  The output stream to which fulfillments should be printed
     *
     */
    public void print(PrintStream out) throws FlexLmException
    {
        // The count line goes to System.out while every other line goes to out.
        System.out.println("numFulfills="+this.getFulfillmentCount());

        // Each fulfillment is selected in turn, so the current selection is moved by printing and
        // stays on the last entry. Printing also calls extended getters, so it throws at the first
        // plain Fulfillment in the set.
        for(int x = 0;x < this.getFulfillmentCount();x++)
        {
            this.selectFulfillment(x);
            out.println("Fulfillment: "+x);
            out.println("version= "+this.getVersion());
            out.println("fulfill ID= "+this.getFulfillId());
            out.println("entitlement ID= "+this.getEntitlementId());
            out.println("product ID= "+this.getProductId());
            out.println("suite ID= "+this.getSuiteId());
            out.println("expiration date= "+this.getExpirationDate());
            out.println("orig expire date= "+this.getOrigExpirationDate());
            out.println("fulfill chain= "+this.getFulfillChain());
            out.println("server chain= "+this.getServerChain());
            out.println("hops= "+this.getHops());

            int countArray[] = this.getActivationCounts();
            out.println("activation count= "+countArray[FulfillmentSet.SLOT_0]);
            out.println("concurrent count= "+countArray[FulfillmentSet.SLOT_2]);
            out.println("hybrid count= "+countArray[FulfillmentSet.SLOT_4]);
            out.println("activation OD count= "+countArray[FulfillmentSet.SLOT_1]);
            out.println("concurrent OD count= "+countArray[FulfillmentSet.SLOT_3]);
            out.println("hybrid OD count= "+countArray[FulfillmentSet.SLOT_5]);

            int maxCountArray[] = this.getMaxActivationCounts();
            out.println("max activation count= "+maxCountArray[FulfillmentSet.SLOT_0]);
            out.println("max concurrent count= "+maxCountArray[FulfillmentSet.SLOT_2]);
            out.println("max hybrid count= "+maxCountArray[FulfillmentSet.SLOT_4]);
            out.println("max activation OD count= "+maxCountArray[FulfillmentSet.SLOT_1]);
            out.println("max concurrent OD count= "+maxCountArray[FulfillmentSet.SLOT_3]);
            out.println("max hybrid OD count= "+maxCountArray[FulfillmentSet.SLOT_5]);

            out.println("repairsToServe= " + this.getRepairsToServe());
            out.println("max OD duration= "+this.getMaxOdDuration());
            out.println("feature lines= "+this.getFeatureLines());

            out.println("numDeductions= "+this.getDeductionCount());
            for(int y = 0;y < this.getDeductionCount();y++)
            {
                out.println("Deduction: "+y);
                // Selecting by index moves that fulfillment's deduction cursor, leaving it on the
                // last deduction when printing ends.
                this.selectDeduction(y);
                out.println("type= "+this.getDeductionType());
                out.println("dest fulfill ID= "+this.getDeductionDestFulfillId());
                out.println("dest system name= "+this.getDeductionDestSystemName());

                int deductionCountArray[] = this.getDeductionCounts();
                out.println("deduction activation count= "+deductionCountArray[FulfillmentSet.SLOT_0]);
                out.println("deduction concurrent count= "+deductionCountArray[FulfillmentSet.SLOT_2]);
                out.println("deduction hybrid count= "+deductionCountArray[FulfillmentSet.SLOT_4]);
                out.println("deduction activation OD count= "+deductionCountArray[FulfillmentSet.SLOT_1]);
                out.println("deduction concurrent OD count= "+deductionCountArray[FulfillmentSet.SLOT_3]);
                out.println("deduction hybrid OD count= "+deductionCountArray[FulfillmentSet.SLOT_5]);
                out.println("repairs= "+this.getDeductionRepairs());
            }
        }
    }

    private Vector fulfillments;
    private Fulfillment current;
}
