package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.support.CodecConstants;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileLine implements LicenseConstants, CodecConstants {
	private String fileName;
	/**
	 * the trimmed text of this line, continuation lines joined
	 */
	private String content = "";
	/**
	 * the raw text as read, each read line followed by rawLineSuffix
	 */
	private String rawLine = null;
	/**
	 * classifies the lines read
	 */
	private Lookup lookup;
	/**
	 * the line number when the string was loaded
	 */
	private int lineNumber;
	/**
	 * the type of this line as reported by the lookup
	 */
	protected int type;
	/**
	 * the reader the lines are picked up from
	 */
	private LineNumberReader reader;
	/**
	 * a vector of the individual fields in this Line - the vector contains
	 * strings
	 */
	private Vector fields;
	/**
	 * a vector holding the decoded fields in this Line
	 */
	private Vector decoded;
	/**
	 * a hash table holding the additional attribute value pairs
	 */
	private Hashtable entries;
	/**
	 * a hash table holding the attribute value pairs picked while the flag is
	 * set
	 */
	private Hashtable pairs;
	/**
	 * a system property value appended to every raw line
	 */
	private static final String rawLineSuffix;

	private int flag; // selects the table that takes the next attribute pair
	private static final String[] strings;
	static {
		String[] strs = new String[21];
		int count = 0;
		String tmp = "";
		int len = tmp.length();
		char chunkLen = 11;
		int index = -1;
		int seed = 82;
		boolean second = false;
		// two packed tables, each a sequence of length-prefixed chunks
		while (true) {
			index = index + 1;
			String ret = tmp.substring(index, index + chunkLen);
			strs[count++] = xorDecode(seed, prepareChars(ret));
			index = index + chunkLen;
			if (index < len) {
				chunkLen = tmp.charAt(index);
				continue;
			}
			if (second)
				break;
			second = true;
			tmp = "";
			len = tmp.length();
			chunkLen = 5;
			index = -1;
			seed = 162;
		}

		strings = strs;

		rawLineSuffix = System.getProperty(strings[4]);
	}

	/**
	 * a constructor - to create a new string from a given reader
	 * 
	 */
	protected FileLine(LineNumberReader r, String fn) {
		lineNumber = r.getLineNumber();
		fileName = fn;
		reader = r;
		flag = 0;
	}

	/**
	 * the 1st parsing cycle - reads the raw lines from the reader and turns
	 * them into lines
	 * 
	 * @param lookup
	 * @throws IOException
	 */
	protected void parse(Lookup lookup) throws IOException {

		this.lookup = lookup;
		boolean debug = BaseLine.debugMode;
		String line = null;
		boolean lineFound = false;
		/** a utility string builder */
		StringBuffer sb = new StringBuffer();
		StringBuffer rsb = new StringBuffer();
		do {
			if (lineFound && !debug) {
				reader.mark(10000);
			}
			line = reader.readLine();
			String temp = line + rawLineSuffix;
			String rawLine = new String(temp);
			if (line == null) {
				content = null;
				this.rawLine = null;
				if (!debug)
					break;
			}
			int numLine = lookup.findIndex(line);
			boolean lineIgnorable = numLine == 0;
			/**
			 * once a line has started, a line of another type or a blank line
			 * ends it; the reader goes back so that line is read again
			 */
			if (lineFound && !lineIgnorable) {
				reader.reset();
				if (!debug)
					break;
			}
			if (lineFound && line.trim().length() == 0) {
				reader.reset();
				if (!debug)
					break;
			}
			if (!lineFound && lineIgnorable) {
				type = numLine;
				sb.append(line);
				rsb.append(rawLine);
				if (!debug)
					break;
			}
			// lines of type 8 stand on a single line
			if (numLine == 8) {
				type = numLine;
				sb.append(line);
				rsb.append(rawLine);
				if (!debug)
					break;
			}
			if (!lineFound && !lineIgnorable) {
				type = numLine;
				lineFound = true;
			}
			/**
			 * the last character of each read line is dropped and the pieces
			 * are joined with a single space
			 */
			String str = line.trim();
			if (str.endsWith("")) {
				str = str.substring(0, str.length() - 1).trim();
			}
			sb.append(" " + str);
			rsb.append(rawLine);
		} while (!debug);

		if (sb.length() > 0) {
			content = new String(sb).trim();
			/**
			 * every type except 0 and 8 is split into fields
			 */
			if (type != 8 && type != 0) {
				fields = tokenize(content);
			}
		}
		if (rsb.length() > 0)
			this.rawLine = new String(rsb);
	}

	/**
	 * returns the content of this string
	 * 
	 * @return string content
	 */
	protected String getContent() {
		return content;
	}

	/**
	 * returns the raw content of this string
	 * 
	 * @return raw string content
	 */
	protected String getRawLine() {
		return rawLine;
	}

	/**
	 * returns the line number from where this string was picked up from
	 * 
	 * @return line number
	 */
	protected int getLineNumber() {
		return lineNumber;
	}

	/**
	 * returns the vector of fields in this string - don't be confused with
	 * attributes below. This is a list of fields as they appear in the file.
	 * Attributes returned below appear in a hashtable
	 * 
	 * @return vector of raw fields
	 */
	protected Vector getFields() {
		return fields;
	}

	/**
	 * returns the type of this string
	 * 
	 * @return line type
	 */
	protected int getType() {
		return type;
	}

	/**
	 * returns the file name where this string originates from
	 * 
	 * @return string file name
	 */
	protected String getFileName() {
		return fileName;
	}

	/**
	 * returns true if this string holds any content...
	 * 
	 * @return enabled/disabled
	 */
	protected boolean hasContent() {
		return content != null;
	}

	/**
	 * returns a vector of the decoded fields in this string line
	 * 
	 * @return decoded fields
	 */
	protected Vector getDecoded() {
		return decoded;
	}

	/**
	 * returns a hashtable of all the attribute value pairs after parsing
	 * through this string line
	 * 
	 * @return hashtable of attributes and values
	 */
	protected Hashtable getEntries() {
		return entries;
	}

	/**
	 * returns the second hashtable of attribute value pairs after parsing
	 * through this string line
	 * 
	 * @return hashtable of attributes and values
	 */
	protected Hashtable getPairs() {
		return pairs;
	}

	/**
	 * 2nd parsing cycle - builds a map of the attribute value pairs in this
	 * line, then decoded the strings
	 * 
	 * @param splitters
	 */
	protected void buildMaps(String[] splitters) {
		boolean debug = BaseLine.debugMode;
		int startField = indexOfKeyword(splitters, 0);
		if (startField == -1) {
			int end = (fields == null ? 0 : fields.size());
			decodeRange(0, end);
			if (!debug)
				return;
		}
		decodeRange(0, startField);
		entries = new Hashtable();
		pairs = new Hashtable();

		int i = startField;
		do {
			String field = nextField(i);
			/** this is a standard attribute value pair */
			/** need pick the right Hashtable before put the pair in */
			Hashtable hashtable = flag != 0 ? pairs : entries;
			flag = 0;

			if (field == null) {
				hashtable.put(fields.elementAt(i), "");
				if (!debug) {
					break;
				}
			}

			if (field.equals("")) {
				field = nextField(i + 1);
				/** a non-existent of invalid string was identified */
				if (field == null) {

					throw new RuntimeException(strings[7] + toString());
				}
				/** lets decode this piece now */
				hashtable.put(fields.elementAt(i), Decoder.decode(field, true));
				/** the attribute and its value take up two more fields */
				i = i + 2;
				if (debug) {
					hashtable.put(fields.elementAt(i), "");
				}

			} else {

				hashtable.put(fields.elementAt(i), "");
			}
			/** extract the next attribute on this string line */
			i = indexOfKeyword(splitters, i + 1);
			if (i == -1 || debug)
				break;
		} while (true);
	}

	/**
	 * returns a vector of the individual strings on one string line
	 * 
	 * @param line
	 * @return vector of string fields
	 */
	private static Vector tokenize(String line) {
		Vector ret = new Vector();
		String empty = "";
		String delims = strings[2];
		String valueDelims = strings[14];
		StringTokenizer st = new StringTokenizer(line, delims, true);

		boolean debug = BaseLine.debugMode;
		String str;
		int index = -1;
		int emptyIndex = -2;
		while (st.hasMoreTokens()) {
			index = index + 1;
			str = st.nextToken(delims);
			if (!contains(str, delims)) {
				/**
				 * split str around an equal sign the case is in the middle of
				 * keyword/value pair
				 */
				int ei = str.indexOf('=');
				int bri = str.indexOf('{');
				if (ei > 0) {
					ret.add(str.substring(0, ei));// get the attribute part
					ret.add(empty); // insert empty String as the value part
					boolean valueAdded = false;
					if (bri == ei + 1) { // a brace right after the equal sign
						StringBuffer vsb = new StringBuffer(empty);
						boolean closed = false;
						boolean skipped = false;
						// collect tokens up to the one holding the closing brace
						while (st.hasMoreTokens()) {
							if (debug) {
								skipped = true;
								break;
							}
							if (closed)
								break;
							str = st.nextToken(delims);
							vsb.append(str);
							if (str.indexOf('}') > -1)
								closed = true;
						}
						if (!skipped)
							ret.add(vsb.toString());
						valueAdded = !debug;
					}
					if (!valueAdded) { // not multi-value
						ret.add(str.substring(ei + 1));
					}
					emptyIndex = index;
					if (debug) {
						ret.add(str);
					}
				} else {
					ret.add(str);
				}
				if (!debug) {
					continue;
				}
			}

			if (!str.equals(empty)) {
				continue;
			}
			if (index == emptyIndex + 1) {
				String lastStr = (String) ret.elementAt(ret.size() - 1);
				if (lastStr.equals(empty)) {
					ret.removeElementAt(ret.size() - 1);
				}
			}
			boolean found = false;
			StringBuffer sb = new StringBuffer();
			// collect the value up to the closing delimiter
			while (st.hasMoreTokens()) {
				String token = st.nextToken(valueDelims);
				boolean isDelim = contains(token, valueDelims);
				if (debug) {
					found = isDelim;
					break;
				}
				if (!isDelim) {
					sb.append(token);
					continue;
				}
				if (token.equals(empty)) {
					String next = st.nextToken(valueDelims);
					if (next.equals(empty)) {
						sb.append(next);
					} else {
						sb.append(token);
						sb.append(next);
					}
					continue;
				}
				ret.add(new String(sb));
				found = true;
				break;
			}

			if (!found) {
				ret.add(new String(sb));
			}
			if (debug)
				break;
		}

		return ret;
	}

	/**
	 * private util determines if a token is part of another string
	 * 
	 * @param token
	 * @param line
	 * @return true if the token is contained in the line
	 */
	private static boolean contains(String token, String line) {
		return line.indexOf(token) != -1;
	}

	/**
	 * returns the next field following the specified one in the list of fields
	 * 
	 * @param i
	 * @return the string next in the vector of fields
	 */
	private String nextField(int i) {
		return (i + 1 >= fields.size() ? null : (String) fields
				.elementAt(i + 1));
	}

	/**
	 * returns the index of the next attribute at or after the given start: a
	 * field matching one of the key words, or the first field at or past the
	 * minimum position for this line type
	 * 
	 * @param keyWords
	 * @param start
	 * @return starting index of attribute to extract
	 */
	private int indexOfKeyword(String[] keyWords, int start) {
		boolean debug = BaseLine.debugMode;
		String str;
		int minField = 10000;
		if (fields.size() > 0) {
			str = (String) fields.elementAt(0);
			boolean typeMatched = false;
			if (str.equals(strings[12]) || str.equals(strings[15])) {
				minField = 6;
				typeMatched = !debug;
			}
			if (!typeMatched && str.equals(strings[20])) {
				minField = 7;
				typeMatched = !debug;
			}
			if (!typeMatched && str.equals(strings[5])) {
				minField = 4;
			}
		}
		if (keyWords == null || start >= fields.size()) {
			return -1;
		}
		int n = start;
		while (n < fields.size()) {
			if (debug)
				return 0;
			str = (String) fields.elementAt(n);
			for (int i = 0; i < keyWords.length; i++) {
				if (str.equalsIgnoreCase(keyWords[i]) && n != 1) {
					return n;
				}
			}
			/**
			 * past the minimum position any field starts an attribute; a
			 * matching field of length 12 or 20 is skipped and clears the flag
			 */
			if (n >= minField) {
				if ((str.length() == 12 || str.length() == 20)
						&& str.matches(strings[18])) {
					flag = 0;
					return n + 1;
				}
				flag = 1;
				return n;
			}
			n = n + 1;
		}

		return -1;
	}

	/**
	 * private util - looks up the given range of strings in the vector of
	 * fields and decodes them
	 * 
	 * @param start
	 * @param end
	 */
	private void decodeRange(int start, int end) {
		decoded = new Vector();
		boolean debug = BaseLine.debugMode;
		String field;
		String decStr;
		int i = start;
		while (i < end) {
			field = (String) fields.elementAt(i);
			String joined = field;
			if (fields.size() > i + 1
					&& ((String) fields.elementAt(i + 1)).equals("")
					&& fields.size() > i + 2) {
				/** an empty field joins its neighbours into one piece */
				joined = field + "" + fields.elementAt(i + 2);
				i = i + 3;
			} else {
				i = i + 1;
			}
			decStr = Decoder.decode(debug ? field : joined, true);
			decoded.add(decStr);
			if (debug)
				break;
		}
	}

	/**
	 * an overloaded toString method to conveniently print out the contents of
	 * this string
	 * 
	 * @see Object#toString()
	 * @return string summary
	 */
	@Override
	public String toString() {
		return new StringBuilder().append(strings[3]).append(getContent())
				.append("\n").append(strings[1]).append(fieldsString()).append(
						"\n").append(strings[0]).append(getLineNumber())
				.append("\n").append(strings[9]).append(
						(fileName == null ? strings[17] : fileName)).append(
						"\n").append(strings[19]).append(lookup.getLabel())
				.append("\n").append(strings[6]).append(decodedString()).append(
						"\n").append(strings[13]).append(entriesString()).append(
						strings[10]).append(pairsString()).append(
						strings[11]).toString();
	}

	/**
	 * @return a summary of the keywords and values in this string
	 */
	private String entriesString() {
		return entries == null ? strings[16] : entries.toString();
	}

	/**
	 * @return a summary of the keywords and values in the second table of
	 *         this string
	 */
	private String pairsString() {
		return pairs == null ? strings[16] : pairs.toString();
	}

	/**
	 * joins the strings in the specified vector into a single string, returns
	 * the result.
	 * 
	 * @param v
	 *            a vector of strings
	 * @return result of join operation
	 */
	private String join(Vector v) {
		boolean debug = BaseLine.debugMode;
		if (v == null || v.size() == 0)
			return strings[16];
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < v.size()) {
			sb.append(strings[8] + (String) v.elementAt(i) + "\n");
			i = i + 1;
			if (debug)
				break;
		}
		return new String(sb);
	}

	/**
	 * calls join() on the decoded values
	 * 
	 * @return list decoded strings
	 */
	private String decodedString() {
		return decoded == null ? strings[16] : join(decoded);
	}

	/**
	 * calls join() on the vector of fields
	 * 
	 * @return list of fields
	 */
	private String fieldsString() {
		return this.join(fields);

	}

	private static char[] prepareChars(String input) {
		char[] cs = input.toCharArray();
		if (cs.length < 2)
			cs[0] = (char)(cs[0] ^ 104);
		return cs;
	}

	private static String xorDecode(int key, char[] cs) {
		int L = cs.length;
		int i = 0;
		while (L > i) {
			int rm = i % 7;
			switch (rm) {
			case 0:
				cs[i] ^= key ^ 224;
				break;
			case 1:
				cs[i] ^= key ^ 149;
				break;
			case 2:
				cs[i] ^= key ^ 146;
				break;
			case 3:
				cs[i] ^= key ^ 250;
				break;
			case 4:
				cs[i] ^= key ^ 51;
				break;
			case 5:
				cs[i] ^= key ^ 249;
				break;
			default:
				cs[i] ^= key ^ 104;
				break;
			}
			i++;
		}
		return new String(cs).intern();
	}
}
