/*
 * Loads license lines from a native library instead of a file, then reuses the checkout logic
 * inherited from a. The three-argument constructor stores the source string, config and context,
 * then calls s(). s() loads the tsJavaAcc library, fetches the text through the native method,
 * wraps it in a StringReader and hands it to yb. The parsed result of hd.s() becomes od.
 */
package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.a.yb;
import com.sellevia.flexlm.h;
import com.sellevia.flexlm.j;
import com.sellevia.flexlm.l;
import com.sellevia.flexlm.r;
import com.sellevia.flexlm.t;
import com.sellevia.flexlm.u;
import com.sellevia.flexlm.v;

import java.io.StringReader;

public class TrustedStorage extends a implements t {
   private String rd = null;
   private static final String sd = "tsJavaAcc";

   // Supplied by the tsJavaAcc native library
   private native String tsGetFeatureLines();

   private void u() throws l {
      try {
         System.loadLibrary("tsJavaAcc");
      } catch (Throwable error) {
         // Any load failure, including UnsatisfiedLinkError, is caught as Throwable and rethrown
         // as l(-531, 3105) with the original message.
         throw new l(-531, 3105, error.getMessage());
      }
   }

   public TrustedStorage() {
   }

   public TrustedStorage(String source, r config, v context) throws l {
      this.rd = source;
      // kd must be set before s() runs, because s() passes it to the yb parser.
      super.kd = config;
      super.a(context);
      this.s();
   }

   // Reads the feature lines from trusted storage through the native library and parses them
   @Override
   void s() throws l {
      this.u();
      String lines = null;
      StringReader reader = null;

      try {
         lines = this.tsGetFeatureLines();
      } catch (Throwable error) {
         throw new l(-530, 3103, error.getMessage());
      }

      if (lines == null) {
         throw new l(-532, 3104);
      } else {
         reader = new StringReader(lines);
         // Unlike a.s(), the parser gets false as its third argument. od takes hd.s() as is,
         // without the eb() filter, and no nested sources or error lists are gathered, so jd stays
         // null.
         super.hd = new yb(reader, super.kd, false);
         super.od = super.hd.s();
      }
   }

   @Override
   protected h a(j request, int count, int flags, int mode, byte[] data, int option, u session) throws l {
      // Delegates unchanged, so only the local features in od are ever tried here.
      return super.a(request, count, flags, mode, data, option, session);
   }

   @Override
   public String A() {
      // Returns the source string given to the constructor, or null for the no-argument instance.
      return this.rd;
   }
}
