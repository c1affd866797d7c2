/*
 * Holds one int number, 0 until set, and defines no send.
 */
package com.sellevia.flexlm.message;

import com.sellevia.flexlm.comm.Message;

public class NumberRecord extends Message {
	private int number;

	
	public void setNumber(int number) {
		this.number = number;
	}


	public int getNumber() {
		return number;
	}

}
