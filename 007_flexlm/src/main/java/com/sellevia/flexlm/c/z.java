/*
 * Unlabelled hex ID: c hands the whole string to u.d with no prefix check, and since g() is null,
 * toString prints only the digits.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.f;

public class z extends u {
  public z() throws f { this("ffffffff"); }

  public z(String flexIdStr) throws f { super(flexIdStr); }

  protected void c(String extFlexIdStr) throws f { d(extFlexIdStr); }

  public String g() { return null; }

  public int f() { return 1; }

  public int l() { return 0; }

  protected int p() { return 16; }
}
