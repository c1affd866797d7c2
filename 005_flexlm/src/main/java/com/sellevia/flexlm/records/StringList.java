/*
 * Collects strings in insertion order in a Vector and copies them out as a String array, and write
 * hands the record to the base writer.
 */
package com.sellevia.flexlm.records;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.support.Constants;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class StringList extends BaseRecord implements LicenseConstants, Constants
{

  private Vector items = null;

  public StringList() throws LicenseException
  {
    items = new Vector();
  }

  public String add(String item) throws LicenseException
  {
    // Duplicates and null are both accepted, since Vector.add does no checking.
    items.add(item);
    return item;
  }

  public String[] toArray() throws LicenseException
  {
    // Builds a new array on each call, so changing it leaves the list untouched; an empty list
    // gives a zero-length array.
    String[] array = new String[items.size()];
    for (int i = 0; i < items.size(); ++i)
    {
      array[i] = (String) items.get(i);
    }
    return array;
  }

  @Override
  public void write(OutputStream stream, int indent, EncodingContext securityContext) throws IOException
  {
    super.write(stream, securityContext.tagOf(this), securityContext, indent);
  }
}
