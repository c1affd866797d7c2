/*
 * FLEXID variant with prefix 8, checked by m; the no-argument constructor uses FLEXID=8-ffffffff.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.f;

public class n extends m {
  public n() throws f { this("FLEXID=8-ffffffff"); }

  public n(String idString) throws f { super(idString); }

  public int f() { return 14; }

  public int l() { return 424155476; }

  protected String p() { return "8"; }
}
