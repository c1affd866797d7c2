package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A FeatureRecord message.
 * 
 */

public class FeatureRecord extends Message implements Sendable, Constants {
	/**
	 * The vacant constructor leaves every string null and every count zero.
	 */
	private String product;
	private String vendor;
	private String feature;
	private String hostId;
	private int port;
	private int count;
	private int maxUsers;

	
	/**
	 * Construct a vacant FeatureRecord.
	 */

	public FeatureRecord() {
		this.product = null;
		this.vendor = null;
		this.feature = null;
		this.hostId = null;
		this.maxUsers = 0;
		this.count = 0;
		this.port = 0;
	}

	
	/**
	 * Construct a FeatureRecord.
	 */

	public FeatureRecord(
		String product,
		String vendor,
		String feature,
		String hostId,
		int port,
		int count,
		int maxUsers
	) {
		this.product = product;
		this.vendor = vendor;
		this.feature = feature;
		this.hostId = hostId;
		this.port = port;
		this.count = count;
		this.maxUsers = maxUsers;
	}

	
	/**
	 * Send this message.
	 */

	@Override
	public void send(OutputStream out, int options, MessageCodec codec) throws IOException {
		super.writeEncoded(out, codec.encodeP(this), codec, options);
	}


	/**
	 * Get the product name.
	 */

	public String getProduct() {
		return product;
	}


	/**
	 * Set the product name
	 */

	public String setProduct(String product) {
		this.product = product;
		return this.getProduct();
	}


	/**
	 * Get the vendor name.
	 */

	public String getVendor() {
		return vendor;
	}


	/**
	 * Set the vendor name
	 */

	public String setVendor(String vendor) {
		this.vendor = vendor;
		return this.getVendor();
	}


	/**
	 * Get the feature name.
	 */

	public String getFeature() {
		return feature;
	}


	/**
	 * Set the feature name.
	 */

	public String setFeature(String feature) {
		this.feature = feature;
		return this.getFeature();
	}


	/**
	 * Get the host id.
	 */

	public String getHostId() {
		return hostId;
	}


	/**
	 * Set the host id.
	 */

	public String setHostId(String hostId) {
		this.hostId = hostId;
		return this.getHostId();
	}


	/**
	 * Get the port number.
	 */

	public int getPort() {
		return port;
	}


	/**
	 * Set the port number.
	 */

	public int setPort(int port) {
		this.port = port;
		return this.getPort();
	}


	/**
	 * Get the count.
	 */

	public int getCount() {
		return count;
	}


	/**
	 * Set the count.
	 */

	public int setCount(int count) {
		this.count = count;
		return this.getCount();
	}


	/**
	 * Get the max users.
	 */

	public int getMaxUsers() {
		return maxUsers;
	}


	/**
	 * Set the max users.
	 */

	public int setMaxUsers(int users) {
		this.maxUsers = users;
		return this.getMaxUsers();
	}

	
	/**
	 * Answers true if the constraints for oversized references apply.
	 */

	public boolean isOversized() {
		// Each check runs only while nothing earlier has been found oversized, so the first limit
		// that is exceeded decides the result.
		boolean oversized = false;

		// The vendor string is checked under the name of an external host id and may be at most 20
		// characters; 21 makes the record oversized.
		String extHostId = this.getVendor();
		// The local host name may be at most 32 characters.
		String intHostId = localHostName();
		// The host id may be at most 32 characters; a null value is never oversized.
		String idLiteral = this.getHostId();

		if(extHostId != null) {
			oversized = (extHostId.length() > 20);
		}

		if(!oversized) {
			if(intHostId != null) {
				oversized = (intHostId.length() > 32);
			}
		}

		if(!oversized) {
			if(idLiteral != null) {
				oversized = (idLiteral.length() > 32);
			}
		}

		return oversized;
	}

}
