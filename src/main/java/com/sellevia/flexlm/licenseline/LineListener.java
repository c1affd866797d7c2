package com.sellevia.flexlm.licenseline;

/**
 * Callback interface to classify kinds of license file lines and to name
 * the line type.
 */
public interface LineListener {
   /**
    * Called to classify the kind of license file line described by the
    * specified text.
    * 
    * @param line      License file line to be classified
    */
   int classify(String line);

   /**
    * Returns the name of the line type. SERVER, FEATURE, etc.
    */
	String getTypeName();
}
