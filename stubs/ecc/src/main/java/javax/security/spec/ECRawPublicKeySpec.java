// Replacement (stubs/ecc) for the outside ECC toolkit's raw public key spec, written from what
// lictext.PriKey and PriKeyURL use: a point encoding (compressed or not) on the given curve.
package javax.security.spec;

import java.security.spec.KeySpec;

public class ECRawPublicKeySpec implements KeySpec
{
	private final byte[] encoded;
	private final ECParameterSpec params;

	public ECRawPublicKeySpec(byte[] encoded, ECParameterSpec params)
	{
		this.encoded = encoded;
		this.params = params;
	}

	public byte[] getEncoded()
	{
		return encoded;
	}

	public ECParameterSpec getParams()
	{
		return params;
	}
}
