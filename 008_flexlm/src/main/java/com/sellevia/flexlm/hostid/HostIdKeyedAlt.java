package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

public class HostIdKeyedAlt extends HostIdKeyed {
  private static final String[] strings;

  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int length = "".length();
    char chunkLength = '\u0002';
    int pos = -1;
    while (true) {
      pos++;
      String entry = decode(32, toChars(packed.substring(pos, pos + chunkLength)));
      decoded[count++] = entry;
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    strings = decoded;
  }

  public HostIdKeyedAlt() throws LicenseException {
    this(strings[1]);
  }

  public HostIdKeyedAlt(String text) throws LicenseException {
    super(text);
  }

  @Override
  public int getType() {
    return 205;
  }

  @Override
  protected String keyName() {
    return strings[0];
  }

  // Decodes an obfuscated string constant.
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xc3;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 2;
        break;
      case 1:
        mask = 28;
        break;
      case 2:
        mask = 43;
        break;
      case 3:
        mask = 28;
        break;
      case 4:
        mask = 122;
        break;
      case 5:
        mask = 159;
        break;
      default:
        mask = 195;
        break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
