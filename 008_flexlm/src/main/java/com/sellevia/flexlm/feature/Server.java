package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.ConfigException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

import java.util.StringTokenizer;
import java.util.Vector;

public class Server extends Entry implements com.sellevia.flexlm.Describable
{
	private String name;
	private int number;

	private String data;
	private String type;
	private String hostString;

	public Server(final ConfigContext configContext, final LicenseContext context, final com.sellevia.flexlm.KeyProvider provider) throws ConfigException {
		endFound = configContext.getEndFound();
		lineSeparator = configContext.getLineSeparator();

		configContext.parseArguments((String[]) null);

		final Vector vector = configContext.getArguments();

		try {
			if (vector.size() >= 3) {
				this.name = (String)vector.elementAt(1);
				this.hostString = (String)vector.elementAt(2);
				this.hostId = HostId.parse(this.hostString, provider);
				if (vector.size() > 3) {
					final String rawLine = (String)vector.elementAt(3);
					final StringTokenizer tokenizer = new StringTokenizer(rawLine, "");
					final int countTokens = tokenizer.countTokens();
					Label_0279: {
						switch (countTokens) {
							case 2: {
								this.type = tokenizer.nextToken();
								if (this.type.equalsIgnoreCase(Server.keywords[1])) {
									this.number = parseNumber(tokenizer.nextToken(), configContext);
									break Label_0279;
								}
								if (this.type.equalsIgnoreCase(Server.keywords[0])) {
									this.data = tokenizer.nextToken();
									break Label_0279;
								}
								throw new ConfigException(-500, 4060, configContext.getSourceName(), configContext.getLineNumber(), configContext.getEndFound(), null);
							}
							case 1: {
								this.number = parseNumber(tokenizer.nextToken(), configContext);
								break;
							}
							default: {
								throw new ConfigException(-500, 4059, configContext.getSourceName(), configContext.getLineNumber(), configContext.getEndFound(), null);
							}
						}
					}
				}
			}
			else {
				throw new ConfigException(-508, 4019, configContext.getSourceName(), configContext.getLineNumber(), configContext.getEndFound(), null);
			}
		}
		catch (ConfigException ex) {
			throw ex;
		}
		this.modified = false;
	}

	private static int parseNumber(final String s, final ConfigContext configContext) throws ConfigException {
		try {
			final int int1 = Integer.parseInt(s);
			return int1;
		}
		catch (NumberFormatException ex) {
			throw new ConfigException(-500, 4018, configContext.getSourceName(), configContext.getLineNumber(), configContext.getEndFound(), null);
		}
	}

	@Override
	public void validate() throws LicenseException {
	}

	@Override
	public boolean isValid() {
		return true;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String getHostIdString() {
		return this.formatValue((this.hostId == null) ? this.hostString : this.hostId.toString());
	}

	public String getType() {
		return this.type;
	}

	public int getNumber() {
		return this.number;
	}

	public String getData() {
		return this.data;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		String string = "";
		if (this.type == null) {
			if (this.number > 0) {
				string = Integer.toString(this.number);
			}
		}
		else if (this.type.equalsIgnoreCase(Server.keywords[1])) {
			string = this.type + "" + Integer.toString(this.number);
		}
		else {
			string = this.type + "" + this.data;
		}
		final String s = (this.getHostId() == null) ? this.hostString : this.getHostId().toString();
		sb.append(Server.keywords[2]).append(this.getName()).append(" ").append(s).append(" ").append(string);
		return sb.toString();
	}

	public void setName(final String name) {
		this.modified = true;
		this.name = name;
	}

	@Override
	public HostId getHostId() {
		return this.hostId;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public void setNumber(final int number) {
		this.modified = true;
		this.number = number;
	}

	public void setData(final String data) {
		this.data = data;
	}

	private static final String[] keywords;

	// Decodes the packed, length-prefixed keyword strings
	static {
		final String[] decoded = new String[3];
		int count = 0;
		final String packed = "";
		final int length = packed.length();
		char chunkLength = '\u0003';
		int index = -1;
		while (true) {
			index++;
			decoded[count++] = decode(36, toChars(packed.substring(index, index + chunkLength)));
			if ((index += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(index);
		}
		keywords = decoded;
	}

	private static char[] toChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xb9;
		}
		return chars;
	}

	private static String decode(final int key, final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 7) {
				case 0:
					mask = 145;
					break;
				case 1:
					mask = 29;
					break;
				case 2:
					mask = 30;
					break;
				case 3:
					mask = 81;
					break;
				case 4:
					mask = 194;
					break;
				case 5:
					mask = 35;
					break;
				default:
					mask = 185;
					break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
