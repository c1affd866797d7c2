package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * The Internet ID - either a classic octet string, or an IPV6 address
 */
public class InternetId extends HostId implements FlexlmConstants
{
	/**
	 * Parsed octets and hex digits are never negative, so -1 cannot collide with a real value.
	 */
	private static final int WILDCARD = -1; // value that the octet (or byte) should
											// match on

	private int[] id;

	/**
	 * Creates a placeholder InternetId.
	 */
	public InternetId() throws FlexlmException
	{
		// Placeholder address so a default instance has a parsed value.
		this("INTERNET=1.2.3.4"); // create a dummy one, so code works
	}

	/**
	 * Construct an InternetId object from a string containing a valid
	 * host id value.
	 */
	public InternetId(String valueStr) throws FlexlmException
	{
		// Check for the keyword
		//
		if(!valueStr.startsWith(getKeyword() + "=")) {
			throw new FlexlmException(-504, 2001);
		}

		// Get the part after the '='
		//
		String ipStr = valueStr.substring(valueStr.indexOf("=") + 1);

		// An empty value after '=' is rejected.
		if(ipStr.length() < 1) {
			throw new FlexlmException(-503, 2002);
		}

		// Any colon selects IPv6 parsing, including mixed forms such as ::ffff:1.2.3.4.
		if(ipStr.indexOf(":") != -1) {
			id = parseV6AddrString(ipStr);
		} else {
			id = parseOctetString(ipStr);
		}
	}

	/**
	 * Construct a new HostId object of the same type as this one.
	 */
	public HostId createNew(String valueStr) throws FlexlmException
	{
		return new InternetId(valueStr);
	}

	// This parses ONLY a valid octet string
	private static int[] parseOctetString(String ipStr) throws FlexlmException
	{
		StringTokenizer st = new StringTokenizer(ipStr, ".");

		// Exactly four dot-separated parts are required. A part that is just "*" becomes a
		// wildcard.
		if(st.countTokens() != 4) {
			throw new FlexlmException(-503, 2003);
		}

		int[] octets = new int[4];

		for(int i = 0; i < 4; i++) {
			String oct = st.nextToken();

			if(oct.equals("*")) {
				octets[i] = InternetId.WILDCARD;
				continue;
			}

			int value = 0;
			boolean isOK = true;

			try {
				value = Integer.parseInt(oct);
			} catch( NumberFormatException nfe ) {
				isOK = false;
			}

			if(!isOK) {
				throw new FlexlmException(-503, 2004);
			}

			if((value < 0) || (value > 255)) {
				throw new FlexlmException(-503, 2005);
			}

			octets[i] = value;
		}

		return octets;
	}

	// This function parses a valid ipv6 address string into a 32-number array
	private static int[] parseV6AddrString(String ipStr) throws FlexlmException
	{
		StringTokenizer st = new StringTokenizer(ipStr, ":");

		if((st.countTokens() < 2) || (st.countTokens() > 8)) {
			throw new FlexlmException(-503, 2033);
		}

		if(ipStr.indexOf('.') != -1) // detect old addr like ::ffff:192.168.1.3
		{
			if(ipStr.indexOf('*') != -1) {
				throw new FlexlmException(-503, 2034);
			}

			int lastColonIndex = ipStr.lastIndexOf(':');
			String rightHand = ipStr.substring(lastColonIndex + 1);
			return parseOctetString(rightHand);
		}

		// IPv6 is stored as 32 entries, one per hex digit, four per group.
		int[] ipv6Octets = new int[32];

		if(st.countTokens() != 8)  // not a full length address, there must be a "::" in the addr
		{
			if(ipStr.indexOf("::") == -1) {
				throw new FlexlmException(-503, 2035);
			}

			int colonCount = 0;

			for(int i = 0; i < ipStr.length(); i++) {
				char c = ipStr.charAt(i);

				if(c == ':') {
					colonCount++;
				}
			}

			// Zero fields are inserted at the "::". The result is tokenized again and must still
			// give eight groups.
			int zerofieldCount = 8 - colonCount;

			if(ipStr.startsWith("::") || ipStr.endsWith("::")) {
				zerofieldCount++;
			}

			StringBuffer zeros = new StringBuffer();

			for(int i = 0; i < zerofieldCount; i++) {
				zeros.append(":0");
			}

			StringBuffer newStrBuffer = new StringBuffer(ipStr);
			newStrBuffer = newStrBuffer.insert(ipStr.indexOf("::"), zeros);
			newStrBuffer = newStrBuffer.insert(ipStr.indexOf("::") + 1, "0");

			ipStr = newStrBuffer.toString();
			st = new StringTokenizer(ipStr, ":");
		}

		if(st.countTokens() != 8) {
			throw new FlexlmException(-503, 2037);
		}

		for(int i = 0; i < 8; i++) {
			String tmpField = st.nextToken();

			// "*" or "****" wildcards all four digits of the group.
			if(tmpField.equals("*") || tmpField.equals("****")) {
				ipv6Octets[4 * i + 0] = InternetId.WILDCARD;
				ipv6Octets[4 * i + 1] = InternetId.WILDCARD;
				ipv6Octets[4 * i + 2] = InternetId.WILDCARD;
				ipv6Octets[4 * i + 3] = InternetId.WILDCARD;
				continue;
			}

			StringBuffer sb = new StringBuffer(tmpField);

			if(tmpField.length() > 4) {
				throw new FlexlmException(-503, 2038);
			}

			// Short groups are left-padded, so "ab" becomes "00ab".
			while(sb.length() < 4) {
				sb = sb.insert(0, "0");
			}

			// Each digit is handled alone, so "1*3f" wildcards only the second digit.
			for(int k = 0; k < 4; k++) {
				String tmp = sb.substring(k, k + 1);

				if(tmp.equals("*")) {
					ipv6Octets[4 * i + k] = InternetId.WILDCARD;
					continue;
				}

				int value = 0;
				boolean isOK = true;

				try {
					value = Integer.parseInt(tmp, 16);
				} catch( NumberFormatException nfe ) {
					isOK = false;
				}

				if(!isOK) {
					throw new FlexlmException(-503, 2039);
				}

				if((value < 0) || (value > 15)) {
					throw new FlexlmException(-503, 2040);
				}

				ipv6Octets[4 * i + k] = value;
			}
		}

		return ipv6Octets;
	}

	/**
	 * Verify that the current host satisfies this hostid.
	 */
	public boolean isCurrentHost()
	{
		InternetId current = null;

		// getLocalIp returns null when the local host cannot be resolved, and matches(null) is
		// false.
		current = getLocalIp();

		return matches(current);
	}

	/**
	 * Get the HostId's that represent the current host.
	 */
	public HostId[] getCurrentHostIds()
	{
		InternetId ipId;
		ipId = getLocalIp();

		if(ipId != null) {
			InternetId[] ret = { ipId };
			return ret;
		} else {
			return null;
		}
	}

	protected InternetId getLocalIp()
	{
		InetAddress a = null;

		try {
			a = InetAddress.getLocalHost();
		} catch( UnknownHostException ue ) {
			return null;
		}

		String ipStr = a.getHostAddress();

		InternetId retval = null;

		try {
			retval = new InternetId(getKeyword() + "=" + ipStr);
		} catch( FlexlmException fe ) {
			// The local address comes from the platform, so a parse failure is raised unchecked.
			throw new RuntimeException("unexpected FlexlmException in InternetId.getLocalIp()");
		}

		return retval;
	}

	/**
	 * Gets the keyword associated with this type.
	 */
	public String getKeyword()
	{
		return "INTERNET";
	}

	/**
	 * Get the type of this hostid.
	 */
	public int getType()
	{
		return 12;
	}

	/**
	 * Checks to see if this HostId matches another HostId.  Wildcard
	 * positions on either side match any value.
	 */
	public boolean matches(HostId id)
	{
		if((id == null) || !(id instanceof InternetId)) {
			return false;
		}

		InternetId current = (InternetId)id;

		boolean isCurrent = true;

		int[] currentValue = (int [])current.getValue();

		// IPv4 (4 entries) and IPv6 (32 entries) ids never match each other.
		if(this.id.length != currentValue.length) {
			return false;
		}

		for(int i = 0; i < this.id.length; i++) {
			// A wildcard on either side matches any value at that position.
			if((this.id[i] != InternetId.WILDCARD) &&
			   (currentValue[i] != InternetId.WILDCARD) &&
			   (this.id[i] != currentValue[i])) {
				isCurrent = false;
				break;
			}
		}

		return isCurrent;
	}

	/**
	 * Compare two HostId values and return their difference, which is
	 * negative, 0, or positive depending on if this < that, this == that,
	 * or this > that.  Values are compared element by element.
	 */
	public int compareValueTo(Object that)
	{
		int[] temp = (int [])that;

		if(id.length != temp.length) {
			return id.length - temp.length;
		}

		for(int i = 0; i < id.length; i++) {
			if(id[i] != temp[i]) {
				// A wildcard (-1) sorts below every real value.
				return id[i] - temp[i];
			}
		}

		return 0;
	}

	/**
	 * Gets the value for this object, an array of octets (IPv4) or
	 * hex digits (IPv6).
	 */
	public Object getValue()
	{
		return id;
	}

	/**
	 * Gets the cryptCode that FLEXlm uses for this type of hostid.
	 */
	public int getCryptCode()
	{
		return 0x7c7cfea0;
	}

	/**
	 * Gets the instance's value as a string.  This string includes the
	 * keyword, for example, "INTERNET=1.2.3.4"
	 */
	public String toString()
	{
		StringBuffer retStr = new StringBuffer();

		String separator = ".";

		// 32 entries print as IPv6 with ':' after every four digits. Digits are unpadded, so
		// 0,0,a,b prints as "00ab".
		if(id.length == 32) {
			separator = ":";
		}

		if(id.length == 4) {
			for(int i = 0; i < id.length; i++) {
				if(i != 0) {
					retStr.append(separator);
				}

				if(id[i] == InternetId.WILDCARD) {
					retStr.append("*");
				} else {
					retStr.append(id[i]);
				}
			}
		} else {
			for(int i = 0; i < id.length; i++) {
				if((i != 0) && ((i % 4) == 0)) {
					retStr.append(separator);
				}

				if(id[i] == InternetId.WILDCARD) {
					retStr.append("*");
				} else {
					retStr.append(Integer.toHexString(id[i]));
				}
			}
		}

		return getKeyword() + "=" + new String(retStr);
	}

	/**
	 * Check whether this host id is a valid IPV4 or IPV6 address
	 */
	public boolean isIP()
	{
		if(isIP4()) {
			return true;
		}

		return isIP6();
	}

	/**
	 * Check whether this host id is a valid IPV4 address
	 */
	public boolean isIP4()
	{
		return checkOctets(4);
	}

	/**
	 * Check whether this host id is a valid IPV6 address
	 */
	public boolean isIP6()
	{
		return checkOctets(32);
	}

	/**
	 * Check that the id has the given length and is not all 0
	 */
	private boolean checkOctets(int length)
	{
		if(id.length != length) {
			return false;
		}

		boolean isNull = false;

		// Returns true at the first nonzero entry, so an all-zero id is not treated as an address.
		// Wildcards (-1) count as nonzero.
		for(int i = 0; i < length; i++) {
			if(id[i] != 0) {
				return true;
			}
		}

		return isNull;
	}
}
