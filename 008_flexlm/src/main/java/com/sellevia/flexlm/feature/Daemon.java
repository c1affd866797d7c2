package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.ConfigException;
import com.sellevia.flexlm.LicenseException;

import java.util.Hashtable;
import java.util.Vector;

public class Daemon extends Entry implements com.sellevia.flexlm.Describable
{
	private String vendor;
	private String name;
	private String path;
	private String options;
	private int port;
	
	public Daemon(final ConfigContext configContext, final LicenseContext context, final com.sellevia.flexlm.KeyProvider keyProvider) throws ConfigException {
		this.endFound = configContext.getEndFound();
		this.lineSeparator = configContext.getLineSeparator();
		configContext.parseArguments(Daemon.defaultKeywords);
		final Vector vector = configContext.getArguments();
		final Hashtable hashtable = configContext.getKeywordArguments();
		try {
			this.vendor = (String)vector.elementAt(0);
			if (vector.size() > 1) {
				this.name = (String)vector.elementAt(1);
			}
			if (vector.size() > 2) {
				this.path = (String)vector.elementAt(2);
			}
			if (vector.size() > 3) {
				this.options = (String)vector.elementAt(3);
			}
			if (vector.size() > 4) {
				final String s = (String)vector.elementAt(4);
				this.port = parseNumber(configContext, s);
			}
			if (hashtable != null) {
				final String a = this.getKeywordValue(hashtable, Daemon.keywords[3]);
				if (a != null) {
					this.options = a;
				}
				final String a2 = this.getKeywordValue(hashtable, Daemon.keywords[0]);
				if (a2 != null) {
					this.options = a2;
				}
				final String a3 = this.getKeywordValue(hashtable, Daemon.keywords[1]);
				if (a3 != null) {
					this.port = parseNumber(configContext, a3);
				}
			}
		}
		catch (ConfigException ex) {
			throw ex;
		}
		this.modified = false;
	}
	
	@Override
	public void validate() throws LicenseException {
	}
	
	@Override
	public boolean isValid() {
		return true;
	}
	
	@Override
	public String getVendor() {
		return this.vendor;
	}
	
	@Override
	public String getDaemonName() {
		return this.name;
	}
	
	public String getPath() {
		return this.path;
	}
	
	public void setPath(final String path) {
		this.modified = true;
		this.path = path;
	}
	
	public String getOptions() {
		return this.options;
	}
	
	public int getPort() {
		return this.port;
	}
	
	public void setPort(final int port) {
		this.modified = true;
		this.port = port;
	}
	
	private static int parseNumber(final ConfigContext configContext, final String s) throws ConfigException {
		try {
			return Integer.parseInt(s);
		}
		catch (NumberFormatException ex) {
			throw new ConfigException(-500, 4020, configContext.getSourceName(), configContext.getLineNumber(), configContext.getEndFound(), null);
		}
	}
	
	public void setIndex(final int index) {
		this.index = index;
	}
	
	public int getIndex() {
		return this.index;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(this.getVendor()).append(" ").append(this.getDaemonName()).append(" ");
		String s;
		if (this.getPath() == null) {
			s = "";
		}
		else {
			s = this.getPath() + " ";
		}
		sb.append(s);
		String s2;
		if (this.getOptions() == null) {
			s2 = "";
		}
		else {
			s2 = Daemon.keywords[2] + this.getOptions() + " ";
		}
		sb.append(s2);
		String s3;
		if (this.getPort() == 0) {
			s3 = "";
		}
		else {
			s3 = Daemon.keywords[4] + this.getPort() + " ";
		}
		sb.append(s3);
		return sb.toString();
	}
	
	private static final String[] keywords;
	private static final String[] defaultKeywords;
	private int index;
	
	// Decodes two packed, length-prefixed blocks of keyword strings, each with its own key
	static {
		final String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '\u0003';
		int index = -1;
		while (true) {
			index++;
			decoded[count++] = decode(144, toChars(packed.substring(index, index + chunkLength)));
			if ((index += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(index);
		}
		packed = "";
		length = packed.length();
		chunkLength = '\u0007';
		index = -1;
		while (true) {
			index++;
			decoded[count++] = decode(131, toChars(packed.substring(index, index + chunkLength)));
			if ((index += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(index);
		}
		keywords = decoded;
		defaultKeywords = new String[3];
		Daemon.defaultKeywords[0] = Daemon.keywords[3];
		Daemon.defaultKeywords[1] = Daemon.keywords[0];
		Daemon.defaultKeywords[2] = Daemon.keywords[1];
	}
	
	private static char[] toChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xc3;
		}
		return chars;
	}
	
	private static String decode(final int key, final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 7) {
				case 0:
					mask = 32;
					break;
				case 1:
					mask = 250;
					break;
				case 2:
					mask = 176;
					break;
				case 3:
					mask = 13;
					break;
				case 4:
					mask = 123;
					break;
				case 5:
					mask = 122;
					break;
				default:
					mask = 195;
					break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
