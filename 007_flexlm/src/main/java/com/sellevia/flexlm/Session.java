/*
 * Describes a session's activity flag, timeout, port and limit, whose setters may throw
 * FlexLmException. It also exposes the session's listeners and its count, state, weight and
 * priority.
 */
package com.sellevia.flexlm;

public interface Session {

    public void setActive(boolean b);

    public boolean isOpen();

    public int getCount();

    public void setTimeout(int t) throws FlexLmException;

    public int getPort();

    public void setPort(int p) throws FlexLmException;

    public int getLimit();

    public void setLimit(int l) throws FlexLmException;

    public int getState();

    public int scale(int n);

    public void addListener(Listener l);

    public void removeListener(Listener l);

    public Listener[] getListeners();

    public int getWeight();

    public int getPriority();

}
