/*
 * Parses a host identifier whose text starts with the label held in strings[0] and carries a
 * 12-character hexadecimal MAC, keeping both that text and its six parsed bytes. The constructor
 * checks the length and the hex form, then parseMac turns each pair of digits into one byte.
 * getValue exposes those bytes, and compareValue orders two such arrays as unsigned bytes. matches
 * always answers false and getAlternatives null. The label and the default constructor text come
 * from a string table that the static initializer fills once.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.common.GlobalState;

public class HostIdEthernet extends HostId implements Describable {
  private String macText;
  private byte[] macBytes;
  /**
   * Filled once by the static initializer: index 0 is the label and index 1 is the text the
   * no-argument constructor parses.
   */
  private static final String[] strings;

  static {
    // Reads the packed text chunk by chunk, starting with a chunk of 9 characters; after each
    // chunk, the next character gives the next chunk's length, and each chunk is decoded with key
    // 68 into the next slot.
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int length = "".length();
    char chunkLength = '\t';
    int pos = -1;
    while (true) {
      pos++;
      String entry = decode(68, toChars(packed.substring(pos, pos + chunkLength)));
      decoded[count++] = entry;
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    strings = decoded;
  }

  public HostIdEthernet() throws LicenseException {
    this(strings[1]);
  }

  public HostIdEthernet(String text) throws LicenseException {
    boolean stopOnFirst = AbstractHostId.stopOnFirst;
    if (text != null && text.startsWith(this.getLabel() + "")) {
      String candidate = text.substring(text.indexOf("") + 1).trim();

      try {
        // Six bytes at two hex digits each need exactly 12 characters; anything else fails with
        // -503/2063.
        if (candidate.length() != 12 || !this.isHexMac(candidate)) {
          throw new LicenseException(-503, 2063);
        }

        this.macText = candidate;
        // macBytes is always derived from macText, so the two fields stay in step.
        this.macBytes = this.parseMac(this.macText);
        if (stopOnFirst) {
          throw new LicenseException(-503, 2063);
        }

        // When GlobalState.counter is zero, construction ends here; otherwise the shared
        // AbstractHostId.stopOnFirst flag is flipped, and parseMac and compareValue both read it.
        if (GlobalState.counter == 0) {
          return;
        }

        AbstractHostId.stopOnFirst = !stopOnFirst;
      } catch (LicenseException e) {
        throw passThrough(e);
      }
    } else {
      // Null text, or text that does not start with the label, fails with code 2064.
      throw new LicenseException(-503, 2064);
    }
  }

  @Override
  public HostId create(String text) throws LicenseException {
    return new HostIdEthernet(text);
  }

  @Override
  public boolean matches() {
    return false;
  }

  @Override
  public HostId[] getAlternatives() {
    return null;
  }

  @Override
  public String getLabel() {
    return strings[0];
  }

  @Override
  public int getType() {
    return 103;
  }

  @Override
  public String toString() {
    return new String(this.getLabel() + "" + this.macText);
  }

  @Override
  public Object getValue() {
    return this.macBytes;
  }

  /**
   * For "0A1B2C3D4E5F", the pairs "0A" … "5F" give 10, 27, 44, 61, 78, 95; a pair above "7F", such
   * as "FF", becomes -1 after the byte cast.
   */
  private byte[] parseMac(String text) {
    byte[] bytes = new byte[6];
    boolean stopOnFirst = AbstractHostId.stopOnFirst;

    for (int i = 0; i < 6; ++i) {
      String pair = text.substring(i * 2, i * 2 + 2);
      if (stopOnFirst) {
        return bytes;
      }

      bytes[i] = (byte) Integer.parseInt(pair, 16);
    }

    return bytes;
  }

  @Override
  protected int compareValue(Object other) {
    byte[] own = (byte[]) this.getValue();
    byte[] others = (byte[]) other;
    boolean stopOnFirst = AbstractHostId.stopOnFirst;

    for (int i = 0; i < 6; ++i) {
      byte current = own[i];
      if (stopOnFirst) {
        return current;
      }

      if (current != others[i]) {
        // Masking with 255 compares unsigned values: own 0x80 (byte -128) against 0x01 gives 128 -
        // 1 = 127, so 80 sorts after 01 rather than before it.
        return (own[i] & 255) - (others[i] & 255);
      }
    }

    return 0;
  }

  /**
   * Returns its argument unchanged, so the catch blocks rethrow the very exception they caught.
   */
  private static LicenseException passThrough(LicenseException e) {
    return e;
  }

  // Decodes an obfuscated string constant.
  private static char[] toChars(String s) {
    // Strings of a single character get an extra XOR with 0xec before decode runs.
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xec;
    }
    return chars;
  }

  /**
   * XORs each character with key ^ mask, where the mask cycles through seven values by position;
   * the result is interned.
   */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 10;
        break;
      case 1:
        mask = 226;
        break;
      case 2:
        mask = 89;
        break;
      case 3:
        mask = 153;
        break;
      case 4:
        mask = 174;
        break;
      case 5:
        mask = 191;
        break;
      default:
        mask = 236;
        break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
