package com.sellevia.flexlm.feature;

import java.util.ArrayList;
import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.Feature2;
import com.sellevia.flexlm.KeyProvider;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseSource;
import com.sellevia.flexlm.Callbacks;
import com.sellevia.flexlm.license.HostId2;

public class Feature extends Entry implements Describable, Callbacks, Comparable
{
    String[] keywords;
    private static final String[] strings;

    // Decodes the obfuscated string table in two passes with different keys
    static {
        final String[] decoded = new String[72];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u000f';
        int offset = -1;
        outer: while (true) {
            int key = 173;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                final String value = decode(key, prepare(chunk));
                switch (pass) {
                    case 0: {
                        decoded[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    }
                    default: {
                        decoded[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0005';
                        offset = -1;
                        break;
                    }
                }
                key = 201;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
    }
    
    public Feature(final ConfigContext configContext, final Host host, final KeyProvider keyProvider) throws LicenseException {
        this.keywords = new String[] { Feature.strings[8], Feature.strings[23], Feature.strings[57], Feature.strings[1], Feature.strings[66], Feature.strings[35], Feature.strings[18], Feature.strings[37], Feature.strings[21], Feature.strings[69], Feature.strings[50], Feature.strings[52], Feature.strings[14], Feature.strings[42], Feature.strings[70], Feature.strings[28], Feature.strings[6], Feature.strings[71], Feature.strings[58], Feature.strings[63], Feature.strings[27], Feature.strings[33], Feature.strings[7], Feature.strings[20], Feature.strings[3], Feature.strings[12], Feature.strings[24], Feature.strings[59], Feature.strings[53], Feature.strings[34], Feature.strings[60], Feature.strings[49], Feature.strings[15], Feature.strings[36], Feature.strings[38], Feature.strings[61] };
        final boolean strict = BaseFeature.strictMode;
        final ArrayList list = new ArrayList<>();
        list.add(0, Feature.strings[44]);
        list.add(1, Feature.strings[19]);
        list.add(2, Feature.strings[11]);
        list.add(3, Feature.strings[4]);
        list.add(4, Feature.strings[40]);
        list.add(5, Feature.strings[64]);
        list.add(6, Feature.strings[47]);
        list.add(7, Feature.strings[1]);
        list.add(8, Feature.strings[57]);
        this.initialize(configContext, host, keyProvider, 6, list, this.keywords);
        this.loaded = false;
        if (strict) {
            HostId2.counter++;
        }
    }
    
    Feature newCopy() throws LicenseException {
        return new Feature(this.vendors, this.refreshedEntries, this.packages);
    }
    
    public Feature() {
        super();
        this.keywords = new String[] { Feature.strings[8], Feature.strings[23], Feature.strings[57], Feature.strings[1], Feature.strings[66], Feature.strings[35], Feature.strings[18], Feature.strings[37], Feature.strings[21], Feature.strings[69], Feature.strings[50], Feature.strings[52], Feature.strings[14], Feature.strings[42], Feature.strings[70], Feature.strings[28], Feature.strings[6], Feature.strings[71], Feature.strings[58], Feature.strings[63], Feature.strings[27], Feature.strings[33], Feature.strings[7], Feature.strings[20], Feature.strings[3], Feature.strings[12], Feature.strings[24], Feature.strings[59], Feature.strings[53], Feature.strings[34], Feature.strings[60], Feature.strings[49], Feature.strings[15], Feature.strings[36], Feature.strings[38], Feature.strings[61] };
    }
    
    @Override
    public boolean isActive() {
        return this.active;
    }
    
    @Override
    public void reset() throws LicenseException {
        this.resolve();
    }
    
    @Override
    public int compareTo(final Object o) {
        final boolean strict = BaseFeature.strictMode;
        int result = this.getFeatureName().compareTo(((Feature)o).getFeatureName());
        if (result == 0) {
            preferred: {
                if (this.isSecondary() && ((Feature)o).isPreferred()) {
                    result = -1;
                    if (!strict) {
                        break preferred;
                    }
                }
                if (this.isPreferred() && ((Feature)o).isSecondary()) {
                    result = 1;
                    if (strict) {
                        result = 0;
                    }
                }
                else {
                    result = 0;
                }
            }
            weight: {
                if (result == 0) {
                    if (this.getWeight() == 0 && ((Feature)o).getWeight() != 0) {
                        result = -1;
                        if (!strict) {
                            break weight;
                        }
                    }
                    if (this.getWeight() != 0 && ((Feature)o).getWeight() == 0) {
                        result = 1;
                        if (strict) {
                            result = 0;
                        }
                    }
                    else {
                        result = 0;
                    }
                }
            }
            if (result == 0) {
                final int major = this.getVersion().getMajor();
                final int major2 = ((Feature)o).getVersion().getMajor();
                version: {
                    if (major < major2) {
                        result = -1;
                        if (!strict) {
                            break version;
                        }
                    }
                    if (major > major2) {
                        result = 1;
                        if (!strict) {
                            break version;
                        }
                    }
                    final int minor = this.getVersion().getMinor();
                    final int minor2 = ((Feature)o).getVersion().getMinor();
                    if (minor < minor2) {
                        result = -1;
                        if (!strict) {
                            break version;
                        }
                    }
                    if (minor > minor2) {
                        result = 1;
                        if (strict) {
                            result = 0;
                        }
                    }
                    else {
                        result = 0;
                    }
                }
                if (result == 0) {
                    final Callback callback = this.getCallback();
                    final Callback callback2 = ((Feature)o).getCallback();
                    if (callback == null && callback2 == null) {
                        result = 0;
                        if (!strict) {
                            return result;
                        }
                    }
                    if (callback == null && callback2 != null) {
                        result = 1;
                        if (!strict) {
                            return result;
                        }
                    }
                    if (callback != null && callback2 == null) {
                        result = -1;
                        if (!strict) {
                            return result;
                        }
                    }
                    if (callback2.supersedes(callback)) {
                        result = 1;
                        if (!strict) {
                            return result;
                        }
                    }
                    if (callback.supersedes(callback2)) {
                        result = -1;
                        if (!strict) {
                            return result;
                        }
                    }
                    result = 0;
                }
            }
        }
        return result;
    }
    
    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        final boolean strict = BaseFeature.strictMode;
        final Entry entry = (Entry)o;
        if ((entry instanceof Feature || entry instanceof LicenseFeature || entry instanceof FeatureMatcher) && this.matches(entry)) {
            if (this.identity != null && entry.identity != null) {
                if (this.identity.compareTo(entry.identity) != 0) {
                    return result;
                }
                result = true;
                if (!strict) {
                    return result;
                }
            }
            if (this.identity == null && entry.identity == null) {
                result = true;
            }
        }
        return result;
    }
    
    public Feature2 cloneFor(final LicenseSource licenseSource) {
        final Feature2 feature2 = new Feature2(licenseSource);
        feature2.allowedExtraInfo = this.allowedExtraInfo;
        feature2.allowedService = this.allowedService;
        feature2.allowedVersions = this.allowedVersions;
        feature2.identity = this.identity;
        feature2.signature = this.signature;
        feature2.issuer = this.issuer;
        feature2.annotation = this.annotation;
        feature2.uidPassword = this.uidPassword;
        feature2.defaultVersion = this.defaultVersion;
        feature2.issued = this.issued;
        feature2.decimalPoint = this.decimalPoint;
        feature2.hostIds = this.hostIds;
        feature2.userIds = this.userIds;
        feature2.maxUsers = this.maxUsers;
        feature2.hostGroups = this.hostGroups;
        feature2.sortKey = this.sortKey;
        feature2.alarm = this.alarm;
        feature2.trustDate = this.trustDate;
        feature2.dueDate = this.dueDate;
        feature2.hasLinks = this.hasLinks;
        feature2.links = this.links;
        feature2.hasMinVersion = this.hasMinVersion;
        feature2.hasMaxVersion = this.hasMaxVersion;
        feature2.minVersion = this.minVersion;
        feature2.maxVersion = this.maxVersion;
        feature2.shareable = this.shareable;
        feature2.hidden = this.hidden;
        feature2.hasSoftLimit = this.hasSoftLimit;
        feature2.softLimit = this.softLimit;
        feature2.borrowable = this.borrowable;
        feature2.hasComment = this.hasComment;
        final boolean strict = BaseFeature.strictMode;
        feature2.comment = this.comment;
        feature2.priority = this.priority;
        feature2.gracePeriod = this.gracePeriod;
        feature2.options = this.options;
        feature2.server = this.server;
        feature2.key = this.key;
        feature2.password = this.password;
        feature2.checksum = this.checksum;
        feature2.timeout = this.timeout;
        feature2.versionError = this.versionError;
        feature2.platforms = this.platforms;
        feature2.limit = this.limit;
        if (HostId2.counter != 0) {
            BaseFeature.strictMode = !strict;
        }
        return feature2;
    }
    
    @Override
    public String toString() {
        final boolean strictMode = BaseFeature.strictMode;
        final StringBuffer sb = new StringBuffer();
        if (this.isPreferred()) {
            sb.append(Feature.strings[43]);
            if (strictMode) {
                sb.append(Feature.strings[2]);
            }
        }
        else {
            sb.append(Feature.strings[2]);
        }
        sb.append(this.getFeatureName() + " ");
        sb.append(this.getDescription() + " ");
        return new String(sb) + this.describeFields();
    }
    
    String describeFields() {
        final StringBuffer sb = new StringBuffer();
        sb.append(this.getVendor() + " ");
        final boolean strict = BaseFeature.strictMode;
        sb.append(this.getExpiry() + " ");
        sb.append(this.getCount() + " ");
        if (this.signature != null) {
            sb.append(this.getSignature() + " ");
        }
        if (this.hostIds != null) {
            sb.append(Feature.strings[0] + this.hostIds + Feature.strings[32]);
        }
        if (this.issued != null) {
            sb.append(Feature.strings[45] + this.issued.toString() + " ");
        }
        if (this.gracePeriod != 0) {
            sb.append(Feature.strings[5] + this.gracePeriod + " ");
        }
        if (this.borrowable) {
            sb.append(Feature.strings[30]);
        }
        if (this.hasMinVersion) {
            sb.append(Feature.strings[14] + ((this.minVersion != this.defaultVersion) ? ("" + this.minVersion) : "") + " ");
        }
        if (this.hasMaxVersion) {
            sb.append(Feature.strings[42] + ((this.maxVersion != this.defaultVersion) ? ("" + this.maxVersion) : "") + " ");
        }
        if (this.priority != 0) {
            sb.append(Feature.strings[41] + this.priority + " ");
        }
        if (this.options != null) {
            sb.append(Feature.strings[65]);
            int i = 0;
            while (true) {
                if (i < this.options.length) {
                    sb.append(this.options[i] + " ");
                    ++i;
                    if (strict) {
                        break;
                    }
                    continue;
                }
                sb.setCharAt(sb.length() - 1, '\"');
                break;
            }
            sb.append(" ");
        }
        if (this.platforms != null) {
            sb.append(Feature.strings[16]);
            int j = 0;
            while (true) {
                if (j < this.platforms.length) {
                    sb.append(this.platforms[j] + " ");
                    ++j;
                    if (strict) {
                        break;
                    }
                    continue;
                }
                sb.setCharAt(sb.length() - 1, '\"');
                break;
            }
            sb.append(" ");
        }
        if (this.limit != null) {
            sb.append(Feature.strings[48] + this.limit + " ");
        }
        if (this.hasSoftLimit) {
            sb.append(Feature.strings[28] + ((this.softLimit != 168) ? ("" + this.softLimit) : "") + " ");
        }
        if (this.hasLinks) {
            sb.append(Feature.strings[52]);
            if (this.links != null) {
                sb.append(Feature.strings[25]);
                int k = 0;
                while (true) {
                    if (k < this.links.length) {
                        sb.append(this.links[k] + " ");
                        ++k;
                        if (strict) {
                            break;
                        }
                        continue;
                    }
                    sb.setCharAt(sb.length() - 1, '\"');
                    break;
                }
            }
            sb.append(" ");
        }
        if (this.trustDate != null) {
            sb.append(Feature.strings[26] + this.trustDate.toString() + " ");
        }
        if (this.dueDate != null) {
            sb.append(Feature.strings[54] + this.dueDate.toString() + " ");
        }
        if (this.checksum != null) {
            sb.append(Feature.strings[46] + this.checksum + " ");
        }
        if (this.key != null) {
            sb.append(Feature.strings[10] + this.key + " ");
        }
        if (this.password != null) {
            sb.append(Feature.strings[55] + this.password + " ");
        }
        if (this.server != null) {
            sb.append(Feature.strings[17] + this.server + " ");
        }
        if (this.hostGroups != null) {
            sb.append(Feature.strings[68] + this.hostGroups + Feature.strings[32]);
        }
        if (this.alarm != null) {
            sb.append(Feature.strings[13] + this.alarm.toString() + " ");
        }
        if (this.userIds != null) {
            sb.append(Feature.strings[9] + this.userIds + Feature.strings[32]);
        }
        if (this.timeout != 0) {
            sb.append(Feature.strings[56] + this.timeout + " ");
        }
        if (this.maxUsers != null) {
            sb.append(Feature.strings[31] + this.maxUsers + " ");
        }
        if (this.sortKey != null) {
            sb.append(Feature.strings[51] + this.sortKey.toString() + " ");
        }
        if (this.shareable) {
            sb.append(Feature.strings[22]);
        }
        if (this.hidden) {
            sb.append(Feature.strings[29]);
        }
        if (this.issuer != null) {
            sb.append(Feature.strings[39] + this.getIssuerName() + Feature.strings[32]);
        }
        annotation: {
            if (this.annotation != null) {
                if (this.annotation.indexOf(" ") != -1) {
                    sb.append(Feature.strings[62] + this.getAnnotation() + Feature.strings[32]);
                    if (!strict) {
                        break annotation;
                    }
                }
                sb.append(Feature.strings[67] + this.getAnnotation());
            }
        }
        if (this.hasComment) {
            sb.append(Feature.strings[71] + ((this.comment != null) ? ("" + this.comment.toString()) : "") + " ");
        }
        return new String(sb);
    }
    
    private static char[] prepare(final String s) {
        final char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0xe0;
        }
        return array;
    }
    
    private static String decode(final int key, final char[] array) {
        final int length = array.length;
        int index = 0;
        while (true) {
            if (length <= index) {
                return new String(array).intern();
            }
            final char c = array[index];
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 121;
                    break;
                }
                case 1: {
                    mask = 7;
                    break;
                }
                case 2: {
                    mask = 16;
                    break;
                }
                case 3: {
                    mask = 144;
                    break;
                }
                case 4: {
                    mask = 34;
                    break;
                }
                case 5: {
                    mask = 78;
                    break;
                }
                default: {
                    mask = 224;
                    break;
                }
            }
            array[index] = (char)(c ^ (key ^ mask));
            ++index;
        }
    }
}
