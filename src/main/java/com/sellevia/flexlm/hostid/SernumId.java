package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * Produces: HOSTID_SERNUM.
 * 
 */
public class SernumId extends IntHostId implements FlexlmConstants {
    
    String idString;
    
    public SernumId() throws FlexlmException {
        this("ID=123-456");
    }
    
    public SernumId(String idStr) throws FlexlmException {
        super(idStr);
    }
    
    /**
     * Parses <i>val</i> into 1 unsigned int.
     *
     * @param val
     *			String representation of the host id number
     */
    protected void initHostIdValue(String val) throws FlexlmException {
        idString = val;
        StringBuffer temp = new StringBuffer();
        char ch;
        for (int i = 0; i < val.length(); i++) {
            ch = val.charAt(i);
            if (ch != '-') {
                if (!Character.isDigit(ch)) {
                    throw new FlexlmException(-503, 2020);
                }
                temp.append(ch);
            }
        }
   		
        try {
            intHostid = Long.parseLong(temp.toString());
        } catch (NumberFormatException e) {
            throw new FlexlmException(-503, 2041);
        }
   		
        if(intHostid < 0 || intHostid >= 0x100000000L) {
            throw new FlexlmException(-503, 2042);
        }
    }
   	
    public String getKeyword() {
        return "ID";
    }
   	
    public int getType() {
        return 18;
    }
    
    public int getCryptCode() {
        return 0x5c7b549c;
    }
    
    protected int getRadix() {
        return 10;
    }
   	
    public String toString() {
        return getKeyword() + "=" + idString;
    }
   	
}
