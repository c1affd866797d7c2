// Replacement (stubs/ecc) for the outside ECC toolkit's security provider, written from what
// lictext.PriKey and PriKeyURL ask of it: a KeyFactory "ECDSA" that reads a raw public key on an
// explicit curve (ECRawPublicKeySpec) or, in an X509EncodedKeySpec, on the curve named in
// SystemConfig, and a Signature "ECDSA" (SHA-1, raw r||s) that checks with it. The curve and
// signature work is BouncyCastle's.
package com.certicom.ecc.jcae;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.security.spec.ECRawPublicKeySpec;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import com.certicom.ecc.scheme.ECDSA;
import com.certicom.ecc.system.SystemConfig;

public class Certicom extends Provider
{
	private static final long serialVersionUID = 1L;

	public Certicom()
	{
		super("ECC", "1.0", "ECDSA over binary curves (BouncyCastle)");
		putService(new Service(this, "KeyFactory", "ECDSA", EcKeyFactory.class.getName(), null, null)
		{
			public Object newInstance(Object param)
			{
				return new EcKeyFactory();
			}
		});
		putService(new Service(this, "Signature", "ECDSA", EcSignature.class.getName(), null, null)
		{
			public Object newInstance(Object param)
			{
				return new EcSignature();
			}
		});
	}

	static final class EcPublicKey implements PublicKey
	{
		private static final long serialVersionUID = 1L;
		final transient ECPublicKeyParameters key;

		EcPublicKey(ECPublicKeyParameters key)
		{
			this.key = key;
		}

		public String getAlgorithm()
		{
			return "ECDSA";
		}

		public String getFormat()
		{
			return "RAW";
		}

		public byte[] getEncoded()
		{
			return key.getQ().getEncoded(true);
		}
	}

	static final class EcKeyFactory extends KeyFactorySpi
	{
		protected PublicKey engineGeneratePublic(KeySpec spec) throws InvalidKeySpecException
		{
			byte[] point;
			ECDomainParameters domain;
			if (spec instanceof ECRawPublicKeySpec)
			{
				point = ((ECRawPublicKeySpec) spec).getEncoded();
				domain = ((ECRawPublicKeySpec) spec).getParams().getDomain();
			}
			else if (spec instanceof X509EncodedKeySpec)
			{
				// The JDK defines this spec as a DER SubjectPublicKeyInfo, but here its bytes are
				// read as a bare point. A DER-encoded key therefore fails in decodePoint and comes
				// out as InvalidKeySpecException.
				point = ((X509EncodedKeySpec) spec).getEncoded();
				domain = new ECDomainParameters(ECNamedCurveTable.getByName(SystemConfig.getConfig().getCurve()));
			}
			else
			{
				throw new InvalidKeySpecException("unsupported key spec");
			}
			try
			{
				return new EcPublicKey(new ECPublicKeyParameters(domain.getCurve().decodePoint(point), domain));
			}
			catch (IllegalArgumentException e)
			{
				throw new InvalidKeySpecException(e);
			}
		}

		protected PrivateKey engineGeneratePrivate(KeySpec spec) throws InvalidKeySpecException
		{
			throw new InvalidKeySpecException("verification only");
		}

		protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> type) throws InvalidKeySpecException
		{
			throw new InvalidKeySpecException("not supported");
		}

		protected Key engineTranslateKey(Key key) throws InvalidKeyException
		{
			throw new InvalidKeyException("not supported");
		}
	}

	static final class EcSignature extends SignatureSpi
	{
		private final SHA1Digest digest = new SHA1Digest();
		private ECPublicKeyParameters key;

		protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException
		{
			if (!(publicKey instanceof EcPublicKey))
				throw new InvalidKeyException("not a key of this provider");
			key = ((EcPublicKey) publicKey).key;
			digest.reset();
		}

		protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException
		{
			throw new InvalidKeyException("verification only");
		}

		protected void engineUpdate(byte b)
		{
			digest.update(b);
		}

		protected void engineUpdate(byte[] b, int off, int len)
		{
			digest.update(b, off, len);
		}

		protected byte[] engineSign() throws SignatureException
		{
			throw new SignatureException("verification only");
		}

		protected boolean engineVerify(byte[] sig)
		{
			byte[] hash = new byte[digest.getDigestSize()];
			digest.doFinal(hash, 0);
			return ECDSA.verify(key, hash, sig);
		}

		protected void engineSetParameter(String param, Object value)
		{
			throw new UnsupportedOperationException();
		}

		protected Object engineGetParameter(String param)
		{
			throw new UnsupportedOperationException();
		}
	}
}
