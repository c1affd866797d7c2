/*
 * Serves as an Equinox hook configurator that sets up licensing when the class loads and hides
 * selected extensions from chosen bundles. The static initializer finds a platform-specific plugin
 * directory and appends it to the JVM library search path by reflection. It then loads the native
 * library, or adds two jars from that directory to the class loader if that fails. Next it reads a
 * license config and requests a license token, recording seat preference, server and feature in
 * system properties. addHooks copies key=value lines from an application.ini file into system
 * properties, then registers a wrapper factory that serves a patched plugin.xml for the bundles
 * listed in DISABLED, with one cached wrapper per BundleFile instance.
 */
package com.talmetra.cityengine.fwext;

import com.sellevia.flexlm.AuthToken;
import com.sellevia.flexlm.Authorization;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.Native;
import com.sellevia.flexlm.RegKey;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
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

import org.eclipse.osgi.internal.hookregistry.BundleFileWrapperFactoryHook;
import org.eclipse.osgi.internal.hookregistry.HookConfigurator;
import org.eclipse.osgi.internal.hookregistry.HookRegistry;
import org.eclipse.osgi.storage.BundleInfo;
import org.eclipse.osgi.storage.bundlefile.BundleEntry;
import org.eclipse.osgi.storage.bundlefile.BundleFile;
import org.eclipse.osgi.storage.bundlefile.BundleFileWrapper;

public class Extensions implements HookConfigurator
{
	public static final boolean DBG = false;
	
	/**
	 * Keys whose application.ini values are passed through decrypt before being set; the first
	 * entry's text is also the XOR key decrypt cycles through.
	 */
	private static final String CRYPT[] = {
			"http.proxyPassword"
	};

	/**
	 * The static initializer replaces this with an autoflushing file stream when the liclog system
	 * property is set.
	 */
	public static PrintStream out = System.out;
	
	/**
	 * Keyed by identity, so each BundleFile instance gets its own wrapper; every access
	 * synchronizes on the map itself.
	 */
	static Map<BundleFile, FileWrapper> bundleWrappers = new IdentityHashMap<BundleFile, FileWrapper>();

	/**
	 * Stays null if no plugin directory matches the platform prefix, which makes the static
	 * initializer skip all native loading.
	 */
	static File FLEXNET = null;
	
	static final Random random = new Random();
	
	/**
	 * plugin is compared with path2plugin's bundle name; point and id locate the extension start
	 * tag; element is the tag name whose start tags are searched for id.
	 */
	static class Disabled
	{
		String plugin, point, element, id;
		
		public Disabled(String plugin, String point, String element, String id)
		{
			this.plugin = plugin;
			this.point = point;
			this.element = element;
			this.id = id;
		}

		@Override
		public String toString()
		{
			// Example: plugin "a", point "b", element "c", id "d" gives "a( b/c/d )".
			StringBuilder sb = new StringBuilder(plugin+"( ");
			sb.append(point).append('/').append(element).append('/').append(id).append(' ');
			sb.append(')');
			return sb.toString();
		}
		
	}
	
	/**
	 * Delegates to the wrapped bundle file except for plugin.xml, and holds every Disabled entry
	 * for this bundle.
	 */
	static class FileWrapper extends BundleFileWrapper
	{
		Disabled[] disabled = new Disabled[0];
		
		/**
		 * Each call copies the array to grow it by one; the hook calls this only while holding the
		 * bundleWrappers lock.
		 */
		public void add(Disabled d)
		{
			disabled = Arrays.copyOf(disabled, disabled.length + 1);
			disabled[disabled.length - 1] = d;
		}
		
		public FileWrapper(BundleFile bf, Disabled d)
		{
			super(bf);
			this.disabled  = new Disabled[]{d};
		}
		
		@Override
		public BundleEntry getEntry(String path)
		{
			BundleEntry entry = null;
			entry = getBundleFile().getEntry(path);

			try
			{
				// Only plugin.xml is patched; any failure while wrapping is swallowed and the
				// unpatched entry is returned.
				if("plugin.xml".equals(path))
				{
					entry = getBundleEntry(entry);
				}
			}
			catch(Throwable t){}
			return entry;
		}
		
		public BundleEntry getBundleEntry(final BundleEntry entry)
		{
			// Metadata calls forward to the original entry and tolerate a null entry by returning
			// null or 0.
			return new BundleEntry()
			{
				@Override
				public URL getFileURL()
				{
					URL f = entry==null?null:entry.getFileURL(); 
					return f;
				}
				
				@Override
				public URL getLocalURL()
				{
					URL l =  entry==null?null:entry.getLocalURL(); 
					return l;
				}
				
				@Override
				public String getName()
				{
					return entry==null?null:entry.getName();
				}
				
				@Override
				public long getSize()
				{
					// bytes are only overwritten in place, so the size stays the same
					return entry==null?0:entry.getSize();
				}
				
				@Override
				public long getTime()
				{
					return entry==null?0:entry.getTime();
				}
				
				@Override
				public InputStream getInputStream() throws IOException
				{
					try
					{
						// The whole file is buffered so its bytes can be overwritten in place
						// before being served.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte tmp[] = new byte[1024];
						
						InputStream in1 = (entry==null)?null:entry.getInputStream();
						if(in1!=null)
						{
							for(;;) 
							{
								int numRead = in1.read(tmp);
								if(numRead<0)
									break;
								baos.write(tmp, 0, numRead);
							}
							in1.close();
						}

						byte p[] = baos.toByteArray();
						int i;
						for(Disabled d : disabled)
						{
							// The start tag is matched as exact text, so attribute order and the
							// spaces around the id equals sign must be as here; example: point
							// "x.y", id "z" searches for <extension point="x.y" id = "z".
							String pattern = "<extension point=\""+d.point+"\" id = \""+d.id+"\"";
							// Only the first occurrence is patched; "<extension " is 11 bytes
							// long, so the byte at i + 11 is the 'p' of point.
							i = indexOf(p, pattern, 0);
							if(i>=0)
							{
								// renames the point attribute, so the extension names no point and the tags still match
								p[i + "<extension ".length()] = (byte)'X';
							}

							// The pattern has no delimiter after the name, so "<page" also finds
							// any tag whose name starts with page.
							pattern = "<"+d.element+"";
							for(i = indexOf(p, pattern, 0); i>=0; i = indexOf(p, pattern, i+1))
							{
								// The window is capped at 1024 bytes and decoded with the default
								// charset; a start tag with no '>' inside that window is left
								// unchanged.
								String subString = new String(p, i, Math.min(1024, p.length-i));
								// the id may follow other attributes, so search up to the end of the start tag
								int endIndex = subString.indexOf('>');
								// The id is matched as a substring anywhere before '>', not only
								// as an attribute value.
								boolean e = endIndex >= 0 && subString.substring(0, endIndex).indexOf(d.id) >= 0;
								if(e)
								{
									// renames the id attribute; the tag name stays, so it still matches its end tag
									p[i + subString.lastIndexOf(" id", endIndex) + 1] = (byte)'X';
								}
							}
						}
						return new ByteArrayInputStream(p);
					}
					catch(Throwable t)
					{
						// On any error the original entry's stream is reopened unpatched.
						return (entry==null)?null:entry.getInputStream();
					}
				}
			};
		}
		
	}
	
	/**
	 * The hook wraps each listed bundle once, and that wrapper carries all of the bundle's
	 * entries.
	 */
	public static Disabled DISABLED[] = new Disabled[]{
			new Disabled("org.eclipse.ui.ide", "org.eclipse.ui.installationPages", "page", "20.FeaturesPage"),
			new Disabled("org.eclipse.debug.ui", "org.eclipse.ui.importWizards", "wizard", "org.eclipse.debug.internal.ui.importexport.breakpoints.WizardImportBreakpoints"),
			new Disabled("org.eclipse.debug.ui", "org.eclipse.ui.importWizards", "wizard", "org.eclipse.debug.ui.import.launchconfigurations"),
			new Disabled("org.eclipse.debug.ui", "org.eclipse.ui.exportWizards", "wizard", "org.eclipse.debug.internal.ui.importexport.breakpoints.WizardExportBreakpoints"),
			new Disabled("org.eclipse.debug.ui", "org.eclipse.ui.exportWizards", "wizard", "org.eclipse.debug.ui.export.launchconfigurations"),
			
			new Disabled("org.eclipse.ui", "org.eclipse.ui.presentationFactories", "factory", "org.eclipse.ui.presentations.default"),
			new Disabled("org.eclipse.ui", "org.eclipse.ui.presentationFactories", "factory", "org.eclipse.ui.presentations.r30"),
	};
	
	/**
	 * The first block swallows every failure, so licensing still runs without the native part; the
	 * second block logs its failures to out.
	 */
	static
	{
		try {
			if(System.getProperty("liclog")!=null)
				out = new PrintStream(new FileOutputStream(System.getProperty("liclog")), true);
			String platform = getPlatform();

			// determine location of native library
			for(File d : getPluginsDir().listFiles())
			{
				if(d.getName().startsWith("com.talmetra.cityengine.flexnet."+platform))
				{
					setFLEXNET(d);
					break;
				}
			}
			// Turns a missing directory into an exception so the remaining native setup is
			// skipped.
			if(FLEXNET==null)
				throw new NullPointerException();

	 		// usr_paths is ClassLoader's private cache of the user library path; appending to it
	 		// lets System.loadLibrary search the directory without a JVM restart.
	 		Field f = ClassLoader.class.getDeclaredField("usr_paths");
	 		f.setAccessible(true);
	 		String paths[] = (String[]) f.get(null);
	 		paths = Arrays.copyOf(paths, paths.length + 1);
	 		paths[paths.length -1 ] = FLEXNET.getAbsolutePath();
	 		f.set(null, paths);
	 		
			try
			{
				System.loadLibrary("com_talmetra_cityengine_flexnet");
			}
			catch(Throwable t)
			{
				// The fallback casts the defining loader to URLClassLoader and calls its protected
				// addURL; a different loader type throws and is swallowed by the outer catch.
				URLClassLoader cl = (URLClassLoader) Extensions.class.getClassLoader();
				synchronized (cl) 
				{
					Method m = URLClassLoader.class.getDeclaredMethod("addURL", new Class[] { URL.class });
					m.setAccessible(true);
					m.invoke(cl, (new File(FLEXNET, "flexlm.jar")).toURI().toURL());
					m.invoke(cl, (new File(FLEXNET, "EccpressoAll.jar")).toURI().toURL());
				}
			}
		} catch(Throwable t){}
		
		try {
			// Checkout runs only when the config loads and the preference is not NamedUser;
			// "Fixed" requests a fixed seat and anything else a floating one.
			if(loadEsriConfig() && !"NamedUser".equals(System.getProperty("SEAT_PREFERENCE_CITYENGINE")))
				checkout(System.getProperties(), "Fixed".equals(System.getProperty("SEAT_PREFERENCE_CITYENGINE")));
			else
				System.setProperty("SEAT_PREFERENCE_CITYENGINE", "NamedUser");
		}
		catch(Throwable t) 
		{
			t.printStackTrace(out);
		}
	}
	
	/**
	 * Example: "file:/C:/x" on Windows drops 6 characters to "C:/x" and returns "C:\x\"; elsewhere
	 * "file:/opt/x" drops 5 to "/opt/x" and returns "/opt/x/".
	 */
	private static String getConfigArea() 
	{
		String osgiConfigArea = System.getProperty("osgi.configuration.area");
		if (osgiConfigArea == null) 
		{
			String tmpDir = System.getProperty("java.io.tmpdir");
			osgiConfigArea = tmpDir;
		} 
		else if(osgiConfigArea.startsWith("file:/"))
		{
			osgiConfigArea = osgiConfigArea.substring(System.getProperty("os.name").toLowerCase().startsWith("win")?6:5);
		}
		osgiConfigArea = osgiConfigArea.replace('/', File.separatorChar);
		return osgiConfigArea + (osgiConfigArea.endsWith(File.separator)?"":File.separator);
	}
	
	/**
	 * Each character of s is read as one hex digit, from last to first, and XORed with successive
	 * key characters modulo the key length n; the empty pieces split may yield are skipped.
	 */
	static String decrypt(String s)
	{
		StringBuilder sb = new StringBuilder();
		int i = 0;
		int n = CRYPT[i].length();
		String x[] = s.split("");
		int p = 0;
		
		for(i=x.length; --i>=0; )
			if(x[i].length() > 0)
				sb.append((char) (Integer.parseInt(x[i], 16) ^ CRYPT[0].charAt(p++ % n)));
			 
		return sb.toString();
	}
	
	/**
	 * Properties from the ini file are set before the wrapper hook is registered; if building the
	 * ini path throws, no hook is registered at all.
	 */
	@Override
	public void addHooks(HookRegistry hookRegistry)
	{
		try
		{
			File ini = iniFile();
			
			if(ini.exists())
			{
				try(BufferedReader br = new BufferedReader(new FileReader(ini)))
				{
					String s;
				
					do
					{
						s = br.readLine();
						if (s == null)
							break;
						try
						{
							s = s.trim();
							if (s.startsWith("") == false)
								continue;
							// The last '=' splits key from value, and the first two characters are
							// skipped; example: "xxname = 1" sets name to "1", a line without '='
							// sets its key to "true", and shorter lines throw and are skipped.
							int i = s.lastIndexOf('=');
							if(i<0)
							{
								System.setProperty(s.substring(2).trim(), "true");
								continue;
							}
								
							String key = s.substring(2, i).trim();
							String value = s.substring(i + 1).trim();
							for(String k : CRYPT)
								if(k.equals(key))
									value = decrypt(value);
							System.setProperty(key, value);
						}
						catch(Throwable t) {/*ignore keys with bad name*/}
					}
					while(true);
				}
				catch(Throwable t) {}
			}
		}
		catch(Throwable t) 
		{
			return;
		}
		
		// Returns the cached wrapper when present; otherwise it wraps only bundles named in
		// DISABLED and returns null for the rest, leaving them unwrapped.
		hookRegistry.addBundleFileWrapperFactoryHook(
			new BundleFileWrapperFactoryHook() {
				@Override
				public BundleFileWrapper wrapBundleFile(BundleFile bundleFile, BundleInfo.Generation generation, boolean isBase)
				{
					if(bundleFile==null)
						return null;
					
					synchronized (bundleWrappers) {
						if(bundleWrappers.containsKey(bundleFile))
							return bundleWrappers.get(bundleFile);
					}
					
					// The lookup under the lock inside the loop reuses a wrapper another thread
					// may have stored since the first check.
					String plugin = path2plugin(bundleFile.getBaseFile());
					FileWrapper fw = null;
					for(Disabled d : DISABLED)
						if(d.plugin.equals(plugin))
							synchronized (bundleWrappers) {
								fw = bundleWrappers.get(bundleFile);
								if(fw==null) {
									fw = new FileWrapper(bundleFile, d);
								} else {
									fw.add(d);
								}
								bundleWrappers.put(bundleFile, fw);
							}
					return fw;
				}
		});
	}

	private static void setFLEXNET(File f)
	{
		FLEXNET = f;
	}
	
	
	/**
	 * The returned suffix is matched against plugin directory names in the static initializer and
	 * against the macOS prefix in getArcGISAdminDir.
	 */
	public static String getPlatform()
	{
		String s = "";
		s = "?";
		if(System.getProperty("os.name").toLowerCase().startsWith("linux"))
			s = "";
		else if(System.getProperty("os.name").toLowerCase().startsWith("win"))
			s = "win32."+"win32" + "." + "x86_64";
		else if(System.getProperty("os.name").toLowerCase().startsWith(""))
			s = "cocoa."+"macosx" + "." + "x86_64";
		return s;
	}
	
	/**
	 * osgi.syspath is the framework's plugins directory; if the property is unset, the File
	 * constructor throws.
	 */
	public static File getPluginsDir()
	{
		return new File(System.getProperty("osgi.syspath"));
	}
	
	/**
	 * Off macOS this returns bin beside plugins; on macOS it climbs three levels to the app bundle
	 * and scans sibling directories with the name prefix for the bin holding the newest config
	 * file, plain or dot-prefixed.
	 */
	public static File getArcGISAdminDir()
	{
		File plugins = getPluginsDir();
		if(getPlatform().startsWith("cocoa.macosx."))
		{
			// /Applications/CityEngine/CityEngine.app/Contents/Eclipse/plugins/org.eclipse.equinox...jar
			File eclipse = plugins.getParentFile().getParentFile().getParentFile();
			File bin = null;
			long bestMatch = 0;
			File apps = eclipse.getParentFile();
			if(apps == null) apps = new File("/Applications");
			for(File d : apps.listFiles())
			{
				if (d.isDirectory() && d.getName().startsWith("CityEngine"))
				{
					File b = new File(d, "bin");
					File f1 = new File(b, "esriLicense.config");
					if(f1.exists() && f1.lastModified() > bestMatch)
					{
						bin = b;
						bestMatch = f1.lastModified();
					}
					f1 = new File(b, ".esriLicense.config");
					if(f1.exists() && f1.lastModified() > bestMatch)
					{
						bin = b;
						bestMatch = f1.lastModified();
					}
				}
			}
			// Fallback example: a bundle at /A/X.app gives /A/X/bin.
			return (bin!=null)?bin:new File(new File(eclipse.getParent(),stripFileExtension(eclipse.getName())),"bin");
		}
		return new File(plugins.getParentFile(), "bin");
	}
	
	/**
	 * pos > 0 leaves dot-prefixed names whole: ".cfg" stays, "a.b.c" gives "a.b".
	 */
	private static String stripFileExtension(String filename)
	{
		if(filename == null)
			return null;
		int pos = filename.lastIndexOf('.');
		return (pos > 0 ? filename.substring(0, pos) : filename);
	}

	private static File iniFile()
	{
		return new File(getConfigArea()+"application.ini");
	}
	
	/**
	 * Takes the base file name up to its first underscore; "name_x.jar" gives "name", and a name
	 * without one keeps its extension.
	 */
	String path2plugin(File f)
	{
		String plugin = f.getAbsolutePath().replace(File.separatorChar, '/');
		plugin = plugin.substring(plugin.lastIndexOf('/')+1);
		int i = plugin.indexOf('_');
		if(i>0)
			plugin = plugin.substring(0, i);
		return plugin;
	}
	
	/**
	 * The loop appends a minor number from 1 to 19 to each path.
	 */
	private final static String KEYS[] = new String[]{
	    "SOFTWARE\\ESRI\\License10.",
	    "SOFTWARE\\Wow6432Node\\ESRI\\License10.",
	};
	
	private static void getServerFromRegistry(Properties p)
	{
 		// Numbers are tried in ascending order, with both paths per number; the first non-empty
 		// LICENSE_SERVER value is stored and ends the search.
 		for(int i = 1; i<20; i++)
		{
			for(String keyPath : KEYS)
			{
		        RegKey key = new RegKey();
		        try
				{
					// HKEY_LOCAL_MACHINE, KEY_READ
					key.open(0x80000002, keyPath+i, 0x00020019);
					String licenseServer = key.queryStringValue("LICENSE_SERVER");
					if(licenseServer!=null && licenseServer.length()>0)
					{
						p.put("LICENSE_SERVER", licenseServer);
						return;
					}
				}
		        finally
				{
					key.close();
				}
			}
		}
	}
	
	/**
	 * Builds a semicolon-separated list of candidate config files, publishes it as a system
	 * property and loads the first one that exists. With no file, it tries a fixed checkout, then
	 * a floating one against a registry server, and records NamedUser if that fails.
	 */
	private static Properties getEsriConfig() throws IOException
	{
		Properties p = new Properties();
		// Defaults to TRUE so checkCityEngineConfig passes when the loaded file lacks the key.
		p.setProperty("CITYENGINE_CONFIG", "TRUE");
		
		File f = null;
		File bin = getArcGISAdminDir();
		
		String otherPath = Native.getConfigFiles() + 
				";" + 
				System.getProperty("user.home") + File.separator + "esriLicense.config" +
				';' +
				System.getProperty("user.home") + File.separator + '.' + "esriLicense.config"; 
				
		String path =
				bin.getAbsolutePath() + File.separator + "esriLicense.config"  
				+ ";" +
				bin.getAbsolutePath() + File.separator + '.' + "esriLicense.config"
				+ ";" +
				otherPath;
		
		System.setProperty("esriLicense.config", path);
		
		for(String s : path.split("[;]")) 
		{
			f = new File(s);
			if(f.exists())
				break;
		}
		
		// When no candidate exists, f is the last one tried, so f.exists() is false and the
		// checkout path runs.
		if(f!=null && f.exists())
		{
			FileReader reader = new FileReader(f);
			p.load(reader);
			reader.close();
		}
		else if(!checkout(p, true))
		{
			getServerFromRegistry(p);
			if(p.get("LICENSE_SERVER")!=null && !checkout(p, false))
			{
				p.setProperty("SEAT_PREFERENCE_CITYENGINE", "NamedUser");
			}
		}
		
		return p;
	}
	
	final static String CE_PROD = "CityEngAdv";
	private static final String TOKEN_FLOAT = "";
	private static final String TOKEN_FIXED = "";
	
	/**
	 * Returns true only when the token request completes; a fixed request clears the server system
	 * property first.
	 */
	private static boolean checkout(Properties p, boolean fixed)
	{
		p.setProperty("SEAT_PREFERENCE_CITYENGINE", fixed?"Fixed" : "Float"); 
		System.setProperty("LICENSE_SERVER", fixed ? "" : p.getProperty("LICENSE_SERVER"));
		
		try
		{
			System.setProperty("CITYENGINE_FEATURE", getFeature(p));
			// requestToken returns a future, and get blocks until it completes or throws
			// ExecutionException.
			Authorization.ceToken = (AuthToken) Authorization.requestToken(Authorization.Module.FLEXNET, "flexnet://"+CE_PROD+(fixed?TOKEN_FIXED : TOKEN_FLOAT)).get();
			return true;
		}
		catch(ExecutionException te)
		{
			try
			{
				// After a failed checkout, a token from the NONE module is stored carrying the
				// failure cause.
				Authorization.ceToken = (AuthToken) Authorization.requestToken(Authorization.Module.NONE, "").get(); 
				Authorization.ceToken.setException(te.getCause());
				if(te.getCause() instanceof FlexlmException)
				{
					FlexlmException f = (FlexlmException) te.getCause();
					Authorization.ceToken.setException(f);
				}
			}
			catch(Throwable t)
			{
		    }
		}
		catch(Throwable t)
		{
			// Any other failure undoes the seat, feature and server properties, and prints the
			// code of a license exception.
			p.remove("SEAT_PREFERENCE_CITYENGINE");
			System.getProperties().remove("CITYENGINE_FEATURE");
			System.getProperties().remove("LICENSE_SERVER");
			
			if(t instanceof FlexlmException)
				out.println("Code:"+((FlexlmException)t).getCode());
		}
		return false;
	}

	/**
	 * Searches the UTF-8 bytes of pattern like String.indexOf; example: "abcab", "ab", start 1
	 * skips to 'a' at 3, matches 'b' at 4 and returns 3.
	 */
	static int indexOf(byte[] haystack, String pattern, int startPos)
	{
		byte[] needle = pattern.getBytes(StandardCharsets.UTF_8);
		int haystackLen = haystack.length;
		int needleLen = needle.length;
	
		if (startPos >= haystackLen)
			return (needleLen == 0? haystackLen : -1);
	
		if (startPos < 0)
			startPos = 0;

		if (needleLen == 0)
			return startPos;

		byte first = needle[0];
		// max is the last start index at which the needle still fits.
		int max = haystackLen - needleLen;
		int i = startPos;
		for(; i <= max; ++i)
		{
			/* Look for first character. */
			if (haystack[i] != first)
			{
				while (++i <= max && haystack[i] != first) ;
			}
	
			/* Found first character, now look at the rest of it. */
			if (i <= max)
			{
				int j = i + 1;
				int end = j + needleLen - 1;
				for(int k = 1; j < end && haystack[j] == needle[k]; ++j, ++k);
	
				if (j == end)
				{
					/* Found whole string. */
					return i;
				}
			}
		}
	
		return -1;
	}

	/**
	 * Each check reads system properties set by the one before it; any exception or failed check
	 * returns false.
	 */
	private static boolean loadEsriConfig()
	{
		try
		{
			Properties p = getEsriConfig();
			if(!checkCityEngineConfig(p)) 
				return false;

			if(!checkSeatPref(p))
				return false;
			
			if(!checkServerPref(p))
				return false;

			System.setProperty("CITYENGINE_FEATURE", getFeature(System.getProperties()));

			return true;
		}
		catch(Throwable t){return false;}
	}
	private static String getFeature(Properties p)
	{
		String feat = p.getProperty("SEAT_PREFERENCE_CITYENGINE");
		StringBuilder sb = new StringBuilder("");
		sb.append("Float".equals(feat) ? TOKEN_FLOAT : "Fixed".equals(feat) ? TOKEN_FIXED : "");
		return sb.toString();
	}
	/**
	 * Always returns true; the server is kept only for Float or NamedUser and cleared otherwise.
	 */
	private static boolean checkServerPref(Properties p)
	{
		//call only after checkSeatPref
		if(p.containsKey("LICENSE_SERVER") && ("Float".equals(System.getProperty("SEAT_PREFERENCE_CITYENGINE")) || "NamedUser".equals(System.getProperty("SEAT_PREFERENCE_CITYENGINE"))))
			System.setProperty("LICENSE_SERVER", p.getProperty("LICENSE_SERVER"));
		else
			System.setProperty("LICENSE_SERVER", "");
		return true;
	}
	/**
	 * Returns false only when no preference is present; otherwise it normalizes the preference
	 * into the system property.
	 */
	private static boolean checkSeatPref(Properties p)
	{
		//call only after checkCityEngineConfig
		String pref = p.getProperty("SEAT_PREFERENCE_CITYENGINE");
		if(pref==null)
			return false;
		
		if(pref.toLowerCase().startsWith(""))
			System.setProperty("SEAT_PREFERENCE_CITYENGINE", "Float");
		else if(pref.toLowerCase().startsWith(""))
			System.setProperty("SEAT_PREFERENCE_CITYENGINE", "Fixed");
		else
			System.setProperty("SEAT_PREFERENCE_CITYENGINE", "NamedUser");
		return true;
	}
	private static boolean checkCityEngineConfig(Properties p)
	{
		String pref = p.getProperty("CITYENGINE_CONFIG");
		if(pref==null)
			return false;
		if(pref.toLowerCase().startsWith("")||pref.toLowerCase().startsWith("1")||pref.toLowerCase().startsWith(""))
			System.setProperty("CITYENGINE_CONFIG", "TRUE");
		else
			System.setProperty("CITYENGINE_CONFIG", "FALSE");
		return true;
	}

	/**
	 * Resolves the ID from the system property, then the user preferences node for java.lang, and
	 * generates one if both lack it. The result is written back to both and flushed so later runs
	 * reuse it, all under the class lock.
	 */
	public static String getCEId()
	{
		synchronized (Extensions.class)
		{
			String key = "";
			String cid = System.getProperty(key);
			
			if(cid==null)
			{
				try
				{
					Preferences n = Preferences.userNodeForPackage(System.class);
					// genCEId runs eagerly as the default argument even when a stored value
					// exists.
					cid = n.get(key, genCEId());
				}
				catch(Throwable e2)
				{
				}
			}
			if(cid==null)
				cid = genCEId();
			System.setProperty(key, cid);

			Preferences n = Preferences.userNodeForPackage(System.class);
			n.put(key, cid);

			try
			{
				Preferences.userNodeForPackage(System.class).flush();
			} catch (Throwable e1)
			{}
			
			return cid;
		}
	}

	/**
	 * Generates 30 lowercase letters, 26^30 combinations, from the shared java.util.Random.
	 */
	private static String genCEId()
	{
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i<30; i++)
			sb.append((char)('a' + random.nextInt(26)));
		return sb.toString();
	}
}
