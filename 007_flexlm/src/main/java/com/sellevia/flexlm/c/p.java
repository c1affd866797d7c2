/*
 * FLEXID variant with prefix A, checked by m; the no-argument constructor uses FLEXID=A-ffffffff.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.f;

public class p extends m {
  public p() throws f { this("FLEXID=A-ffffffff"); }

  public p(String idString) throws f { super(idString); }

  public int f() { return 16; }

  public int l() { return 18356564; }

  protected String p() { return "A"; }
}
