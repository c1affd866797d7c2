/*
 * Host ID type that reports the label DOMAIN; construction passes its string to the superclass i,
 * and the no-argument form uses a placeholder.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.f;
import com.sellevia.flexlm.m;

public class l extends i implements m {
  public l() throws f { this("DOMAIN=xxxx"); }

  public l(String idString) throws f { super(idString); }

  public String g() { return "DOMAIN"; }

  public int f() { return 19; }

  public int l() { return 1238783225; }
}
