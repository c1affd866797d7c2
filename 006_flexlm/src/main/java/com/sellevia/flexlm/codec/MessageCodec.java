/*
 * Declares a byte-array codec contract: one abstract encode/decode pair per message type, plus
 * header validation, completeness and size checks, record filling and int helpers. Subclasses
 * supply the byte layout. Callers get a concrete instance from forTag, which chooses by the first
 * byte of a tag. Message classes such as StreamWriter call their matching encoder and pass the
 * resulting bytes on to be written.
 */
package com.sellevia.flexlm.codec;

public abstract class MessageCodec {

	/**
	 * Equals byte value 47, the ASCII code for '/'. forTag compares the first tag byte against it.
	 */
	protected static final byte DEFAULT_TAG = (byte)'/';

	protected abstract boolean isValidHeader(byte[] header);
	protected abstract boolean isComplete(byte[] b);
	/**
	 * A subclass may signal a bad or unreadable size with the package's l exception, so callers
	 * must handle it.
	 */
	protected abstract int readSize(byte[] b) throws com.sellevia.flexlm.l;

	/**
	 * Each pair goes from message object to bytes and back. An implementation should decode what
	 * it encodes, or values will not round-trip.
	 */
	protected abstract byte[] encodeF(f v);
	protected abstract f decodeF(byte[] b);
	protected abstract byte[] encodeG(g v);
	protected abstract g decodeG(byte[] b);
	protected abstract byte[] encodeH(h v);
	protected abstract h decodeH(byte[] b);
	protected abstract byte[] encodeI(i v);
	protected abstract i decodeI(byte[] b);
	protected abstract byte[] encodeJ(j v);
	protected abstract j decodeJ(byte[] b);
	protected abstract byte[] encodeM(m v);
	protected abstract m decodeM(byte[] b);
	protected abstract byte[] encodeN(n v);
	protected abstract n decodeN(byte[] b);
	protected abstract byte[] encodeO(o v);
	protected abstract o decodeO(byte[] b);
	protected abstract byte[] encodeP(p v);
	protected abstract p decodeP(byte[] b);
	protected abstract byte[] encodeQ(q v);
	protected abstract q decodeQ(byte[] b);
	protected abstract byte[] encodeR(r v);
	protected abstract r decodeR(byte[] b);
	protected abstract byte[] encodeS(s v);
	protected abstract s decodeS(byte[] b);
	protected abstract byte[] encodeT(t v);
	protected abstract t decodeT(byte[] b);
	protected abstract byte[] encodeGb(gb v);
	protected abstract gb decodeGb(byte[] b);
	protected abstract byte[] encodeU(u v);
	protected abstract u decodeU(byte[] b);
	protected abstract byte[] encodeV(v v);
	protected abstract v decodeV(byte[] b);
	protected abstract byte[] encodeW(w v);
	protected abstract w decodeW(byte[] b);
	protected abstract byte[] encodeX(x v);
	protected abstract x decodeX(byte[] b);
	protected abstract byte[] encodeY(y v);
	protected abstract y decodeY(byte[] b);
	protected abstract byte[] encodeZ(z v);
	protected abstract z decodeZ(byte[] b);
	protected abstract byte[] encodeHb(hb v);
	protected abstract hb decodeHb(byte[] b);
	protected abstract byte[] encodeIb(ib v);
	protected abstract ib decodeIb(byte[] b);
	protected abstract byte[] encodeJb(jb v);
	protected abstract jb decodeJb(byte[] b);
	protected abstract byte[] encodeKb(kb v);
	protected abstract kb decodeKb(byte[] b);
	protected abstract byte[] encodeLb(lb v);
	protected abstract lb decodeLb(byte[] b);
	protected abstract byte[] encodeMb(mb v);
	protected abstract mb decodeMb(byte[] b);
	protected abstract byte[] encodeNb(nb v);
	protected abstract nb decodeNb(byte[] b);
	protected abstract byte[] encodeQb(qb v);
	protected abstract qb decodeQb(byte[] b);
	/**
	 * This pair works on StreamWriter, not on a one- or two-letter type, and StreamWriter.a gets
	 * its payload from encodeBb.
	 */
	protected abstract byte[] encodeBb(StreamWriter v);
	protected abstract StreamWriter decodeBb(byte[] b);
	protected abstract byte[] encodeCb(cb v);
	protected abstract cb decodeCb(byte[] b);
	protected abstract byte[] encodeEb(eb v);
	protected abstract eb decodeEb(byte[] b);
	protected abstract byte[] encodeDb(db v);
	protected abstract db decodeDb(byte[] b);
	protected abstract byte[] encodeK(k v);
	protected abstract k decodeK(byte[] b);
	protected abstract byte[] encodeL(l v);
	protected abstract l decodeL(byte[] b);
	protected abstract byte[] encodeOb(ob v);
	protected abstract ob decodeOb(byte[] b);
	protected abstract byte[] encodePb(pb v);
	protected abstract pb decodePb(byte[] b);
	
	/**
	 * Fills the supplied record in place, reading from the given offset rather than from the start
	 * of the array.
	 */
	protected abstract void fillRecord(byte[] b, d rec, int offset);
	protected abstract void clearBuffer(byte[] b);

	protected abstract int readIntAt(byte[] b, int offset);
	protected abstract int readCount(byte[] b);
	/**
	 * Unlike readIntAt, this takes no offset, so the write position is left to the subclass.
	 */
	protected abstract void writeIntAt(byte[] b, int val);
	
	// A leading '/' selects the c codec, anything else the b codec.
	protected static MessageCodec forTag(byte[] tag) {
		// Only tag[0] is read. A null array throws NullPointerException and an empty one throws
		// ArrayIndexOutOfBoundsException. A tag starting with '/' gets c.p(), and one starting
		// with 'A' gets b.p().
		return (tag[0] != DEFAULT_TAG) ? b.p() : c.p();
	}
	
	/**
	 * Always delegates to b.i, whatever codec forTag would pick for the data.
	 */
	public static void writeHeader(byte[] buffer, int offset) {
		b.i(buffer, offset);
	}
}
