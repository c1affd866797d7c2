/*
 * Wraps a line parsed by ServerEntry and, in toString, puts a fixed prefix in front of the
 * parent's text; that prefix is built once, when the class loads, by passing toChars output
 * through decode.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class FeatureEntry
  extends ServerEntry
{
  private static final String prefix = decode(134, toChars(""));
  
  public FeatureEntry(KeywordLine line)
    throws FeatureException
  {
    super(line);
  }
  
  @Override
  public String toString()
  {
    return prefix + super.toString();
  }
  
  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xec;
    }
    return chars;
  }
  
  // Decodes one obfuscated string with a rotating XOR mask.
  private static String decode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      // The mask repeats every seven characters; for example, index 8 gives 8 % 7 = 1, so mask
      // 250, and with key 134 each such char is XORed with 134 ^ 250 = 124.
      switch (i % 7)
      {
      case 0: 
        mask = 68;
        break;
      case 1: 
        mask = 250;
        break;
      case 2: 
        mask = 120;
        break;
      case 3: 
        mask = 153;
        break;
      case 4: 
        mask = 182;
        break;
      case 5: 
        mask = 114;
        break;
      default: 
        mask = 236;
      }
      chars[i] = ((char)(chars[i] ^ (key ^ mask)));
    }
    // Interning means equal results share one String instance.
    return new String(chars).intern();
  }
}
