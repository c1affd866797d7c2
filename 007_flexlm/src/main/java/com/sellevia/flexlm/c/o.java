/*
 * FLEXID variant with prefix 9, checked by m; the no-argument constructor uses FLEXID=9-ffffffff.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.f;

public class o extends m {
  public o() throws f { this("FLEXID=9-ffffffff"); }

  public o(String idString) throws f { super(idString); }

  public int f() { return 15; }

  public int l() { return 699101796; }

  protected String p() { return "9"; }
}
