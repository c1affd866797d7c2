/*
 * Verifies a signature over a byte array with a public key from LicenseOptions, using a security
 * provider class loaded at run time from the given URLs. verifySignature first gets the provider
 * name through loadProviderName, which caches the name and a class loader in static fields. It
 * then uses that loader to configure a settings class by reflection, builds a public key (a
 * provider-specific key spec for key type 2, an X.509 spec otherwise) and runs Signature
 * verification. Class, method and property names come from a string table built once in the static
 * initializer, and checked failures at each stage become a LicenseException with a distinct code.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseOptions;
import com.sellevia.flexlm.Codec;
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

public class SignatureVerifier2 implements LicenseConstants, Codec
{
  static final String providerTag;
  protected static String providerName;
  protected static final String algorithm;
  /**
   * Shared by loadProviderName and verifySignature; loadProviderName replaces it on every uncached
   * call, while verifySignature only creates one when it is still null. With a null parent, the
   * loader sees only the URL classes and bootstrap classes.
   */
  protected static ClassLoader classLoader;
  /**
   * Filled once by the static initializer; every reflective name and printed separator is looked
   * up here by index.
   */
  private static final String[] strings;

  // Builds the string table from two blocks of length-prefixed, XOR-masked entries
  static
  {
    String[] decoded = new String[33];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // The first entry's length is a constant; each later length is the char stored right after the
    // previous entry.
    int entryLength = '&';
    int index = -1;
    int key = 188;
    boolean lastBlock = false;
    while (true)
    {
      // Moves past the length char, so the entry starts one position later: a length of 5 at index
      // 0 makes the entry cover chars 1 to 5, and the char at 6 holds the next length.
      index++;
      decoded[count++] = decode(key, toChars(packed.substring(index, index + entryLength)));
      if ((index += entryLength) < packedLength)
      {
        entryLength = packed.charAt(index);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // The second block is read with its own starting length and key, and the loop then stops
      // after its last entry.
      packed = "";
      packedLength = "".length();
      entryLength = '\u001c';
      index = -1;
      key = 44;
      lastBlock = true;
    }
    strings = decoded;
    // algorithm and providerTag are fixed entries of the table, so their index must not move when
    // entries are added.
    algorithm = strings[19];
    providerTag = strings[7];
  }
  
  public static boolean verifySignature(byte[] data, byte[] signature, LicenseOptions options, int keyType, URL[] urls)
    throws LicenseException
  {
    // Sets a JVM-wide system property on every call, before the provider is loaded.
    System.setProperty(strings[20], strings[14]);
    boolean debug = BaseLine.debugMode;
    // The provider must be registered first, because the later Signature lookup is bound to this
    // name; a null name gets the same code as a failed load.
    String provider = loadProviderName(urls);
    if (provider == null) {
      throw new LicenseException(-514, 4084);
    }
    String mode = null;
    // Key types 3 and 4 select a mode string; any value other than 2, 3 or 4 is rejected before
    // any class is loaded.
    switch (keyType)
    {
    case 4: 
      mode = strings[29];
      break;
    case 2: 
      if (debug) {
        mode = strings[21];
      }
      break;
    case 3: 
      mode = strings[21];
      break;
    default: 
      throw new LicenseException(-515, 4085);
    }
    try
    {
      if (classLoader == null) {
        classLoader = new URLClassLoader(urls, null);
      }
      // A static no-argument method on the loaded settings class returns the instance that the
      // following calls configure.
      Class settingsClass = classLoader.loadClass(strings[8]);
      Method method = settingsClass.getMethod(strings[13], new Class[0]);
      Object settings = method.invoke(null, new Object[0]);
      // The mode is applied only for key types 3 and 4.
      if (keyType != 2)
      {
        method = settingsClass.getMethod(strings[26], new Class[] { String.class });
        method.invoke(settings, new Object[] { mode });
      }
      // Each of the three static int fields is read and passed to its own int setter, in matching
      // pairs.
      Field firstField = settingsClass.getField(strings[4]);
      Field secondField = settingsClass.getField(strings[18]);
      Field thirdField = settingsClass.getField(strings[15]);
      Method setter = settingsClass.getMethod(strings[12], new Class[] { Integer.TYPE });
      setter.invoke(settings, new Object[] { new Integer(firstField.getInt(settingsClass)) });
      setter = settingsClass.getMethod(strings[10], new Class[] { Integer.TYPE });
      setter.invoke(settings, new Object[] { new Integer(secondField.getInt(settingsClass)) });
      setter = settingsClass.getMethod(strings[5], new Class[] { Integer.TYPE });
      setter.invoke(settings, new Object[] { new Integer(thirdField.getInt(settingsClass)) });
    }
    catch (ClassNotFoundException e)
    {
      throw new LicenseException(-515, 4087);
    }
    catch (SecurityException e)
    {
      throw new LicenseException(-515, 4088);
    }
    catch (NoSuchMethodException e)
    {
      throw new LicenseException(-515, 4089);
    }
    catch (IllegalArgumentException e)
    {
      throw new LicenseException(-515, 4090);
    }
    catch (IllegalAccessException e)
    {
      throw new LicenseException(-515, 4091);
    }
    catch (InvocationTargetException e)
    {
      throw new LicenseException(-515, 4092);
    }
    catch (NoSuchFieldException e)
    {
      throw new LicenseException(-515, 4093);
    }
    // The key is chosen by keyType; its encoded bytes feed both key-spec branches below.
    PublicKey publicKey = options.getPublicKey(keyType);
    if (publicKey == null) {
      throw new LicenseException(-515, 4094);
    }
    byte[] encoded = publicKey.getEncoded();
    PublicKey generatedKey;
    try
    {
      KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
      if (keyType == 2)
      {
        // Key type 2 builds its key spec from classes of the provider's class loader
        try
        {
          // Guards the case where no loader has been set yet, so the same loader resolves every
          // class below.
          if (classLoader == null) {
            classLoader = new URLClassLoader(urls, null);
          }
          Class configClass = classLoader.loadClass(strings[17]);
          // This static method is called with true before the parameter objects are built.
          Method configMethod = configClass.getMethod(strings[6], new Class[] { Boolean.TYPE });
          configMethod.invoke(configClass, new Object[] { Boolean.TRUE });
          int[] sizes = new int[] { 9 };
          String specName = strings[9];
          Class parserClass = classLoader.loadClass(strings[3]);
          // Each of the six table entries is parsed by the same static method into one of the
          // first six constructor arguments.
          Method parseMethod = parserClass.getMethod(strings[28], new Class[] { String.class });
          Object part1 = parseMethod.invoke(parserClass, new Object[] { strings[32] });
          Object part2 = parseMethod.invoke(parserClass, new Object[] { strings[1] });
          Object part3 = parseMethod.invoke(parserClass, new Object[] { strings[23] });
          Object part4 = parseMethod.invoke(parserClass, new Object[] { strings[11] });
          Object part5 = parseMethod.invoke(parserClass, new Object[] { strings[31] });
          Object part6 = parseMethod.invoke(parserClass, new Object[] { strings[25] });
          Class paramsClass = classLoader.loadClass(strings[16]);
          Constructor paramsConstructor = paramsClass.getConstructor(new Class[] { byte[].class, byte[].class, byte[].class, byte[].class, byte[].class, byte[].class, Integer.TYPE, Integer.TYPE, int[].class, String.class });
          // Besides the six parsed parts, the constructor takes the ints 2 and 113, a one-element
          // array holding 9, and a name from the table.
          Object params = paramsConstructor.newInstance(new Object[] { part1, part2, part3, part4, part5, part6, new Integer(2), new Integer(113), sizes, specName });
          Class paramsType = classLoader.loadClass(strings[2]);
          Class keySpecClass = classLoader.loadClass(strings[0]);
          Constructor keySpecConstructor = keySpecClass.getConstructor(new Class[] { byte[].class, paramsType });
          // The key spec pairs the encoded key bytes with the parameters object just built.
          Object keySpec = keySpecConstructor.newInstance(new Object[] { encoded, params });
          generatedKey = keyFactory.generatePublic((KeySpec)keySpec);
        }
        catch (InvalidKeySpecException e)
        {
          throw new LicenseException(-515, 4099);
        }
        catch (ClassNotFoundException e)
        {
          throw new LicenseException(-515, 4100);
        }
        catch (SecurityException e)
        {
          throw new LicenseException(-515, 4101);
        }
        catch (NoSuchMethodException e)
        {
          throw new LicenseException(-515, 4102);
        }
        catch (IllegalArgumentException e)
        {
          throw new LicenseException(-515, 4103);
        }
        catch (IllegalAccessException e)
        {
          throw new LicenseException(-515, 4104);
        }
        catch (InvocationTargetException e)
        {
          throw new LicenseException(-515, 4105);
        }
        catch (InstantiationException e)
        {
          throw new LicenseException(-515, 4106);
        }
      }
      else
      {
        generatedKey = keyFactory.generatePublic(new X509EncodedKeySpec(encoded));
      }
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new LicenseException(-515, 4095);
    }
    catch (InvalidKeySpecException e)
    {
      throw new LicenseException(-515, 4096);
    }
    try
    {
      // Asking for the named provider ties verification to the provider registered in
      // loadProviderName. verify returns false for a non-matching signature rather than throwing.
      Signature verifier = Signature.getInstance(algorithm, provider);
      verifier.initVerify(generatedKey);
      verifier.update(data);
      return verifier.verify(signature);
    }
    catch (NoSuchProviderException e)
    {
      throw new LicenseException(-515, 4107);
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new LicenseException(-515, 4108);
    }
    catch (InvalidKeyException e)
    {
      throw new LicenseException(-515, 4109);
    }
    catch (SignatureException e)
    {
      throw new LicenseException(-515, 4110);
    }
  }
  
  protected static String loadProviderName(URL[] urls)
    throws LicenseException
  {
    try
    {
      // A cached name is returned without creating a new loader or registering the provider again.
      if (providerName != null) {
        return providerName;
      }
      classLoader = new URLClassLoader(urls, null);
      Class providerClass = classLoader.loadClass(strings[30]);
      Object providerInstance = providerClass.newInstance();
      Method nameMethod = providerClass.getMethod(strings[24], new Class[0]);
      // The provider is added to the JVM-wide list before its name is read; Security.addProvider
      // does not throw if it is already installed.
      Security.addProvider((Provider)providerInstance);
      providerName = (String)nameMethod.invoke(providerInstance, new Object[0]);
    }
    catch (Exception e)
    {
      // Any exception here, including a failed cast to Provider, maps to the same -514/4084 code
      // that verifySignature uses for a null name.
      throw new LicenseException(-514, 4084);
    }
    return providerName;
  }
  
  public static void printHex(byte[] bytes)
  {
    boolean debug = BaseLine.debugMode;
    for (int i = 0; i < bytes.length; i++)
    {
      // Each byte is masked to 0..255 and printed in base 16 without padding, so 0x0A prints as
      // "a" and 0xFF as "ff".
      System.out.print(Integer.toString(bytes[i] & 0xFF, 16));
      System.out.print(" ");
      if (debug) {
        break;
      }
    }
  }
  
  public static void printLabeledHex(String label, byte[] bytes)
  {
    // The separator and line ending come from the string table.
    System.out.print(label + strings[27]);
    printHex(bytes);
    System.out.println(strings[22]);
  }
  
  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    // Single-character entries get an extra XOR with 0x24 before decode applies its own masks.
    if (chars.length < 2) {
      chars[0] ^= 0x24;
    }
    return chars;
  }
  
  private static String decode(int key, char[] chars)
  {
    for (int k = 0; k < chars.length; k++)
    {
      int mask;
      // The mask repeats every seven characters, so position 8 uses the same mask as position 1.
      switch (k % 7)
      {
      case 0: 
        mask = 7;
        break;
      case 1: 
        mask = 168;
        break;
      case 2: 
        mask = 20;
        break;
      case 3: 
        mask = 49;
        break;
      case 4: 
        mask = 37;
        break;
      case 5: 
        mask = 238;
        break;
      default: 
        mask = 36;
        break;
      }
      chars[k] = ((char)(chars[k] ^ (key ^ mask)));
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }
}
