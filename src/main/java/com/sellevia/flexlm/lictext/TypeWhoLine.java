package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * This class represents type/who options lines, such as GROUP, HOST_GROUP and RESERVE.
 */
public class TypeWhoLine extends OptionsElement
{
    private String type;
    private String whom;

    /** 
     * Constructs a type/who line from the given tokenized options line.
     */
    protected TypeWhoLine( TokenizedOptionsLine line )
    throws FlexlmLicenseElementException
    {
        super(line);

        // Exactly three positionals are required: the directive keyword, the type and the whom.
        if( positionalParameters.size() != 3 ){
            super.throwSyntaxException(4082);
        }

        /** type */
        type = (String)positionalParameters.elementAt(1);
        if( !typeOk(type) ){
            super.throwSyntaxException(4083);
        }

        /** whom */
        whom = (String)positionalParameters.elementAt(2);

        // A freshly parsed line matches its text, so it starts out not dirty.
        isDirty = false;
    }


    /** The "type" of the line (second positional parameter). */
    public String getType() { return type; }

    /** The "whom" of the line (third positional parameter). */
    public String getWhom() { return whom; }

    /** Returns the line in text form */
    public String toString()
    {
        return getType() + " " + getWhom();
    }

}
