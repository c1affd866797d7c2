package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

public class ReserveOption extends BaseLine {
    private String count;
    private String type;
    private String user2;

    protected ReserveOption(OptionsLine line) throws OptionException {
        super(line);
        // Needs exactly four tokens: the keyword, a count, a type and a user.
        if (tokens.size() != 4) {
            super.fail(4070);
        }

        try {
            // The count is kept as text and is never checked as a number.
            count = (String) tokens.elementAt(1);
            type = (String) tokens.elementAt(2);

            // The type must pass isReservedKeyword, otherwise fail is called with 4071.
            if (!isReservedKeyword(type)) {
                super.fail(4071);
            }
        } catch (OptionException e) {
            throw e;
        }

        user2 = (String) tokens.elementAt(3);
        this.valid = false;
    }

    public String getCount() {
        return count;
    }

    public String getType() {
        return type;
    }

    public String getUser() {
        return user2;
    }

    @Override
    public String toString() {
        return this.getCount() + " " + this.getType() + " " + this.getUser();
    }
}
