/*
 * Host ID type that reports the label DISPLAY; construction passes its string to the superclass i,
 * and the no-argument form uses a placeholder.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.f;
import com.sellevia.flexlm.m;

public class k extends i implements m {
  public k() throws f { this("DISPLAY=xxxx"); }

  public k(String idString) throws f { super(idString); }

  public String g() { return "DISPLAY"; }

  public int f() { return 5; }

  public int l() { return -1417329716; }
}
