package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * Options lines of the form keyword feature type whom, such as EXCLUDE and INCLUDE.
 */
public class FeatureTypeWhoLine extends OptionsElement {
    private String feature;
    private String type;
    private String whom;

    /**
     * Protected, so lines are built through the keyword subclasses, which each put their own
     * keyword in front in toString.
     */
    protected FeatureTypeWhoLine(TokenizedOptionsLine line) throws FlexlmLicenseElementException {
        super(line);
        // Needs exactly four tokens: the keyword, a feature, a type and a whom.
        if (positionalParameters.size() != 4) {
            super.throwSyntaxException(4070);
        }

        try {
            // The feature is kept as text and is not checked.
            feature = (String) positionalParameters.elementAt(1);
            type = (String) positionalParameters.elementAt(2);

            // The type must pass typeOk, otherwise throwSyntaxException is called with 4071.
            if (!typeOk(type)) {
                super.throwSyntaxException(4071);
            }
        } catch (FlexlmLicenseElementException e) {
            throw e;
        }

        // The whom token is stored as written, with no check.
        whom = (String) positionalParameters.elementAt(3);
        isDirty = false;
    }

    public String getFeature() {
        return feature;
    }

    public String getType() {
        return type;
    }

    public String getWhom() {
        return whom;
    }

    @Override
    public String toString() {
        // Prints the three fields without the keyword, separated by single spaces.
        return this.getFeature() + " " + this.getType() + " " + this.getWhom();
    }
}
