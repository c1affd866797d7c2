/*
 * Host ID of four dash-separated hex groups, packed by q into two ints of Yb.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.f;

public class s extends q {
  public s() throws f { this("ffff-ffff-ffff-ffff"); }

  public s(String idString) throws f { super(idString); }

  protected int p() { return 4; }

  public int f() { return 25; }
}
