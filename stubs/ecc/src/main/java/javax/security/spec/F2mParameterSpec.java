// Replacement (stubs/ecc) for the outside ECC toolkit's binary-curve parameters, written from
// what lictext.PriKey and PriKeyURL pass: the curve over GF(2^m) with reduction polynomial
// x^m + x^k + 1 (one k) or x^m + x^k3 + x^k2 + x^k1 + 1 (three), built by BouncyCastle.
package javax.security.spec;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.math.ec.ECCurve;

public class F2mParameterSpec extends ECParameterSpec
{
	// a, b: curve coefficients; gx, gy: base point; order and cofactor of the base point; the
	// curve OID is not needed to build it.
	public F2mParameterSpec(byte[] a, byte[] b, byte[] seed, byte[] gx, byte[] gy, byte[] order,
			int cofactor, int m, int[] k, String oid)
	{
		super(domain(k.length == 1
				? new ECCurve.F2m(m, k[0], new BigInteger(1, a), new BigInteger(1, b), new BigInteger(1, order), BigInteger.valueOf(cofactor))
				: new ECCurve.F2m(m, k[0], k[1], k[2], new BigInteger(1, a), new BigInteger(1, b), new BigInteger(1, order), BigInteger.valueOf(cofactor)),
				gx, gy, seed));
	}

	private static ECDomainParameters domain(ECCurve curve, byte[] gx, byte[] gy, byte[] seed)
	{
		return new ECDomainParameters(curve, curve.createPoint(new BigInteger(1, gx), new BigInteger(1, gy)),
				curve.getOrder(), curve.getCofactor(), seed);
	}
}
