/*
 * Carries one checkout notification from a LicenseProvider: the FeatureCheckout involved, the
 * SourcedFeature it concerns and a count, all fixed at construction and read back through getters.
 */
package com.sellevia.flexlm;

import java.util.EventObject;

/**
 *
 * @see LicenseProvider
 */
public class CheckoutEvent extends EventObject
{
    private static final long serialVersionUID = -2701984397840503459L;
    private FeatureCheckout checkout;
    private SourcedFeature feature;
	private int count;
    
    public CheckoutEvent(LicenseProvider source, FeatureCheckout checkout,
    SourcedFeature feature, int count)
    {
        super(source);
        this.checkout = checkout;
        this.feature = feature;
		this.count = count;
    }
    
    public LicenseProvider getProvider()
    {
        // The constructor accepts only a LicenseProvider as source, so this cast cannot fail for
        // events built here.
        return (LicenseProvider) super.getSource();
    }
    
    public FeatureCheckout getCheckout()
    {
        return checkout;
    }
    
    public SourcedFeature getFeature()
    {
        return feature;
    }
	
	/**
	 * @return the count given to this event
	 */
	public int getCount()
	{
		return count;
	}
}
