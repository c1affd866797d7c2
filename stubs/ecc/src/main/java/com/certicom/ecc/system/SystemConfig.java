// Replacement (stubs/ecc) for the outside ECC toolkit's global settings, written from what
// lictext.PriKey and PriKeyURL call. Only the named curve is kept: keys are always read as raw
// points (compressed or not) and signatures as raw r||s, which is what the callers ask for.
package com.certicom.ecc.system;

public class SystemConfig
{
	public static final int SB = 16;
	public static final int COMPRESSED = 2;
	public static final int RAW = 10;

	private static final SystemConfig config = new SystemConfig();

	private String curve;

	public static SystemConfig getConfig()
	{
		return config;
	}

	// The callers pass SB, COMPRESSED and RAW, the only modes this replacement has.
	public void setConformance(int conformance)
	{
	}

	public void setPtCompression(int compression)
	{
	}

	public void setFormat(int format)
	{
	}

	// Named curve (as BouncyCastle names it, e.g. "sect163k1") for keys given without parameters.
	public void setCurve(String name)
	{
		curve = name;
	}

	public String getCurve()
	{
		return curve;
	}
}
