/*
 * Pairs an int id with a string label as a record; the default constructor leaves the id at zero
 * and the label null, and write delegates to the base writer under the context's tag.
 */
package com.sellevia.flexlm.records;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.support.Constants;
import java.io.IOException;
import java.io.OutputStream;

public class IdLabel extends BaseRecord implements LicenseConstants, Constants
{

  private int id;
  private String label;

  public IdLabel()
  {
    id = 0;
    label = null;
  }

  public IdLabel(int id, String label)
  {
    this.id = id;
    this.label = label;
  }

  @Override
  public void write(OutputStream stream, int indent, EncodingContext securityContext) throws IOException
  {
    super.write(stream, securityContext.tagOf(this), securityContext, indent);
  }

  public int getId()
  {
    return id;
  }

  public int setId(int id)
  {
    this.id = id;
    return getId();
  }

  public String getLabel()
  {
    return label;
  }

  /**
   * Returns the label just stored, so the call can be used inside an expression.
   */
  public String setLabel(String label)
  {
    this.label = label;
    return getLabel();
  }
}
