/*
 * Hex-number variant of u for strings FLEXID=<r()>-<hex>. c requires the FLEXID= prefix, d checks
 * the text before the first dash against r(), and u.d parses the rest in radix 16.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.f;

public abstract class w extends u {
  public w(String initStr) throws f { super(initStr); }

  protected void c(String initStr) throws f {
    String match = "FLEXID=";
    if (!initStr.startsWith(match)) {
      throw new f(-504, 2029);
    }
    d(initStr.substring(initStr.indexOf("=") + 1));
  }

  protected void d(String extFlexIdNumber) throws f {
    int idx = extFlexIdNumber.indexOf("-");
    if (idx < 0) {
      throw new f(-503, 2025);
    }
    if (!extFlexIdNumber.substring(0, idx).equals(r())) {
      throw new f(-503, 2026);
    }
    super.d(extFlexIdNumber.substring(idx + 1));
  }

  public String g() { return "FLEXID=" + r(); }

  protected int p() { return 16; }

  abstract String r();

  public String toString() {
    // Masks the value to print it unsigned, so ffffffff prints as ffffffff rather than -1.
    return g() + "-" + Long.toString(q() & 0xFFFFFFFFL, p());
  }
}
