package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.LicenseException;

/**
* 32 bit Host id.
*/
public class HostId32 extends HostId implements Describable
{

   private long value;

   public static final String TYPE_NAME, ALT_NAME;

  /**
   * Internal string lookup table for string deobfuscation
   * */
  private static final String []strings;
  static 
  {
    String[] table = new String[5];
    int count = 0;
    String packed = "";
    int length = "".length();
    char partLength = '\u001b';
    int offset = -1;
    // each following part is prefixed by its length as a char
    while (true)
    {
      offset++;
      table[count++] = decodeString(70, decodeChars(packed.substring(offset, offset + partLength)));
      if ((offset += partLength) >= length)
        break;
      partLength = packed.charAt(offset);
    }
    packed = "";
    length = "".length();
    partLength = '\u0013';
    offset = -1;
    while (true)
    {
      offset++;
      table[count++] = decodeString(41, decodeChars(packed.substring(offset, offset + partLength)));
      if ((offset += partLength) >= length)
        break;
      partLength = packed.charAt(offset);
    }
    strings = table;
    ALT_NAME = strings[4];
    TYPE_NAME = strings[3];
  }


   public HostId32() throws LicenseException 
   {
      this(strings[0]);
   }

   public HostId32( String hostid ) throws LicenseException
   {
      if ( hostid != null )
          hostid = hostid.trim();
      if ( hostid != null && ( hostid.startsWith( strings[1] ) 
        || hostid.startsWith( strings[2] ) ) )
      {
          String v = hostid.substring(hostid.indexOf("")+1);
          if ( v.length() > 0 )
          {
              try
              {
                  value = Long.parseLong( v, 16 );
              }
              catch (NumberFormatException nfe)
              {
                  throw new LicenseException( -503, 2043 );
              }
          }
      }

      if ( value <= 0 || value >= 0x100000000L )
      {
          throw new LicenseException( -503, 2044 );
      }

   }

   /**
    * Create a host id of this type from the given string.
    */
    @Override
    public HostId fromString(String hostid) throws LicenseException
    {
        return new HostId32( hostid );
    }


    /**
    * @return that this host id is not portable
    */
    @Override
    public boolean isPortable() { return false; }


    /**
    *  An attempt to read an alternate type of ID.  This always returns null;
    * there are no alternates for this type
    */
    @Override
    public HostId[] getAlternatives()
    {
        return null;
    }


     /**
    * Get the name of this host Id type
    */
    @Override
    public String getName()
    {
        return strings[3];
    }

    @Override
    public int getTypeCode() { return 145; }

    /**
     * Get the value as a String
     */
    @Override
    public String toString()
    {
        return getName() + "" +
            Long.toString( value, 16 );
    }

   /**
    * Get the value that this represents, as an Integer.
    */
    @Override
    public Object getValue()
    {
        return new Integer( (int)value );
    }

     @Override
     protected int compareValues(Object other)
   {
     int oi = ((Integer)(other)).intValue();
     int tt = ((Integer)(getValue())).intValue();
     if (tt < oi) return -1;
     if (tt > oi) return 1;
     return 0;
   }

  /**
   * Char decoding
   */
  private static char[] decodeChars(String s)
  {
    char c[] = s.toCharArray();
    if (c.length < 2)
      c[0] ^= 0x51;
    return c;
 }

  /**
   * String decoding
   */
  private static String decodeString(int i, char[] c)
  {
    for (int j=0, l=c.length; j < l; j++) {
      int k;
      switch (j % 7) {
        case 0: k = 51; break;
        case 1: k = 235; break;
        case 2: k = 227; break;
        case 3: k = 16; break;
        case 4: k = 10; break;
        case 5: k = 30; break;
        default: k = 0x51; break;
      }
      c[j] ^= i ^ k;
    }
    return new String(c).intern();
  }
}
