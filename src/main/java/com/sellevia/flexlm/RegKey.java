/*
 * Reads string values from the Windows registry by reflectively calling private native methods of
 * java.util.prefs.WindowsPreferences. If those methods cannot be found or made accessible, it
 * falls back to emulating the registry with nodes of the user Preferences tree. Callers open a
 * key, query values, and then close it. In native mode, the handles array holds the key handle in
 * element 0 and the open status in element 1.
 */
package com.sellevia.flexlm;

import java.lang.reflect.Method;
import java.util.prefs.Preferences;

/**
 * Bad hack to access registry under windows 
 */
public class RegKey {

    public static final int HKEY_CURRENT_USER	= 0x80000001;
    public static final int HKEY_LOCAL_MACHINE	= 0x80000002;
    public static final int REG_SUCCESS		= 0;
    public static final int REG_NOTFOUND	= 2;
    public static final int REG_ACCESSDENIED	= 5;
    public static final int KEY_ALL_ACCESS 	= 0xf003f;
    public static final int KEY_READ 		= 0x20019;

    /**
     * root() returns this for every hive, so HKLM and HKCU share the user root.
     */
    private static Preferences userRoot = Preferences.userRoot();

    private static Method regOpenKey;
    private static Method regCloseKey;
    private static Method regQueryValueEx;
    private static Method regEnumValue;
    private static Method regQueryInfoKey;
    private static Method regEnumKeyEx;
    private static Method regCreateKeyEx;
    private static Method regSetValueEx;
    private static Method regDeleteKey;
    private static Method regDeleteValue;

    /**
     * Set when any reflective lookup fails, for example when the class is absent or a method has a
     * different signature; the class then runs entirely on Preferences.
     */
    private static boolean useEmulation = false;

    static {
	try {
	    Class<?> clz = Class.forName("java.util.prefs.WindowsPreferences");

	    // Key paths and value names are passed as zero-terminated byte strings built by toCString.
	    regOpenKey = clz.getDeclaredMethod("WindowsRegOpenKey", new Class[] {
		    int.class, byte[].class, int.class });
	    regOpenKey.setAccessible(true);

	    regCloseKey = clz.getDeclaredMethod("WindowsRegCloseKey", new Class[] { int.class });
	    regCloseKey.setAccessible(true);

	    regQueryValueEx = clz.getDeclaredMethod("WindowsRegQueryValueEx", new Class[] {
		    int.class, byte[].class });
	    regQueryValueEx.setAccessible(true);

	    regEnumValue = clz.getDeclaredMethod("WindowsRegEnumValue", new Class[] { int.class, int.class, int.class });
	    regEnumValue.setAccessible(true);

	    regQueryInfoKey = clz.getDeclaredMethod("WindowsRegQueryInfoKey1", new Class[] { int.class });
	    regQueryInfoKey.setAccessible(true);

	    regEnumKeyEx = clz.getDeclaredMethod("WindowsRegEnumKeyEx", new Class[] { int.class, int.class, int.class });
	    regEnumKeyEx.setAccessible(true);

	    regCreateKeyEx = clz.getDeclaredMethod("WindowsRegCreateKeyEx", new Class[] { int.class, byte[].class });
	    regCreateKeyEx.setAccessible(true);

	    regSetValueEx = clz.getDeclaredMethod("WindowsRegSetValueEx", new Class[] { int.class, byte[].class, byte[].class });
	    regSetValueEx.setAccessible(true);

	    regDeleteValue = clz.getDeclaredMethod("WindowsRegDeleteValue", new Class[] {int.class, byte[].class });
	    regDeleteValue.setAccessible(true);

	    regDeleteKey = clz.getDeclaredMethod("WindowsRegDeleteKey", new Class[] { int.class, byte[].class });
	    regDeleteKey.setAccessible(true);

	}
	catch (Throwable e) {
	    useEmulation = true;
	}
    }

    public static final long ERROR_SUCCESS		= 0L;

    private int[] handles;
    private int hkey;
    private String key;
    private Preferences root;

    public RegKey() {
    }

    public int open(int hKey, String strKey, int securityMask) {
	// Any exception leaves REG_ACCESSDENIED as the result. In emulation, handles is a fresh
	// int[2], so the result is 0 (REG_SUCCESS) without checking that the node exists.
	int rc = REG_ACCESSDENIED;
	try {
	    key = strKey;
	    hkey = hKey;
	    root = root(hKey);

	    if (useEmulation) {
		handles = new int[2];
	    }
	    else {
		handles = (int[])regOpenKey.invoke(root, hkey, toCString(key), securityMask);
	    }
	    rc = handles[1]; // can be REG_SUCCESS, REG_NOTFOUND, REG_ACCESSDENIED
	}
	catch (Throwable e) {
	}
	return rc;
    }

    /**
     * Returns null for a missing value and for any error. In emulation, Preferences.node creates
     * the node if it is absent.
     */
    public String queryStringValue(String name) {
	try {
	    Object handle;
	    if (useEmulation) {
		handle = root.node(getKey());
		return ((Preferences)handle).get(name, null);
	    }
	    else {
		handle = regQueryValueEx.invoke(root, handles[0], toCString(name));
		if (handle != null)
		    return new String((byte[])handle).trim();
	    }
	    return null;
	}
	catch (Throwable e) {
	}
	return null;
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

    private static Preferences root(int hKey) {
	// hKey is ignored.
	return userRoot;
    }

    public int close() {
	// Closing a key that was never opened, or is already closed, does nothing and reports success;
	// the native handle is closed only when the open succeeded.
	if (handles == null)
	    return REG_SUCCESS;
	try {
	    if (handles[1] == ERROR_SUCCESS && !useEmulation) {
		regCloseKey.invoke(root, handles[0]);
	    }
	    handles = null;
	    return REG_SUCCESS;
	}
	catch (Throwable e) {
	}
	return REG_ACCESSDENIED;
    }

    protected void finalize() throws Throwable {
	// Closes the key as a fallback if the caller never calls close.
	close();
    }

    private String getKey() {
	if (useEmulation) {
	    String key2;
	    // For example, HKCU with key "Software\App\" becomes "HKCU/Software/App"; an unknown hive
	    // yields a "null/" prefix because rootStr returns null.
	    key2 = key.replace('\\', '/');
	    if (key2.endsWith("/"))
		key2 = key2.substring(0, key2.length() - 1);
	    return rootStr()+"/"+key2;
	}
	else {
	    return key;
	}
    }

    private static byte[] toCString(String str) {
	if (str == null)
	    return null;
	// Each char is truncated to its low 8 bits, so only characters up to 0xFF survive intact; "ab"
	// becomes {97, 98, 0}.
	byte[] result = new byte[str.length()+1];
	for (int i=0; i < str.length(); i++)
	    result[i] = (byte)str.charAt(i);
	result[str.length()] = 0;
	return result;
    }

    public String toString() {
	// Formats the hive abbreviation, a backslash, then the key from getKey.
	switch (hkey) {
	case HKEY_CURRENT_USER:
	    return "HKCU\\"+getKey();
	case HKEY_LOCAL_MACHINE:
	    return "HKLM\\"+getKey();
	default:
	    return "????\\"+getKey();
	}
    }
}
