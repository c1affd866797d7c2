/*
 * Parses a SERVER license line into a host name, a host ID and an optional port or transport
 * address, and writes it back out as a SERVER line. The constructor needs at least three tokens.
 * It parses token 2 with HostId.parse and keeps the raw text, then splits an optional fourth token
 * on ':' into either a port alone, TCP plus a port, or SPX plus a name. Failures surface as
 * LicenseParseException carrying the file name, line number and text. The line is always usable
 * and parse does nothing. setHostName and setPort flag the object as modified, while setTransport
 * and setSpxName do not.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.HostSecurity;
import com.sellevia.flexlm.LicenseParseException;
import com.sellevia.flexlm.Sendable;

import java.util.StringTokenizer;
import java.util.Vector;

/*************************************************************************

                        S E R V E R    o b j e c t

    This Object represents a SERVER line in a license file.

 ************************************************************************/

public class Server extends Feature implements Sendable
{

   // our base data members

      private String hostName;
      /**
       * Stays 0 when no port was given; toString writes it only when positive or when the
       * transport is TCP.
       */
      private int port;
      /**
       * Set only by an SPX address, for example "SPX:srv", which yields "srv".
       */
      private String spxName;
      /**
       * Null unless the fourth token had two parts; it keeps the case in which it was written.
       */
      private String transport;
   
   // we need to carry this around just in case we can't do something
   // with the hostid but still need to send the file back on a listing
   
      private String hostIdText;


   //#####################################################################
   //             public constructors for building server records
   //#####################################################################

   /*************************************************************************

     This form of the constructor is used when a Server() object is extracted
   from a license file.

   *************************************************************************/


      public Server(OptionsFileLine parsedLine, LicenseFile container,
                    HostSecurity context) throws LicenseParseException
      {
      String scratch;
      HostId hostId;
      StringTokenizer st;
      Vector tokens;

      // do license line as per normal

         this.sourceKeyword = parsedLine.getText();
         this.sourceVersion = parsedLine.getSourceVersion();

      // get the tokens - validate and parse them
        
         parsedLine.setKeywords((String[]) null);
         tokens = parsedLine.getTokens();
         
         // Token 0 is the keyword, so three tokens are the minimum that still include a host name
         // and a host ID; anything shorter ends at the -508/4019 error below.
         if(tokens.size() >= 3)
         {
            // get name & hostid

            hostName = (String) tokens.elementAt(1);
            hostIdText = (String) tokens.elementAt(2);
            
            // The raw text stays in hostIdText, so if hostId is null the line can still be written
            // back with the original text.
            hostId = HostId.parse(hostIdText, context);
            this.hostId = hostId;

            // does it have a port?  if so, don't verify it
            // just get it
            
            if(tokens.size() > 3)
            {
              scratch = (String) tokens.elementAt(3);
              // StringTokenizer drops empty pieces. For example, "1234" gives one part, "TCP:1234"
              // two, and "a:b:c" three, which hits the 4059 error. "TCP:" counts as one part, so
              // "TCP" goes to parsePort and fails with 4018.
              st = new StringTokenizer(scratch, ":");
              
              switch(st.countTokens())
              {
                 case 1:
                   port = parsePort(st.nextToken(), parsedLine);
                 break;
                 
                 case 2:
                   // Matched case-insensitively below, so "tcp:1234" is accepted.
                   transport = st.nextToken();
                   
                   if(transport.equalsIgnoreCase("TCP"))
                   {
                     port = parsePort(st.nextToken(), parsedLine);
                   }
                   else if(transport.equalsIgnoreCase("SPX"))
                   {
                     spxName = st.nextToken();
                   }
                   else
                   {
                     // A two-part value whose prefix is neither TCP nor SPX is rejected with code
                     // 4060.
                     throw new LicenseParseException(
                                   -500,
                                   4060,
                                   parsedLine.getFileName(),
                                   parsedLine.getLineNumber(),
                                   parsedLine.getText(),
                                   null);
                   }
                 break;
                 
                 default:
                   // Zero parts (an empty or all-colon token) or three or more are rejected with
                   // code 4059.
                   throw new LicenseParseException(
                                   -500,
                                   4059,
                                   parsedLine.getFileName(),
                                   parsedLine.getLineNumber(),
                                   parsedLine.getText(),
                                   null);
              }
            }
            
      // set the modified flag as false
            modified = false;
         }
         else
         {
            throw new LicenseParseException(
                                   -508,
                                   4019,
                                   parsedLine.getFileName(),
                                   parsedLine.getLineNumber(),
                                   parsedLine.getText(),
                                   null);
         }
      }
      
      /**
       * Converts with Integer.parseInt and maps a NumberFormatException to error 4018. No range
       * check is made, so "-5" returns -5.
       */
      private static int parsePort(String scratch, OptionsFileLine parsedLine)
                      throws LicenseParseException
      {
      int port = 0;
            
         try
         {
           port = Integer.parseInt(scratch);
         }
         catch(NumberFormatException nfe)
         {
            throw new LicenseParseException(
                                   -500,
                                   4018,
                                   parsedLine.getFileName(),
                                   parsedLine.getLineNumber(),
                                   parsedLine.getText(),
                                   null);
         }
            
      return(port);
      }


   //######################################################################
   //               implementation of the Sendable interface
   //######################################################################

        public boolean isUsable()
               {return(true);}

        /**
         * Nothing remains to parse or verify after the constructor.
         */
        public void parse() throws FlexLmException
               {}


   //###################################################################
   //                          accessors
   //###################################################################

     public String getHostName()
            {return(hostName);}
     
     /**
      * Marks the object modified, so the changed host name counts as an edit.
      */
     public void setHostName(String served)
     {
       modified = true;
       this.hostName = served;
     }

     public HostId getHostId()
     {
       return(hostId);
     }
     
     public String getHostIdString()
     {
       // Falls back to the raw text when no parsed HostId exists; either form goes through
       // convertEncoding.
       return(hostId == null ? convertEncoding(hostIdText) :
                                 convertEncoding(hostId.toString()));
     }

     public String getTransport()
     {
       return(transport);
     }
     
     /**
      * Unlike setPort and setHostName, this leaves the modified flag unchanged.
      */
     public void setTransport(String transport)
     {
       this.transport = transport;
     }

     public int getPort()
     {
       return(port);
     }
     
     /**
      * Marks the object modified along with storing the new port.
      */
     public void setPort(int port)
     {
       modified = true;
       this.port = port;
     }
     
     public String getSpxName()
     {
       return(spxName);
     }
     
     public void setSpxName(String spxName)
     {
       this.spxName = spxName;
     }


   //###################################################################
   //         overrides of Object methods
   //###################################################################

     public String toString()
     {
     // TCP gives "TCP:port" and any other transport gives "transport:spxName". With no transport,
     // a positive port is written alone. Otherwise the field is empty, so host h, ID x and port 0
     // give "SERVER h x " with a trailing space.
     String scratch = "";

           if(transport != null)
           {
             if(transport.equalsIgnoreCase("TCP"))
               scratch = transport + ":" + Integer.toString(port);
             else
               scratch = transport + ":" + spxName;
           }
           else if(port > 0)
           {
             scratch = Integer.toString(port);
           }

           // Unlike getHostIdString, this writes the host ID without convertEncoding.
           return("SERVER " +
                  getHostName() + " " +
                  (getHostId() == null ? hostIdText : getHostId().toString()) +
                  " " + scratch);
     }

}
