package com.sellevia.flexlm.feature;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import com.sellevia.flexlm.Sendable;

/**
 * This class represents a license line.
 * 
 */

public class LicenseLine2 implements Sendable, com.sellevia.flexlm.util.Constants {

	private String fileName;

	private String text = "";

	private String rawText = null;;

	private LineClassifier lineType;

	private int lineNumber;

	protected int typeCode;

	private LineNumberReader reader;

	private Vector tokens;

	private Vector positionalParams;

	// maps Strings to Strings. KEYWORD -> Value. E.g., HOSTID -> DEMOHOST
	private Hashtable keywordParams;

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Construct a LicenseLine that reads from the given reader.
	 * 
	 */

	protected LicenseLine2(LineNumberReader r, String s) {
		// This is the reader's line count before this line is read, so it reflects the position at
		// construction.
		lineNumber = r.getLineNumber();
		fileName = s;
		reader = r;
	}

	protected void parse(LineClassifier clf) throws IOException {
		lineType = clf;
		boolean not_first = false; // so we can remember if this is the first
		// line or a trailing line.
		StringBuffer joinedLine = new StringBuffer(); // the joined line.
		StringBuffer rawLine = new StringBuffer(); // same content as joinedLine, but preserves whitespace
		String text; // each line read from the file.
		String rawText;
		boolean isNat;

		while (true) {
			// remember the current position, if anything but the first line.
			if (not_first)
				reader.mark(10000);

			// read the line
			text = reader.readLine();
			rawText = new String(text + LINE_SEPARATOR);

			// quit if there is no more input
			if (text == null) {
				this.text = null;
				this.rawText = null;
				break;
			}

			// classify the line
			int type = lineType.classify(text);
			// Type 0 lines never continue a joined line. If one comes first, it becomes the whole
			// result.
			isNat = type == 0;

			// a line of another type ends the joined line.
			if (not_first && !isNat) {
				reader.reset();
				break;
			}

			// stop at a blank line.
			if (not_first && (text.trim().length() == 0)) {
				reader.reset();
				break;
			}

			// a type 0 line read first stands alone.
			if (!not_first && isNat) {
				this.typeCode = type;
				joinedLine.append(text);
				rawLine.append(rawText);
				break;
			}

			// a type 8 line stands alone.
			if (type == 8) {
				this.typeCode = type;
				joinedLine.append(text);
				rawLine.append(rawText);
				break;
			}

			// if this is the beginning of the join...
			if (!not_first && !isNat) {
				this.typeCode = type;
				not_first = true;
			}

			String str = text.trim(); // remove surrounding whitespace
			if (str.endsWith("\\")) // this line is continued
				str = str.substring(0, str.length() - 1).trim();
			joinedLine.append(" " + str); // note the leading blank.
			rawLine.append(rawText);
		}

		// load state for the object
		if (joinedLine.length() > 0) {
			// The first joined piece has a leading blank; trim removes it. Types 0 and 8 are kept
			// as text only and have no tokens.
			this.text = (new String(joinedLine)).trim(); // drop leading blanks.
			// save the tokens.
			if (typeCode != 8 && typeCode != 0) {
				tokens = tokenize(this.text);
			}
		}
		if (rawLine.length() > 0) {
			this.rawText = new String(rawLine);
		}
	}

	// Accessors

	protected String getText() {
		return text;
	}

	protected String getRawText() {
		return rawText;
	}

	protected int getLineNumber() {
		return lineNumber;
	}

	protected Vector getTokens() {
		return tokens;
	}

	protected int getTypeCode() {
		return typeCode;
	}

	protected String getFileName() {
		return fileName;
	}

	protected boolean hasText() {
		return text != null;
	}

	protected Vector getPositionalParameters() {
		return positionalParams;
	}

	protected Hashtable getKeywordParameters() {
		return keywordParams;
	}

	protected void parseKeywords(String[] keywords) {
		int first = indexOfKeyword(keywords, 0);
		if (first != -1) {
			// The argument, if any, appears before the first keyword.
			buildPositionalParams(0, first);
			// now get the keywords
			keywordParams = new Hashtable();
			int we_are_at = first;
			while (true) {
				String next = tokenAfter(we_are_at);
				if (null == next)
					keywordParams.put(tokens.elementAt(we_are_at), "");
				else if (next.equals("=")) {
					String thedata = tokenAfter(we_are_at + 1);
					if (null == thedata)
						throw new RuntimeException("bad tokens:\n" + this.toString());
					keywordParams.put(tokens.elementAt(we_are_at), Feature.normalizeWhitespace(thedata, true));
				} else
					keywordParams.put(tokens.elementAt(we_are_at), "");
				// The search restarts just past the keyword, so a keyword's value token could
				// itself match as the next keyword.
				we_are_at = indexOfKeyword(keywords, we_are_at + 1);
				if (we_are_at == -1)
					break;
			}
		} else
			// no  keywords, all arguments.
			buildPositionalParams(0, (tokens != null) ? tokens.size() : 0);
	}

	private static Vector tokenize(String s) {
		Vector rval = new Vector();
		String theQM = "\"";
		String delimiters = " " + theQM + "\t\r\n\f"; // white-space and quotes
		// are tokenized out in
		// the normal case.
		String delim2 = theQM + "\\"; // in quotes, all that matters is quotes
		// and backslash.
		StringTokenizer st = new StringTokenizer(s, delimiters, true);
		// -2 keeps field_num == quoneStart + 1 false until a keyword=value token has been seen.
		int quoneStart = -2; // index of the last keyword=value token.
		for (int field_num = -1; st.hasMoreTokens();) {
			field_num++;
			// field_num is now the index of the next token.
			String thisToken = st.nextToken(delimiters);
			if (isDelimiter(thisToken, delimiters)) {
				if (thisToken.equals(theQM)) {
					// If this quote directly follows "keyword=", drop the
					// empty value; the quoted text takes its place.
					if ((field_num == (quoneStart + 1)) && ((String) rval.elementAt(rval.size() - 1)).equals(""))
						rval.removeElementAt(rval.size() - 1);
					// we are in quoted mode.
					String rawToken = "";
					boolean closed = false;
					/*
					 * Inspect every token while in quoted mode. A backslash
					 * escapes a following quote; an unescaped quote ends
					 * quoted mode. Everything else is kept in the token.
					 */
					while (st.hasMoreTokens()) {
						thisToken = st.nextToken(delim2);
						if (isDelimiter(thisToken, delim2)) {
							if (thisToken.equals("\\")) { // an escape!
								// A backslash as the last token makes nextToken throw
								// NoSuchElementException.
								String tok2 = st.nextToken(delim2);
								// Only \" becomes a bare quote; every other escape keeps its
								// backslash.
								if (tok2.equals(theQM))
									rawToken += tok2;
								else
									rawToken += (thisToken + tok2);
								continue;
							} else { // a raw token. quoted mode ends.
								rval.add(rawToken);
								closed = true;
								break;
							}
						}
						rawToken += thisToken;
					}
					/*
					 * If quoted mode is still in effect, then there wasn't a
					 * terminating '"', so the last token is what remains.
					 */

					if (!closed)
						rval.add(rawToken);
				}
			} else {
				/*
				 * check for "=" and "{"
				 */
				int eqSignPos = thisToken.indexOf('=');
				int braceStart = thisToken.indexOf('{');
				// eqSignPos > 0 means a token that starts with "=" is copied whole rather than
				// split.
				if (eqSignPos > 0) {
					rval.add(thisToken.substring(0, eqSignPos)); // before '='.
					rval.add("="); // the '='.
					// test to see if we must nested tokens into single values
					if (braceStart == (eqSignPos + 1)) {
						// brace value was detected
						StringBuffer reBuilt = new StringBuffer(thisToken.substring(braceStart));
						boolean closed = thisToken.indexOf('}', braceStart) > -1;
						while (st.hasMoreTokens() && !closed) {
							String nextToken = st.nextToken(delimiters);
							reBuilt.append(nextToken);
							int braceEnd = nextToken.indexOf('}');
							if (braceEnd > -1)
								closed = true;
						}
						rval.add(reBuilt.toString());
					} else {
						rval.add(thisToken.substring(eqSignPos + 1)); // after
						// '='
					}
					quoneStart = field_num;
					thisToken = null;
				}
				if (thisToken != null)
					rval.add(thisToken); // no '=' -> copy as is.
			}
		}
		return rval;
	}

	private static boolean isDelimiter(String token, String delims) {
		return delims.indexOf(token) != -1;
	}

	private String tokenAfter(int pos) {
		if ((pos + 1) >= tokens.size())
			return null;
		return (String) tokens.elementAt(pos + 1);
	}

	private int indexOfKeyword(String[] keys, int start) {
		// With fewer than two tokens, no keyword is searched and -1 is returned.
		if (keys != null && start < tokens.size() && tokens.size() > 1)
			for (int i = start; i < tokens.size(); i++)
				for (int j = 0; j < keys.length; j++)
					if (((String) tokens.elementAt(i)).equalsIgnoreCase(keys[j]))
						// a match at position 1 is never taken as a keyword.
						if (i == 1)
							continue;
						else
							return i;
		return -1; // Keyword not found
	}

	private void buildPositionalParams(int start, int stop) {
		String argument;
		positionalParams = new Vector();
		for (int i = start; i < stop;) {
			argument = (String) tokens.elementAt(i++);
			// if the next element is an '=' then preserve the name & value
			if (tokens.size() > i) {
				// A name = value triple is merged into one positional parameter, for example
				// "a=b", and the index moves past all three tokens.
				if (((String) tokens.elementAt(i)).equals("=")
						&& tokens.size() > (i + 1)) {
					argument = argument + "=" + (String) tokens.elementAt(i + 1);
					i += 2;
				}
			}

			argument = Feature.normalizeWhitespace(argument.toString(), true);
			positionalParams.add(argument); // by this definition each argument has a
		} // position.
	}

	public String toString() {
		return "LicenseLine{\n" + "line=" + getText() + "\n" + "tokens="
				+ formatTokens() + "\n" + "lineNumber="
				+ getLineNumber() + "\n" + "filename="
				+ ((fileName == null) ? "null" : fileName) + "\n" + "type="
				+ lineType.getTypeName() + "\n" + "positionalParameters="
				+ formatPositionalParameters() + "\n" + "keywordParameters="
				+ formatKeywordParameters() + "\n}";
	}

	private String formatKeywordParameters() {
		if (keywordParams == null)
			return "none";
		else
			return keywordParams.toString();
	}

	private String formatList(Vector lst) {
		if (lst == null || lst.size() == 0)
			return "none";
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < lst.size(); i++)
			buf.append("  " + (String) lst.elementAt(i) + "\n");
		return new String(buf);
	}

	private String formatPositionalParameters() {
		if (positionalParams == null)
			return "none";
		else
			return formatList(positionalParams);
	}

	private String formatTokens() {
		return formatList(tokens);
	}
}
