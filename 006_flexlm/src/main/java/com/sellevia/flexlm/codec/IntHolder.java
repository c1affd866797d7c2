package com.sellevia.flexlm.codec;

/**
 * Message type that carries a single int value.
 */
public class IntHolder extends e {

	/**
	 * Stays zero until setValue is called.
	 */
	private int value;

	public void setValue(int v) { value = v; }
	public int getValue() { return value; }

}
