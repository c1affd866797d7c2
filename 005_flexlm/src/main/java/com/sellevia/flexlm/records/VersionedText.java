/*
 * Holds one text string as a record and overrides supportsVersion to limit where it applies, based
 * on the version reported by a license holder.
 */
package com.sellevia.flexlm.records;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.licsource.LicenseHolder;
import com.sellevia.flexlm.support.Constants;
import java.io.IOException;
import java.io.OutputStream;

public class VersionedText extends BaseRecord implements LicenseConstants, Constants
{

  private String text = null;

  public VersionedText() throws LicenseException
  {
  }

  public String setText(String text)
  {
    this.text = text;
    return getText();
  }

  public String getText()
  {
    return text;
  }

  @Override
  public void write(OutputStream stream, int indent, EncodingContext securityContext) throws IOException
  {
    super.write(stream, securityContext.tagOf(this), securityContext, indent);
  }

  @Override
  public boolean supportsVersion(LicenseHolder licenseHolder) throws LicenseException
  {
    int major = licenseHolder.getMajorVersion();
    int minor = licenseHolder.getMinorVersion();
    // True for any major above 10, or for major 10 with a minor above 7: 10.8 passes, while 10.7
    // and 9.9 do not.
    return major > 10 || major == 10 && minor > 7;
  }
}
