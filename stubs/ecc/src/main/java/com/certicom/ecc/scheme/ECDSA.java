// Replacement (stubs/ecc) for the outside ECC toolkit's ECDSA scheme, written from what
// lictext.PriKey and PriKeyURL call. The check itself is BouncyCastle's ECDSASigner.
package com.certicom.ecc.scheme;

import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.util.BigIntegers;

public class ECDSA
{
	private static final ThreadLocal<Boolean> oldHashTruncate = ThreadLocal.withInitial(() -> Boolean.FALSE);

	// Per thread. When set, a hash longer than the order is cut to the order's length in whole
	// bytes instead of in bits.
	public static void setThreadOldHashTruncate(boolean on)
	{
		oldHashTruncate.set(Boolean.valueOf(on));
	}

	// Checks the raw signature r||s (two halves) of the hash with the key. Returns false for a
	// signature that does not match, whatever its length.
	public static boolean verify(ECPublicKeyParameters key, byte[] hash, byte[] sig)
	{
		BigInteger n = key.getParameters().getN();
		int bits = n.bitLength(), len = (bits + 7) / 8;
		if (oldHashTruncate.get().booleanValue() && hash.length > len)
		{
			// The signer cuts to the leftmost bits of the order, so the byte-cut value (made
			// smaller than the order) is handed over shifted up by the bits it drops.
			BigInteger e = new BigInteger(1, hash, 0, len).mod(n);
			hash = BigIntegers.asUnsignedByteArray(len, e.shiftLeft(len * 8 - bits));
		}
		ECDSASigner signer = new ECDSASigner();
		signer.init(false, key);
		int half = sig.length / 2;
		return signer.verifySignature(hash, new BigInteger(1, Arrays.copyOf(sig, half)),
				new BigInteger(1, Arrays.copyOfRange(sig, half, sig.length)));
	}
}
