/*
 * Wraps a single FulfillmentSet so it can be encoded by a MessageCodec and written to a stream
 * through the inherited writeEncoded.
 */
package com.sellevia.flexlm.message;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.fulfillment.FulfillmentSet;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/** Message with a fulfillment set.
 */
public class ObjectMessage extends Message implements Sendable, Constants  {

    private FulfillmentSet license;

    /**
     * Starts with no license; callers must handle the declared FlexLmException even though this
     * body only clears the field.
     */
    public ObjectMessage(  ) throws FlexLmException  {
	this.license = null ;

    }


    @Override
    public void send(OutputStream out, int lic_version, MessageCodec codec) throws IOException {
	super.writeEncoded(out, codec.encode(this), codec, lic_version);
    }

    public FulfillmentSet getLicense() { return license; }

    /**
     *
     * @param fs FulfillmentSet - set/modify license
     * @return FulfillmentSet
     */
    public FulfillmentSet setLicense(FulfillmentSet fs) {
	// Stores the set as given, null included, and returns it.
	license = fs;
	return getLicense(); }

} // ObjectMessage
