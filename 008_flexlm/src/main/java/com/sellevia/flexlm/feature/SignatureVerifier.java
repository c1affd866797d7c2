/*
 * Checks a signature over given data with a public key, using a security provider whose classes
 * are loaded by a URLClassLoader from a class path the caller supplies. verifySignature first
 * calls initProvider, which loads, installs and caches the provider name. It then sets up a
 * handler class by reflection, builds the public key and runs Signature.verify. For key type 2 the
 * key comes from a key spec built by reflection; for other types it comes from a plain X.509 spec.
 * The class loader and the provider name are static and shared across calls. Every class, method,
 * field and algorithm name is looked up in the strings table, which the static initializer fills
 * when the class loads, and each failure becomes a LicenseException with its own code.
 */
package com.sellevia.flexlm.feature;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Verifies signatures with a security provider that is loaded from an external class path.
 */
public class SignatureVerifier implements com.sellevia.flexlm.Describable, com.sellevia.flexlm.Callback  {
/** @exclude */
    static final String securityProvider;
/**
 * Name of the installed provider
 * @exclude
 */
    protected static String providerName = null;
/**
 * Algorithm
 * @exclude
 */
    protected static final String algorithm;
/** @exclude */
    protected static ClassLoader classLoader = null;
    /**
     * Filled only by the static initializer with 33 entries; every index used in this class relies
     * on that order.
     */
    private static final String[] strings;



    /**
     * Verifies a signature with the installed provider.
     * 
     * @param    hashed_Data          The signed data
     * @param    signature            The signature as a byte []
     * @param    keyProvider          Supplies the public key for the key type
     * @param    what_key             The key type: 2, 3 or 4
     * @param    classpath            Class path of the crypto library classes
     * @return   boolean              If the signature is verified the return value is true 
     * 
     * @throws   LicenseException      with a fail code if the provider, the key or the signature
     * can't be handled
     */
    public static boolean verifySignature(byte [] hashed_Data, byte [] signature, com.sellevia.flexlm.KeyProvider keyProvider, int what_key, URL[] classpath) throws com.sellevia.flexlm.LicenseException 
    {
        // Set on every call, before initProvider runs, so it is already in place when the provider
        // class is loaded.
        System.setProperty(strings[14],
			    strings[15]);
        // Read once per call; it only matters for key type 2.
        boolean strict = BaseFeature.strictMode;

        // A null name is treated like a failed load, with the same codes initProvider throws
        // itself.
        String provider = initProvider(classpath);                                    
        if (provider == null)
            throw new com.sellevia.flexlm.LicenseException(-514, 4084);

        String skey_ = null;
        // Any type other than 2, 3 or 4 fails here, before any class is loaded by this method.
        switch (what_key)
        {
            case 2:
                if (strict)
                {
                    skey_ = strings[11];
                }
                break;
            case 3:
                skey_ = strings[11];
                break;
            case 4:
                skey_ = strings[8];
                break;
            default:
                throw new com.sellevia.flexlm.LicenseException(-515, 4085);
        }

    	try
    	{
	        // initProvider normally sets the loader already; with a null parent, classes resolve
	        // only from the bootstrap loader and the given class path.
	        if (null == classLoader)
	        {
	            classLoader = new URLClassLoader (classpath, null);            
	        }        
	        Class<?> protocolClass = classLoader.loadClass(strings[27]);                              
	        // The handler object comes from a static no-argument method, called with a null
	        // target.
	        Method getProtocolInstance = protocolClass.getMethod(strings[22], new Class[] {});            
	        Object protocolHandler = getProtocolInstance.invoke(null, (Object[])null);            
	        // Only types 3 and 4 pass a password to the handler.
	        if (what_key != 2)
	        {
		        Method setPassword = protocolClass.getMethod(strings[5], 
		        	new Class[]{String.class});
		        setPassword.invoke(protocolHandler, new Object []{skey_});
	        }	        
	        // Each field's int value goes to its matching setter. getInt ignores its argument only
	        // for a static field; an instance field would raise IllegalArgumentException, which
	        // maps to 4090.
	        Field sign_ID = protocolClass.getField(strings[6]);
	        Field hash_ID = protocolClass.getField(strings[29]);
	        Field encr_ID = protocolClass.getField(strings[7]);	        
	        Method setSign_ID = protocolClass.getMethod(strings[10], 
	        	new Class[]{int.class});
	        setSign_ID.invoke(protocolHandler, new Object []{Integer.valueOf(sign_ID.getInt(protocolClass))});
	        Method setHash_ID = protocolClass.getMethod(strings[17], 
		        	new Class[]{int.class});
	        setHash_ID.invoke(protocolHandler, new Object []{Integer.valueOf(hash_ID.getInt(protocolClass))});
	        Method setEncr_ID = protocolClass.getMethod(strings[30], 
		        	new Class[]{int.class});	        
	        setEncr_ID.invoke(protocolHandler, new Object []{Integer.valueOf(encr_ID.getInt(protocolClass))});
    	}
        catch (ClassNotFoundException quietly)
        {
            // Each reflection failure in this block has its own code from 4087 to 4093, so the
            // code shows which step failed; the cause itself is dropped.
            throw new com.sellevia.flexlm.LicenseException(-515, 4087);
        }
        catch (SecurityException quietly)
        {
            throw new com.sellevia.flexlm.LicenseException(-515, 4088);                
        }
        catch (NoSuchMethodException quietly)
        {
            throw new com.sellevia.flexlm.LicenseException(-515, 4089);                
        }
        catch (IllegalArgumentException quietly)
        {
            throw new com.sellevia.flexlm.LicenseException(-515, 4090);                
        }            
        catch (IllegalAccessException quietly)
        {
            throw new com.sellevia.flexlm.LicenseException(-515, 4091);                
        }
        catch (InvocationTargetException quietly)
        {
            throw new com.sellevia.flexlm.LicenseException(-515, 4092);                
        }            
        catch (NoSuchFieldException quietly)
        {
            throw new com.sellevia.flexlm.LicenseException(-515, 4093);
        } 
        
	    // The key is fetched for the same type number; a null key fails with 4094 before any
	    // factory work.
	    PublicKey pubKeyFromKeyProvider = keyProvider.getPublicKey(what_key);    
        if (pubKeyFromKeyProvider == null)
            throw new com.sellevia.flexlm.LicenseException(-515, 4094);
        byte[] publicKeyRawData = pubKeyFromKeyProvider.getEncoded();

        PublicKey pubKey = null;

        try {
            // One table entry names both this factory's algorithm and the Signature algorithm
            // below. The factory is not tied to a provider, so any installed provider may serve
            // it, including the one just added.
            KeyFactory keyFactory = KeyFactory.getInstance(strings[4]);	
            // Type 2 wraps the encoded key in a spec class from the loaded library together with a
            // parameter object; other types parse the bytes as a standard X.509
            // SubjectPublicKeyInfo.
            if (what_key == 2)
            {
            	try
            	{
    			    // The loader check is repeated so this branch does not depend on the earlier
    			    // block having run.
    			    if (null == classLoader)
    			    {
    			        classLoader = new URLClassLoader (classpath, null);	            
    			    }
    			    Class<?> parmSpecClass = classLoader.loadClass(strings[19]);
    			    Method setPwdMethod = parmSpecClass.getMethod(strings[18], new Class[]{boolean.class});        			  
    			    // The static boolean setter is called with true before any parameter object is
    			    // built; the first argument to invoke is ignored for a static method.
    			    setPwdMethod.invoke(parmSpecClass, new Object[]{Boolean.valueOf(true)});         
    			    int [] keysize = {9};
    			    String algo =strings[1];    			    
    			    Class<?> protocolClass = classLoader.loadClass(strings[9]);        			    
    			    Method getProtocolInstance = protocolClass.getMethod(strings[28], new Class[]{String.class});
    			    // One static String-taking method yields six values, one per table entry,
    			    // which become the first six constructor arguments in this order.
    			    Object parm1 = getProtocolInstance.invoke(protocolClass, new Object[]{strings[0]});
    			    Object parm2 = getProtocolInstance.invoke(protocolClass, new Object[]{strings[24]});
    			    Object parm3 = getProtocolInstance.invoke(protocolClass, new Object[]{strings[31]});
    			    Object parm4 = getProtocolInstance.invoke(protocolClass, new Object[]{strings[25]});
    			    Object parm5 = getProtocolInstance.invoke(protocolClass, new Object[]{strings[32]});
    			    Object parm6 = getProtocolInstance.invoke(protocolClass, new Object[]{strings[13]});        			    
    			    Class<?> pbeParmSpecClass = classLoader.loadClass(strings[12]);
    			    // The parameter types must match a public constructor exactly, or
    			    // getConstructor fails with NoSuchMethodException (4102).
    			    Constructor<?> pbeParmSpecClass_cns = pbeParmSpecClass.getConstructor(new Class[]{byte[].class, byte[].class, byte[].class, byte[].class, byte[].class, byte[].class, int.class, int.class, int[].class, String.class});
    			    Object pbeParmSpecInstance = pbeParmSpecClass_cns.newInstance(new Object[]{parm1, parm2, parm3, parm4, parm5, parm6, Integer.valueOf(2), Integer.valueOf(113), keysize, algo});
    			    Class<?> pbeParmSpecClass_ = classLoader.loadClass(strings[21]);
    			    KeySpec x509KeyPWDSpec = null;
    			    // The constructor's second parameter type is a different class from the one
    			    // instantiated above; if the instance is not assignable to it, newInstance
    			    // throws IllegalArgumentException (4103).
    			    x509KeyPWDSpec = (KeySpec)classLoader.loadClass(strings[2]).getConstructor(new Class[]{byte[].class, pbeParmSpecClass_}).newInstance(new Object[]{publicKeyRawData, pbeParmSpecInstance});	    
    			    pubKey = keyFactory.generatePublic(x509KeyPWDSpec);	
            	}
            	catch (InvalidKeySpecException quietly)
            	{
            		// generatePublic is called inside this branch, so its failure gets 4099 rather
            		// than the outer 4096.
            		throw new com.sellevia.flexlm.LicenseException(-515, 4099);
                }
                catch (ClassNotFoundException quietly)
                {
                    throw new com.sellevia.flexlm.LicenseException(-515, 4100);
                }
                catch (SecurityException quietly)
                {
                    throw new com.sellevia.flexlm.LicenseException(-515, 4101);                
                }
                catch (NoSuchMethodException quietly)
                {
                    throw new com.sellevia.flexlm.LicenseException(-515, 4102);                
                }
                catch (IllegalArgumentException quietly)
                {
                    throw new com.sellevia.flexlm.LicenseException(-515, 4103);                
                }            
                catch (IllegalAccessException quietly)
                {
                    throw new com.sellevia.flexlm.LicenseException(-515, 4104);                
                }
                catch (InvocationTargetException quietly)
                {
                    throw new com.sellevia.flexlm.LicenseException(-515, 4105);                
                }            
                catch (InstantiationException quietly)
                {
                    throw new com.sellevia.flexlm.LicenseException(-515, 4106);                
                }
            }
            else 
            {
                X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(publicKeyRawData);
                pubKey = keyFactory.generatePublic(pubKeySpec);                
            }   
        }
        catch (NoSuchAlgorithmException quietly)
        {
            // The outer catches cover factory lookup for both branches; 4096 is reached only from
            // the X.509 path, because the type 2 block catches its own.
            throw new com.sellevia.flexlm.LicenseException(-515, 4095);        	    
        }
        catch (InvalidKeySpecException quietly)
        {
            throw new com.sellevia.flexlm.LicenseException(-515, 4096);        	    
        }             
                
        try
        {
            // Unlike the key factory, the Signature is bound to the named provider, so a provider
            // name that is not installed gives 4107. A mismatched signature returns false;
            // SignatureException (4110) covers input the provider cannot process.
            Signature dsa = Signature.getInstance(strings[4], provider);
            dsa.initVerify(pubKey);
            dsa.update(hashed_Data);
            return dsa.verify(signature);              
        }
        catch (NoSuchProviderException quietly)
        {
            throw new com.sellevia.flexlm.LicenseException(-515, 4107);
        }
        catch (NoSuchAlgorithmException quietly)
        {
            throw new com.sellevia.flexlm.LicenseException(-515, 4108);
        }
        catch (InvalidKeyException quietly)
        {
            throw new com.sellevia.flexlm.LicenseException(-515, 4109);
        }
        catch (SignatureException quietly)
        {
        	throw new com.sellevia.flexlm.LicenseException(-515, 4110);
        }            
    }

    /**
     * Loads the provider class from the class path, installs it and returns its name.
     * A name found before is returned at once.
     * @param cpath class path of the provider classes
     * @return the provider name
     * @throws com.sellevia.flexlm.LicenseException if the provider can't be loaded
     */
    protected static String initProvider(URL[] cpath)  throws com.sellevia.flexlm.LicenseException
    {
    	try
    	{
	        // Once a name is cached, later calls return it without using cpath, so the first
	        // successful class path is kept.
	        if (null != providerName)
	        	return providerName;
	
	    	// A new loader replaces the shared one, so verifySignature then loads its classes
	    	// through this loader.
	    	classLoader = new URLClassLoader (cpath, null);	    
	        Class<?> providerClass = classLoader.loadClass(strings[23]);        
	        // newInstance needs an accessible no-argument constructor; its failures are caught
	        // below like any other.
	        Object providerInstance =  providerClass.newInstance();
	        Method getName = providerClass.getMethod(strings[20]);
	        // a provider that is already installed gives -1; its name is read either way
	        Security.addProvider((Provider)providerInstance);
	        // The name is stored only after install and name lookup both succeed; on any exception
	        // providerName stays null, so the next call tries again.
	        providerName = (String)getName.invoke(providerInstance);
    	}
    	catch (Exception et)
    	{
          // Every failure here gives the same code pair that verifySignature uses for a null
          // provider name.
          throw new com.sellevia.flexlm.LicenseException(-514, 4084);
    	}
        return providerName;
    }
    /**
     * Prints the bytes as hex values to the console.
     * @param hash the bytes to print
     *
     */
    public static void printHex(byte [] hash)
    {
        boolean strict = BaseFeature.strictMode;
        // Each byte is masked with 0xff, so negative bytes print in the range 0 to ff, without
        // zero padding: 0x0a prints as a and 0xf3 as f3.
        for (int i=0;i<hash.length;i++)
        {
            System.out.print(
            Integer.toString(hash[i] & 0xff, 0x10)
            );
            System.out.print(" ");
            // with the flag set only the first byte is printed
            if (strict)
                break;
        }
    }

    /**
     * Prints a label followed by the bytes as hex values to the console.
     * @param label the label
     * @param digest the bytes to print
     *
     */
    public static void printLabeledHex(String label, byte [] digest)
    {
        // Prints the label, one table entry, the hex bytes, then another table entry and a
        // newline.
        System.out.print(label + strings[26]);
        printHex(digest);
        System.out.println(strings[16]);    
    }
    
/** @exclude */
	static {
		// Fills the table from two packed blocks. Each entry is a run of chars whose length is the
		// char just before it; the first run in each block instead uses a fixed starting size.
		// Each run is XORed by decodeString with that block's key.
		String[] decoded = new String[33];
		int stringsCount = 0;
		String encryptedStrings = "";
		int totalChars = encryptedStrings.length();
		// The sizes 28 and 40 give the first entry's length in each block. The cursor starts at -1
		// and is advanced past each length char before the next substring is taken.
		char currentStringSize = 28;
		int charsProcessed = -1;
		outer:
		while (true) {
			// Key 229 applies to the first block; the inner loop switches to 255 for the second.
			int decryptionKey = 229;
			charsProcessed++;
			String encryptedString = encryptedStrings.substring(charsProcessed, charsProcessed + currentStringSize);
			int pass = -1;
			while (true) {
				String decodedString = decodeString(decryptionKey, toXorChars(encryptedString));
				// Pass -1 means the first block: the default branch keeps reading it, then resets
				// the cursor for the second block. Pass 0 reads the second block and, at its end,
				// publishes the table and the two derived fields.
				switch (pass) {
					case 0:
						decoded[stringsCount++] = decodedString;
						if ((charsProcessed += currentStringSize) < totalChars) {
							currentStringSize = encryptedStrings.charAt(charsProcessed);
							break;
						}
						// The final fields are assigned only on this single exit, after all
						// entries are stored.
						strings = decoded;
						algorithm = strings[4];
						securityProvider = strings[3];
						break outer;
					default:
						decoded[stringsCount++] = decodedString;
						if ((charsProcessed += currentStringSize) < totalChars) {
							currentStringSize = encryptedStrings.charAt(charsProcessed);
							continue outer;
						}
						// switch to the second block of packed strings
						encryptedStrings = "";
						totalChars = encryptedStrings.length();
						currentStringSize = 40;
						charsProcessed = -1;
						break;
				}
				decryptionKey = 255;
				charsProcessed++;
				encryptedString = encryptedStrings.substring(charsProcessed, charsProcessed + currentStringSize);
				pass = 0;
			}
		}
    }

	private static ClassNotFoundException passThrough(ClassNotFoundException e) {
		return e;
	}
	
	/**
	 * Returns the string's chars; a one-char input also has that char XORed with 0xA8.
	 */
	private static char[] toXorChars(String s) {
		char[] charArray = s.toCharArray();
		int arrayLength = charArray.length;
		if(arrayLength < 2) {
			charArray[0] ^= 0xA8;
		}
		return charArray;
	}
	
	/**
	 * XORs each char in place with key ^ mask, where the mask cycles through seven values by index
	 * mod 7. For example, with key 229, index 0 uses 229^3 = 230, and index 7 uses it again. The
	 * input array is modified and the result is interned.
	 */
	private static String decodeString(int decryptionKey, char[] encryptedChars) {
		int index = 0;
		int length = encryptedChars.length;
		char[] decryptedChars = encryptedChars;
		while(length > index) {
			int mask;
			switch(index % 7) {
				case 0 :
					mask = 3 ;
					break;
				case 1 :
					mask = 34 ;
					break;
				case 2 :
					mask = 199 ;
					break;
				case 3 :
					mask = 2 ;
					break;
				case 4 :
					mask = 228 ;
					break;
				case 5 :
					mask = 14 ;
					break;
			 	default :
			 		mask = 168;
			 		break;
			}
			decryptedChars[index] = (char) (decryptedChars[index] ^ (decryptionKey ^ mask));
			index++;
		}
		return new String(decryptedChars).intern();
	}
}
