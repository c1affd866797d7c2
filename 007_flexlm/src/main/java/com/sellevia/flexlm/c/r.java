package com.sellevia.flexlm.c;

import com.sellevia.flexlm.f;

public class r extends q {
  public r() throws f { this("ffff-ffff"); }

  public r(String idString) throws f { super(idString); }

  protected int p() { return 2; }

  public int f() { return 24; }
}
