/*
 * FLEXID variant 7 that also accepts the short form FLX=<hex>, rewritten to FLEXID=7-<hex> before
 * w checks it.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.f;
import com.sellevia.flexlm.m;

public class x extends w implements m {
  public x() throws f { this("FLX=ffffffff"); }

  public x(String initStr) throws f { super(initStr); }

  protected void c(String initStr) throws f {
    if (initStr.startsWith("FLX=")) {
      // For example, FLX=1a2b becomes FLEXID=7-1a2b.
      initStr = "FLEXID=7-" + initStr.substring("FLX=".length());
    }
    super.c(initStr);
  }

  public int f() { return 10; }

  public int l() { return 101982385; }

  protected String r() { return "7"; }
}
