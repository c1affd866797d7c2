/*
 * FLEXID variant 6 that also accepts the short form FL6=<hex>, rewritten to FLEXID=6-<hex> before
 * w checks it.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.f;

public class y extends w {
  public y() throws f { this("FL6=ffffffff"); }

  public y(String initStr) throws f { super(initStr); }

  protected void c(String initStr) throws f {
    if (initStr.startsWith("FL6=")) {
      initStr = "FLEXID=6-" + initStr.substring("FL6=".length());
    }
    super.c(initStr);
  }

  public int f() { return 23; }

  public int l() { return 101982385; }

  protected String r() { return "6"; }
}
