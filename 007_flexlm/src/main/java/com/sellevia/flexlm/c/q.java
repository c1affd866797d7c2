/*
 * Parses and formats an ID made of p() groups of four hex digits joined by dashes. Each pair of
 * 16-bit groups is packed into one int of Yb, in reverse order. d validates the length, the
 * separators and each group; toString rebuilds the zero-padded text from Yb; b orders two such
 * arrays by length, then by unsigned value.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.f;

public abstract class q extends i {
  int[] Yb;

  public q(String idStr) throws f { super(idStr); }

  protected void c(String value) throws f { d(value); }

  protected void d(String value) throws f {
    int numParts = p();
    // Two 16-bit groups fill each int, so Yb holds half as many entries as there are groups.
    Yb = new int[numParts / 2];

    // Each group is four characters with one dash between groups, so 2 groups need 9 characters
    // and 4 groups need 19.
    if (value.length() != numParts * 4 + numParts - 1) {
      throw new f(-503, 2021);
    }
    int[] tmp = new int[numParts];

    String substr = value;
    for (int i = 0; i < numParts; i++) {
      String valuePair;
      if (i < numParts - 1) {
        if (substr.charAt(4) == '-') {
          valuePair = substr.substring(0, 4);
          substr = substr.substring(5);
        } else {
          throw new f(-503, 2022);
        }
      } else {
        valuePair = substr;
      }
      tmp[i] = e(valuePair);
      // parseInt accepts a sign, so a group such as -001 parses to -1; this range check rejects
      // it.
      if ((tmp[i] < 0) || (tmp[i] >= 65536)) {
        throw new f(-503, 2024);
      }
    }
    int numParts2 = numParts / 2;
    for (int i = 0; i < numParts2; i++) {
      // Groups are stored last pair first: for abcd-0001-1234-5678, Yb[1] becomes 0xabcd0001 and
      // Yb[0] becomes 0x12345678.
      Yb[(numParts2 - i - 1)] = (tmp[(2 * i)] << 16 | tmp[(2 * i + 1)]);
    }
  }

  protected int e(String valuePair) throws f {
    try {
      return Integer.parseInt(valuePair, 16);
    } catch (NumberFormatException e) {
    }
    // Reached only when parsing throws, so every non-hex group ends here.
    throw new f(-503, 2023);
  }

  protected abstract int p();

  public String g() { return null; }

  public int l() { return 0; }

  public Object i() { return Yb; }

  public String toString() {
    StringBuffer returnStr = new StringBuffer();
    // Walks Yb from the highest index, so the text comes out in the same order d read it.
    for (int i = Yb.length - 1; i >= 0; i--) {
      int topShort = Yb[i] >> 16 & 0xFFFF;
      int botShort = Yb[i] & 0xFFFF;
      // Pads each half to four hex digits, for example 0x1f becomes 001f.
      if (topShort < 16) {
        returnStr.append("000");
      } else if (topShort < 256) {
        returnStr.append("00");
      } else if (topShort < 4096) {
        returnStr.append("0");
      }
      returnStr.append(Integer.toString(topShort, 16));
      returnStr.append("-");
      if (botShort < 16) {
        returnStr.append("000");
      } else if (botShort < 256) {
        returnStr.append("00");
      } else if (botShort < 4096) {
        returnStr.append("0");
      }
      returnStr.append(Integer.toString(botShort, 16));
      if (i > 0) {
        returnStr.append("-");
      }
    }
    return returnStr.toString();
  }

  protected int b(Object other) {
    int[] otherParts = (int[])other;
    // Arrays of different lengths compare by length alone.
    int result = Yb.length - otherParts.length;
    if (result != 0) {
      return result;
    }
    for (int i = 0; i < Yb.length; i++) {
      // Masking to long compares the ints as unsigned, so 0xffffffff ranks above 1.
      long val1 = Yb[i] & 0xFFFFFFFFL;
      long val2 = otherParts[i] & 0xFFFFFFFFL;
      long loopResult = val1 - val2;
      if (loopResult < 0L) {
        return -1;
      }
      if (loopResult > 0L) {
        return 1;
      }
    }
    return 0;
  }
}
