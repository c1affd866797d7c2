/*
 * Parses strings of the form FLEXID=<p()>-<value>. c requires the FLEXID= prefix, d requires the
 * text before the first dash to equal the subclass prefix from p(), and the remainder goes to the
 * superclass d.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.f;

public abstract class m extends i {
  public m(String initStr) throws f { super(initStr); }

  protected void c(String flexIdStr) throws f {
    String match = "FLEXID=";
    if (!flexIdStr.startsWith(match)) {
      throw new f(-504, 2030);
    }
    d(flexIdStr.substring(flexIdStr.indexOf("=") + 1));
  }

  protected void d(String extFlexIdNumber) throws f {
    int idx = extFlexIdNumber.indexOf("-");
    if (idx < 0) {
      throw new f(-503, 2027);
    }
    // For example, FLEXID=8-abc passes only when p() returns 8, and super.d then receives abc.
    if (!extFlexIdNumber.substring(0, idx).equals(p())) {
      throw new f(-503, 2028);
    }
    super.d(extFlexIdNumber.substring(idx + 1));
  }

  public String g() { return "FLEXID=" + p(); }

  abstract String p();

  /**
   * Joins the label from g() and the value from i() with a dash.
   */
  public String toString() { return g() + "-" + i(); }
}
