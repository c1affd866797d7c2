/*
 * Holds one string, name, on top of the Message base imported from the comm package; LabelMessage
 * and LabelCopyMessage override these accessors to use their own field instead.
 */
package com.sellevia.flexlm.message;

import com.sellevia.flexlm.comm.Message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;

/** Message with single string.<br>
 */
public class StringMessage extends Message implements Sendable, Constants  {

    private String name;

    public StringMessage() { name = null; }
    public StringMessage(String name) {
	this.name = name;
    }

    public String getName() { return name; }
    public String setName(String name) { this.name = name; return getName(); }

} // StringMessage
