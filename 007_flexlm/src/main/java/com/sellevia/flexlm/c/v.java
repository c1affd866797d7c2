/*
 * SENTINEL_KEY ID stored as one hex number through u; the no-argument constructor uses the value
 * ffffffff.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.f;
import com.sellevia.flexlm.m;

public class v extends u implements m {
  public v() throws f { this("SENTINEL_KEY=ffffffff"); }

  public v(String initStr) throws f { super(initStr); }

  public String g() { return "SENTINEL_KEY"; }

  public int f() { return 17; }

  public int l() { return 101982385; }

  protected int p() { return 16; }
}
