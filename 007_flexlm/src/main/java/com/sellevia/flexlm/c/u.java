/*
 * Holds an ID as one number in Yb, parsed by d in the radix from p() and kept between 1 and 2^32 -
 * 1. toString writes it back in that radix after an optional g() label. i and b expose and compare
 * it as a 32-bit int.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.f;

public abstract class u extends i {
  protected long Yb;

  public u(String flexIdStr) throws f { super(flexIdStr); }

  protected void d(String extFlexIdStr) throws f {
    if (extFlexIdStr == null) {
      throw new f(-503, 2016);
    }
    int radix = p();
    String processStr = extFlexIdStr.trim();
    // In radix 16, a leading 0x or 0X is dropped, so 0x1A parses as 26.
    if ((radix == 16) && ((processStr.startsWith("0x")) || (processStr.startsWith("0X")))) {
      processStr = processStr.substring(2);
    }
    try {
      this.Yb = Long.parseLong(processStr, p());
    } catch (NumberFormatException e) {
      throw new f(-503, 2018);
    }
    // Rejects zero as well as any value needing more than 32 bits.
    if ((this.Yb <= 0L) || (this.Yb >= 4294967296L)) {
      throw new f(-503, 2017);
    }
  }

  protected abstract int p();

  public String toString() {
    String prefix = g();
    return (prefix != null ? prefix + "=" : "") + Long.toString(this.Yb, p());
  }

  public Object i() { return new Integer((int)this.Yb); }

  protected int q() { return (int)this.Yb; }

  protected int b(Object other) {
    // Values above 0x7fffffff wrap negative in q(), so ffffffff gives -1 and compares below 1.
    long result = (long) q() - ((Integer)other).intValue();
    if (result < 0L) {
      return -1;
    }
    if (result > 0L) {
      return 1;
    }
    return 0;
  }
}
