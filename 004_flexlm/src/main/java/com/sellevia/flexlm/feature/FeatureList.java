package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;
import com.sellevia.flexlm.util.Navigable;

import java.util.Vector;

/**
 * A FeatureInfo that also holds a list of Feature objects with a cursor
 * for moving through them.
 * @see Feature
 * @see com.sellevia.flexlm.LicenseKeyType
 */
public class FeatureList extends FeatureInfo implements LicenseKeyType, Navigable
{

	/**
	 * Fields added on top of FeatureInfo; the constructor sets them all to null or 0.
	 */
	private int               priority;
	private String            description;
	private String            notice;
	private String            startDate;
	private String            endDate;
	private int               rank;
	private int               lifetime;
	private int               reserved;
	private int               slots;
	private int               quota;
	private int               limit;
	private int               weight;
	private int               retries;
	private String            label;
	private String            owner;

	/**
	 * Features in insertion order; current is either null or one of these elements.
	 */
	private Vector            features;
	private Feature           current;

  /**
   * Default constructor.
   */
  public FeatureList()
  {
    priority        = 0;
    description     = null;
    notice          = null;
    startDate       = null;
    endDate         = null;
    rank            = 0;
    lifetime        = 0;
    reserved        = 0;
    slots           = 0;
    quota           = 0;
    limit           = 0;
    weight          = 0;
    retries         = 0;
    label           = null;
    owner           = null;

    // The list starts empty, so the cursor starts at null.
    features        = new Vector();
    current         = null;
  }

/**
 * Set the priority of the feature.
 * @param priority the feature priority.
 * @see #getPriority()
 */
  public void setPriority(int priority) throws LicenseException
  {
    this.priority = priority;
  }

  public void setDescription(String description) throws LicenseException
  {
    this.description = description;
  }

  public void setNotice(String notice) throws LicenseException
  {
    this.notice = notice;
  }
  public void setStartDate(String startDate) throws LicenseException
  {
    this.startDate = startDate;
  }
  public void setEndDate(String endDate) throws LicenseException
  {
    this.endDate = endDate;
  }
  public void setRank(int rank) throws LicenseException
  {
    this.rank = rank;
  }
  public void setLifetime(int lifetime) throws LicenseException
  {
    this.lifetime = lifetime;
  }

/**
 * Set the number of reserved units of this feature.
 * @param reserved the number of units to reserve from this feature.
 * @see #getReserved()
 */
  public void setReserved(int reserved) throws LicenseException
  {
    this.reserved = reserved;
  }
  public void setSlots(int slots) throws LicenseException
  {
    this.slots = slots;
  }

  public void setQuota(int quota) throws LicenseException
  {
    this.quota = quota;
  }
  public void setLimit(int limit) throws LicenseException
  {
    this.limit = limit;
  }
  public void setWeight(int weight) throws LicenseException
  {
    this.weight = weight;
  }

/**
 * Set the number of retries.
 * @param retries number of retries.
 * @see #getRetries()
 */
  public void setRetries(int retries) throws LicenseException
  {
    this.retries = retries;
  }

/**
 * Set the label of this feature.
 * @param label the label.
 * @see #getLabel()
 */

  public void setLabel(String label) throws LicenseException
  {
    this.label = label;
  }
/**
 * Set the owner of this feature.
 * @param owner owner for this feature
 * @see #getOwner()
 */
  public void setOwner(String owner) throws LicenseException
  {
    this.owner = owner;
  }

  /**
   * Duplicates and null are both appended; nothing is filtered.
   */
  public void addFeature(Feature feature) throws LicenseException
  {
    features.add(feature);
  }

/**
 * Return the priority of the feature.
 *
 * @return priority the feature priority.
 * @see #setPriority(int)
 */
  public int getPriority() throws LicenseException
  {
    return priority;
  }

/**
 * Return the description.
 * @return the description.
 * @see #setDescription(String)
 */
  public String getDescription() throws LicenseException
  {
    return description;
  }
/**
 * Return the license notice string.
 * @return the notice string.
 * @see #setNotice(String)
 */
  public String getNotice() throws LicenseException
  {
    return notice;
  }
  public String getEndDate() throws LicenseException
  {
    return endDate;
  }
  public String getStartDate() throws LicenseException
  {
    return startDate;
  }
  public int getRank() throws LicenseException
  {
    return rank;
  }
  public int getLifetime() throws LicenseException
  {
    return lifetime;
  }
/**
 * Return the number of reserved units of this feature.
 * @return the number of units that this feature has reserved.
 * @see #setReserved(int)
 */
  public int getReserved() throws LicenseException
  {
    return reserved;
  }
  public int getSlots() throws LicenseException
  {
    return slots;
  }

  public int getQuota() throws LicenseException
  {
    return quota;
  }
  public int getLimit() throws LicenseException
  {
    return limit;
  }
  public int getWeight() throws LicenseException
  {
    return weight;
  }

/**
 * Return the number of retries.
 * @return number of retries.
 * @see #setRetries(int)
 */
  public int getRetries() throws LicenseException
  {
    return retries;
  }
/**
 * Return the label for this feature, if set.
 * @return the label if set otherwise null.
 * @see #setLabel(String)
 */
  public String getLabel() throws LicenseException
  {
    return label;
  }

/**
 * Return the owner of this feature, if set.
 * @return the owner if set otherwise null.
 * @see #setOwner(String)
 */
  public String getOwner() throws LicenseException
  {
    return owner;
  }
/**
 * Returns number of Features in this list
 *
 * @return number of Features
 */
  public int getFeatureCount() throws com.sellevia.flexlm.LicenseException
  {
    return features.size();
  }

/**
 * Returns Feature at given position, first position is at index 0
 *
 * @return Feature
 * @throws LicenseException if there is no Feature at the given position.
 */
  public Feature getFeature(int index) throws com.sellevia.flexlm.LicenseException
  {
    try
    {
      return (Feature) features.get(index);
    }
    catch (Throwable t)
    {
      // Any failure, such as a negative index or an index at or past the count, becomes this one
      // LicenseException.
      throw new LicenseException(-42, 8001);
    }
  }

/**
 * Sets current record to first Feature, or to null if the list is empty.
 */
  public void moveFirst() throws com.sellevia.flexlm.LicenseException
  {
    // An empty list leaves the cursor at null rather than failing.
    if (features.size() > 0)
    {
      current = (Feature) features.get(0);
      return;
    }
    current = null;
  }

/**
 * Moves pointer to next Feature, or to null past the end
 *
 */
  public void moveNext() throws LicenseException
  {
    // Once the cursor is null, moveNext stays at null; call moveFirst or moveTo to restart.
    if (current != null)
      try
      {
        // indexOf finds the first equal element, so if the same Feature was added twice the cursor
        // returns to its first copy. Stepping past the last element throws, which the catch turns
        // into null.
        current = (Feature) features.get(features.indexOf(current) + 1);
      }
      catch (Throwable t)
      {
        current = null;
      }
  }

/**
 * Moves pointer to previous Feature, or to null before the start
 *
 */
  public void movePrevious() throws LicenseException
  {
    if (current != null)
      try
      {
        // From index 0 this asks for index -1, which throws and sets the cursor to null.
        current = (Feature) features.get(features.indexOf(current) - 1);
      }
      catch (Throwable t)
      {
        current = null;
      }
  }

/**
 * Sets pointer to last Feature, or to null if the list is empty
 *
 */
  public void moveLast() throws LicenseException
  {
    try
    {
      // lastElement throws on an empty Vector, which leaves the cursor at null.
      current = (Feature) features.lastElement();
    }
    catch (Throwable t)
    {
      current = null;
    }
  }

/**
 * Sets pointer to the Feature at the given index, or to null if there is none
 *
 */
  public void moveTo(int index) throws LicenseException
  {
    try
    {
      // An index out of range sets the cursor to null instead of throwing.
      current = (Feature) features.get(index);
    }
    catch (Throwable t)
    {
      current = null;
    }
  }

/**
 * Returns the current Feature, or null if there is none
 *
 */
  public Feature getCurrent()
  {
    return current;
  }
}
