package com.sellevia.flexlm.fulfillstatus;

import com.sellevia.flexlm.FlexlmException;

/**
 * Class to encapsulate deductions made against a single fulfillment.
 * 
 * Units may have been deducted from this fulfillment itself (denoted by
 * this fulfillment's ID listed as the destination ID), or this fulfillment 
 * may have given units to another fulfillment (denoted by a different fulfillment 
 * ID listed as the destination ID).  
 */
public class Deduction {
	/** Type of deduction */
	private int type = 0;
	/** Destination fulfillment ID */
	private String destFulfillId = null;
	/** Destination system name */
	private String destSysName = null;
	/** Expiration date */
	private String expiration = null;
	/** Number of activation licenses deducted */
	private int activCount = 0;
	/** Number of concurrent licenses deducted */
	private int concCount = 0;
	/** Number of hybrid licenses deducted */
	private int hybridCount = 0;
	/** Number of activation overdraft licenses deducted */
	private int activOverdraftCount = 0;
	/** Number of concurrent overdraft licenses deducted */
	private int concOverdraftCount = 0;
	/** Number of hybrid overdraft licenses deducted */
	private int hybridOverdraftCount = 0;
	/** Number of repairs deducted */
	private int repairs = 0;
	/**
	 * Public constructor.
	 */
	public Deduction() {
	}
	/**
	 * Set the type of deduction.
	 * 
	 * @param type Deduction type
	 * 
	 * @throws FlexlmException
	 */
	public void setType(int type) throws FlexlmException {
		// The type is stored as a bare int with no check against any set of allowed values.
		this.type = type;
	}
	/**
	 * Set the destination fulfillment ID for this deduction.
	 * 
	 * @param destFulfillmentId Fulfillment ID
	 * 
	 * @throws FlexlmException
	 */
	public void setDestFulfillmentId(String destFulfillmentId) throws FlexlmException {
		// When this ID equals the owning fulfillment's own ID, the units came from that
		// fulfillment. When it differs, the units went to another fulfillment.
		this.destFulfillId = destFulfillmentId;
	}
	/**
	 * Set the destination system name for this deduction.
	 * 
	 * @param destSystemName Destination system name
	 * 
	 * @throws FlexlmException
	 */
	public void setDestSystemName(String destSystemName) throws FlexlmException {
		this.destSysName = destSystemName;
	}
	/**
	 * Set the expiration date for this deduction.
	 * 
	 * @param expiration  Expiration date
	 * 
	 * @throws FlexlmException
	 */
	public void setExpiration(String expiration) throws FlexlmException {
		// The expiration is kept as an unparsed string, so its format is never checked here.
		this.expiration = expiration;
	}
	/**
	 * Set the number of activation licenses deducted.
	 * 
	 * @param activationCount Number of activation licenses deducted
	 * 
	 * @throws FlexlmException
	 */
	public void setActivationCount(int activationCount) throws FlexlmException {
		// Counts are stored exactly as given, so zero or negative values pass through unchanged.
		this.activCount = activationCount;
	}
	/**
	 * Set the number of concurrent licenses deducted.
	 * 
	 * @param concurrentCount Number of concurrent licenses deducted
	 * 
	 * @throws FlexlmException
	 */
	public void setConcurrentCount(int concurrentCount) throws FlexlmException {
		this.concCount = concurrentCount;
	}
	/**
	 * Set the number of hybrid licenses deducted.
	 * 
	 * @param hybridCount Number of hybrid licenses deducted
	 * 
	 * @throws FlexlmException
	 */
	public void setHybridCount(int hybridCount) throws FlexlmException {
		this.hybridCount = hybridCount;
	}
	/**
	 * Set the number of activation overdraft licenses deducted.
	 * 
	 * @param activationOverdraftCount Number of activation overdraft licenses deducted
	 * 
	 * @throws FlexlmException
	 */
	public void setActivationOverdraftCount(int activationOverdraftCount) throws FlexlmException {
		this.activOverdraftCount = activationOverdraftCount;
	}
	/**
	 * Set the number of concurrent overdraft licenses deducted.
	 * 
	 * @param concurrentOverdraftCount Number of concurrent overdraft licenses deducted
	 * 
	 * @throws FlexlmException
	 */
	public void setConcurrentOverdraftCount(int concurrentOverdraftCount) throws FlexlmException {
		this.concOverdraftCount = concurrentOverdraftCount;
	}
	/**
	 * Set the number of hybrid overdraft licenses deducted.
	 * 
	 * @param hybridOverdraftCount Number of hybrid overdraft licenses deducted
	 * 
	 * @throws FlexlmException
	 */
	public void setHybridOverdraftCount(int hybridOverdraftCount) throws FlexlmException {
		this.hybridOverdraftCount = hybridOverdraftCount;
	}
	/**
	 * Set the number of repairs deducted.
	 * 
	 * @param repairs Number of repairs deducted
	 * 
	 * @throws FlexlmException
	 */
	public void setRepairs(int repairs) throws FlexlmException {
		// Repairs are counted apart from the license counts and are not added to any of them.
		this.repairs = repairs;
	}
	/**
	 * Get the deduction type.
	 * 
	 * @return deduction type
	 * 
	 * @throws FlexlmException
	 */
	public int getType() throws FlexlmException {
		return type;
	}
	/**
	 * Get the destination fulfillment ID for this deduction.
	 * 
	 * @return destination fulfillment ID
	 * 
	 * @throws FlexlmException
	 */
	public String getDestFulfillmentId() throws FlexlmException {
		// This returns null until the destination ID has been set.
		return destFulfillId;
	}
	/**
	 * Get the destination system name for this deduction.
	 * 
	 * @return destination system name
	 * 
	 * @throws FlexlmException
	 */
	public String getDestSystemName() throws FlexlmException {
		return destSysName;
	}
	/**
	 * Get the expiration date for this deduction.
	 * 
	 * @return expiration date
	 * 
	 * @throws FlexlmException
	 */
	public String getExpiration() throws FlexlmException {
		// This returns null until the expiration has been set; no date parsing is done.
		return expiration;
	}
	/**
	 * Get the number of activation licenses deducted.
	 * 
	 * @return number of activation licenses deducted
	 * 
	 * @throws FlexlmException
	 */
	public int getActivationCount() throws FlexlmException {
		return activCount;
	}
	/**
	 * Get the number of concurrent licenses deducted.
	 * 
	 * @return number of concurrent licenses deducted
	 * 
	 * @throws FlexlmException
	 */
	public int getConcurrentCount() throws FlexlmException {
		return concCount;
	}
	/**
	 * Get the number of hybrid licenses deducted.
	 * 
	 * @return number of hybrid licenses deducted
	 * 
	 * @throws FlexlmException
	 */
	public int getHybridCount() throws FlexlmException {
		return hybridCount;
	}
	/**
	 * Get the number of activation overdraft licenses deducted.
	 * 
	 * @return number of activation overdraft licenses deducted
	 * 
	 * @throws FlexlmException
	 */
	public int getActivationOverdraftCount() throws FlexlmException {
		return activOverdraftCount;
	}
	/**
	 * Get the number of concurrent overdraft licenses deducted.
	 * 
	 * @return number of concurrent overdraft licenses deducted
	 * 
	 * @throws FlexlmException
	 */
	public int getConcurrentOverdraftCount() throws FlexlmException {
		return concOverdraftCount;
	}
	/**
	 * Get the number of hybrid overdraft licenses deducted.
	 * 
	 * @return number of hybrid overdraft licenses deducted
	 * 
	 * @throws FlexlmException
	 */
	public int getHybridOverdraftCount() throws FlexlmException {
		return hybridOverdraftCount;
	}
	/**
	 * Get the number of repairs  deducted.
	 * 
	 * @return number of repairs  deducted
	 * 
	 * @throws FlexlmException
	 */
	public int getRepairs() throws FlexlmException {
		return repairs;
	}
}
