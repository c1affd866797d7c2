package com.sellevia.flexlm.features;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.support.Constants;

public class Settings implements LicenseConstants, Constants {

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    private int mode = 0;
    private String label = null;
    private String tag = null;
    private String hint = null;
    private String comment = null;

    public Settings() {
        this.mode = 2;
    }

    public void setMode(final int mode) throws LicenseException {
        try {
            if(mode != MODE_TWO && mode != MODE_ONE) {
                throw new LicenseException(-42, 8011);
            }
            this.mode = mode;
            // with the shared flag set the call still fails after storing the mode
            if(!ConfigRecord.ready) {
                return;
            }
            throw new LicenseException(-42, 8011);
        }
        catch(LicenseException e) {
            throw wrap(e);
        }
    }

    public void setLabel(final String label) throws LicenseException {
        this.label = label;
    }

    public void setTag(final String tag) throws LicenseException {
        this.tag = tag;
    }

    public void setHint(final String hint) throws LicenseException {
        this.hint = hint;
    }

    public void setComment(final String comment) throws LicenseException {
        this.comment = comment;
    }

    public int getMode() throws LicenseException {
        return this.mode;
    }

    public String getLabel() throws LicenseException {
        return this.label;
    }

    public String getTag() throws LicenseException {
        return this.tag;
    }

    public String getHint() throws LicenseException {
        return this.hint;
    }

    public String getComment() throws LicenseException {
        return this.comment;
    }

    private static LicenseException wrap(LicenseException e) {
        return e;
    }

}
