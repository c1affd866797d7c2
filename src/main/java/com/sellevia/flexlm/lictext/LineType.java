package com.sellevia.flexlm.lictext;

/**
 * Classifies the lines of a license or options text, so TokenizedLine can tell where an entry
 * begins. Type 0 is a line that begins no entry (blank or unknown), 8 a comment.
 */
public interface LineType
{
    /**
     * Returns a value representing the type of the given line.
     */
    public int getLineType( String line );

    /**
     * Returns a short string that describes the type of the line read.
     */
    public String typeString();
}
