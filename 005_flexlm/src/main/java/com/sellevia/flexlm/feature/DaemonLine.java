package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

/**
 * Line with a port, a host name, a keyword and an argument.
 */
public class DaemonLine extends BaseLine {
    //port number from the second token
    private int port;
    //host name from the third token
    private String hostName;
    //fourth token, must be a keyword
    private String keyword;
    //fifth token
    private String argument;

    protected DaemonLine(KeywordLine keywordLine) throws FeatureException {
        super(keywordLine);
        //Exactly five tokens are allowed.
        if (tokens.size() != 5) {
            super.fail(4077);
        }
        //Token one is a decimal integer, the port number.
        try {
            port = Integer.parseInt((String) tokens.elementAt(1));
        } catch (NumberFormatException e) {
            super.fail(4078);
        }
        try {
            hostName = (String) tokens.elementAt(2);
            keyword = (String) tokens.elementAt(3);
            if (!isKeyword(keyword)) {
                super.fail(4079);
            }
        } catch (NumberFormatException e) {
            throw (NumberFormatException) e;
        }
        argument = (String) tokens.elementAt(4);
        pending = false;
    }

    public int getPort() {
        return port;
    }

    public String getHostName() {
        return hostName;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getArgument() {
        return argument;
    }

    public String toString() {
        return new StringBuilder()
            .append(getPort())
            .append(' ')
            .append(getHostName())
            .append(' ')
            .append(getKeyword())
            .append(' ')
            .append(getArgument())
            .toString();
    }
}
