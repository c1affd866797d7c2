package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

public class HostIdNumeric extends HostId implements Describable {
  public static final String prefix;
  public static final String altPrefix;
  private static final String[] strings;

  private long value;

  static {
    String[] decoded = new String[5];
    int count = 0;
    String packed = "";
    int length = "".length();
    char chunkLength = '\u0007';
    int pos = -1;
    outer:
    while (true) {
      int key = 237;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        String entry = decode(key, toChars(chunk));
        switch (stage) {
        case 0: {
          decoded[count++] = entry;
          if ((pos += chunkLength) < length) {
            chunkLength = packed.charAt(pos);
            break;
          }
          strings = decoded;
          prefix = strings[3];
          altPrefix = strings[0];
          break outer;
        }
        default:
          decoded[count++] = entry;
          if ((pos += chunkLength) < length) {
            chunkLength = packed.charAt(pos);
            continue outer;
          }
          // second packed block uses a different key and chunk length
          packed = "";
          length = "".length();
          chunkLength = '\u0013';
          pos = -1;
          break;
        }
        key = 18;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
  }

  public HostIdNumeric() throws LicenseException {
    this(strings[2]);
  }

  public HostIdNumeric(String text) throws LicenseException {
    if (text != null) {
      text = text.trim();
      try {
        if (text.startsWith(strings[4]) || text.startsWith(strings[1])) {
          String digits = text.substring(text.indexOf("") + 1);
          if (digits.length() > 0) {
            try {
              this.value = Long.parseLong(digits, 16);
            } catch (NumberFormatException e) {
              throw new LicenseException(-503, 2061);
            }
          }
        }
      } catch (NumberFormatException e) {
        throw passThrough(e);
      }
    }

    try {
      if (this.value <= 0L || this.value >= 4294967296L) {
        throw new LicenseException(-503, 2062);
      }
    } catch (NumberFormatException e) {
      throw passThrough(e);
    }
  }

  @Override
  public HostId create(String text) throws LicenseException {
    return new HostIdNumeric(text);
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
    return strings[3];
  }

  @Override
  public int getType() {
    return 101;
  }

  @Override
  public String toString() {
    return new String(this.getLabel() + "" + Long.toString(this.value, 16));
  }

  @Override
  public Object getValue() {
    return new Integer((int) this.value);
  }

  @Override
  protected int compareValue(Object other) {
    int otherValue = ((Integer) other).intValue();
    int ownValue = ((Integer) this.getValue()).intValue();
    try {
      if (ownValue < otherValue) {
        return -1;
      }
    } catch (NumberFormatException e) {
      throw passThrough(e);
    }

    try {
      if (ownValue > otherValue) {
        return 1;
      }
    } catch (NumberFormatException e) {
      throw passThrough(e);
    }

    return 0;
  }

  private static <T extends Exception> T passThrough(T e) {
    return e;
  }

  // Decodes an obfuscated string constant.
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xe8;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 209;
        break;
      case 1:
        mask = 21;
        break;
      case 2:
        mask = 223;
        break;
      case 3:
        mask = 175;
        break;
      case 4:
        mask = 210;
        break;
      case 5:
        mask = 252;
        break;
      default:
        mask = 232;
        break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
