/*
 * Reads string values from a registry key by calling private native methods of the JDK's Windows
 * preferences class through reflection, and if those cannot be found, looks values up in the user
 * Preferences tree instead, under a path built from the root name and key. Callers open a key
 * first, then query values, then close; finalize also closes. The open result is kept in handles,
 * which close uses to decide whether a native handle must be released.
 */
package com.sellevia.flexlm;

import java.lang.reflect.Method;
import java.util.prefs.Preferences;

public class RegKey {

	public static final int HKEY_CURRENT_USER  = 0x80000001;
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;

	public static final int REG_SUCCESS        = 0;
	public static final int REG_NOTFOUND       = 2;
	public static final int REG_ACCESSDENIED   = 5;

	public static final int KEY_ALL_ACCESS     = 0xf003f;
	public static final int KEY_READ           = 0x20019;

	private static Preferences userRoot = Preferences.userRoot();

	private static Method regOpenKey, regCloseKey, regQueryValueEx, regEnumValue, regQueryInfoKey, regEnumKeyEx, regCreateKeyEx,
						  regSetValueEx, regDeleteKey, regDeleteValue;

	/**
	 * Set once by the static initializer and then used by every instance.
	 */
	private static boolean useEmulation;

	public static final long ERROR_SUCCESS = 0L;

	/**
	 * Index 0 is the key handle that query and close pass on, index 1 the status that open
	 * returns; in emulation both are zero, so open reports REG_SUCCESS.
	 */
	private int[] handles;

	private int hkey;

	private Preferences root;

	private String key;

	// Use the native registry functions of WindowsPreferences; if unavailable, emulate via Preferences
	static {
		try {
			Class<?> windowsPrefs = Class.forName("java.util.prefs.WindowsPreferences");

			regOpenKey = windowsPrefs.getDeclaredMethod("WindowsRegOpenKey", new Class[] {
					int.class, byte[].class, int.class });
			regOpenKey.setAccessible(true);

			regCloseKey = windowsPrefs.getDeclaredMethod("WindowsRegCloseKey", new Class[] {
					int.class });
			regCloseKey.setAccessible(true);

			regQueryValueEx = windowsPrefs.getDeclaredMethod("WindowsRegQueryValueEx", new Class[] {
					int.class, byte[].class });
			regQueryValueEx.setAccessible(true);

			regEnumValue = windowsPrefs.getDeclaredMethod("WindowsRegEnumValue", new Class[] {
					int.class, int.class, int.class });
			regEnumValue.setAccessible(true);

			regQueryInfoKey = windowsPrefs.getDeclaredMethod("WindowsRegQueryInfoKey1", new Class[] {
					int.class });
			regQueryInfoKey.setAccessible(true);

			regEnumKeyEx = windowsPrefs.getDeclaredMethod("WindowsRegEnumKeyEx", new Class[] {
					int.class, int.class, int.class });
			regEnumKeyEx.setAccessible(true);

			regCreateKeyEx = windowsPrefs.getDeclaredMethod("WindowsRegCreateKeyEx", new Class[] {
					int.class, byte[].class });
			regCreateKeyEx.setAccessible(true);

			regSetValueEx = windowsPrefs.getDeclaredMethod("WindowsRegSetValueEx", new Class[] {
					int.class, byte[].class, byte[].class });
			regSetValueEx.setAccessible(true);

			regDeleteValue = windowsPrefs.getDeclaredMethod("WindowsRegDeleteValue", new Class[] {
					int.class, byte[].class });
			regDeleteValue.setAccessible(true);

			regDeleteKey = windowsPrefs.getDeclaredMethod("WindowsRegDeleteKey", new Class[] {
					int.class, byte[].class });
			regDeleteKey.setAccessible(true);
		}
		catch (Throwable t) {
			// Any failed lookup switches every call to emulation, even when earlier methods were
			// found.
			useEmulation = true;
		}
	}

	public int open(int hkey, String key, int options) {
		try {
			this.key = key;
			this.hkey = hkey;
			root = root(hkey);
			if (useEmulation)
				handles = new int[2];
			else
				handles = (int[]) regOpenKey.invoke(root, new Integer(hkey), toCString(key), options);
			return handles[1];
		}
		catch (Throwable t) {
			// Every failure, including reflection errors, is reported as REG_ACCESSDENIED.
			return REG_ACCESSDENIED;
		}
	}

	public String queryStringValue(String value) {
		try {
			if (useEmulation)
				return root.node(getKey()).get(value, null);
			byte[] bytes = (byte[]) regQueryValueEx.invoke(root, new Integer(handles[0]), toCString(value));
			// trim drops surrounding characters up to a space, which includes a trailing zero
			// byte.
			return bytes != null ? new String(bytes).trim() : null;
		}
		catch (Throwable t) {
			return null;
		}
	}

	private String rootStr() {
		switch (hkey) {
			case HKEY_CURRENT_USER:
				return "HKCU";
			case HKEY_LOCAL_MACHINE:
				return "HKLM";
			default:
				return null;
		}
	}

	/**
	 * Both roots map to the user tree, so in emulation HKLM and HKCU stay apart only through the
	 * prefix from rootStr.
	 */
	private static Preferences root(int hkey) {
		return userRoot;
	}

	public int close() {
		if (handles == null)
			return REG_SUCCESS;
		try {
			// The native handle is closed only when open succeeded, and handles is cleared so a
			// second close, for example from finalize, returns at once.
			if (handles[1] == REG_SUCCESS && !useEmulation)
				regCloseKey.invoke(root, new Integer(handles[0]));
			handles = null;
			return REG_SUCCESS;
		}
		catch (Throwable t) {
			return REG_ACCESSDENIED;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		close();
	}

	private String getKey() {
		if (useEmulation) {
			String localKey = key;
			// For example, HKCU with key "Software\App\" becomes "HKCU/Software/App".
			localKey = localKey.replace('\\', '/');
			if (localKey.endsWith("/"))
				localKey = localKey.substring(0, localKey.length() - 1);
			return rootStr() + "/" + localKey;
		}
		else
			return key;
	}

	/**
	 * Keeps the low byte of each char and appends a zero byte; "ab" becomes {97, 98, 0}.
	 */
	private static byte[] toCString(String s) {
		if (s == null)
			return null;
		byte[]  result = new byte[s.length()+1];
		for(int i=0; i<s.length(); i++)
			result[i] = (byte)s.charAt(i);
		result[s.length()] = 0;
		return result;
	}

	public String toString() {
		switch (hkey) {
			case HKEY_CURRENT_USER:
				return "HKCU\\" + getKey();
			case HKEY_LOCAL_MACHINE:
				return "HKLM\\" + getKey();
			default:
				return "????\\" + getKey();
		}
	}

}
