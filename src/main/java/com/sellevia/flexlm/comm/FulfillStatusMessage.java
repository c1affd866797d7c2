/*
 * Builds a fulfillment-status request for a CommRev to encode. It holds a detail value plus
 * fulfillment, product, entitlement and feature identifiers, and send passes the
 * encodeFulfillStatus output to Message.sendIt. isSupportedBy lets a caller check a
 * LicenseServer's daemon version.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.licsource.LicenseServer;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class FulfillStatusMessage extends Message implements FlexlmConstants, FlexlmInternalConstants
{
    /**
     * Defaults to 2 rather than 0, so a request sent without setDetail carries 2. The four string
     * fields default to null.
     */
    private int detailFlag = 2;
    private String fulfillId = null;
    private String productId = null;
    private String entitlementId = null;
    private String featureName = null;

    /**
     * Declares FlexlmException even though it only calls super(), so every caller has to handle
     * that checked exception.
     */
    public FulfillStatusMessage() throws FlexlmException
    {
        super();
    }

    public void send( OutputStream oOutputStream, int iMsgType, CommRev oCommRev )
        throws IOException
    {

        byte[] encodedData = oCommRev.encodeFulfillStatus( this );
        super.sendIt( oOutputStream, encodedData, oCommRev, iMsgType );
    }

    public int getDetail()
    {
        return detailFlag;
    }

    public int setDetail( int detail )
    {
        detailFlag = detail;
        return getDetail();
    }

    public String getFulfillId()
    {
        return fulfillId;
    }

    public String setFulfillId( String fulfillId )
    {
        this.fulfillId = fulfillId;
        return getFulfillId();
    }

    public String getProductId()
    {
        return productId;
    }

    public String setProductId( String productId )
    {
        this.productId = productId;
        return getProductId();
    }

    public String getEntitlementId()
    {
        return entitlementId;
    }

    public String setEntitlementId( String entitlementId )
    {
        this.entitlementId = entitlementId;
        return getEntitlementId();
    }

    public String getFeatureName()
    {
        return featureName;
    }

    public String setFeatureName( String featureName )
    {
        this.featureName = featureName;
        return getFeatureName();
    }

    public boolean isSupportedBy( LicenseServer s ) throws FlexlmException
    {
        // The test is strictly greater than: a daemon version of 10 gives false and 11 gives true.
        // Any FlexlmException from getServerInfo reaches the caller.
        return ( s.getServerInfo().getDaemonVersion() > 10 );
    }

} //class
