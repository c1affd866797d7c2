/*
 * Carries twelve int values, all zero until set, that a MessageCodec turns into bytes when send is
 * called. Each setter stores its argument and returns it through the matching getter, so a caller
 * gets back the stored value; no range check is applied to any of them.
 */
package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Message with twelve integer fields:<br>
 * valueA to valueL
 */
public class IntFieldsMessage extends Message implements Sendable, Constants {

	/**
	 * Package-private rather than private, so classes in this package can read and write these
	 * fields directly as well as through the accessors.
	 */
	int valueA = 0;
	int valueB = 0;
	int valueC = 0;
	int valueD = 0;
	int valueE = 0;
	int valueF = 0;
	int valueG = 0;
	int valueH = 0;
	int valueI = 0;
	int valueJ = 0;
	int valueK = 0;
	int valueL = 0;

	/**
	 * Leaves every field at its zero initializer; values are filled in afterwards by the setters.
	 */
	public IntFieldsMessage() {
	}

	/**
	 * Encoding happens first via codec.encode(this); writeEncoded then has the codec write its
	 * header and version-dependent flag into those bytes before they go to the stream.
	 */
	@Override
	public void send(OutputStream out, int lic_version, MessageCodec codec)
	throws IOException {
		super.writeEncoded(out, codec.encode(this), codec, lic_version);
	}

	public int getValueA() {
		return valueA;
	}

	public int setValueA(int a) {
		this.valueA = a;
		return getValueA();
	}

	public int getValueB() {
		return valueB;
	}

	public int setValueB(int b) {
		this.valueB = b;
		return getValueB();
	}

	public int getValueC() {
		return valueC;
	}

	public int setValueC(int c) {
		this.valueC = c;
		return getValueC();
	}

	public int getValueD() {
		return valueD;
	}

	public int setValueD(int d) {
		this.valueD = d;
		return getValueD();
	}

	public int getValueE() {
		return valueE;
	}

	public int setValueE(int e) {
		this.valueE = e;
		return getValueE();
	}

	public int getValueF() {
		return valueF;
	}

	public int setValueF(int f) {
		this.valueF = f;
		return getValueF();
	}

	public int getValueG() {
		return valueG;
	}

	public int setValueG(int g) {
		this.valueG = g;
		return getValueG();
	}

	public int getValueH() {
		return valueH;
	}

	public int setValueH(int h) {
		this.valueH = h;
		return getValueH();
	}

	public int getValueI() {
		return valueI;
	}

	public int setValueI(int i) {
		this.valueI = i;
		return getValueI();
	}

	public int getValueJ() {
		return valueJ;
	}

	public int setValueJ(int j) {
		this.valueJ = j;
		return getValueJ();
	}

	public int getValueK() {
		return valueK;
	}

	public int setValueK(int k) {
		this.valueK = k;
		return getValueK();
	}

	public int getValueL() {
		return valueL;
	}

	public int setValueL(int l) {
		this.valueL = l;
		return getValueL();
	}

} // IntFieldsMessage
