/*
 * A Message subclass holding one int, set and read through accessors.
 */
package com.sellevia.flexlm.comm;

public class SimpleMessage extends Message
{
	private int intData;
	public void setIntData(int data)
	{
		intData = data;
	}
	public int getIntData()
	{
		return intData;
	}
}
