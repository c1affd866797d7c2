package com.sellevia.flexlm;

import com.sellevia.flexlm.Callbacks.Callback;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/** 
 * Represents a FlexLM license.
 */
@SuppressWarnings("unused")
public class License implements Describable, Callback {
	private Feature2 feature;
	private String name;
	private String hostname;
	private String vendor;
	private byte[] data;
	private int count;
	private long timestamp;
	private String info;
	private long sequence;
	private int version;
	private int flags;
	private boolean perpetual;
	private boolean uncounted;
	private boolean hostLocked;
	private boolean demo;
	private boolean grace;
	private boolean keyed;
	private boolean inactive;
	private boolean borrowed;
	private boolean linger;
	private boolean pooled;	
	private boolean overdraft;
	private boolean negated;
	
	private static final int BUFFER_SIZE = 1024;

	/**
	 * Creates a new License from its constituent components.
	 */
	public License(Feature2 feature, byte[] name, byte[] hostname, byte[] vendor, byte[] data, int count, long timestamp, 
			          byte[] info, long sequence, int version, int flags) {
		try {
			this.feature = feature;
			if (name != null)
				this.name = new String(name, ENCODING);
			if (hostname != null)
				this.hostname = new String(hostname, ENCODING);
			if (vendor != null)
				this.vendor = new String(vendor, ENCODING);
			this.data = data; 
			this.count = count;
			this.timestamp = timestamp;	
			if (info != null)
				this.info = new String(info);
			this.sequence = sequence;
			this.version = version;
			this.flags = flags;
			if (this.timestamp == 0){ // permanent license
				this.perpetual = true;
				char c;
				try{
					c = this.name.charAt(0);
					this.name = this.name.substring(1); // flag character comes first, remove it
				}catch (IndexOutOfBoundsException e){
					throw new RuntimeException(e.getMessage());
				}

				applyFlag(c);
			}	
			if (this.count < 0){
				this.negated = true;
				this.count *= -1;
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage());
		} 
	}

	private void applyFlag(char c){
		if (this.uncounted = (c == 'U')) {}
		else if (this.hostLocked = (c == 'H')) {}
		else if (this.demo = (c == 'D')) {}
		else if (this.grace = (c == 'G')) {}
		else if (this.keyed = (c == 'K')) {}
		else if (this.inactive = (c == 'I')) {}
		else if (this.borrowed = (c == 'B')) {}
		else if (this.pooled = (c == 'P')) {}
		else if (this.linger = (c == 'L' || c == 'V')) {}
		else this.overdraft = true;
	}


	
	/**
	 * Returns the feature associated with this License.
	 */
	public Feature2 getFeature() {
		return this.feature;
	}
	
	/**
	 * Returns the name of the feature associated with this License.
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * Returns the vendor associated with this License.
	 */
	public String getVendor() {
		return this.vendor;
	}
	
	/**
	 * Returns the hostname associated with this License.
	 */
	public String getHostname() {
		return this.hostname;
	}
	
	/** 
	 * Returns the binary data associated with this License.
	 */
	public byte[] getDataBytes() {
		return this.data;
	}
	
	/** 
	 * Returns the binary data associated with this License, 
	 * as a string.
	 */
	public String getDataString() {
		if (this.data == null)
			return null;
        try {
			return new String(this.data, ENCODING);
        } catch (UnsupportedEncodingException e) {
        	throw new RuntimeException(e.getMessage());
        }
	}
	
	/** 
	 * Returns the count of feature units of this License.
	 */
	public int getCount() {
		return this.count;
	}

	/**
	 * Returns the expiration date of this License.
	 */
	public Date getDate() {
		return new Date(this.timestamp * 1000);
	}
	
	/**
	 * Returns a string specifying additional attributes of this License.
	 */
	public String getInfo() {
		return this.info;
	}

	/** 
	 * Returns the sequence number of this License.
	 */
	public long getSequence() {
		return this.sequence;
	}

	/** 
	 * Returns the version of this License.
	 */
	public int getVersion() {
		return this.version;
	}

	/**
	 * Returns true if this License's count was given as a negative number.
	 */
	public boolean isNegated() {
		return this.negated;
	}
	
	/**
	 * Returns true if the license does not expire.
	 */
	public boolean isPerpetual() {
		return this.perpetual;
	}
	
	/**
	 * Returns true if the license is hostlocked.
	 */
	public boolean isHostLocked() {
		return this.hostLocked;
	}

	/**
	 * Returns true if the license is uncounted.
	 */
	public boolean isUncounted() {
		return this.uncounted;
	}
	
	/**
	 * Returns true if this License is a demo license.
	 */
	public boolean isDemo() {
		return this.demo;
	}

	/**
	 * Returns true if this License is a grace license.
	 */
	public boolean isGrace() {
		return this.grace;
	}
	
	/**
	 * Returns true if the license is inactive.
	 */
	public boolean isInactive() {
		return this.inactive;
	}
	
	/**
	 * Returns true if the license is in an overdraft state.
	 */
	public boolean isOverdraft() {
		return this.overdraft;
	}

	/**
	 * Returns true if this License is keyed.
	 */
	public boolean isKeyed() {
		return this.keyed;
	}

	/**
	 * Returns true if this License is pooled.
	 */
	public boolean isPooled() {
		return this.pooled;
	}

	/**
	 * Returns true if the special flag bit (0x400) is set.
	 */
	public boolean isSpecial() {
		return (this.flags & 0x400) != 0;
	}
	
	/**
	 * Returns true if this License lingers.
	 */
	public boolean isLinger() {
		return this.linger;
	}

		private static final String ENCODING = decodeString(49, toXorChars(""));
	
	private static char[] toXorChars(String s){
		char[] c=s.toCharArray();
		if(c.length<2)
			c[0]^=44;
		return c;
	}
	
	private static String decodeString(int start, char[] s){
		int len=s.length;
		for(int i=0;i<len;i++)
			s[i]^=start^(i%7==0?100:(i%7==1?197:(i%7==2?131:(i%7==3?126:(i%7==4?79:(i%7==5?236:44))))));
		return new String(s).intern();
	}
}
