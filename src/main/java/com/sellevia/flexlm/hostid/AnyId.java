package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
 * Host id that matches every host. It has no value and no keyword, and prints as "ANY".
 */
public class AnyId
    extends HostId {

     /**
      * Creates the ANY hostid, which matches every host.
      */


     public AnyId ()
       throws FlexlmException {
         this("ANY");
     }


     /**
      * Create an AnyId.
      *
      * @param      hostid a String "ANY"
      *
      *
      */


     public AnyId (String hostid)
        throws FlexlmException {
           // Only the bare word is accepted, in any case. A "keyword=value" form is rejected with
           // -504.
           if (!hostid.equalsIgnoreCase("ANY"))
              throw new FlexlmException(-504, 2007);
        }


    public HostId createNew (String hostid)
        throws FlexlmException {
            return new AnyId(hostid);
        }

   /**
   *
   * @return true If this hostid matches the actual hostid of the system
   */

   public boolean isCurrentHost () {
     // Always true, so a license bound to ANY runs on any machine.
     return true;
   }

   /**
   *
   * @return an array of actual ANY HostIds
   */

   public HostId[] getCurrentHostIds () {
     AnyId a[] = new AnyId[1];
     try {
         // The constructor accepts "ANY", so the catch block cannot be reached.
         a[0] = new AnyId("ANY");
     } catch (FlexlmException e) {
        // ANY always works
     }
     return a;
   }



   public boolean matches (HostId other) {
     return true;
   }

    public String toString() {
        return "ANY";
     }

    public String getKeyword () {
        return null;
     }

    public int getType () {
        return 3;
    }

   public int getCryptCode () {
     return -1422454830;
   }

   public Object getValue () {
     return null;
   }
}
