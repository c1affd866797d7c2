/*
 * Abstract base for host IDs written as a prefix, then a key name, a separator and a value.
 * parseLine checks the prefix and passes the rest to setValue. setValue splits off the key,
 * requires it to equal the subclass's keyName(), and hands only the value part to
 * AbstractHostId.setValue. getLabel and toString rebuild the text from the prefix and the key
 * name.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

public abstract class HostIdKeyed extends AbstractHostId {
  /**
   * Decoded once with key 103 and shared by every subclass.
   */
  private static final String prefix = decode(103, toChars(""));

  public HostIdKeyed(String text) throws LicenseException {
    super(text);
  }

  @Override
  protected void parseLine(String line) throws LicenseException {
    try {
      if (!line.startsWith(prefix)) {
        // A line without the prefix fails with -504/2128 before any splitting.
        throw new LicenseException(-504, 2128);
      }
    } catch (LicenseException e) {
      throw passThrough(e);
    }

    this.setValue(line.substring(line.indexOf("") + 1));
  }

  @Override
  protected void setValue(String text) throws LicenseException {
    int separator = text.indexOf("");
    try {
      // No separator means no key can be split off, so this fails with -503/2129.
      if (separator < 0) {
        throw new LicenseException(-503, 2129);
      }
    } catch (LicenseException e) {
      throw passThrough(e);
    }

    String key = text.substring(0, separator);
    try {
      // A key that differs from this subclass's keyName() fails with -503/2130, so one subclass
      // does not accept another's line.
      if (!key.equals(this.keyName())) {
        throw new LicenseException(-503, 2130);
      }
    } catch (LicenseException e) {
      throw passThrough(e);
    }

    super.setValue(text.substring(separator + 1));
  }

  @Override
  public String getLabel() {
    return prefix + this.keyName();
  }

  abstract String keyName();

  @Override
  public String toString() {
    return new String(this.getLabel() + "" + this.getValue());
  }

  private static LicenseException passThrough(LicenseException e) {
    return e;
  }

  // Decodes an obfuscated string constant.
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x9a;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 21;
        break;
      case 1:
        mask = 56;
        break;
      case 2:
        mask = 7;
        break;
      case 3:
        mask = 49;
        break;
      case 4:
        mask = 223;
        break;
      case 5:
        mask = 112;
        break;
      default:
        mask = 154;
        break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
