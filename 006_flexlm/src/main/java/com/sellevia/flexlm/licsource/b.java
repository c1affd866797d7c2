/*
 * Parses license text handed over inline rather than read from a file. The constructor strips the
 * {{{ and }}} markers, feeds the rest to a yb parser through a StringReader, and runs the
 * inherited s(). Features and nested sources are then handled as in a.
 */
package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.a.yb;
import com.sellevia.flexlm.l;
import com.sellevia.flexlm.r;
import com.sellevia.flexlm.t;
import com.sellevia.flexlm.v;

import java.io.StringReader;

// License text given inline between "{{{" and "}}}"
public class b extends a implements t {
   private String rd = null;

   public b(String text, r config, v context) throws l {
      // Text missing either marker throws l(-509, 3006).
      if (text.startsWith("{{{") && text.endsWith("}}}")) {
         this.rd = text.substring("{{{".length(), text.length() - "}}}".length());
         super.a(context);
         super.kd = config;
         StringReader reader = new StringReader(this.rd);
         super.hd = new yb(reader, super.kd, true);
         this.s();
      } else {
         throw new l(-509, 3006);
      }
   }

   @Override
   public String A() {
      // Rebuilds the marked form, so the result equals the string the constructor accepted.
      return "{{{" + this.rd + "}}}";
   }
}
