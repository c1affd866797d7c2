package com.sellevia.flexlm.fulfillstatus;

import com.sellevia.flexlm.FlexlmException;

/**
 * Class to encapsulate fulfillment information.
 */
public class Fulfillment {
	/** Fulfillment ID */
	private String fulfillId = null;
	/** Product ID */
	private String productId = null;
	/** Entitlement ID */
	private String entitlementId = null;
	/** Expiration date */
	private String expirationDate = null;
	/** Number of activation licenses */
	private int activationCount = 0;
	/** Number of concurrent licenses */
	private int concurrentCount = 0;
	/** Number of hybrid licenses */
	private int hybridCount = 0;
	/** Number of activation overdraft licenses */
	private int activationOverdraftCount = 0;
	/** Number of concurrent overdraft licenses */
	private int concurrentOverdraftCount = 0;
	/** Number of hybrid overdraft licenses */
	private int hybridOverdraftCount = 0;
	/**
	 * Public constructor.
	 */
	public Fulfillment() {
	}
	/**
	 * Set the fulfillment ID.
	 * 
	 * @param fulfillmentId Fulfillment ID
	 * 
	 * @throws FlexlmException
	 */
	public void setFulfillmentId(String fulfillmentId) throws FlexlmException {
		// Fields are plain stored values without validation. Subclasses such as
		// DetailedFulfillment inherit them and add deduction data.
		this.fulfillId = fulfillmentId;
	}
	/**
	 * Set the product ID.
	 * 
	 * @param productId product ID
	 * 
	 * @throws FlexlmException
	 */
	public void setProductId(String productId) throws FlexlmException {
		this.productId = productId;
	}
	/**
	 * Set the entitlement ID.
	 * 
	 * @param entitlementId entitlement ID
	 * 
	 * @throws FlexlmException
	 */
	public void setEntitlementId(String entitlementId) throws FlexlmException {
		this.entitlementId = entitlementId;
	}
	/**
	 * Set the expiration date.
	 * 
	 * @param expirationDate  expiration date
	 * 
	 * @throws FlexlmException
	 */
	public void setExpirationDate(String expirationDate) throws FlexlmException {
		// The date stays a raw string, and a null value is accepted and returned as is.
		this.expirationDate = expirationDate;
	}
	/**
	 * Set the activation license count.
	 * 
	 * @param activationCount  activation license count
	 * 
	 * @throws FlexlmException
	 */
	public void setActivationCount(int activationCount) throws FlexlmException {
		// Counts start at zero and take any int value, including negative ones.
		this.activationCount = activationCount;
	}
	/**
	 * Set the concurrent license count.
	 * 
	 * @param concurrentCount concurrent license count
	 * 
	 * @throws FlexlmException
	 */
	public void setConcurrentCount(int concurrentCount) throws FlexlmException {
		this.concurrentCount = concurrentCount;
	}
	/**
	 * Set the hybrid license count.
	 * 
	 * @param hybridCount hybrid license count
	 * 
	 * @throws FlexlmException
	 */
	public void setHybridCount(int hybridCount) throws FlexlmException {
		this.hybridCount = hybridCount;
	}
	/**
	 * Set the activation overdraft license count.
	 * 
	 * @param activationOverdraftCount activation overdraft license count
	 * 
	 * @throws FlexlmException
	 */
	public void setActivationOverdraftCount(int activationOverdraftCount) throws FlexlmException {
		// Overdraft counts are kept separate from the base counts, and no total is computed.
		this.activationOverdraftCount = activationOverdraftCount;
	}
	/**
	 * Set the concurrent overdraft license count.
	 * 
	 * @param concurrentOverdraftCount concurrent overdraft license count
	 * 
	 * @throws FlexlmException
	 */
	public void setConcurrentOverdraftCount(int concurrentOverdraftCount) throws FlexlmException {
		this.concurrentOverdraftCount = concurrentOverdraftCount;
	}
	/**
	 * Set the hybrid overdraft license count.
	 * 
	 * @param hybridOverdraftCount hybrid overdraft license count
	 * 
	 * @throws FlexlmException
	 */
	public void setHybridOverdraftCount(int hybridOverdraftCount) throws FlexlmException {
		this.hybridOverdraftCount = hybridOverdraftCount;
	}
	/**
	 * Get the fulfillment ID.
	 * 
	 * @return fulfillment ID
	 * 
	 * @throws FlexlmException
	 */
	public String getFulfillmentId() throws FlexlmException {
		// This returns null until the ID has been set.
		return fulfillId;
	}
	/**
	 * Get the product ID.
	 * 
	 * @return product ID
	 * 
	 * @throws FlexlmException
	 */
	public String getProductId() throws FlexlmException {
		return productId;
	}
	/**
	 * Get the entitlement ID.
	 * 
	 * @return entitlement ID
	 * 
	 * @throws FlexlmException
	 */
	public String getEntitlementId() throws FlexlmException {
		return entitlementId;
	}
	/**
	 * Get the expiration date.
	 * 
	 * @return expiration date
	 * 
	 * @throws FlexlmException
	 */
	public String getExpirationDate() throws FlexlmException {
		// This returns null until the expiration date has been set.
		return expirationDate;
	}
	/**
	 * Get the activation license count.
	 * 
	 * @return activation license count
	 * 
	 * @throws FlexlmException
	 */
	public int getActivationCount() throws FlexlmException {
		// This returns 0 when the count was never set, which cannot be told apart from an explicit
		// zero.
		return activationCount;
	}
	/**
	 * Get the concurrent license count.
	 * 
	 * @return concurrent license count
	 * 
	 * @throws FlexlmException
	 */
	public int getConcurrentCount() throws FlexlmException {
		return concurrentCount;
	}
	/**
	 * Get the hybrid license count.
	 * 
	 * @return hybrid license count
	 * 
	 * @throws FlexlmException
	 */
	public int getHybridCount() throws FlexlmException {
		return hybridCount;
	}
	/**
	 * Get the activation overdraft license count.
	 * 
	 * @return activation overdraft license count
	 * 
	 * @throws FlexlmException
	 */
	public int getActivationOverdraftCount() throws FlexlmException {
		return activationOverdraftCount;
	}
	/**
	 * Get the concurrent overdraft license count.
	 * 
	 * @return concurrent overdraft license count
	 * 
	 * @throws FlexlmException
	 */
	public int getConcurrentOverdraftCount() throws FlexlmException {
		return concurrentOverdraftCount;
	}
	/**
	 * Get the hybrid overdraft license count.
	 * 
	 * @return hybrid overdraft license count
	 * 
	 * @throws FlexlmException
	 */
	public int getHybridOverdraftCount() throws FlexlmException {
		return hybridOverdraftCount;
	}
}
