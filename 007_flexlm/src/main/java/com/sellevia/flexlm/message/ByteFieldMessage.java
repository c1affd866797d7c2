package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/** Message with two strings, an unsigned count and two bytes.<br>
 */
public class ByteFieldMessage extends Message implements Sendable, Constants {

    private String name;
    private String label;
    private int count;
    private byte flagA;
    private byte flagB;
   

    /**
     * All fields start empty or 0; the flags are 0 until set.
     */
    public ByteFieldMessage() { 
	label = null;
	name = null;
	count = 0;
	flagA = flagB = 0;

	}

    /**
     * label is left null and both flags are 0.
     */
    public ByteFieldMessage(String name, int count) {
	this.name = name;
	this.count = count;
	flagA = flagB = 0;
	label = null;
	}

    @Override
    public void send(OutputStream out,int lic_version, MessageCodec codec) throws IOException {
        super.writeEncoded(out, codec.encode(this), codec, lic_version);
    }

    public String getName()     { return name; }

    /**
     *
     * @param n String - the name of Message
     * @return String
     */
    public String setName(String n) { this.name = n; return getName(); }

    public String getLabel()     { return label; }

    /**
     *
     * @param l String - the label of Message
     * @return String
     */
    public String setLabel(String l) { this.label = l; return this.label; }

    public int getCount()     { return count; }

    /**
     *
     * @param cnt int -unsigned number of Message
     * @return int
     */
    public int setCount(int cnt) {
	// Server must keep/send unsigned number
	if (cnt > 0x0ffff || cnt < 0) {
	    this.count = 0; // signal an error
	} else {
	    this.count = cnt;
	}
	return getCount();
    }

    public byte getFlagA()     { return flagA; }

    /**
     *
     * @param fa byte - flagA of Message
     * @return byte
     */
    public byte setFlagA(byte fa) { this.flagA = fa; return this.flagA; }

    public byte getFlagB()     { return flagB; }

    /**
     *
     * @param fb byte - flagB of Message
     * @return byte
     */
    public byte setFlagB(byte fb) { this.flagB = fb; return this.flagB; }

    

} // ByteFieldMessage
