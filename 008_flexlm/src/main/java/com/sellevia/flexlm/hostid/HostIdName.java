/*
 * Holds a host name, stored in lowercase, and checks it against the local machine's name from
 * getHostInfo. matches first compares the two strings directly, then resolves both names through
 * InetAddress.getByName and compares the addresses. getAlternatives offers one HostIdName built
 * from the local name and parsed back through the same constructor. The label and the default text
 * come from a string table that the static initializer fills once.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostIdName extends HostId implements Describable {
  private String hostName;
  private static final String[] strings;

  static {
    // Same chunk walk as the other host IDs, here with a first chunk of 12 characters and key 168;
    // index 0 becomes the label and index 1 the default text.
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int length = "".length();
    char chunkLength = '\f';
    int pos = -1;
    while (true) {
      pos++;
      String entry = decode(168, toChars(packed.substring(pos, pos + chunkLength)));
      decoded[count++] = entry;
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    strings = decoded;
  }

  public HostIdName() throws LicenseException {
    this(strings[1]);
  }

  public HostIdName(String text) throws LicenseException {
    // Text that does not start with the label fails with -504/2068.
    if (!text.startsWith(this.getLabel() + "")) {
      throw new LicenseException(-504, 2068);
    }
    String name = text.substring(text.indexOf("") + 1);
    try {
      // An empty name fails with -503/2069.
      if (name.length() < 1) {
        throw new LicenseException(-503, 2069);
      }
    } catch (LicenseException e) {
      throw passThrough(e);
    }
    // Lowercasing lets upper- and lowercase forms of the same name in the text give the same
    // stored value.
    this.hostName = name.toLowerCase();
  }

  @Override
  public HostId create(String text) throws LicenseException {
    return new HostIdName(text);
  }

  @Override
  public boolean matches() {
    boolean stopOnFirst = AbstractHostId.stopOnFirst;
    String localName = this.getLocalName();
    boolean result;
    if (this.hostName.equals(localName)) {
      result = true;
      // An exact match returns at once, unless stopOnFirst is set, in which case the address
      // comparison below decides.
      if (!stopOnFirst) {
        return result;
      }
    }
    try {
      // Two different names that resolve to equal addresses still match; if either name cannot be
      // resolved, the result is false.
      result = InetAddress.getByName(this.hostName).equals(InetAddress.getByName(localName));
    } catch (UnknownHostException e) {
      result = false;
    }
    return result;
  }

  @Override
  public HostId[] getAlternatives() {
    HostId[] alternatives = new HostId[1];

    try {
      // The alternative goes through the constructor, so the local name gets the same label check
      // and lowercasing.
      alternatives[0] = new HostIdName(this.getLabel() + "" + this.getLocalName());
      return alternatives;
    } catch (LicenseException e) {
      // getAlternatives declares no checked exception, so the failure is rethrown unchecked and
      // only its message is kept.
      throw new RuntimeException(e.getMessage());
    }
  }

  @Override
  public String getLabel() {
    return strings[0];
  }

  @Override
  public int getType() {
    return 104;
  }

  @Override
  public Object getValue() {
    return this.hostName;
  }

  /**
   * Protected, so a subclass can supply another local name to both matches and getAlternatives.
   */
  protected String getLocalName() {
    return super.getHostInfo().getName();
  }

  private static LicenseException passThrough(LicenseException e) {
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

  /**
   * XORs each character with key ^ mask, where the mask cycles through seven values by position;
   * the result is interned.
   */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 42;
        break;
      case 1:
        mask = 49;
        break;
      case 2:
        mask = 174;
        break;
      case 3:
        mask = 251;
        break;
      case 4:
        mask = 222;
        break;
      case 5:
        mask = 185;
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
