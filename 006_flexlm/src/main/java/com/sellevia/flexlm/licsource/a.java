/*
 * Holds the features parsed from one license source plus any nested sources it names, and serves
 * checkout, lookup and configuration calls over them. The constructor builds a yb parser over the
 * source. s() then fills od with the distinct features whose eb() is 0, jd with a c for each spec
 * from hd.p(), and dd, fd and ed from the parser's lists. Checkout tries the matching entries of
 * od first, then each c in order, and gathers every failure. Settings calls go only to the first
 * c, and when pd is set, t() scans file times before a local grant.
 */
package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.a.d;
import com.sellevia.flexlm.a.yb;
import com.sellevia.flexlm.f;
import com.sellevia.flexlm.g;
import com.sellevia.flexlm.h;
import com.sellevia.flexlm.j;
import com.sellevia.flexlm.l;
import com.sellevia.flexlm.m;
import com.sellevia.flexlm.n;
import com.sellevia.flexlm.p;
import com.sellevia.flexlm.r;
import com.sellevia.flexlm.t;
import com.sellevia.flexlm.u;
import com.sellevia.flexlm.v;
import com.sellevia.flexlm.w;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;

public class a extends g implements t {
   /**
    * Distinct local features with eb() 0, or null when none are left.
    */
   d[] od;
   /**
    * Nested sources built in s(); null when none could be built.
    */
   c[] jd;
   private String qd;
   r kd;
   /**
    * Errors from hd.v() plus errors from building nested sources; null when there are none.
    */
   l[] fd;
   /**
    * Errors from hd.t(); on a failed checkout they are searched for the requested name.
    */
   l[] dd;
   /**
    * Errors from hd.r() plus nested-source errors; attached to the n thrown when nothing loads.
    */
   l[] ed;
   /**
    * Errors from the last e() call that found no handle.
    */
   l[] ld;
   yb hd;
   /**
    * Set through d(boolean); when true, checkout runs t() before granting a local feature.
    */
   protected boolean pd = false;
   // Time of the last clock check, 0 before the first one
   protected long nd = 0L;
   // Directories inspected on a "/" root by the clock check
   protected String[] id = new String[]{"/", "/tmp", "/var", "/etc", "\\"};
   // One hour in milliseconds
   protected static final long md = 3600000L;
   // Minimum interval between two clock checks in milliseconds
   protected static final long gd = 20000L;

   public a() {
   }

   public a(String source, r config, v context) throws l {
      this.qd = source;
      this.kd = config;
      super.a(context);
      this.hd = new yb(this.qd, this.kd, true);
      this.s();
   }

   void s() throws l {
      // a(d[]) drops features with a nonzero eb() and duplicates, and returns null when none
      // remain.
      this.od = a(this.hd.s());
      String[] specs = this.hd.p();
      LinkedList errors = new LinkedList();
      if (specs != null && specs.length > 0) {
         LinkedList sources = new LinkedList();

         for(int i = 0; i < specs.length; ++i) {
            try {
               // A spec that fails to build is recorded and skipped, so one bad entry does not
               // stop the others.
               sources.add(new c(specs[i], this.kd, super.cd));
            } catch (l error) {
               errors.add(error);
            }
         }

         if (sources.size() > 0) {
            this.jd = (c[])((c[])sources.toArray(new c[sources.size()]));
         }
      }

      LinkedList startupList = this.hd.t();
      LinkedList lookupList = this.hd.v();
      LinkedList allList = this.hd.r();
      if (errors.size() > 0) {
         // Construction errors join the lookup and all-errors lists, but not the startup list dd.
         lookupList.addAll(errors);
         allList.addAll(errors);
      }

      if (startupList.size() > 0) {
         this.dd = (l[])((l[])startupList.toArray(new l[startupList.size()]));
      }

      if (lookupList.size() > 0) {
         this.fd = (l[])((l[])lookupList.toArray(new l[lookupList.size()]));
      }

      if (allList.size() > 0) {
         this.ed = (l[])((l[])allList.toArray(new l[allList.size()]));
      }

      // Loading fails only when there are neither local features nor nested sources. Otherwise
      // partial errors are kept in the arrays.
      if (this.od == null && this.jd == null) {
         throw new n(-513, 3038, this.ed);
      }
   }

   // Tries the local features first, then each sub source in turn
   @Override
   protected h a(j request, int count, int flags, int mode, byte[] data, int option, u session) throws l {
      h handle = null;
      LinkedList errors = new LinkedList();
      // Matches come from the key r() or from name and version; see the static a(j, d[]).
      d[] matches = a(request, this.od);
      int index;
      if (matches != null && matches.length > 0) {
         for(int i = 0; i < matches.length; ++i) {
            try {
               // A match whose a(match, kd, cd) call throws is recorded and the next match is
               // tried.
               a(matches[i], this.kd, super.cd);
            } catch (l error) {
               errors.add(error);
               continue;
            }

            // With pd set, a true t() adds l(-88, 3058) and moves to the next match instead of
            // granting.
            if (this.pd && this.t()) {
               errors.add(new l(-88, 3058));
            } else {
               handle = matches[i].a(this);
               // Passes this source to the session; b(u) later compares session.r() with this.
               session.a(this);
               break;
            }
         }
      }

      if (handle == null && this.jd != null) {
         index = 0;

         // The first nested source that returns without throwing wins. Each failure is recorded
         // and the next index is tried.
         while(true) {
            if (index >= this.jd.length) {
               break;
            }

            try {
               handle = this.jd[index].a(request, count, flags, mode, data, option, session);
               break;
            } catch (l error) {
               errors.add(error);
               ++index;
            }
         }
      }

      if (handle == null) {
         // Startup errors from dd that name the requested feature are added to the failures.
         this.a(request.s(), this.dd, errors);
         l[] failures;
         // With no failures, l(-5, 3037) is thrown. A single failure is rethrown as is, and two or
         // more are wrapped in n(-513, 3039). E.g. one rejected match plus one failing nested
         // source gives two errors, so n is thrown.
         if (errors.size() < 1) {
            failures = new l[]{new l(-5, 3037)};
         } else {
            failures = (l[])((l[])errors.toArray(new l[errors.size()]));
         }

         if (failures.length == 1) {
            throw failures[0];
         } else {
            throw new n(-513, 3039, failures);
         }
      } else {
         return handle;
      }
   }

   @Override
   public void d(boolean strict) {
      this.pd = strict;
   }

   // Adds the m errors whose z() equals the given name
   protected void a(String name, l[] candidates, LinkedList target) {
      // A null name or array adds nothing, and entries that are not m are ignored.
      if (name == null || candidates == null) {
         return;
      }

      for(int i = 0; i < candidates.length; ++i) {
         l candidate = candidates[i];
         if (candidate instanceof m) {
            m match = (m)candidate;
            if (name.equals(match.z())) {
               target.add(match);
            }
         }
      }

   }

   @Override
   public void b(u session) throws l {
      // When the session's owner is another source, the call is forwarded to it. When the owner is
      // this source, nothing is done.
      g owner = session.r();
      if (!this.equals(owner)) {
         owner.b(session);
      }

   }

   @Override
   public String[] b(String name) throws l {
      // The HashSet merges names from od and from every nested source, so each name appears once
      // and the order of the result is unspecified.
      HashSet found = new HashSet();
      int i;
      if (this.od != null) {
         for(i = 0; i < this.od.length; ++i) {
            // Local names are collected whatever the name argument is; only the nested sources
            // receive it.
            found.add(this.od[i].Bb());
         }
      }

      LinkedList errors = new LinkedList();
      if (this.jd != null) {
         for(i = 0; i < this.jd.length; ++i) {
            String[] sourceNames = null;

            try {
               sourceNames = this.jd[i].b(name);
            } catch (l error) {
               errors.add(error);
            }

            if (sourceNames != null) {
               for(int k = 0; k < sourceNames.length; ++k) {
                  found.add(sourceNames[k]);
               }
            }
         }
      }

      String[] names = null;
      // An empty set throws n(-513, 3043) with the nested errors, even when that list is empty, as
      // happens when od and jd are both null.
      if (found.size() > 0) {
         names = (String[])((String[])found.toArray(new String[found.size()]));
         return names;
      } else {
         l[] failures = (l[])((l[])errors.toArray(new l[errors.size()]));
         throw new n(-513, 3043, failures);
      }
   }

   @Override
   public String[] D() throws l {
      // Passes kd.x() as the name.
      return this.b(this.kd.x());
   }

   @Override
   public h[] e(String name) throws l {
      LinkedList errors = new LinkedList();
      LinkedList found = new LinkedList();
      int i;
      if (this.od != null) {
         for(i = 0; i < this.od.length; ++i) {
            // Unlike b(String), local features here match only on exact, case-sensitive equality
            // with the name.
            if (name.equals(this.od[i].Bb())) {
               found.add(this.od[i].a(this));
            }
         }
      }

      if (this.jd != null) {
         for(i = 0; i < this.jd.length; ++i) {
            try {
               a(found, this.jd[i].e(name));
            } catch (l error) {
               errors.add(error);
            }
         }
      }

      a(found, this.kd, super.cd);
      h[] handles = null;
      if (found.size() > 0) {
         handles = (h[])((h[])found.toArray(new h[found.size()]));
      }

      // Finding nothing with no errors returns null instead of throwing. Errors are raised only
      // when no handle was found, and they are kept in ld.
      if (handles == null && errors.size() > 0) {
         this.ld = (l[])((l[])errors.toArray(new l[errors.size()]));
         throw new n(-513, 3042, this.ld);
      } else {
         return handles;
      }
   }

   @Override
   public w a(j request, String name) throws l {
      if (this.jd != null) {
         // Only the first nested source is consulted; later entries of jd are never asked. Without
         // nested sources, l(-3, 3052) is thrown.
         return this.jd[0].a(request, name);
      } else {
         throw new l(-3, 3052);
      }
   }

   @Override
   public w a(j request) throws l {
      return this.a(request, this.kd.x());
   }

   @Override
   public f y() throws l {
      if (this.jd != null) {
         return this.jd[0].y();
      } else {
         throw new l(-3, 3059);
      }
   }

   @Override
   public p b(String first, String second) throws l {
      if (this.jd != null) {
         return this.jd[0].b(first, second);
      } else {
         throw new l(-3, 3062);
      }
   }

   @Override
   public void a(String first, String second, String third, String fourth) throws l {
      if (this.jd != null) {
         // Uses the same first-source delegation as the methods above, each with its own code when
         // jd is null.
         this.jd[0].a(first, second, third, fourth);
      } else {
         throw new l(-3, 3072);
      }
   }

   @Override
   public void a(String name, int value) throws l {
      if (this.jd != null) {
         this.jd[0].a(name, value);
      } else {
         throw new l(-3, 3073);
      }
   }

   @Override
   public void E() throws l {
      if (this.jd != null) {
         this.jd[0].E();
      } else {
         throw new l(-3, 3077);
      }
   }

   @Override
   public String A() {
      return this.qd;
   }

   @Override
   public boolean b(j request) throws l {
      // Always returns false in this class.
      return false;
   }

   public com.sellevia.flexlm.a.a[] p() {
      return this.hd.w();
   }

   public c[] r() {
      // Returns the internal array itself, so callers see and can change the same entries.
      return this.jd;
   }

   private static void a(LinkedList target, Object[] items) {
      // A null items array or target does nothing; otherwise items are appended in order.
      if (items != null && target != null) {
         for(int i = 0; i < items.length; ++i) {
            target.add(items[i]);
         }

      }
   }

   // Picks the features matching the request: by r() when it is set, else by name and version
   private static d[] a(j request, d[] candidates) {
      d[] result = null;
      LinkedList matches = null;
      if (request != null && candidates != null) {
         // When a key is set, only the first feature whose W() equals it is taken, the loop stops,
         // and names are not compared.
         String requestedKey = request.r();
         matches = new LinkedList();

         for(int i = 0; i < candidates.length; ++i) {
            d candidate = candidates[i];
            if (requestedKey != null) {
               if (requestedKey.equals(candidate.W())) {
                  matches.add(candidate);
                  break;
               }
            } else if (request.s().equalsIgnoreCase(candidate.Bb())) {
               com.sellevia.flexlm.a.b version = null;

               try {
                  version = new com.sellevia.flexlm.a.b(request.p());
               } catch (l error) {
                  throw new RuntimeException("bad version string");
               }

               // A compareTo result below 1 means the requested version is at most the feature's
               // J(). E.g. a request for 2.0 matches a feature at 3.0 but not one at 1.5.
               if (version.compareTo(candidate.J()) < 1) {
                  matches.add(candidate);
               }
            }
         }
      }

      // Returns null, not an empty array, when nothing matches or an input is null.
      if (matches != null && matches.size() > 0) {
         result = (d[])((d[])matches.toArray(new d[matches.size()]));
      }

      return result;
   }

   // Keeps the distinct features whose eb() is 0
   private static d[] a(d[] candidates) {
      d[] result = null;
      if (candidates != null) {
         HashSet kept = new HashSet();

         for(int i = 0; i < candidates.length; ++i) {
            // The HashSet removes duplicates by d's equals, and the result order is unspecified.
            if (candidates[i].eb() == 0) {
               kept.add(candidates[i]);
            }
         }

         if (kept.size() > 0) {
            result = (d[])((d[])kept.toArray(new d[kept.size()]));
         }
      }

      return result;
   }

   // Returns true when system directories hold files dated more than an hour after now;
   // skips the check if the last one ran less than 20 seconds ago
   protected boolean t() {
      Date date = new Date();
      long now = date.getTime();
      // E.g. after a scan at time T, any call before T+20000 ms returns false without reading
      // files. A call at T+25000 scans again and resets nd.
      if (this.nd != 0L && now - this.nd < 20000L) {
         return false;
      } else {
         this.nd = now;
         File[] roots = File.listRoots();

         for(int i = 0; i < roots.length; ++i) {
            String rootPath = roots[i].getAbsolutePath();
            // The A:\ root is never scanned.
            if (!rootPath.equalsIgnoreCase("A:\\")) {
               File directory;
               if (rootPath.equals("/")) {
                  // A "/" root decides the result alone: each directory in id is checked and the
                  // method returns without visiting any other root.
                  for(i = 0; i < this.id.length; ++i) {
                     directory = new File(this.id[i]);
                     if (!a(directory, now)) {
                        return true;
                     }
                  }

                  return false;
               }

               directory = new File(rootPath);
               File[] entries = directory.listFiles();
               if (entries != null) {
                  for(int k = 0; k < entries.length; ++k) {
                     String name = entries[k].getName();
                     // On other roots, only top-level entries named winnt or windows, in any case,
                     // are checked, through their direct children.
                     if ((name.equalsIgnoreCase("winnt") || name.equalsIgnoreCase("windows")) && !a(entries[k], now)) {
                        return true;
                     }
                  }
               }
            }
         }

         return false;
      }
   }

   // False if any entry of the directory was modified more than an hour after the given time
   private static boolean a(File directory, long now) {
      // Only direct children are checked, not subdirectories. A missing or unreadable directory
      // gives null from listFiles and counts as passing. E.g. with now at 10:00, a file dated
      // 11:30 is 5400000 ms ahead and fails; one dated 10:59 passes.
      File[] entries = directory.listFiles();
      if (entries != null) {
         for(int i = 0; i < entries.length; ++i) {
            long lastModified = entries[i].lastModified();
            if (now != 0L && lastModified - now > 3600000L) {
               return false;
            }
         }
      }

      return true;
   }
}
