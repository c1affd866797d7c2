/*
 * Parses an options line into a group name and a list of member names, and prints it back as the
 * name followed by the members, quoting any member that holds a space.
 */
package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.LicenseKeyType;
import com.sellevia.flexlm.OptionException;

public class NamedListOption extends BaseLine implements LicenseKeyType {
    private String groupName;
    private String[] members;

    protected NamedListOption(OptionsLine line) throws OptionException {
        super(line);
        // Token 0 is not read here, so at least three tokens are needed: one at index 0, the group
        // name at 1 and one member at 2.
        if (tokens.size() < 3) {
            super.fail(4067);
        }

        groupName = (String) tokens.elementAt(1);

        // Every token from index 2 on is a member, so a line of five tokens gives three members.
        int memberCount = tokens.size() - 2;
        members = new String[memberCount];
        for (int i = 0; i < memberCount; i++) {
            members[i] = (String) tokens.elementAt(i + 2);
        }

        this.valid = false;
    }

    public String getGroupName() {
        return groupName;
    }


    public String[] getMembers() {
        return members;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        String[] m = getMembers();
        for (int i = 0; i < m.length; i++) {
            sb.append(quoteIfSpaced(m[i]) + " ");
        }
        return this.getGroupName() + " " + new String(sb).trim();
    }

    /**
     * Only a plain space triggers the quotes; a name with tabs or its own quotes is left
     * unchanged.
     */
    private static String quoteIfSpaced(String name) {
        return name.indexOf(" ") == -1 ? name : "\"" + name + "\"";
    }
}
