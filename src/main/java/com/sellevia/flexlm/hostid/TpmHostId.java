package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * Produces: HOSTID_TPM
 *
 * TPM Host IDs identify the Trusted Platform Module embedded computer chip.
 * <p>
 * The value must be four groups of five characters separated by '-'.
 */
public class TpmHostId extends SimpleHostId implements FlexlmConstants {

   public TpmHostId() throws FlexlmException {
        this("TPM_ID1=xxxxx-xxxxx-xxxxx-xxxxx");
    }
	
    public TpmHostId(String id) throws FlexlmException {
        super(id);
        id = id.substring(id.indexOf("=") + 1);
        boolean valid = true;
        if (id.length() != 23 || !id.contains("-")) { valid = false; }
        else {
            String[] tokens = id.split("-");
            if (tokens.length != 4) { valid = false; }
            else {
                for (String s :tokens) {
                    s = s.trim();
                    if (s.length() != 5) { valid = false; break; }
                }
            }
        }
        if (!valid) throw new FlexlmException(-503, 2131);
    }
	
    public String getKeyword() {
        return "TPM_ID1";
    }
	
    public int getType() {
        return 301;
    }
	
    public int getCryptCode() {
        return 0xaabb007c;
    }

}
