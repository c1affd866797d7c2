package com.sellevia.flexlm.fulfillstatus;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.PrintStream;
import java.util.Vector;

/**
 This class encapsulates all the information necessary to represent an 
 opaque fulfillment status result.
	 Each fulfillment status "handle" may 
	 contain one or more data block associated with each fulfillment that was
	 requested. Each fulfillment instance contains information about the fulfillment.
	 This may include extended information about any activations or transfers
	 associated with the fulfillment (deductions). Each fulfillment and
	 deduction has a type and "ID". 
 */

public class StatusHandle implements FlexlmConstants, FlexlmInternalConstants
	{

	/** Indexes into the count arrays. */
	/** activation */
	public static final int ACTIVATION = 0;
	/** activation_overdraft */
	public static final int ACTIVATION_OVERDRAFT = 1;
	/** concurrent */
	public static final int CONCURRENT = 2;
	/** Concurrent overdraft. */
	public static final int CONCURRENT_OVERDRAFT = 3;
	/** hybrid */
	public static final int HYBRID = 4;
	/** hybrid overdraft */
	public static final int HYBRID_OVERDRAFT = 5;

	/* Size of count arrays counts[6]
	 */
	private static final int COUNTS_SIZE = 6;


       /** Deduction type for Activation */
public static final int DEDUCTION_TYPE_ACTIVATION = 1;
       /** Deduction type for Transfer */
public static final int DEDUCTION_TYPE_TRANSFER = 2;
       /** Deduction type for Repair */
public static final int DEDUCTION_TYPE_REPAIR = 3;

	private Vector	fulfillments = new Vector();
	/**
	 * Cursor for every get and select call; null means no fulfillment is selected, and every
	 * getter then throws FlexlmException instead of returning a default.
	 */
	private Fulfillment	curFulfillment = null;


	/** Get total number of fulfillments listed in this status structure
	 */
	public int getNumFulfillments() throws FlexlmException
		{
		return(fulfillments.size());
		}

	/** Select first fulfillment in the status structure for data access using
	    get methods.
	*/
	public void selectFirstFulfillment() throws FlexlmException
		{
		if(fulfillments.size() > 0)
			curFulfillment = (Fulfillment)fulfillments.get(0);
		else curFulfillment = null;
		}

	/** Select next fulfillment in the status structure for data access using
	    get methods.
	*/
	public void selectNextFulfillment() throws FlexlmException
		{
		// Once the cursor is null, next and prev do nothing; selectFirst, selectLast or selectNth
		// must be called to start again.
		if(curFulfillment != null)
			{
			// indexOf compares with equals and returns the first match, so if the same fulfillment
			// was added twice, stepping from the second copy lands back after the first copy.
			// Running past the end throws, which is caught and leaves the cursor null.
			try{curFulfillment = (Fulfillment)fulfillments.get(
			   	fulfillments.indexOf(curFulfillment)+1);}
			    catch (Throwable t) {curFulfillment = null;}
			}
		}

	/** Select previous fulfillment in the status structure for data access using
	    get methods.
	*/
	public void selectPrevFulfillment() throws FlexlmException
		{
		if(curFulfillment != null)
			{
			// Stepping back from index 0 asks for index -1, which throws and clears the cursor, so
			// walking backwards ends with null just as walking forwards does.
			try{curFulfillment = (Fulfillment)fulfillments.get(
			   	fulfillments.indexOf(curFulfillment)-1);}
			    catch (Throwable t) {curFulfillment = null;}
			}
		}

	/** Select last fulfillment in the status structure for data access using
	    get methods.
	*/
	public void selectLastFulfillment() throws FlexlmException
		{
		// lastElement throws on an empty vector; catching it leaves the cursor null rather than
		// passing the error on.
		try{curFulfillment = (Fulfillment)fulfillments.lastElement();}
		    catch (Throwable t) {curFulfillment = null;}

		}

	/** Select n'th fulfillment in the status structure for data access using
	    get methods.
	*/
	public void selectNthFulfillment(int n) throws FlexlmException
		{
		// An out-of-range n, negative or too large, clears the selection instead of raising an
		// error, so the caller finds out only when the next getter throws.
		try{curFulfillment = (Fulfillment)fulfillments.get(n);}
		    catch (Throwable t) {curFulfillment = null;}
		}

	/** Get version of currently selected fulfillment.  
	 */
	public int getFulfillmentVersion() throws FlexlmException
		{
		// Version, suite, chains, hops, maximum counts, repairs, overdraft duration, feature lines
		// and all deduction data exist only on DetailedFulfillment. On a plain Fulfillment these
		// getters throw even though a fulfillment is selected.
		if(curFulfillment != null &&
		   curFulfillment instanceof DetailedFulfillment)
			return(
			((DetailedFulfillment)curFulfillment).getVersionNumber());
		else 
			throw new FlexlmException(
				-42, 8022);
		}

	/** Get fulfillment id of currently selected fulfillment.  
	 */
	public String getFulfillmentId() throws FlexlmException
		{
		// Plain Fulfillment supports only IDs, expiration date and available counts, so these
		// getters work on either kind of fulfillment.
		if(curFulfillment != null) return(curFulfillment.getFulfillmentId());
		else 
			throw new FlexlmException(
				-42, 8023);
		}

	/** Get entitlement id of currently selected fulfillment.  
	 */
	public String getEntitlementId() throws FlexlmException
		{
		if(curFulfillment != null)
			return(curFulfillment.getEntitlementId());
		else 
			throw new FlexlmException(
				-42, 8024);
		}

	/** Get product id of currently selected fulfillment.  
	 */
	public String getProductId() throws FlexlmException
		{
		if(curFulfillment != null)
			return(curFulfillment.getProductId());
		else 
			throw new FlexlmException(
				-42, 8025);
		}

	/** Get suite id of currently selected fulfillment.  
	 */
	public String getSuiteId() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			return(((DetailedFulfillment)curFulfillment).getSuiteId());
		else 
			throw new FlexlmException(
				-42, 8048);
		}

	/** Get expiration date of currently selected fulfillment.  
	 */
	public String getExpirationDate() throws FlexlmException
		{
		if(curFulfillment != null)
			return(curFulfillment.getExpirationDate());
		else 
			throw new FlexlmException(
				-42, 8026);
		}

	/** Get original expiration date of currently selected fulfillment.  
	 */
	public String getOriginalExpirationDate() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			return(((DetailedFulfillment)
				curFulfillment).getOriginalExpirationDate());
		else 
			throw new FlexlmException(
				-42, 8027);
		}


	/** Get fulfillment chain of currently selected fulfillment.  
	 */
	public String getFulfillmentChain() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			return(((DetailedFulfillment)curFulfillment).
				getFulfillChain());
		else 
			throw new FlexlmException(
				-42, 8028);
		}

	/** Get server chain of currently selected fulfillment.  
	 */
	public String getServerChain() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			return(((DetailedFulfillment)curFulfillment).
				getServerChain());
		else 
			throw new FlexlmException(
				-42, 8049);
		}

	/** Get hops of currently selected fulfillment.  
	 */
	public int getHops() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			return(((DetailedFulfillment)curFulfillment).getHops());
		else 
			throw new FlexlmException(
				-42, 8029);
		}

	/** Get available counts of currently selected fulfillment.
	count array indexes are ACTIVATION through HYBRID_OVERDRAFT.
	 */
	public int[] getAvailableCounts() throws FlexlmException
		{
		if(curFulfillment != null)
			{
			// Element order must match the index constants ACTIVATION (0) through HYBRID_OVERDRAFT
			// (5). A caller reads counts[HYBRID] as element 4.
			int[] counts = {
				curFulfillment.getActivationCount(),
				curFulfillment.getActivationOverdraftCount(),
				curFulfillment.getConcurrentCount(),
				curFulfillment.getConcurrentOverdraftCount(),
				curFulfillment.getHybridCount(),
				curFulfillment.getHybridOverdraftCount() };
			// A new array is built on every call, so changing it does not affect the fulfillment.
			return(counts);
			}
		else 
			throw new FlexlmException(
				-42, 8030);
		}


	/** Get maximum counts of currently selected fulfillment.
	count array indexes are ACTIVATION through HYBRID_OVERDRAFT.
	 */
	public int[] getMaximumCounts() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			{
			// COUNTS_SIZE is 6, one slot per index constant. Adding a count kind means changing
			// this size and all three count arrays together.
			int[] counts = new int[COUNTS_SIZE];
			DetailedFulfillment dfc = (DetailedFulfillment)curFulfillment;
			counts[ACTIVATION] =
				dfc.getMaxActivationCount();
			counts[ACTIVATION_OVERDRAFT] =
				dfc.getMaxActivationOverdraftCount();
			counts[CONCURRENT] =
				dfc.getMaxConcurrentCount();
			counts[CONCURRENT_OVERDRAFT] =
				dfc.getMaxConcurrentOverdraftCount();
			counts[HYBRID] =
				dfc.getMaxHybridCount();
			counts[HYBRID_OVERDRAFT] =
				dfc.getMaxHybridOverdraftCount();

			return(counts);
			}
		else throw new FlexlmException(
				-42, 8031);
		}

	/** Get Number of repairs to serve of currently selected fulfillment.  
	 */
	public int getRepairsToServe() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			return(((DetailedFulfillment)curFulfillment).
				getRepairsToServe());
		else 
			throw new FlexlmException(
				-42, 8050);
		}

	/** Get maximum overdraft duration for currently selected fulfillment.  
	 */
	public String getMaximumOverdraftDuration() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			return(((DetailedFulfillment)curFulfillment).
				getMaxOverdraftDuration());
		else 
			throw new FlexlmException(
				-42, 8032);
		}

	/** Get feature lines of currently selected fulfillment.  
	 */
	public String getFeatureLines() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			return(((DetailedFulfillment)curFulfillment).
				getFeatureLines());
		else 
			throw new FlexlmException(
				-42, 8033);
		}


	/** Get number of deductions of currently selected fulfillment.
	 */
	public int getNumDeductions() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			return(((DetailedFulfillment)curFulfillment).
				getNumDeductions());
		else 
			throw new FlexlmException(
				-42, 8034);
		}

	/** Selects the first deduction within a fulfillment for access
	 using get methods for deductions.
	 */
	public void selectFirstDeduction() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			((DetailedFulfillment)curFulfillment).selectFirstDeduction();
		else 
			throw new FlexlmException(
				-42, 8035);
		}

	/** Selects the next deduction within a fulfillment for access
	 using get methods for deductions.
	 */
	public void selectNextDeduction() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			((DetailedFulfillment)curFulfillment).selectNextDeduction();
		else 
			throw new FlexlmException(
				-42, 8036);
		}

	/** Selects the previous deduction within a fulfillment for access
	 using get methods for deductions.
	 */
	public void selectPrevDeduction() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			((DetailedFulfillment)curFulfillment).selectPrevDeduction();
		else 
			throw new FlexlmException(
				-42, 8037);
		}

	/** Selects the last deduction within a fulfillment for access
	 using get methods for deductions.
	 */
	public void selectLastDeduction() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			((DetailedFulfillment)curFulfillment).selectLastDeduction();
		else 
			throw new FlexlmException(
				-42, 8038);
		}

	/** Selects the n'th deduction within a fulfillment for access
	 using get methods for deductions.
	 */
	public void selectNthDeduction(int n) throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			((DetailedFulfillment)curFulfillment).selectNthDeduction(n);
		else 
			throw new FlexlmException(
				-42, 8039);
		}

	/** Gets type of currently selected deduction.
	 */
	public int getDeductionType() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			{
			// The deduction cursor belongs to the selected DetailedFulfillment, so after choosing
			// another fulfillment a deduction must be selected again before these getters are
			// used.
			Deduction d = ((DetailedFulfillment)curFulfillment).
				getCurDeduction();
			// The fulfillment can be detailed while no deduction is selected, so the two failures
			// get separate error codes.
			if(d != null)
				return(d.getType());
			else throw new FlexlmException(
				-42, 8051);
			}
		else throw new FlexlmException(
				-42, 8052);
		}

	/** Gets destination fulfillment ID for currently selected deduction.
	 */
	public String getDeductionDestinationFulfillId() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			{
			Deduction d = ((DetailedFulfillment)curFulfillment).
				getCurDeduction();
			if(d != null)
				return(d.getDestFulfillmentId());
			else throw new FlexlmException(
				-42, 8040);
			}
		else throw new FlexlmException(
				-42, 8041);
		}

		/** Get the destination system name of the currently selected deduction.
		 */
	public String getDeductionSystemName() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			{
			Deduction d = ((DetailedFulfillment)curFulfillment).
				getCurDeduction();
			if(d != null)
				return(d.getDestSystemName());
			else throw new FlexlmException(
				-42, 8042);
			}
		else throw new FlexlmException(
				-42, 8043);
		}

	/** Gets the counts for the currently selected deduction.
	count array indexes are 
		activation, activation overdraft, 
		concurrent, concurrent overdraft,
		hybrid, hybrid overdraft
	 */
	public int[] getDeductionCounts() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			{
			Deduction d = ((DetailedFulfillment)curFulfillment).
				getCurDeduction();
			if(d != null)
				{
				// Same index order as getAvailableCounts, so the same constants can be used to
				// read it.
				int[] counts = {
					d.getActivationCount(),
					d.getActivationOverdraftCount(),
					d.getConcurrentCount(),
					d.getConcurrentOverdraftCount(),
					d.getHybridCount(),
					d.getHybridOverdraftCount() };
				return(counts);

				}
			else throw new FlexlmException(
				-42, 8044);
			}
		else throw new FlexlmException(
				-42, 8045);
		}

		/** Get deduction expiration date for currently selected deduction
		 */
	public String getDeductionExpirationDate() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			{
			Deduction d = ((DetailedFulfillment)curFulfillment).
				getCurDeduction();
			if(d != null)
				return(d.getExpiration());
			else throw new FlexlmException(
				-42, 8046);
			}
		else throw new FlexlmException(
				-42, 8047);
		}

		/** Get deduction repairs for currently selected deduction
		 */
	public int getDeductionRepairs() throws FlexlmException
		{
		if(curFulfillment != null && 
		   curFulfillment instanceof DetailedFulfillment)
			{
			Deduction d = ((DetailedFulfillment)curFulfillment).
				getCurDeduction();
			// These error codes are the same ones getDeductionType throws, so the code alone does
			// not tell which getter failed.
			if(d != null)
				return(d.getRepairs());
			else throw new FlexlmException(
				-42, 8051);
			}
		else throw new FlexlmException(
				-42, 8052);
		}

	/** Public method used to add a fulfillment.
	 */
	public void addFulfillment(Fulfillment f) throws FlexlmException
		{
		// No check for null or duplicates. A repeated entry confuses the indexOf-based next and
		// prev stepping.
		fulfillments.add(f);
		}

	/**
	 * Dumps every fulfillment and its deductions. It calls detailed-only getters, so it throws on
	 * the first plain Fulfillment. It also leaves both the fulfillment and deduction cursors on
	 * the last item visited.
	 */
	public void print(PrintStream out) throws FlexlmException
		{
		out.println("numFulfills=" + getNumFulfillments());
		// Selects by index instead of next, so duplicate entries are still each printed once.
		for(int i = 0; i < getNumFulfillments(); i++)
			{
			selectNthFulfillment(i);
			out.println("Fulfillment: " + i);
			out.println("version= " + getFulfillmentVersion());
			out.println("fulfill ID= " + getFulfillmentId());
			out.println("entitlement ID= " + getEntitlementId());
			out.println("product ID= " + getProductId());
			out.println("suite ID= " + getSuiteId());
			out.println("expiration date= " + getExpirationDate());
			out.println("orig expire date= " + getOriginalExpirationDate());
			out.println("fulfill chain= " + getFulfillmentChain());
			out.println("server chain= " + getServerChain());
			out.println("hops= " + getHops());
			int[] availableCounts = getAvailableCounts();
			out.println( "activation count= " + availableCounts[ACTIVATION]);
			out.println( "concurrent count= " + availableCounts[CONCURRENT]);
			out.println( "hybrid count= " + availableCounts[HYBRID]);
			out.println( "activation OD count= " + availableCounts[ACTIVATION_OVERDRAFT]);
			out.println( "concurrent OD count= " + availableCounts[CONCURRENT_OVERDRAFT]);
			out.println( "hybrid OD count= " + availableCounts[HYBRID_OVERDRAFT]);
			int[] maxCounts = getMaximumCounts();
			out.println( "max activation count= " + maxCounts[ACTIVATION]);
			out.println( "max concurrent count= " + maxCounts[CONCURRENT]);
			out.println( "max hybrid count= " + maxCounts[HYBRID]);
			out.println( "max activation OD count= " + maxCounts[ACTIVATION_OVERDRAFT]);
			out.println( "max concurrent OD count= " + maxCounts[CONCURRENT_OVERDRAFT]);
			out.println( "max hybrid OD count= " + maxCounts[HYBRID_OVERDRAFT]);
			out.println("repairsToServe= " + getRepairsToServe());
			out.println("max OD duration= " + getMaximumOverdraftDuration());
			out.println("feature lines= " + getFeatureLines());
			out.println("numDeductions= " + getNumDeductions());
			for(int j = 0; j < getNumDeductions(); j++)
				{
				out.println("Deduction: " + j);
				// This selection must come before the deduction getters below, or they would read
				// whatever deduction was selected before.
				selectNthDeduction(j);
				out.println("type= " + getDeductionType());
				out.println("dest fulfill ID= " + getDeductionDestinationFulfillId());
				out.println("dest system name= " + getDeductionSystemName());
				int[] deductionCounts = getDeductionCounts();
				out.println( "deduction activation count= " + deductionCounts[ACTIVATION]);
				out.println( "deduction concurrent count= " + deductionCounts[CONCURRENT]);
				out.println( "deduction hybrid count= " + deductionCounts[HYBRID]);
				out.println( "deduction activation OD count= " + deductionCounts[ACTIVATION_OVERDRAFT]);
				out.println( "deduction concurrent OD count= " + deductionCounts[CONCURRENT_OVERDRAFT]);
				out.println( "deduction hybrid OD count= " + deductionCounts[HYBRID_OVERDRAFT]);
				out.println("repairs= " + getDeductionRepairs());
				}
			}
		}


	}
