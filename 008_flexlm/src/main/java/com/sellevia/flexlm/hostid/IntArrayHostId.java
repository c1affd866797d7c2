package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 *
 * This is an abstract base class for all host ids
 * that consist of int arrays.  This class does
 * the host id parsing and formatting.  Subclasses must specify
 * the number of 16 bit groups and the type code of the host id.
 *
 */
public abstract class IntArrayHostId extends AbstractHostId
{
    int values[];

  /**
   * Internal string lookup table for string deobfuscation
   * */
  private static final String []strings;
  static 
  {
    String[] table = new String[2];
    int count = 0;
    String packed = "";
    int length = "".length();
    char partLength = '\u0002';
    int offset = -1;
    // each following part is prefixed by its length as a char
    while (true)
    {
      offset++;
      table[count++] = decodeString(33, decodeChars(packed.substring(offset, offset + partLength)));
      if ((offset += partLength) >= length)
        break;
      partLength = packed.charAt(offset);
    }
    strings = table;
  }


    public IntArrayHostId( String id ) throws LicenseException
    {
        super( id );
    }

    /**
     *  Parse the host id string.  The default implementation is
     *  to set the value.  Sub classes may override this
     *  to set their internal values.
     */
    @Override
    protected void parseLine(String line) throws LicenseException
    {
        setValue( line );
    }

   /**
    * Set the actual value.
    */
    @Override
    protected void setValue(String line)
        throws LicenseException
    {

        int groupCount = getGroupCount();

        // Create the actual values array
        values = new int[groupCount/2];

        // groups of 4 hex characters separated by single characters
        if (line.length() != groupCount * 5 - 1)
            throw new LicenseException( -503, 2021 );

        //
        // parse the values from the string
        //
        int thevalues[] = new int[ groupCount ];

        for (int i=0; i<groupCount; i++)
        {

            String extraAr = line;
            // Move to the right place.
            if (i < groupCount-1) 
            {
              if (line.charAt(4) != '-')
                throw new LicenseException( -503, 2022 );
              extraAr = line.substring(0, 4);
              line = line.substring(5);
            }

            // Parse it.
            thevalues[i] = parseHexPart(extraAr);
            if ( thevalues[i] < 0 || thevalues[i] >= 65536 )
            {
                // parsed values must be unsigned 16 bit values.  Invalid.
                throw new LicenseException( -503, 2024 );
            }
        }

        // lastly, pack the values into the proper place
        for (int i=0; i<groupCount/2; i++)
        {
          values[groupCount/2-i-1] =
           ( thevalues[i*2] << 16 ) | thevalues[i*2+1];
        }
    }

    /**
     *  SubClasses can customize how hex parts, each representing a 16 bit
     *  number, are parsed.  The default is that they are 4 hex characters
     */
    protected int parseHexPart(String part) throws LicenseException
    {
        try
        {
            return Integer.parseInt( part, 16 );
        }
        catch (NumberFormatException nfe)
        {
            throw new LicenseException( -503, 2023 );
        }

    }

    /**
      *  Get the number of 16 bit groups. This must be an even
      * number.
      */
    protected abstract int getGroupCount();

     /**
     *  Get the name of this host Id type.  There is none for this class.
     */
    @Override
    public String getName()
    {
        return null;
    }

    @Override
    public int getKind()
    {
        return 0;
    }

    /**
     * Get the value that this represents.  This is an int array.
     */
    @Override
    public Object getValue()
    {
        return values;
    }


    /**
     * Format the values as padded hex groups.
     */
    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        for (int i=values.length-1; i>=0; i--)
        {
            int a = (values[i] >> 16) & 0xffff;
            int b = values[i] & 0xffff;
            if ( a <   16 ) buf.append( strings[1] ) ;
            else if (a < 256 ) buf.append( strings[0] );
            else if (a < 4096 ) buf.append( "" );
            buf.append(Integer.toString( a, 16));
            buf.append("");
            if (b < 16 ) buf.append( strings[1] ) ;
            else if (b < 256 ) buf.append( strings[0] );
            else if (b < 4096 ) buf.append( "" );
            buf.append(Integer.toString(b, 16));
            if (i > 0) buf.append("");
        }
        return buf.toString();
    }

    /**
     *  Compare 2 values of this instance.  This does a loop over
     *  all values in this instance, compared as unsigned ints.
     */
    @Override
    protected int compareValues(Object other)
    {
        int vals[] = (int [])(other);
        if ( values.length != vals.length ) return values.length - vals.length;
        for (int i=0; i<values.length; i++)
        {
            long mthis = (values[i] & 0xffffffffL);
            long oo = ( vals[i] & 0xffffffffL);
            long diff = mthis - oo;
            if ( diff < 0 ) return -1;
            if ( diff > 0 ) return 1;
        }
        return 0;
    }

  /**
   * Char decoding
   */
  private static char[] decodeChars(String s)
  {
    char c[] = s.toCharArray();
    if (c.length < 2)
      c[0] ^= 0xe0;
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
        case 0: k = 31; break;
        case 1: k = 212; break;
        case 2: k = 124; break;
        case 3: k = 80; break;
        case 4: k = 166; break;
        case 5: k = 29; break;
        default: k = 0xe0; break;
      }
      c[j] ^= i ^ k;
    }
    return new String(c).intern();
  }
}
