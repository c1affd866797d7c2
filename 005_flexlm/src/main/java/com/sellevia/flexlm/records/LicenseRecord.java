/*
 * Holds a license description as a record: major and minor versions, four strings fixed by the
 * constructor, and a kind picked from a static table by one of four setters. The table is filled
 * at class load by unpack, which cuts packed text into length-prefixed chunks and runs each
 * through prepare and decode.
 */
package com.sellevia.flexlm.records;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.support.Constants;
import java.io.IOException;
import java.io.OutputStream;

public class LicenseRecord extends BaseRecord implements LicenseConstants, Constants
{

  private int major;
  private int minor;
  private String title;
  private String owner;
  private String site;
  private String note;
  /**
   * Stays null until a setKind method runs; each of those setters assigns one table entry.
   */
  private String kind;

  private static final String CONST_THREE;
  private static final String CONST_ONE;
  private static final String CONST_ZERO;
  private static final String CONST_TWO;
  private static final String[] CONSTANTS;

  static
  {
    String[] decoded = new String[4];
    // The first call returns the next free index, so the second call stores its entries after
    // those of the first.
    int count = unpack("", 6, 122, decoded, 0);
    unpack("", 8, 32, decoded, count);
    CONSTANTS = decoded;
    CONST_ZERO = CONSTANTS[0];
    CONST_THREE = CONSTANTS[3];
    CONST_ONE = CONSTANTS[1];
    CONST_TWO = CONSTANTS[2];
  }

  public LicenseRecord(int major, int minor, String title, String owner, String site, String note)
  {
    this.major = major;
    this.minor = minor;
    this.owner = owner;
    this.title = title;
    this.site = site;
    this.note = note;
  }

  public void setKindOne()
  {
    kind = CONST_ONE;
  }

  public void setKindZero()
  {
    kind = CONST_ZERO;
  }

  public void setKindTwo()
  {
    kind = CONST_TWO;
  }

  public void setKindThree()
  {
    kind = CONST_THREE;
  }

  @Override
  public void write(OutputStream stream, int indent, EncodingContext securityContext) throws IOException
  {
    super.write(stream, securityContext.tagOf(this), securityContext, indent);
  }

  public int getMajor()
  {
    return major;
  }

  public int getMinor()
  {
    return minor;
  }

  public String getTitle()
  {
    return title;
  }

  public String getOwner()
  {
    return owner;
  }

  public String getSite()
  {
    return site;
  }

  public String getNote()
  {
    return note;
  }

  public String getKind()
  {
    return kind;
  }

  /**
   * Splits a packed string into length-prefixed chunks (the first chunk's length is given),
   * decodes each one with the key and stores it from the given index on.
   * Returns the index after the last stored entry.
   */
  private static int unpack(String packed, int firstLength, int key, String[] out, int index)
  {
    int length = firstLength;
    int pos = 0;
    while (true)
    {
      out[index++] = decode(key, prepare(packed.substring(pos, pos + length)));
      pos += length;
      if (pos >= packed.length())
      {
        return index;
      }
      // The prefix char is read as a number, so a chunk length ranges over char values; pos then
      // steps past the prefix before the next substring is taken.
      length = packed.charAt(pos);
      pos++;
    }
  }

  private static char[] prepare(String chunk)
  {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2)
    {
      // A one-char chunk gets an extra XOR on its only char before decode applies the key and
      // mask.
      chars[0] ^= 0xd9;
    }
    return chars;
  }

  private static String decode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      // The mask repeats every seven chars; for example index 8 gives 8 % 7 = 1, so that char is
      // XORed with the key combined with 109.
      switch (i % 7)
      {
        case 0:
          mask = 161;
          break;
        case 1:
          mask = 109;
          break;
        case 2:
          mask = 30;
          break;
        case 3:
          mask = 112;
          break;
        case 4:
          mask = 1;
          break;
        case 5:
          mask = 48;
          break;
        default:
          mask = 217;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }
}
