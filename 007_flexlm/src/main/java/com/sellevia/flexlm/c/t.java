/*
 * Host ID of six dash-separated hex groups, which q packs into three ints of Yb.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.f;

public class t extends q {
  public t() throws f { this("ffff-ffff-ffff-ffff-ffff-ffff"); }

  public t(String idString) throws f { super(idString); }

  protected int p() { return 6; }

  public int f() { return 26; }
}
