package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
 * Host id that matches every host. It has no value or keyword, and printing it always gives
 * "DEMO".
 */
public class DemoId
    extends HostId {

     /**
      * Creates the DEMO hostid, which matches every host.
      */


     public DemoId ()
       throws FlexlmException {
         this("DEMO");
     }


     /**
      * Create an DemoId, and compare to this if this is our default demo hostid
      *
      * @param      hostid a String "DEMO"
      *
      *
      */


     public DemoId (String hostid)
        throws FlexlmException {
           // Only the bare word "DEMO" is accepted, in any case. Anything else is rejected with
           // -504.
           if (!hostid.equalsIgnoreCase("DEMO"))
              throw new FlexlmException(-504, 2007);
        }


    public HostId createNew (String hostid)
        throws FlexlmException {
            return new DemoId(hostid);
        }

   /**
   *
   * @return true If this hostid matches the actual hostid of the system
   */

   public boolean isCurrentHost () {
     // Always true, like ANY, so a DEMO license is not tied to any machine.
     return true;
   }

   /**
   *
   * @return an array of actual DEMO HostIds
   */

   public HostId[] getCurrentHostIds () {
     DemoId a[] = new DemoId[1];
     try {
         // The constructor accepts "DEMO", so the catch block cannot be reached.
         a[0] = new DemoId("DEMO");
     } catch (FlexlmException e) {
        // DEMO always works
     }
     return a;
   }



   public boolean matches (HostId other) {
     return true;
   }

    public String toString() {
        return "DEMO";
     }

    public String getKeyword () {
        return null;
     }

    public int getType () {
        return 13;
    }

   public int getCryptCode () {
     return 19018842;
   }

   public Object getValue () {
     return null;
   }


    /**
     * Every DEMO id compares equal, since none of them carries a value.
     */
    protected int compareValueTo(Object other) { return 0; }
}
