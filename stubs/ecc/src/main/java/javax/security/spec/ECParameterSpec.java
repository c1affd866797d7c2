// Replacement (stubs/ecc) for the outside ECC toolkit's curve parameter type, written from what
// lictext.PriKey and PriKeyURL use. It holds the curve as BouncyCastle domain parameters.
package javax.security.spec;

import org.bouncycastle.crypto.params.ECDomainParameters;

public abstract class ECParameterSpec
{
	private final ECDomainParameters domain;

	protected ECParameterSpec(ECDomainParameters domain)
	{
		this.domain = domain;
	}

	public ECDomainParameters getDomain()
	{
		return domain;
	}
}
