/*
 * Holds a count starting at zero and a nullable name as a record; it does not override write, so
 * serialization is whatever the base record does.
 */
package com.sellevia.flexlm.records;

import com.sellevia.flexlm.LicenseConstants;

public class NamedCount extends BaseRecord implements LicenseConstants
{

  private int count = 0;
  private String name;

  public NamedCount()
  {
    name = null;
  }

  public int getCount()
  {
    return count;
  }

  public void setCount(int count)
  {
    this.count = count;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }
}
