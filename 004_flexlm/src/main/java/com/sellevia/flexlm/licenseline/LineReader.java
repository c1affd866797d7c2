package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.common.FlexDefinitions;

import java.io.IOException;
import java.io.LineNumberReader;

/**
 * LineReader builds on LicenseLine functionality to classify each line of 
 * license file text by its leading keyword and to name the line type.
 */
public class LineReader extends LicenseLine implements FlexDefinitions, LineListener {
   /**
    * Constructs a new LineReader object based on the specified 
    * reader and server name, and registers itself as the listener.
    */
   protected LineReader(LineNumberReader aFile, String aServerName) 
      throws IOException {
      super(aFile, aServerName);
      // The reader registers itself, so its own classify is used for the lines it reads.
      super.addListener(this);
   }

   /**
    * See LineListener interface description.
    */
   public int classify(String line) {
      int lineType = 0; // unknown

      // Trimming and turning tabs into spaces lets "FEATURE\tname" match. Every keyword except
      // USE_SERVER needs a following space.
      String s = line.trim();
      if (s.length() > 0) {
    	  s = s.replace('\t', ' ');
    	  // Matching is case-sensitive, except that a lower-case "vendor" is accepted as well.
    	  // INCREMENT counts as FEATURE.
    	  if (s.startsWith("SERVER ")) { //$NON-NLS-1$
    		  lineType = 1;
    	  } else if (s.startsWith("VENDOR ") ||   //$NON-NLS-1$
    			  s.startsWith("DAEMON ")    ||  //$NON-NLS-1$
    			  s.startsWith("vendor ")) {     //$NON-NLS-1$
    		  lineType = 2;
    	  } else if (s.startsWith("PACKAGE ")) { //$NON-NLS-1$
    		  lineType = 3;
    	  } else if (s.startsWith("FEATURE ")  || //$NON-NLS-1$
    			  s.startsWith("INCREMENT ")) {   //$NON-NLS-1$
    		  lineType = 4;
    	  } else if (s.startsWith("UPGRADE ")) {  //$NON-NLS-1$
    		  lineType = 5;
    	  } else if (s.equals("USE_SERVER") || //$NON-NLS-1$
    	  		    s.startsWith("USE_SERVER ")) { //$NON-NLS-1$
    		  lineType = 6;
    	  } else if (s.startsWith("#")) {          //$NON-NLS-1$
    		  lineType = 8; // comment
    	  }
      }
      return lineType;
   }

   /**
    * See LineListener interface description.
    */
   public String getTypeName() {
    // This reads the lineType field held by LicenseLine. Types 5 and 8 have no name here and give
    // "undefined type: " followed by the number.
    if (lineType == 1) {
      return "SERVER"; //$NON-NLS-1$
    } else if (lineType == 2) {
      return "VENDOR"; //$NON-NLS-1$
    } else if (lineType == 3) {
      return "PACKAGE"; //$NON-NLS-1$
    } else if (lineType == 4) {
      return "FEATURE"; //$NON-NLS-1$
    } else if (lineType == 6) {
      return "USE_SERVER"; //$NON-NLS-1$
    } else if (lineType == 0) {
      return "UNKNOWN"; //$NON-NLS-1$
    } else {
      return "undefined type: " + lineType; //$NON-NLS-1$
      }
   }
}
