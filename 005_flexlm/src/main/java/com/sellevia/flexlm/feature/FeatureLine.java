package com.sellevia.flexlm.feature;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseOptions;
import com.sellevia.flexlm.support.Constants;

public class FeatureLine
  extends BaseLicense
  implements LicenseConstants, Constants
{
  private static final String[] strings;
  
  // Decodes the obfuscated string table in chunks.
  static
  {
    String[] decoded = new String[21];
    int index = 0;
    String encoded = "";
    int length = "".length();
    char chunk = '\u0004';
    int offset = -1;
    outer: while (true)
    {
      int key = 39;
      offset++;
      String part = encoded.substring(offset, offset + chunk);
      int stage = -1;
      while (true)
      {
        String text = decode(key, toChars(part));
        switch (stage)
        {
        case 0: 
          decoded[index++] = text;
          if ((offset += chunk) < length)
          {
            chunk = encoded.charAt(offset);
            break;
          }
          strings = decoded;
          break outer;
        default: 
          decoded[index++] = text;
          if ((offset += chunk) < length)
          {
            chunk = encoded.charAt(offset);
            continue outer;
          }
          encoded = "";
          length = "".length();
          chunk = '\u0007';
          offset = -1;
          break;
        }
        key = 1;
        offset++;
        part = encoded.substring(offset, offset + chunk);
        stage = 0;
      }
    }
  }
  
  @Override
  public void load()
    throws LicenseException
  {
    loadLine();
  }
  
  @Override
  public boolean isEnabled()
  {
    return this.enabled;
  }
  
  public FeatureLine(LineClassifier classifier, LicenseContext context, LicenseOptions options)
    throws LicenseException
  {
    ArrayList keywords = new ArrayList();
    keywords.add(0, strings[19]);
    keywords.add(1, strings[20]);
    keywords.add(2, strings[1]);
    keywords.add(3, strings[2]);
    keywords.add(4, strings[9]);
    String[] attributes = { strings[7], strings[3], strings[14], strings[15], strings[0], strings[12] };
    try
    {
      initialize(classifier, context, options, 3, keywords, attributes);
      this.flagAttribute = new FlagAttribute(strings[17], new Boolean[0]);
      if (this.version == null) {
        this.version = new Version(strings[18]);
      }
    }
    catch (LicenseException exception)
    {
      throw wrap(exception);
    }
    this.modified = false;
  }
  
  // Replaces each feature matched by a package line with the package's expanded components.
  public static void mergeFeatures(LinkedList features, LinkedList packages, LinkedList candidates)
    throws LicenseException
  {
    boolean alternate = RuntimeFlags.alternatePath;
    if ((features == null) || (features.size() < 1)) {
      return;
    }
    if ((packages == null) || (packages.size() < 1)) {
      return;
    }
    ListIterator packageIterator = packages.listIterator(0);
    nextPackage: while (true)
    {
      ListIterator current = packageIterator;
      restart: while (true)
      {
        boolean found = current.hasNext();
        while (found)
        {
          FeatureLine packageLine = (FeatureLine)packageIterator.next();
          String name = packageLine.featureName;
          String vendor = packageLine.vendorName;
          Version packageVersion = packageLine.version;
          LinkedList expanded = null;
          ListIterator featureIterator = features.listIterator(0);
          while (true)
          {
            if (featureIterator.hasNext())
            {
              Feature feature = (Feature)featureIterator.next();
              found = name.equalsIgnoreCase(feature.featureName);
              if (alternate) {
                break;
              }
              if ((!found) || (!vendor.equalsIgnoreCase(feature.vendorName))) {
                continue;
              }
              if ((packageVersion != null) && (packageVersion.compareTo(feature.version) != 0)) {
                continue;
              }
              expanded = expandPackage(packageLine, feature);
              ListIterator candidateIterator = candidates.listIterator(0);
              if (candidates.size() >= 1)
              {
                nextCandidate: while (true)
                {
                  boolean matched = candidateIterator.hasNext();
                  candidateLoop: while (matched)
                  {
                    LicenseCandidate candidate = (LicenseCandidate)candidateIterator.next();
                    current = expanded.listIterator(0);
                    if (alternate) {
                      continue restart;
                    }
                    ListIterator expandedIterator = current;
                    while (expandedIterator.hasNext())
                    {
                      Feature component = (Feature)expandedIterator.next();
                      matched = component.parentPackage.getLineName().equals(packageLine.getLineName());
                      if (alternate) {
                        continue candidateLoop;
                      }
                      if ((matched) && (component.getLineType().equals(strings[13]))) {
                        component.version = candidate.version;
                      }
                      if (alternate) {
                        break;
                      }
                    }
                    if (alternate) {
                      break;
                    }
                    continue nextCandidate;
                  }
                  break;
                }
              }
              features.remove(feature);
            }
            if (expanded != null) {
              features.addAll(expanded);
            }
            if (alternate) {
              return;
            }
            continue nextPackage;
          }
        }
        return;
      }
    }
  }
  
  // Builds one feature per package component, based on a copy of the matched feature.
  private static LinkedList expandPackage(FeatureLine packageLine, Feature feature)
    throws LicenseException
  {
    LinkedList expanded = new LinkedList();
    boolean alternate = RuntimeFlags.alternatePath;
    SubFeature[] components = packageLine.subFeatures;
    int i = 0;
    while (i < components.length)
    {
      Feature component = feature.duplicate();
      component.enabled = true;
      component.featureName = components[i].getComponentName();
      Version componentVersion = components[i].getComponentVersion();
      if (componentVersion != null) {
        component.version = componentVersion;
      }
      int multiplier = components[i].getMultiplier();
      if (multiplier != 0) {
        component.count *= multiplier;
      }
      component.parentPackage = packageLine;
      expanded.add(component);
      i++;
      if (alternate) {
        break;
      }
    }
    return expanded;
  }
  
  public String getName()
  {
    return this.packageName;
  }
  
  public SubFeature[] getSubFeatures()
  {
    return this.subFeatures;
  }
  
  public String getVersion()
  {
    return this.versionValue;
  }
  
  @Override
  public String toString()
  {
    String keyText;
    String versionText;
    String flagText;
    String hostText;
    String noticeText;
    String vendorInfoText;
    String issuerText;
    if (getLicenseKey() == null) {
      keyText = "";
    } else {
      keyText = getLicenseKey() + " ";
    }
    if (getVersion() == null) {
      versionText = "";
    } else {
      versionText = strings[10] + getVersion() + " ";
    }
    if (this.flagSet) {
      flagText = strings[14];
    } else {
      flagText = "";
    }
    if (getHostIds() == null) {
      hostText = "";
    } else {
      hostText = "" + getHostIds();
    }
    if (getNotice() == null) {
      noticeText = "";
    } else {
      noticeText = strings[5] + getNotice() + " ";
    }
    if (getVendorInfo() == null) {
      vendorInfoText = "";
    } else {
      vendorInfoText = strings[16] + getVendorInfo() + strings[6];
    }
    if (getIssuerInfo() == null) {
      issuerText = "";
    } else {
      issuerText = strings[11] + getIssuerInfo() + strings[6];
    }
    return strings[8] + getLineName() + " " + getLineVendor() + " " + getLineVersion() + " " + keyText + strings[4] + getName() + strings[6] + versionText + flagText + hostText + " " + noticeText + vendorInfoText + issuerText;
  }
  
  private static LicenseException wrap(LicenseException exception)
  {
    return exception;
  }
  
  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x14;
    }
    return chars;
  }
  
  // Decodes one obfuscated string with a rotating XOR mask.
  private static String decode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 7)
      {
      case 0: 
        mask = 208;
        break;
      case 1: 
        mask = 49;
        break;
      case 2: 
        mask = 146;
        break;
      case 3: 
        mask = 254;
        break;
      case 4: 
        mask = 223;
        break;
      case 5: 
        mask = 93;
        break;
      default: 
        mask = 20;
      }
      chars[i] = ((char)(chars[i] ^ (key ^ mask)));
    }
    return new String(chars).intern();
  }
}
