package com.sellevia.flexlm.fulfillstatus;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.util.Vector;

/**
 * Class to encapsulate detailed fulfillment information.
 */
public class DetailedFulfillment extends Fulfillment implements FlexlmConstants, FlexlmInternalConstants {
	/** DetailedFulfillment version number */
	private int versionNumber = 0;
	/** Suite ID */
	private String suiteId = null;
	/** Original expiration date */
	private String origExpireDate = null;
	/** Fulfillment chain */
	private String fulfillChain = null;
	/** Server chain */
	private String serverChain = null;
	/** Hop count */
	private int hops = 0;
	/** Number of repairs to serve */
	private int repairsToServe = 0;
	/** Maximum number of activation licenses */
	private int maxActivCount = 0;
	/** Maximum number of concurrent licenses */
	private int maxConcCount = 0;
	/** Maximum number of hybrid licenses */
	private int maxHybridCount = 0;
	/** Maximum number of activation overdraft licenses */
	private int maxActivOverdraftCount = 0;
	/** Maximum number of concurrent overdraft licenses */
	private int maxConcOverdraftCount = 0;
	/** Maximum number of hybrid overdraft licenses */
	private int maxHybridOverdraftCount = 0;
	/** Maximum overdraft duration */
	private String maxOverdraftDuration = null;
	/** Feature lines */
	private String featureLines = null;
    /** Vector of deductions */
    private Vector deductions = new Vector();
    /** Current DetailedFulfillment deduction */
    private Deduction curDeduction = null;

	/**
	 * Public constructor.
	 */
	public DetailedFulfillment() {
	}
	/**
	 * Set the DetailedFulfillment version number.
	 * 
	 * @param versionNumber DetailedFulfillment version number
	 * 
	 * @throws FlexlmException
	 */
	public void setVersionNumber(int versionNumber) throws FlexlmException {
		// All setters store the value as given, with no range or null check. Counts may be zero or
		// negative, and strings may be null.
		this.versionNumber = versionNumber;
	}
	/**
	 * Set the suite ID.
	 * 
	 * @param suiteId Suite ID
	 * 
	 * @throws FlexlmException
	 */
	public void setSuiteId(String suiteId) throws FlexlmException {
		this.suiteId = suiteId;
	}
	/**
	 * Set the original expiration date for this DetailedFulfillment.
	 * 
	 * @param originalExpirationDate  original expiration date
	 * 
	 * @throws FlexlmException
	 */
	public void setOriginalExpirationDate(String originalExpirationDate) throws FlexlmException {
		// The original expiration is kept apart from the inherited expiration date, and neither
		// value is compared with the other.
		this.origExpireDate = originalExpirationDate;
	}
	/**
	 * Set the fulfillment chain for this DetailedFulfillment.
	 * 
	 * @param fulfillChain  fulfillment chain
	 * 
	 * @throws FlexlmException
	 */
	public void setFulfillChain(String fulfillChain) throws FlexlmException {
		this.fulfillChain = fulfillChain;
	}
	/**
	 * Set the server chain for this DetailedFulfillment.
	 * 
	 * @param serverChain  server chain
	 * 
	 * @throws FlexlmException
	 */
	public void setServerChain(String serverChain) throws FlexlmException {
		this.serverChain = serverChain;
	}
	/**
	 * Set the hop count.
	 * 
	 * @param hops  hop count
	 * 
	 * @throws FlexlmException
	 */
	public void setHops(int hops) throws FlexlmException {
		// The hop count is stored as given, and nothing here relates it to the chain strings.
		this.hops = hops;
	}
	/**
	 * Set the number of repairs to serve count.
	 * 
	 * @param repairsToServe  number of repairs to serve
	 * 
	 * @throws FlexlmException
	 */
	public void setRepairsToServe(int repairsToServe) throws FlexlmException {
		this.repairsToServe = repairsToServe;
	}
	/**
	 * Set the maximum activation license count.
	 * 
	 * @param maxActivationCount  maximum activation license count
	 * 
	 * @throws FlexlmException
	 */
	public void setMaxActivationCount(int maxActivationCount) throws FlexlmException {
		this.maxActivCount = maxActivationCount;
	}
	/**
	 * Set the maximum concurrent license count.
	 * 
	 * @param maxConcurrentCount  maximum concurrent license count
	 * 
	 * @throws FlexlmException
	 */
	public void setMaxConcurrentCount(int maxConcurrentCount) throws FlexlmException {
		this.maxConcCount = maxConcurrentCount;
	}
	/**
	 * Set the maximum hybrid license count.
	 * 
	 * @param maxHybridCount  maximum hybrid license count
	 * 
	 * @throws FlexlmException
	 */
	public void setMaxHybridCount(int maxHybridCount) throws FlexlmException {
		this.maxHybridCount = maxHybridCount;
	}
	/**
	 * Set the maximum activation overdraft license count.
	 * 
	 * @param maxActivationOverdraftCount  maximum activation overdraft license count
	 * 
	 * @throws FlexlmException
	 */
	public void setMaxActivationOverdraftCount(int maxActivationOverdraftCount) throws FlexlmException {
		this.maxActivOverdraftCount = maxActivationOverdraftCount;
	}
	/**
	 * Set the maximum concurrent overdraft license count.
	 * 
	 * @param maxConcurrentOverdraftCount  maximum concurrent overdraft license count
	 * 
	 * @throws FlexlmException
	 */
	public void setMaxConcurrentOverdraftCount(int maxConcurrentOverdraftCount) throws FlexlmException {
		this.maxConcOverdraftCount = maxConcurrentOverdraftCount;
	}
	/**
	 * Set the maximum hybrid overdraft license count.
	 * 
	 * @param maxHybridOverdraftCount  maximum hybrid overdraft license count
	 * 
	 * @throws FlexlmException
	 */
	public void setMaxHybridOverdraftCount(int maxHybridOverdraftCount) throws FlexlmException {
		this.maxHybridOverdraftCount = maxHybridOverdraftCount;
	}
	/**
	 * Set the max overdraft duration.
	 * 
	 * @param maxOverdraftDuration  max overdraft duration
	 * 
	 * @throws FlexlmException
	 */
	public void setMaxOverdraftDuration(String maxOverdraftDuration) throws FlexlmException {
		this.maxOverdraftDuration = maxOverdraftDuration;
	}
	/**
	 * Set the list of feature lines.
	 * 
	 * @param featureLines list of feature lines
	 * 
	 * @throws FlexlmException
	 */
	public void setFeatureLines(String featureLines) throws FlexlmException {
		// All feature lines are held in one string, and nothing here splits them.
		this.featureLines = featureLines;
	}
	/**
	 * Add a deduction to the DetailedFulfillment.
	 * 
	 * @param deduction Deduction object
	 * 
	 * @throws FlexlmException
	 */
	public void addDeduction(Deduction deduction) throws FlexlmException {
		// Deductions keep insertion order, which sets the indexes used by getNthDeduction and the
		// select methods. Null and duplicates are accepted as given.
		deductions.add(deduction);
	}
	/**
	 * Get the DetailedFulfillment version number.
	 * 
	 * @return DetailedFulfillment version number
	 * 
	 * @throws FlexlmException
	 */
	public int getVersionNumber() throws FlexlmException {
		return versionNumber;
	}
	/**
	 * Get the suite ID.
	 * 
	 * @return suite ID
	 * 
	 * @throws FlexlmException
	 */
	public String getSuiteId() throws FlexlmException {
		return suiteId;
	}
	/**
	 * Get the original expiration date for this DetailedFulfillment.
	 * 
	 * @return original expiration date
	 * 
	 * @throws FlexlmException
	 */
	public String getOriginalExpirationDate() throws FlexlmException {
		// This returns null until the original expiration date has been set.
		return origExpireDate;
	}
	/**
	 * Get the server chain for this DetailedFulfillment.
	 * 
	 * @return server chain
	 * 
	 * @throws FlexlmException
	 */
	public String getServerChain() throws FlexlmException {
		return serverChain;
	}
	/**
	 * Get the fulfillment chain for this DetailedFulfillment.
	 * 
	 * @return fulfillment chain
	 * 
	 * @throws FlexlmException
	 */
	public String getFulfillChain() throws FlexlmException {
		return fulfillChain;
	}
	/**
	 * Get the hop count.
	 * 
	 * @return hop count
	 * 
	 * @throws FlexlmException
	 */
	public int getHops() throws FlexlmException {
		return hops;
	}
	/**
	 * Get the number of repairs to serve.
	 * 
	 * @return number of repairs to serve
	 * 
	 * @throws FlexlmException
	 */
	public int getRepairsToServe() throws FlexlmException {
		return repairsToServe;
	}
	/**
	 * Get the maximum activation licenses count.
	 * 
	 * @return maximum activation licenses count
	 * 
	 * @throws FlexlmException
	 */
	public int getMaxActivationCount() throws FlexlmException {
		return maxActivCount;
	}
	/**
	 * Get the max concurrent licenses count.
	 * 
	 * @return max concurrent licenses count
	 * 
	 * @throws FlexlmException
	 */
	public int getMaxConcurrentCount() throws FlexlmException {
		return maxConcCount;
	}
	/**
	 * Get the max hybrid licenses count.
	 * 
	 * @return max hybrid licenses count
	 * 
	 * @throws FlexlmException
	 */
	public int getMaxHybridCount() throws FlexlmException {
		return maxHybridCount;
	}
	/**
	 * Get the max activation overdraft licenses count.
	 * 
	 * @return max activation overdraft licenses count
	 * 
	 * @throws FlexlmException
	 */
	public int getMaxActivationOverdraftCount() throws FlexlmException {
		return maxActivOverdraftCount;
	}
	/**
	 * Get the max concurrent overdraft licenses count.
	 * 
	 * @return max concurrent overdraft licenses count
	 * 
	 * @throws FlexlmException
	 */
	public int getMaxConcurrentOverdraftCount() throws FlexlmException {
		return maxConcOverdraftCount;
	}
	/**
	 * Get the max hybrid overdraft licenses count.
	 * 
	 * @return max hybrid overdraft licenses count
	 * 
	 * @throws FlexlmException
	 */
	public int getMaxHybridOverdraftCount() throws FlexlmException {
		return maxHybridOverdraftCount;
	}
	/**
	 * Get the max overdraft duration.
	 * 
	 * @return maximum overdraft duration
	 * 
	 * @throws FlexlmException
	 */
	public String getMaxOverdraftDuration() throws FlexlmException {
		return maxOverdraftDuration;
	}
	/**
	 * Get the list of feature lines.
	 * 
	 * @return list of feature lines
	 * 
	 * @throws FlexlmException
	 */
	public String getFeatureLines() throws FlexlmException {
		return featureLines;
	}
    /**
     * Get the number of deductions.
     * 
     * @return number of deductions
	 * 
	 * @throws FlexlmException
     */
    public int getNumDeductions() throws FlexlmException {
        // This count is the valid range for getNthDeduction: indexes 0 through count minus 1.
        return deductions.size();
    }
    /**
     * Get the nth deduction (after obtaining count).
     *
     * @param n index desired (zero based)
     *
     * @return A Deduction object.
     * 
     * @throws FlexlmException
     */
    public Deduction getNthDeduction(int n) throws FlexlmException {
        try {
            return (Deduction)deductions.get(n);
        } catch (Throwable t) {
            // Any failed lookup, including a negative index or one at or beyond
            // getNumDeductions(), is reported as this FlexlmException instead of an index
            // exception.
            throw new FlexlmException(-42, 8001);
        }
    }

    /**
     * Select the first deduction.
	 * 
	 * @throws FlexlmException
     */
    public void selectFirstDeduction() throws FlexlmException {
        // An empty list leaves the cursor null, so getCurDeduction returns null until a deduction
        // is added and selected again.
        if (deductions.size() > 0) {
            curDeduction = (Deduction)deductions.get(0);
        } else {
            curDeduction = null;
        }
    }
    /**
     * Select the next deduction.
	 * 
	 * @throws FlexlmException
     */
    public void selectNextDeduction() throws FlexlmException {
        // With no current deduction, stepping forward does nothing; the caller must call
        // selectFirstDeduction or selectNthDeduction to restart.
        if (curDeduction != null) {
            try {
                // indexOf finds the first element equal to the current one, so duplicate Deduction
                // references make selection resume from the first copy. Past the end, get throws
                // and the cursor becomes null instead of wrapping.
                curDeduction = (Deduction)deductions.get(deductions.indexOf(curDeduction)+1);
            } catch (Throwable t) {
                curDeduction = null;
            }
        }
    }
    /**
     * Select the previous deduction.
	 * 
	 * @throws FlexlmException
     */
    public void selectPrevDeduction() throws FlexlmException {
        // A null cursor stays null; stepping backward never restarts the walk from the end.
        if (curDeduction != null) {
            try {
                // From index 0 the lookup asks for index -1, which throws, so stepping back from
                // the first deduction clears the cursor to null.
                curDeduction = (Deduction)deductions.get(deductions.indexOf(curDeduction)-1);
            } catch (Throwable t) {
                curDeduction = null;
            }
        }
    }
    /**
     * Select the last deduction.
	 * 
	 * @throws FlexlmException
     */
    public void selectLastDeduction() throws FlexlmException {
        try {
            // lastElement throws on an empty vector, and the catch turns that into a null cursor.
            curDeduction = (Deduction)deductions.lastElement();
        } catch (Throwable t) {
            curDeduction = null;
        }
    }
    /**
     * Select the nth deduction.
     *
     * @param n index desired (zero based)
     *
	 * @throws FlexlmException
     */
    public void selectNthDeduction(int n) throws FlexlmException {
        try {
            // An out-of-range n clears the cursor instead of throwing, unlike getNthDeduction,
            // which throws for the same index.
            curDeduction = (Deduction)deductions.get(n);
        } catch (Throwable t) {
            curDeduction = null;
        }
    }
    /**
     * Get the current deduction.
     *
     * @return A Deduction object.
     */
    public Deduction getCurDeduction() {
        // The result may be null when no deduction is selected or the walk ran off either end.
        return curDeduction;
    }

}
