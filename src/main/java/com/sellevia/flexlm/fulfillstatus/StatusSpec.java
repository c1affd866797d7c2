package com.sellevia.flexlm.fulfillstatus;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

/**  This class spec limits the scope of fulfillments when arranging to receive
	 the status of your project's fulfilled entitlements.
*/


public class StatusSpec implements FlexlmConstants, FlexlmInternalConstants
	{


/**
 * Only these two values are accepted by setDetail.
 */
public static final int FULL_DETAIL = 1; 
public static final int BRIEF_DETAIL = 2;
private int	detailFlag = BRIEF_DETAIL;
/**
 * Each filter is null until set. Setters accept null and perform no checks, and getters return
 * exactly what was stored.
 */
private String	fulfillId = null;
private String	productId = null;
private String	entitlementId = null;
private String	featureName = null;


	/** Set the amount of detail you want to receive.  
	 * @param detail 
	 * Amount of detail you want to receive for your project's 
	 * fulfilled entitlements:
	 * <ul>
	 * <li><b>BRIEF_DETAIL</b> (the default value)</li>
	 * <li><b>FULL_DETAIL</b></li>
	 * </ul>
	 * Any other value is rejected with a FlexlmException.
	*/

	public void setDetail(int detail) throws FlexlmException
		{
		// An invalid value throws and leaves the previous detail setting unchanged.
		if((detail !=BRIEF_DETAIL) && (detail != FULL_DETAIL))
			{
			throw new FlexlmException
				(-42, 8011);
			}
		else detailFlag = detail;
		}
	/**
	Set the fulfillmentId of the fulfillment whose information you 
	want to receive.
	**/
	public void setFulfillmentId(String fulfillmentId) throws FlexlmException
		{ fulfillId = fulfillmentId; }
	/**
	Set the productId of the product whose fulfillment information 
	you want to receive.
	**/
	public void setProductId(String prodId) throws FlexlmException
		{ productId = prodId; }

	/**
	Set the entitlementId of the entitlement whose fulfillment information 
	you want to receive.
	**/
	public void setEntitlementId(String entId) throws FlexlmException
		{ entitlementId = entId; }
	/**
	Set the featureName of the feature(s) whose fulfillment information 
	you want to receive.
	**/
	public void setFeatureName(String featName) throws FlexlmException
		{ featureName = featName; }

	/**
	Get the current Detail Flag of this StatusSpec object
	**/
	public int getDetail() throws FlexlmException
		{ return(detailFlag); }
	/**
	Get the current Fulfillment ID of this StatusSpec object
	**/
	public String getFulfillmentId() throws FlexlmException
		{ return(fulfillId); }
	/**
	Get the current productId of this StatusSpec object
	**/
	public String getProductId() throws FlexlmException
		{ return(productId); }
   /**
	Get the current EntitlementId of this StatusSpec object
	**/
	public String getEntitlementId() throws FlexlmException
		{ return(entitlementId); }
   /**
	Get the current featureName of this StatusSpec object
	**/
	public String getFeatureName() throws FlexlmException
		{ return(featureName); }

	}
