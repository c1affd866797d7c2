/*
 * Derives a key from a hexadecimal string mangled byte by byte with a seed string, and exposes it
 * as a raw ECDSA PublicKey.
 */
package com.sellevia.flexlm.misc;

import java.math.BigInteger;
import java.security.PublicKey;

public class FlexlmPublicKey implements PublicKey {

	private static final long serialVersionUID = -775964401367364210L;
	protected byte[] rawKey;

	public FlexlmPublicKey(String seed, String baseKey) {
		BigInteger bi = new BigInteger(baseKey, 16);
		rawKey = bi.toByteArray();
		applySeed(rawKey, seed);
	}

	protected void applySeed(byte[] key, String seed) {
		byte[] seedbytes = seed.getBytes();
		int seedpos = 0;
		for (int i = 0; i < key.length; i++) {
			// Even indexes subtract the seed byte, odd multiples of three XOR it, the rest add it,
			// and the seed repeats cyclically; e.g. index 3 XORs, index 5 adds.
			if (i % 2 == 0) key[i] -= seedbytes[seedpos];
			else if (i % 3 == 0) key[i] ^= seedbytes[seedpos];
			else key[i] += seedbytes[seedpos];
			seedpos++;
			if (seedpos >= seedbytes.length) seedpos = 0;
		}
	}

	@Override
	public String getAlgorithm() {
		return "ECDSA";
	}

	@Override
	public byte[] getEncoded() {
		return this.rawKey;
	}

	@Override
	public String getFormat() {
		return "RAW";
	}
}
