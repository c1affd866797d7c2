/*
 * Represents one license feature entry, built from a source, context and options by the inherited
 * init routine, and renders, orders, compares and copies it. All literal text, including attribute
 * names, keyword prefixes and separators, comes from a static table that decodeStrings fills once
 * at class load, so every strings[n] lookup depends on the order of that table. compareTo orders
 * features by name, primary or secondary kind, rank, version and constants, while equals uses the
 * inherited matches test plus lineKey. toString and formatAttributes rebuild a text line from the
 * fields, and copyTo moves the same fields into a LicenseResult. A shared debug flag read from
 * Flags changes the control flow in several methods.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureKey;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseOptions;
import com.sellevia.flexlm.LicenseResult;
import com.sellevia.flexlm.common.FlagState;
import com.sellevia.flexlm.license.Resettable;
import java.util.ArrayList;

public class Feature extends BaseLicense implements LicenseConstants,Resettable,Comparable
{
    /**
     * Each instance holds 36 attribute names, taken from the decoded table in a fixed order and
     * passed to init. The static table is already filled when any instance is built, because
     * static initialisation runs before the first constructor.
     */
    String[] attributeNames = new String [] {
        strings[33], strings[69], strings[42], strings[3], strings[10], strings[57],
        strings[63], strings[58], strings[62], strings[35], strings[36], strings[52],
        strings[47], strings[17], strings[9], strings[37], strings[29], strings[18],
        strings[7], strings[12], strings[34], strings[23], strings[40], strings[11],
        strings[55], strings[16], strings[59], strings[13], strings[68], strings[66],
        strings[4], strings[28], strings[51], strings[48], strings[6], strings[70]
    };
    
    public Feature(LicenseSource source, LicenseContext context, LicenseOptions options) throws LicenseException
    {
        boolean debug = Flags.debugMode;
        // Entries are added at indexes 0 to 8 in sequence, so each add appends. init receives
        // these positions along with the count 6 and attributeNames.
        ArrayList list = new ArrayList();
        list.add(0, strings[41]);
        list.add(1, strings[56]);
        list.add(2, strings[30]);
        list.add(3, strings[20]);
        list.add(4, strings[24]);
        list.add(5, strings[46]);
        list.add(6, strings[1]);
        list.add(7, strings[3]);
        list.add(8, strings[42]);
        init(source, context, options, 6, list, attributeNames);
        // pendingCheck is cleared only after init returns; if init throws LicenseException, the
        // exception propagates and no object is produced.
        pendingCheck = false;
        // While the shared debug flag is set, each construction increments FlagState.counter,
        // which copyTo later tests.
        if (debug)
        {
            FlagState.counter++;
        }
    }

    Feature copy() throws LicenseException
    {
        // Builds a fresh Feature through the parsing constructor from this instance's source,
        // context and options instead of copying fields, so it can throw the same
        // LicenseException.
        return new Feature(source, context, options);
    }

    /**
     * No init runs here, so this instance does not get the parsed state that the other constructor
     * sets up.
     */
    public Feature()
    {
    }

    
    /** 
     * @return true if the license is valid
     */
    @Override
    public boolean isValid()
    {
        // Returns the inherited valid field as it stands; nothing here recomputes it.
        return valid;
    }
    
    /**
     * Resets the state of this license.
     */
    @Override
    public void reset() throws LicenseException 
    {
        // Clearing is left entirely to the inherited clearState.
        clearState();
    }

    /**
     * The Comparable interface implementation
     */
    @Override
    public int compareTo(Object obj)
    {
        // The cast throws ClassCastException for an argument that is not a Feature, and getName on
        // this side must return non-null for compareTo to run.
        Feature qObj = (Feature)obj;
        boolean debug = Flags.debugMode;

        // With the debug flag clear, the order is as follows: by name; then a primary entry before
        // a secondary one; then rank 0 before any nonzero rank; then the lower major version, then
        // the lower minor version, first; then by constants. For example, two entries with the
        // same name, both primary and both rank 0, with versions 2.1 and 2.3, have equal majors,
        // and 1 < 3 gives -1.
        int rv = getName().compareTo(qObj.getName());
        if (rv == 0)
        {
            kind:
            {
                // If the two sides are not a primary and secondary pair in either direction, for
                // example both primary, rv ends at 0 and the decision passes to rank.
                if (isPrimary() && qObj.isSecondary())
                {
                    rv = -1;
                    if (!debug) { break kind; }
                }

                if (isSecondary() && qObj.isPrimary())
                {
                    rv = 1;
                    if (debug) { rv = 0; }
                }
                else
                {
                    rv = 0;
                }
            }

            rank:
            {
                if (rv == 0)
                {
                    // Only the difference between zero and nonzero counts here, so ranks 3 and 7
                    // compare as equal at this step.
                    if (getRank() == 0 && qObj.getRank() != 0)
                    {
                        rv = -1;
                        if (!debug) { break rank; }
                    }

                    if (getRank() != 0 && qObj.getRank() == 0)
                    {
                        rv = 1;
                        if (debug) { rv = 0; }
                    }
                    else
                    {
                        rv = 0;
                    }
                }
            }

            if (rv == 0)
            {
                // The major version decides first; the minor version is read only when the majors
                // are equal.
                int mmMajor = getVersion().getMajor();
                int mmMajorObj = qObj.getVersion().getMajor();
                version:
                {
                    if (mmMajor < mmMajorObj)
                    {
                        rv = -1;
                        if (!debug) { break version; }
                    }

                    if (mmMajor > mmMajorObj)
                    {
                        rv = 1;
                        if (!debug) { break version; }
                    }

                    int mmMinor = getVersion().getMinor();
                    int mmMinorObj = qObj.getVersion().getMinor();
                    if (mmMinor < mmMinorObj)
                    {
                        rv = -1;
                        if (!debug) { break version; }
                    }

                    if (mmMinor > mmMinorObj)
                    {
                        rv = 1;
                        if (debug) { rv = 0; }
                    }
                    else
                    {
                        rv = 0;
                    }
                }

                if (rv == 0)
                {
                    Constants o1 = getConstants();
                    Constants o2 = qObj.getConstants();

                    // A feature with constants sorts before one without, and two without are
                    // equal. Otherwise precedes is asked in both directions, and when neither
                    // precedes the other the result is 0.
                    if (o1 == null && o2 == null)
                    {
                        rv = 0;
                        if (!debug) { return rv; }
                    }

                    if (o1 == null && o2 != null)
                    {
                        rv = 1;
                        if (!debug) { return rv; }
                    }

                    if (o1 != null && o2 == null)
                    {
                        rv = -1;
                        if (!debug) { return rv; }
                    }

                    if (o2.precedes(o1))
                    {
                        rv = 1;
                        if (!debug) { return rv; }
                    }

                    if (o1.precedes(o2))
                    {
                        rv = -1;
                        if (!debug) { return rv; }
                    }

                    rv = 0;
                }
            }
        }

        return rv;
    }

    /**
     * The java.lang.Object equals override
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean debug = Flags.debugMode;
        // A null argument passes the cast but fails every instanceof test below, so the method
        // returns false. Any other argument that is not a BaseLicense throws ClassCastException.
        BaseLicense qObj = (BaseLicense)obj;

        int rv = 0;

        // Only a Feature, FeatureLine or LicenseCandidate can be equal, and only when the
        // inherited matches accepts it.
        if (qObj instanceof Feature || qObj instanceof FeatureLine || qObj instanceof LicenseCandidate)
        {
            if (matches(qObj) == true)
            {
                // With the debug flag clear, lineKeys that compare equal, or that are both null,
                // give true. One null key against a set one gives false, as do keys that compare
                // unequal.
                if (lineKey != null && qObj.lineKey != null)
                {
                    if (lineKey.compareTo(qObj.lineKey) != 0)
                    {
                        return (rv == 1);
                    }
                    rv = 1;
                    if (!debug) { return (rv == 1); }
                }
                if (lineKey == null && qObj.lineKey == null)
                {
                    rv = 1;
                }
            }
        }

        return (rv == 1);
    }

    /**
     * Create a LicenseResult by copying fields of interest from Feature
     * @return LicenseResult object
     */
    public LicenseResult copyTo(FeatureKey fk)
    {
        // Fields are copied one by one. Array and object fields such as keyList, memberList,
        // tokenList, binding and optionValue are assigned by reference, so the result shares them
        // with this feature.
        LicenseResult lr = new LicenseResult(fk);
        lr.name = name;
        lr.vendor = vendor;
        lr.versionText = versionText;
        lr.lineKey = lineKey;
        lr.extraInfo = extraInfo;
        lr.descriptor = descriptor;
        lr.displayText = displayText;
        lr.quantity = quantity;
        lr.defaultLimit = defaultLimit;
        lr.binding = binding;
        lr.hostData = hostData;
        lr.groupTag = groupTag;
        lr.poolTag = poolTag;
        lr.modeSetting = modeSetting;
        lr.dirTag = dirTag;
        lr.modeData = modeData;
        lr.poolData = poolData;
        lr.infoData = infoData;
        lr.serialData = serialData;
        lr.membersEnabled = membersEnabled;
        lr.memberList = memberList;
        lr.primaryLimitSet = primaryLimitSet;
        lr.secondaryLimitSet = secondaryLimitSet;
        lr.primaryLimit = primaryLimit;
        lr.secondaryLimit = secondaryLimit;
        lr.deviceFlag = deviceFlag;
        lr.hostFlag = hostFlag;
        lr.periodSet = periodSet;
        lr.period = period;
        lr.standaloneFlag = standaloneFlag;
        lr.optionSet = optionSet;
        boolean debug = Flags.debugMode;
        lr.optionValue = optionValue;
        lr.minimumLevel = minimumLevel;
        lr.holdTime = holdTime;
        lr.keyList = keyList;
        lr.targetText = targetText;
        lr.ownerText = ownerText;
        lr.originText = originText;
        lr.extraText = extraText;
        lr.encodingLevel = encodingLevel;
        lr.encodingData = encodingData;
        lr.tokenList = tokenList;
        lr.replacedText = replacedText;
        // a set counter flips the shared flag
        if (FlagState.counter != 0)
        {
            Flags.debugMode = !debug;
        }
        return lr;
    }

    @Override
    public String toString()
    {
        boolean debug = Flags.debugMode;
        StringBuffer buf = new StringBuffer();

        // A secondary entry starts with strings[65] and any other entry with strings[71]. The name
        // and vendor follow, each with a trailing space, and then the attribute text.
        if (isSecondary())
        {
            buf.append(strings[65]);
            if (debug)
            {
                buf.append(strings[71]);
            }
        }
        else
        {
            buf.append(strings[71]);
        }
        buf.append(getName() + " ");
        buf.append(getVendor() + " ");

        
        return new String(buf) + formatAttributes();
    }

    String formatAttributes()
    {
    	boolean debug = Flags.debugMode;
        StringBuffer buf = new StringBuffer();

        // Version, expiration and count are always written. Each later attribute is written only
        // when its flag is set or its value is non-null or nonzero, and each ends in a space or in
        // strings[25].
        buf.append(getVersionText() + " ");

        buf.append(getExpiration() + " ");

        buf.append(getCount() + " ");

        if (extraInfo != null)
        {
            buf.append(getExtraInfo() + " ");
        }

        if (groupTag != null)
        {
            // Group, directory, pool tag and descriptor values are closed with strings[25] instead
            // of a plain space.
            buf.append(strings[19] + groupTag + strings[25]);
        }

        if (binding != null)
        {
            buf.append(strings[39] + binding.toString() + " ");
        } 

        if (holdTime != 0)
        {
            buf.append(strings[14] + holdTime + " ");
        } 

        if (standaloneFlag == true)
        {
            buf.append(strings[53]);
        }

        if (primaryLimitSet == true)
        {
            // The number follows the keyword only when it differs from defaultLimit. For example,
            // primaryLimit 5 with defaultLimit 0 gives the prefix and then "5 ", while equal
            // values leave just the prefix and a space.
            buf.append(strings[47] + (primaryLimit != defaultLimit ? ("" + primaryLimit) : "") + " ");
        } 

        if (secondaryLimitSet == true)
        {
            buf.append(strings[17] + (secondaryLimit != defaultLimit ? ("" + secondaryLimit) : "") + " ");
        } 

        if (minimumLevel != 0)
        {
            buf.append(strings[0] + minimumLevel + " ");
        } 

        if (keyList != null)
        {
            // Each key is appended with a trailing space, and after the last key that space
            // becomes a double quote, so keys a, b and c give the prefix plus a b c and a closing
            // quote. With an empty array nothing is appended, and the quote overwrites the last
            // character already in the buffer.
            buf.append(strings[27]);
            int mi = 0;
            while (true)
            {
                if (mi < keyList.length)
                {
                    buf.append(keyList[mi] + " ");
                    mi++;
                    if (debug) { break; }
                    continue;
                }
                // close the list by replacing the trailing space
                buf.setCharAt((buf.length() - 1), '"');
                break;
            }
            buf.append(" ");
        } 

        if (tokenList != null)
        {
            // Tokens are written the same way as keys: space-separated, with the final space
            // turned into a closing quote.
            buf.append(strings[44]);
            int si = 0;
            while (true)
            {
                if (si < tokenList.length)
                {
                    buf.append(tokenList[si] + " ");
                    si++;
                    if (debug) { break; }
                    continue;
                }
                buf.setCharAt((buf.length() - 1), '"');
                break;
            }
            buf.append(" ");
        } 

        if (replacedText != null)
        {
            buf.append(strings[43] + replacedText + " ");
        }

        if (periodSet == true)
        {
            // The period number is written only when it differs from 0xa8; otherwise only the
            // prefix and a space appear.
            buf.append(strings[37] + (period != (0xa8) ? ("" + period) : "") + " ");
        } 

        if (membersEnabled == true)
        {
            // strings[52] marks the member flag on its own. The quoted member list follows only
            // when memberList is non-null and is closed the same way as the key list.
            buf.append(strings[52]);
            if (memberList != null)
            {
                buf.append(strings[38]);
                int si = 0;
                while (true)
                {
                    if (si < memberList.length)
                    {
                        buf.append(memberList[si] + " ");
                        si++;
                        if (debug) { break; }
                        continue;
                    }
                    buf.setCharAt((buf.length() - 1), '"');
                    break;
                }
            }
            buf.append(" ");
        } 

        if (infoData != null)
        {
            buf.append(strings[26] + infoData.toString() + " ");
        }

        if (serialData != null)
        {
            buf.append(strings[31] + serialData.toString() + " ");
        } 

        if (extraText != null)
        {
            buf.append(strings[2] + extraText + " ");
        } 

        if (ownerText != null)
        {
            buf.append(strings[21] + ownerText + " ");
        } 

        if (originText != null)
        {
            buf.append(strings[61] + originText + " ");
        } 

        if (targetText != null)
        {
            buf.append(strings[50] + targetText + " ");
        } 

        if (dirTag != null)
        {
            buf.append(strings[22] + dirTag + strings[25]);
        } 

        if (poolData != null)
        {
            buf.append(strings[45] + poolData.toString() + " ");
        }

        if (poolTag != null)
        {
            buf.append(strings[64] + poolTag + strings[25]);
        }

        if (encodingLevel != 0)
        {
            buf.append(strings[67] + encodingLevel + " ");
        } 

        if (modeSetting != null)
        {
            buf.append(strings[8] + modeSetting + " ");
        }

        if (modeData != null)
        {
            buf.append(strings[49] + modeData.toString() + " ");
        }

        if (deviceFlag == true)
        {
            buf.append(strings[15]);
        }

        if (hostFlag == true)
        {
            buf.append(strings[54]);
        }
                
        if (descriptor != null)
        {
            buf.append(strings[5] + getDescriptor() + strings[25]);
        }

        // quoted when the text contains a space
        text:
        {
            // Text that contains a space is wrapped between strings[32] and strings[25]. Text
            // without a space gets strings[60] and no trailing separator, so the option entry, if
            // present, follows it immediately.
            if (displayText != null)
            {
                if (displayText.indexOf(" ") != -1)
                {
                    buf.append(strings[32] + getDisplayText() + strings[25]);
                    if (!debug) { break text; }
                }
                buf.append(strings[60] + getDisplayText());
            }
        }           

        if (optionSet == true)
        {
            // A null optionValue leaves just the prefix and a space.
            buf.append(strings[18] + (optionValue != null ? ("" + optionValue.toString()) : "") + " ");
        }
                            
        return new String(buf);
    }
    
    /**
     * Filled once at class load with 72 entries, and every strings[n] index in this class assumes
     * that fill order.
     */
    private static final String[] strings = decodeStrings();

    // each character is XORed with the key and a position-dependent mask
    private static String decode( final int key, final char[] signatureChars)
    {
        // Changes the passed array in place, which is why toXorChars supplies a fresh array from
        // toCharArray. The mask repeats every seven positions: position 8 gives 8 % 7 = 1 and mask
        // 103, so with key 150 the character is XORed with 150 ^ 103 = 241.
        int length = signatureChars.length;
        for (int i = 0; i < length; ++i)
        {
            int mask;
            switch (i % 7)
            {
            case 0:
                mask = 7;
                break;
            case 1:
                mask = 103;
                break;
            case 2:
                mask = 101;
                break;
            case 3:
                mask = 255;
                break;
            case 4:
                mask = 103;
                break;
            case 5:
                mask = 16;
                break;
            default:
                mask = 98;
                break;
            }
            signatureChars[i] = (char)(signatureChars[i] ^ (key ^ mask));
        }
        // The result is interned, so equal decoded texts share one String instance.
        return new String(signatureChars).intern();
    }
    
    private static char[] toXorChars(final String signature)
    {
        final char[] chars = signature.toCharArray();
        // A one-character input has its single character XORed with 0x62 before decode applies its
        // own key and mask, so it goes through two layers of XOR.
        if (chars.length < 2)
        {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    // reads length-prefixed segments from two packed tables, each with its own key
    private static String[] decodeStrings()
    {
        // A first table is read with key 150 and then a second with key 209, filling slots in
        // order through count. The first segment of each table has a fixed length set in step;
        // each later segment's length is the character just before it, which the ++i skips.
        final String[] strings = new String[72];
        int count = 0;
        String s = "";
        int length = "".length();
        char step = '\b';
        int i = -1;
    outer:
        while (true)
        {
            // The key is reset to 150 on every outer pass, so each first-table segment is decoded
            // with it. Second-table segments are handled only inside the inner loop, after key
            // becomes 209.
            int key = 150;
            ++i;
            String part = s.substring(i, i + step);
            int state = -1;
            while (true)
            {
                String decoded = decode(key, toXorChars(part));
                // state -1 marks the first table. When that table runs out, the default branch
                // reloads s, length, step and i for the second table and falls through to the key
                // change. state 0 then keeps the inner loop on the second table until it ends,
                // which leaves both loops.
                switch (state)
                {
                case 0:
                    strings[count++] = decoded;
                    if ((i += step) < length)
                    {
                        step = s.charAt(i);
                        break;
                    }
                    break outer;
                default:
                    strings[count++] = decoded;
                    if ((i += step) < length)
                    {
                        step = s.charAt(i);
                        continue outer;
                    }
                    s = "";
                    length = "".length();
                    step = '\f';
                    i = -1;
                    break;
                }
                key = 209;
                ++i;
                part = s.substring(i, i + step);
                state = 0;
            }
        }
        return strings;
    }
}
