package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A ConfigEntry message.
 */

public class ConfigEntry extends Message implements Sendable, Constants {
	/**
	 * selectedKey stays null until one of the select methods is called.
	 */
	private int lineNumber;
	private int columnNumber;
	private String fileName;
	private String section;
	private String keyword;
	private String value;
	private String selectedKey;

	private static final String KEY_LICENSE_FILE = "license_file";
	private static final String KEY_DLIST = "dlist";
	private static final String KEY_LFPATH = "lfpath";
	private static final String KEY_GETPATHS = "getpaths";


	/**
	 * Construct a ConfigEntry.
	 */

	public ConfigEntry(
		int lineNumber,
		int columnNumber,
		String fileName,
		String section,
		String keyword,
		String value
	) {
		this.lineNumber = lineNumber;
		this.columnNumber = columnNumber;
		// Every value is stored as given, and none are checked.
		this.section = section;
		this.fileName = fileName;
		this.keyword = keyword;
		this.value = value;
	}


	/**
	 * Select the key "dlist".
	 */

	public void selectDlist() {
		// Each select call overwrites the previous one, so only the last selection is kept.
		this.selectedKey = ConfigEntry.KEY_DLIST;
	}


	/**
	 * Select the key "lfpath".
	 */

	public void selectLfpath() {
		this.selectedKey = ConfigEntry.KEY_LFPATH;
	}


	/**
	 * Select the key "getpaths".
	 */

	public void selectGetpaths() {
		this.selectedKey = ConfigEntry.KEY_GETPATHS;
	}


	/**
	 * Select the key "license_file".
	 */

	public void selectLicenseFile() {
		this.selectedKey = ConfigEntry.KEY_LICENSE_FILE;
	}


	/**
	 * Send this message.
	 */

	@Override
	public void send(OutputStream out, int options, MessageCodec codec) throws IOException {
		// encodeX writes the entry, including the selected key, which may be null.
		super.writeEncoded(out, codec.encodeX(this), codec, options);
	}


	/**
	 * Get the line number.
	 */

	public int getLineNumber() {
		return lineNumber;
	}


	/**
	 * Get the column number.
	 */

	public int getColumnNumber() {
		return columnNumber;
	}


	/**
	 * Get the file name.
	 */

	public String getFileName() {
		return fileName;
	}


	/**
	 * Get the section.
	 */

	public String getSection() {
		return section;
	}


	/**
	 * Get the keyword.
	 */

	public String getKeyword() {
		return keyword;
	}


	/**
	 * Get the value.
	 */

	public String getValue() {
		return value;
	}


	/**
	 * Get the selected key.
	 */

	public String getSelectedKey() {
		return selectedKey;
	}

}
