/*
 * Configures the OSGi framework at startup as a hook configurator. A static initializer locates
 * the native licensing plugin, makes its library loadable, reads the license configuration and
 * requests a license token, all before addHooks runs. addHooks then copies settings from
 * application.ini in the configuration area into system properties and registers a bundle-file
 * wrapper hook. For bundles named in DISABLED, that hook serves plugin.xml with chosen extension
 * elements overwritten by spaces. Most license state passes between methods through system
 * properties, so the order of the check and checkout calls matters.
 */
package com.talmetra.cityengine.fwext;

import com.sellevia.flexlm.AuthToken;
import com.sellevia.flexlm.Authorization;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.Native;
import com.sellevia.flexlm.RegKey;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import org.eclipse.osgi.internal.hookregistry.BundleFileWrapperFactoryHook;
import org.eclipse.osgi.internal.hookregistry.HookConfigurator;
import org.eclipse.osgi.internal.hookregistry.HookRegistry;
import org.eclipse.osgi.storage.BundleInfo;
import org.eclipse.osgi.storage.bundlefile.BundleEntry;
import org.eclipse.osgi.storage.bundlefile.BundleFile;
import org.eclipse.osgi.storage.bundlefile.BundleFileWrapper;

/**
 * CityEngine extensions to Eclipse OSGi
 * <ul>
 * <li>licensing: FlexNet checkout when the class is loaded
 * <li>disabling of selected plugin.xml extensions: BundleFileWrapperFactoryHook
 * <li> add system property "liclog" to enable logging in file system
 * </ul>
 */
public class Extensions implements HookConfigurator {
    static public final boolean DBG = false;
    /**
     * Property keys whose values in application.ini are stored encoded and decoded on read; the
     * first entry also serves as the XOR key in decrypt.
     */
    static private final String[] CRYPT = new String[] { "http.proxyPassword" };
    /**
     * Log target for license messages; the static initializer swaps it for an autoflushing file
     * stream when the liclog property names a path.
     */
    static public PrintStream out = System.out;
    
    /**
     * Turns the configuration-area URL into a directory path ending in a separator. On Windows the
     * prefix is cut by 6 characters, so file:/C:/cfg/ becomes C:/cfg/; elsewhere it is cut by 5,
     * so file:/home/u/cfg becomes /home/u/cfg and keeps its root slash. Without the property the
     * temporary directory is returned as is, with no separator added.
     */
    static private String getConfigArea() {
        String path = System.getProperty("osgi.configuration.area");
        if(path == null) {
            path = System.getProperty("java.io.tmpdir");
        } else {
            if(path.startsWith("file:/")) {
                path = path.substring(System.getProperty("os.name").toLowerCase().startsWith("win") ? 6 : 5);
            }
            path = path.replace('/', File.separatorChar);
            return path + (path.endsWith(File.separator) ? "" : File.separator);
        }
        return path;
    }
    
    /**
     * Decodes a string of hex digits, reading them from last to first. Each digit gives a value
     * from 0 to 15 that is XORed with the next key character, cycling through the key. For
     * example, the single digit 3 yields 3 XOR 'h' (104), which is 107, the character k. A non-hex
     * character throws NumberFormatException.
     */
    static String decrypt(String str) {
        StringBuilder buf = new StringBuilder();
        int ki = 0, l = CRYPT[0].length();
        String[] s = str.split("");
        for(int i=s.length; --i >= 0; ) {
            // Skips empty pieces that split can produce at the start of the array.
            if(s[i].length() > 0) {
                int v = Integer.parseInt(s[i], 16);
                char c = CRYPT[0].charAt(ki++ % l);
                buf.append((char)(v ^ c));
            }
        }
        return buf.toString();
    }
    
    /**
     * If locating the ini file fails, the method returns early and no wrapper hook is registered;
     * failures while reading the file are swallowed and registration goes ahead.
     */
    public void addHooks(HookRegistry registry) {
        try {
            File ini = iniFile();
            if(ini.exists()) {
                try {
                    try(BufferedReader r = new BufferedReader(new FileReader(ini))) {
                        String l;
                        while((l = r.readLine()) != null) {
                            try {
                                l = l.trim();
                                if(l.startsWith("")) {
                                    // The key runs from the third character to the last '=', so
                                    // the line XXa=b=c gives key a=b and value c. A line too short
                                    // for the two-character prefix throws, and the per-line catch
                                    // skips it.
                                    int e = l.lastIndexOf('=');
                                    if(e < 0) {
                                        // A line without '=' sets the named property to true.
                                        System.setProperty(l.substring(2).trim(), "true");
                                        continue;
                                    }
                                    String k = l.substring(2, e).trim(), v = l.substring(e+1).trim();
                                    // Only keys listed in CRYPT are decoded; a decode failure
                                    // drops just that line.
                                    for(String pw : CRYPT) {
                                        if(pw.equals(k)) {
                                            v = decrypt(v);
                                        }
                                    }
                                    System.setProperty(k, v);
                                }
                            } catch(Throwable try4properties) {}
                        }
                    }
                } catch(Throwable ignored) {}
            }
        } catch(Throwable do_not_continue) {
            return;
        }
        
        // The hook returns null for bundles with no DISABLED entry, leaving them unwrapped.
        registry.addBundleFileWrapperFactoryHook(new BundleFileWrapperFactoryHook() {
            
            public BundleFileWrapper wrapBundleFile(BundleFile bundlefile, BundleInfo.Generation generation, boolean hint) {
                if(bundlefile == null) {
                    return null;
                }
                // A bundle file that is already wrapped gets its cached wrapper back, so its
                // disabled entries are not added twice.
                synchronized(wrappers) {
                    if(wrappers.containsKey(bundlefile)) {
                        return wrappers.get(bundlefile);
                    }
                }
                String s = Extensions.this.path2plugin(bundlefile.getBaseFile());
                FileWrapper fw = null;
                // Each matching entry is merged into one wrapper per bundle file; for
                // org.eclipse.debug.ui, all four entries end up in a single wrapper's array.
                for(Disabled dis : DISABLED) {
                    if(dis.plugin.equals(s)) {
                        synchronized(wrappers) {
                            // The map is read again under the lock, since another thread may have
                            // stored a wrapper after the check above.
                            fw = wrappers.get(bundlefile);
                            if(fw == null) {
                                wrappers.put(bundlefile, fw = new FileWrapper(bundlefile, dis));
                            } else {
                                fw.add(dis);
                            }
                        }
                    }
                }
                return fw;
            }
        });
    }
    
    /**
     * Directory of the native licensing plugin found by the static initializer; null if none was
     * found.
     */
    static File FLEXNET;
    private static void setFLEXNET(File file) {
        FLEXNET = file;
    }
    
    /**
     * Yields the platform suffix, chosen from os.name, that is used to pick the licensing plugin
     * directory; "?" is the starting value.
     */
    public static String getPlatform() {
        String p = "?";
        if(System.getProperty("os.name").toLowerCase().startsWith("linux")) {
            p = "";
        } else {
            if(System.getProperty("os.name").toLowerCase().startsWith("win")) {
                p = "win32.win32.x86_64";
            } else if(System.getProperty("os.name").toLowerCase().startsWith("")) {
                p = "cocoa.macosx.x86_64";
            }
        }
        return p;
    }
    
    /**
     * Reads osgi.syspath; if it is unset, the File constructor throws NullPointerException.
     */
    public static File getPluginsDir() {
        return new File(System.getProperty("osgi.syspath"));
    }
    
    /**
     * On macOS the application bundle sits three levels above the plugins directory. Its parent,
     * or /Applications when there is none, is scanned for directories with a fixed name prefix
     * whose bin holds the license config file, plain or dot-prefixed; the most recently modified
     * file wins. With no match the result is bin in a sibling named like the bundle minus its
     * extension, so /Applications/App.app gives /Applications/App/bin. Other platforms use bin
     * next to the plugins directory's parent.
     */
    public static File getArcGISAdminDir() {
        if(getPlatform().startsWith("cocoa.macosx.")) {
            File m = getPluginsDir().getParentFile().getParentFile().getParentFile();
            File cd = m.getParentFile();
            long t = 0;
            if(cd == null) {
                cd = new File("/Applications");
            }
            File b = null;
            for(File f : cd.listFiles()) {
                if(f.isDirectory() && f.getName().startsWith("CityEngine")) {
                    File c = new File(f, "bin");
                    File a = new File(c, "esriLicense.config");
                    // Strict greater-than keeps the first candidate when two files share a
                    // timestamp.
                    if(a.exists() && a.lastModified() > t) {
                        b = c;
                        t = a.lastModified();
                    }
                    a = new File(c, ".esriLicense.config");
                    if(a.exists() && a.lastModified() > t) {
                        b = c;
                        t = a.lastModified();
                    }
                }
            }
            if(b == null) {
                return new File(new File(m.getParent(), stripFileExtension(m.getName())), "bin");
            }
            return b;
        } else {
            return new File(getPluginsDir().getParentFile(), "bin");
        }
    }
    
    /**
     * Drops the text from the last dot, but only when that dot is not the first character: a.b.app
     * gives a.b, and .hidden stays unchanged.
     */
    private static String stripFileExtension(String fileName) {
        if(fileName == null) {
            return null;
        }
        int i = fileName.lastIndexOf('.');
        if(i > 0) {
            return fileName.substring(0, i);
        }
        return fileName;
    }
    
    private static File iniFile() {
        return new File(getConfigArea() + "application.ini");
    }
    
    /**
     * Takes the last path segment and cuts it at the first underscore, so
     * .../org.eclipse.ui.ide_3.10.0.jar gives org.eclipse.ui.ide; a name starting with an
     * underscore is kept whole.
     */
    String path2plugin(File baseFile) {
        String plugin = baseFile.getAbsolutePath().replace(File.separatorChar, '/');
        plugin = plugin.substring(plugin.lastIndexOf('/')+1);
        int r = plugin.indexOf('_');
        if(r > 0) {
            plugin = plugin.substring(0, r);
        }
        return plugin;
    }
    
    /**
     * Identity map, so a wrapper belongs to one BundleFile instance rather than to equal ones; all
     * access synchronizes on the map itself.
     */
    static Map<BundleFile, FileWrapper> wrappers = new IdentityHashMap<BundleFile, FileWrapper>();
    /**
     * Registry paths to which a version number from 1 to 19 is appended.
     */
    private static final String KEYS[] = new String[] {
            "SOFTWARE\\ESRI\\License10.",
            "SOFTWARE\\Wow6432Node\\ESRI\\License10."
    };
    
    /**
     * For each version number, tries both paths in order and stops at the first non-empty server
     * value; if none is found, props stay unchanged. The key is closed after every attempt,
     * whether or not a value was read.
     */
    private static void getServerFromRegistry(Properties props) {
        for(int i=1; i<20; i++) {
            for(String sk : KEYS) {
                RegKey k = new RegKey();
                try {
                    // HKEY_LOCAL_MACHINE, KEY_READ
                    k.open(-0x7FFFFFFE, sk+i, 131097);
                    String s = k.queryStringValue("LICENSE_SERVER");
                    if(s != null && s.length() > 0) {
                        props.put("LICENSE_SERVER", s);
                        return;
                    }
                } finally {
                    k.close();
                }
            }
        }
    }

    /**
     * Builds a search list: the admin bin directory's two config files first, then the native
     * library's config files, then the two in the user's home. It publishes this list as a system
     * property. The first existing file is loaded over the seeded properties. When none exists, a
     * fixed checkout is tried, then a floating one if the registry names a server, and the
     * named-user preference is the last fallback.
     */
    private static Properties getEsriConfig() throws IOException {
        Properties props = new Properties();
        props.setProperty("CITYENGINE_CONFIG", "TRUE");
        String esriConfig = Native.getConfigFiles();
        esriConfig += ';' + System.getProperty("user.home") + File.separator + "esriLicense.config";
        esriConfig += ';' + System.getProperty("user.home") + File.separator + '.' + "esriLicense.config";
        File f = getArcGISAdminDir();
        esriConfig = f.getAbsolutePath()+File.separator + "esriLicense.config" + ';'
                + f.getAbsolutePath() + File.separator + '.' + "esriLicense.config" + ';'
                +esriConfig;
        f = null;
        System.setProperty("esriLicense.config", esriConfig);
        for(String p : esriConfig.split("[;]")) {
            f = new File(p);
            if(f.exists()) {                
                break;
            }
        }
        // After the loop f holds the last path tried, so the exists test tells whether the loop
        // found a file.
        if(f != null && f.exists()) {
            FileReader reader = new FileReader(f);
            props.load(reader);
            reader.close();
        } else {
            if(!checkout(props, true)) { // 1st try Fixed
                getServerFromRegistry(props);
                if(props.get("LICENSE_SERVER") != null) {
                    if(!checkout(props, false)) { // 2nd try Floating
                        props.setProperty("SEAT_PREFERENCE_CITYENGINE", "NamedUser"); // 3rd fallback Named User
                    }
                }
            }
        }
        return props;
    }
    
    /**
     * Returns true only when the token request completes. A failure reported by the request leaves
     * a placeholder token carrying the cause, while any other failure clears the seat preference,
     * feature and server settings again. A floating call needs LICENSE_SERVER in props, because
     * setProperty below throws NullPointerException on a null value before the try is entered.
     */
    private static boolean checkout(Properties props, boolean fixed) {
        props.setProperty("SEAT_PREFERENCE_CITYENGINE", fixed ? "Fixed" : "Float");
        System.setProperty("LICENSE_SERVER", fixed ? "" : props.getProperty("LICENSE_SERVER"));
        try {
            System.setProperty("CITYENGINE_FEATURE", getFeature(props));
            Authorization.ceToken = (AuthToken) Authorization.requestToken(Authorization.Module.FLEXNET,
                    "flexnet://CityEngAdv" + (fixed ? "" : "")).get();
            return true;
        } catch(ExecutionException ee) {
            try {
                // Replaces the token with one from the NONE module, so the token records why
                // checkout failed.
                Authorization.ceToken = (AuthToken) Authorization.requestToken(Authorization.Module.NONE, "").get();
                Authorization.ceToken.setException(ee.getCause());
                if(ee.getCause() instanceof FlexlmException) {
                    FlexlmException fle = (FlexlmException) ee.getCause();
                    Authorization.ceToken.setException(fle);
                }                
            } catch(Throwable no_way_out) {}
        } catch(Throwable t) {
            props.remove("SEAT_PREFERENCE_CITYENGINE");
            System.getProperties().remove("CITYENGINE_FEATURE");
            System.getProperties().remove("LICENSE_SERVER");
            // Only a FlexlmException thrown directly, not one wrapped by the request, gets its
            // code logged here.
            if(t instanceof FlexlmException) {
                FlexlmException fle = (FlexlmException) t;
                out.println("Code:" + fle.getCode());
            }
        }
        return false;
    }

    /**
     * Runs the checks in order. checkSeatPref must come before checkServerPref, which reads the
     * seat preference back from system properties. Any exception, including I/O errors while
     * loading, ends in false.
     */
    private static boolean loadEsriConfig() {
        try {
            Properties properties = getEsriConfig();
            if(checkCityEngineConfig(properties)) {
                if(checkSeatPref(properties)) {
                    if(checkServerPref(properties)) {
                        // The feature is derived from system properties because checkSeatPref
                        // wrote the normalized seat preference there.
                        System.setProperty("CITYENGINE_FEATURE", getFeature(System.getProperties()));
                        return true;
                    }
                }
            }
        } catch(Throwable t) {
        }
        return false;
    }
    
    /**
     * Maps the seat preference to a feature name, with separate cases for Float, Fixed and
     * anything else.
     */
    private static String getFeature(Properties props) {
        String f = props.getProperty("SEAT_PREFERENCE_CITYENGINE");
        return "" + ("Float".equals(f) ? "" : ("Fixed".equals(f) ? "" : ""));
    }

    /**
     * Publishes the server only for Float and NamedUser seats; a fixed seat or a missing server
     * sets it to the empty string. Always returns true.
     */
    private static boolean checkServerPref(Properties props) {
        if(props.containsKey("LICENSE_SERVER")) {
            if("Float".equals(System.getProperty("SEAT_PREFERENCE_CITYENGINE")) ||
                    "NamedUser".equals(System.getProperty("SEAT_PREFERENCE_CITYENGINE"))) {
                System.setProperty("LICENSE_SERVER", props.getProperty("LICENSE_SERVER"));
            } else {
                System.setProperty("LICENSE_SERVER", "");
            }
        } else {
            System.setProperty("LICENSE_SERVER", "");
        }
        return true;
    }

    /**
     * Normalizes the seat preference to Float, Fixed or NamedUser through case-insensitive prefix
     * tests, with NamedUser when neither test matches; a missing value returns false and sets
     * nothing.
     */
    private static boolean checkSeatPref(Properties properties) {
        String prop = properties.getProperty("SEAT_PREFERENCE_CITYENGINE");
        if(prop == null) {
            return false;
        }
        if(prop.toLowerCase().startsWith("")) {
            System.setProperty("SEAT_PREFERENCE_CITYENGINE", "Float");
        } else if(prop.toLowerCase().startsWith("")) {
            System.setProperty("SEAT_PREFERENCE_CITYENGINE", "Fixed");
        } else {
            System.setProperty("SEAT_PREFERENCE_CITYENGINE", "NamedUser");
        }
        return true;
    }

    /**
     * Publishes the flag as TRUE or FALSE according to prefix tests, returning false only when the
     * key is absent; getEsriConfig seeds the key, so properties it returns always have it.
     */
    private static boolean checkCityEngineConfig(Properties properties) {
        String prop = properties.getProperty("CITYENGINE_CONFIG");
        if(prop == null) {
            return false;
        }
        if(prop.toLowerCase().startsWith("") || prop.toLowerCase().startsWith("1") || prop.toLowerCase().startsWith("")) {
            System.setProperty("CITYENGINE_CONFIG", "TRUE");
        } else {
            System.setProperty("CITYENGINE_CONFIG", "FALSE");
        }
        return true;
    }
    
    static {
        try {
            if(System.getProperty("liclog") != null) {
                // Autoflush makes each println reach the log file at once.
                out = new PrintStream(new FileOutputStream(System.getProperty("liclog")), true);
            }
            String pl = getPlatform();
            // Takes the first directory whose name starts with the licensing plugin prefix plus
            // the platform suffix; listFiles has no guaranteed order, so with several matches any
            // of them may be chosen.
            for(File d : getPluginsDir().listFiles()) {
                if(d.getName().startsWith("com.talmetra.cityengine.flexnet." + pl)) {                
                    setFLEXNET(d);
                    break;
                }
            }
            // Throwing jumps to the catch below and skips library setup, but the license step
            // after it still runs.
            if(FLEXNET == null) {
                throw new NullPointerException();
            }
            // append the FlexNet plugin directory to the JVM's user library paths
            Method m = Class.class.getDeclaredMethod("copyFields", new Class[] { Field[].class });
            m.setAccessible(true);
            Method m2 = Class.class.getDeclaredMethod("getDeclaredFields0", new Class[] { boolean.class });
            m2.setAccessible(true);
            // getDeclaredFields0 and copyFields are called reflectively to get ClassLoader's
            // private fields, and the field named libraries then leads to its type's nested
            // LibraryPaths class. If any of these private members is absent, a reflective lookup
            // or findFirst().get() throws and the whole block is abandoned.
            Field[] f3 = (Field[]) m.invoke(Class.class, m2.invoke((ClassLoader.class), new Object[] { false }));
            Field usr = Stream.of(f3)
                    .filter(f -> f.getName().equals("libraries"))
                    .findFirst()
                    .get();
            Field mf = Stream.of((Field[]) m2.invoke(Field.class, new Object[]{ false }))
                    .filter(f -> f.getName().equals("modifiers"))
                    .findFirst()
                    .get();
            mf.setAccessible(true);
            Class<?> f = Stream.of(usr.getType().getDeclaredClasses())
                    .filter(c -> c.getSimpleName().equals("LibraryPaths"))
                    .findFirst()
                    .get();
            usr = f.getDeclaredField("USER_PATHS");
            usr.setAccessible(true);
            // USER_PATHS is static final, so its FINAL bit is cleared through Field's modifiers
            // field before set can replace it.
            mf.setInt(usr, usr.getModifiers() & ~Modifier.FINAL);
            String[] up = (String[]) usr.get(null);
            // The array is copied one element longer rather than edited in place, and the new
            // array replaces the field.
            up = Arrays.copyOf(up, up.length+1);
            up[up.length-1] = FLEXNET.getAbsolutePath();
            usr.set(null, up);

            try {
                System.loadLibrary("com_talmetra_cityengine_flexnet");
            } catch(Throwable on) {
                // native library not loadable: put the FlexNet jars on the class path instead
                URLClassLoader application = (URLClassLoader) Extensions.class.getClassLoader();
                synchronized (application) {
                    // addURL is protected, hence the reflection; the loader stays locked while
                    // both jars are added.
                    Method addURL = URLClassLoader.class.getDeclaredMethod("addURL", new Class[] { URL.class });
                    addURL.setAccessible(true);
                    for(File item : new File[] { new File(FLEXNET, "flexlm.jar"), new File(FLEXNET, "EccpressoAll.jar") }) {
                        addURL.invoke(application, new Object[] { item.toURI().toURL() });
                    }
                }
            }
        } catch(Throwable t) {
        }
        try {
            // Runs even when library setup failed. Checkout happens here only for a Float or Fixed
            // seat, and a missing or invalid config sets the named-user preference. When no config
            // file existed, getEsriConfig has already made its own checkout attempts before this
            // one.
            if(loadEsriConfig()) {
                if (!("NamedUser".equals(System.getProperty("SEAT_PREFERENCE_CITYENGINE"))))
                    checkout(System.getProperties(), "Fixed".equals(System.getProperty("SEAT_PREFERENCE_CITYENGINE")));
            } else {
                System.setProperty("SEAT_PREFERENCE_CITYENGINE", "NamedUser");
            }
        } catch(Throwable t) {
            t.printStackTrace(out);
        }
    }
    
    /**
     * Bundle file whose only change is the plugin.xml entry; every other entry comes straight from
     * the wrapped file.
     */
    static class FileWrapper extends BundleFileWrapper {
        /**
         * Grows by one copy per add; entries are applied in order when the plugin.xml bytes are
         * read.
         */
        Disabled[] disabled = new Disabled[0];
        
        public void add(Disabled dis) {
            disabled = Arrays.copyOf(disabled, disabled.length+1);
            disabled[disabled.length-1] = dis;
        }
        
        public FileWrapper(BundleFile bundlefile, Disabled dis) {
            super(bundlefile);
            disabled = new Disabled[] { dis };
        }
        
        @Override public BundleEntry getEntry(String name)
        {
            BundleEntry s = getBundleFile().getEntry(name);
            // Any failure while wrapping yields the unmodified entry.
            try{
                if("plugin.xml".equals(name)) {
                    s = getBundleEntry(s);
                }
            } catch(Throwable t) {}
            return s;
        }

        public BundleEntry getBundleEntry(final BundleEntry entry) {
            return new BundleEntry() {

                // Reports the current time instead of the wrapped entry's time.
                public long getTime() {
                    return System.currentTimeMillis();
                }
                // The original size stays correct, because blanking overwrites bytes with spaces
                // and never changes the length.
                public long getSize() {
                    return entry.getSize();
                }
                public String getName() {
                    return entry.getName();
                }
                public URL getLocalURL() {
                    return entry.getLocalURL();
                }
                public InputStream getInputStream() throws IOException {
                    // Streams the edited bytes, so readers of the stream see the same blanked
                    // content as getBytes.
                    return new ByteArrayInputStream(getBytes());
                }
                public URL getFileURL() {
                    return entry.getFileURL();
                }
                public byte[] getBytes() throws IOException {
                    // Edits the array returned by the wrapped entry in place, and applies the
                    // disabled entries again on each call.
                    byte[] results = entry.getBytes();
                    for(Disabled dis : disabled) {
                        disableExtension(results, dis.point, dis.element, dis.id);
                    }
                    return results;
                }
                
                // blanks out the element with the given id inside extensions of the given point
                private void disableExtension(byte[] results, String point, String element, String id) {
                    int k;
                    // The search for the next extension resumes from k, which the inner steps have
                    // moved past everything already examined. A match requires the point attribute
                    // to follow the tag directly, apart from whitespace.
                    for(int i=indexOf(results, "<extension", 0); i>0; i=indexOf(results, "<extension", k)) {
                        int j=i+"<extension".length();
                        k=ws(results, j);
                        if(match(results, k, "point")) {
                            j=k+"point".length();
                            k=ws(results, j);
                            if(match(results, k, "=")) {
                                j=k+"=".length();
                                k=ws(results, j);
                                if(match(results, k, "\""+point+"\"")) {
                                    // every element of the extension, up to its end tag
                                    int last=indexOf(results, "</extension>", k);
                                    // If the extension has no end tag, last is -1 and no element
                                    // is examined.
                                    for(int o=indexOf(results, "<"+element, k); o>=0 && o<last; o=indexOf(results, "<"+element, o+1)) {
                                        int n = o;
                                        k=indexOf(results, "", o) + 2;
                                        k=ws(results, k);
                                        if(match(results, k, "=")) {
                                            j=k+"=".length();
                                            k=ws(results, j);
                                            if(match(results, k, "\""+id+"\"")) {
                                                // a self-closing element ends with its start tag, else with its end tag
                                                int end=indexOf(results, ">", k)+1;
                                                int close=indexOf(results, "</"+element+">", k);
                                                // For element page the end tag </page> is 7 bytes,
                                                // the element length plus 3, so end lands just after
                                                // it.
                                                if(results[end-2] != '/' && close >= 0) end=close+element.length()+3;
                                                // Blanking from the element's opening bracket keeps
                                                // byte offsets and the entry size unchanged.
                                                Arrays.fill(results, n, end, (byte)' ');
                                            }
                                        }
                                    }
                                }
                            }                            
                        }
                    }
                }

                // Returns the first non-whitespace index at or after j; there is no bounds check,
                // so a non-whitespace byte must follow.
                private int ws(byte[] results, int j) {
                    for(int iw=j; ; iw++) {
                        if(!Character.isWhitespace((char)results[iw])) {
                            return iw;
                        }
                    }
                }

                // Compares bytes with characters one by one, so only ASCII patterns can match; the
                // caller must leave room for the whole pattern after k.
                private boolean match(byte[] results, int k, String string) {
                    for(int iw=0; iw<string.length(); iw++) {
                        if(results[k+iw] != string.charAt(iw)) return false;
                    }    
                    return true;
                }
            };
        }
        
    }
    
    /**
     * One plugin.xml edit: in the plugin named plugin, inside extensions of point, blank the
     * element of type element whose checked attribute value equals id.
     */
    static class Disabled {
        String plugin, point, element, id;
        public Disabled(String plugin, String point, String element, String id) {
            this.plugin = plugin;
            this.point = point;
            this.element = element;
            this.id = id;
        }
        
        /**
         * Formats as plugin( point/element/id ), for example org.eclipse.ui(
         * org.eclipse.ui.presentationFactories/factory/org.eclipse.ui.presentations.r30 ).
         */
        @Override public String toString() {
            StringBuilder buf = new StringBuilder(plugin + "( ");
            buf.append(point).append('/').append(element).append('/').append(id).append(' ');
            buf.append(')');
            return buf.toString();
        }
    }

    /**
     * Shared by genCEId.
     */
    final static Random rnd = new Random();
    
    /**
     * Entries are matched against the result of path2plugin; several entries for one plugin merge
     * into one wrapper.
     */
    public static Disabled[] DISABLED = new Disabled[] {
        new Disabled("org.eclipse.ui.ide", "org.eclipse.ui.installationPages", "page",
            "20.FeaturesPage"),
        new Disabled("org.eclipse.debug.ui", "org.eclipse.ui.importWizards", "wizard",
            "org.eclipse.debug.internal.ui.importexport.breakpoints.WizardImportBreakpoints"),
        new Disabled("org.eclipse.debug.ui", "org.eclipse.ui.importWizards", "wizard",
            "org.eclipse.debug.ui.import.launchconfigurations"),
        new Disabled("org.eclipse.debug.ui", "org.eclipse.ui.exportWizards", "wizard",
            "org.eclipse.debug.internal.ui.importexport.breakpoints.WizardExportBreakpoints"),
        new Disabled("org.eclipse.debug.ui", "org.eclipse.ui.exportWizards", "wizard",
            "org.eclipse.debug.ui.export.launchconfigurations"),
        new Disabled("org.eclipse.ui", "org.eclipse.ui.presentationFactories", "factory",
            "org.eclipse.ui.presentations.default"),
        new Disabled("org.eclipse.ui", "org.eclipse.ui.presentationFactories", "factory",
            "org.eclipse.ui.presentations.r30")
    };

    /**
     * Locking the class makes concurrent callers agree on one id. The stored preference is read
     * with a freshly generated default, which is evaluated on every call even when a value exists.
     * The chosen id is written back to both the system property and the preferences, and a failed
     * flush is ignored.
     */
    public static String getCEId() {
        synchronized(Extensions.class) {
            String key = "";
            String id = System.getProperty(key);
            if(id == null) {
                try {
                    id = Preferences.userNodeForPackage( System.class ).get(key, genCEId());
                } catch(Throwable no_way_out) {}
            }
            if(id == null) {
                id = genCEId();
            }
            System.setProperty(key, id);
            Preferences.userNodeForPackage( System.class ).put(key, id);
            try {
                Preferences.userNodeForPackage( System.class ).flush();
            } catch(Throwable no_way_out) {}
            return id;
        }
    }

    /**
     * Thirty letters from a to z, so there are 26^30 possible ids.
     */
    private static String genCEId() {
        StringBuilder b = new StringBuilder();
        for(int i=0; i<30; i++) {
            b.append((char) ('a' + rnd.nextInt(26)));
        }
        return b.toString();
    }    

    /**
     * Byte search in the manner of String.indexOf, with the pattern encoded as UTF-8. A start past
     * the end gives -1, or the array length for an empty pattern, and a negative start counts as
     * 0. Searching xab for ab: i skips x to reach 1, the byte at 2 matches b, and 1 is returned.
     */
    static int indexOf(byte[] within, String within_str, int from) {
        byte[] str = within_str.getBytes(StandardCharsets.UTF_8);
        int max = within.length;
        int len = str.length;
        if (from >= max) {
            return (len == 0 ? max : -1);
        }
        if (from < 0) {
            from = 0;
        }
        if (len == 0) {
            return from;
        }
        byte first  = str[0];
        for (int i = from, max2 = max - len; i <= max2; i++) {
            // Advances i to the next occurrence of the first byte, or past max2 when there is
            // none.
            if (within[i] != first) {
                while (++i <= max2 && within[i] != first);
            }
            if (i <= max2) {
                int j = i + 1;
                // end is one past the last byte a full match would cover; reaching it means every
                // byte matched.
                int end = j + len - 1;
                for (int k = 1; j < end && within[j] == str[k]; j++, k++);
                if (j == end) {
                    return i;
                }
            }
        }
        return -1;
    }

}
