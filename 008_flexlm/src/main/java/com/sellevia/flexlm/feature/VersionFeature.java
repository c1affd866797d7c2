/*
 * A feature whose value is an integer level, parsed by BaseFeature2 from a KeywordParser. Its text
 * form is the base text with a fixed prefix in front.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.ConfigException;

public class VersionFeature extends BaseFeature2
{
  /**
   * Built once at class load, with key 80 and this class's own salt table.
   */
  private static final String prefix = decodeString(80, toKeyChars(""));

  public VersionFeature(KeywordParser parser)
		throws ConfigException
  {
    super(parser);
  }

  /**
   * The level is exactly the integer value held by the base class.
   */
  public int getLevel() {
    return super.getIntValue();
  }

  public String toString()
  {
    return this.prefix + super.toString();
  }

  private static final char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      // Only single-character input gets this extra XOR; longer arrays go through unchanged.
      chars[0] = (char)(chars[0] ^ 0x82);
    }
    return chars;
  }

  // XOR-decodes an obfuscated string literal
  private static final String decodeString(int key, char[] chars) {
		// The input array is overwritten, with salts cycling every seven characters.
		char[] buffer = chars; int seed = key;
		for (int index = 0; chars.length > index; index++) {
			char[] target = buffer; int mask = seed; int position = index; char current = buffer[index];
			int salt;
			switch (index % 7) {
			case 0:
				salt = 252;
				break;
			case 1:
				salt = 173;
				break;
			case 2:
				salt = 70;
				break;
			case 3:
				salt = 215;
				break;
			case 4:
				salt = 75;
				break;
			case 5:
				salt = 75;
				break;
			default:
				salt = 130;
			}

			target[position] = ((char)(current ^ mask ^ salt));
		}
		return new String(buffer).intern();
	}
}
