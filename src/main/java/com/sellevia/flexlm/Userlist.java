package com.sellevia.flexlm;

/** Contains userlist information, along with the feature name,
 * the number of licenses total, and the number that are checked out.
 * You obtain this by calling <code>getUserlist()</code>.
 * For each Userlist, you then get <code>Userdata</code>
 * objects that describe who checked out the feature.
 *
 */
public class Userlist implements FlexlmConstants {

    /**
     * The array is stored and returned as given, with no copy. Callers share it.
     */
    private Userdata[] userdataArray;
    private String featureName;
    private int totalCount;
    private int inUseCount;

    /**
     * The counts are taken as reported. Nothing here checks that inUseCount stays within
     * totalCount or matches the length of the array.
     */
    public Userlist(Userdata[] userdataArray, String featureName, int totalCount, int inUseCount) {
        this.userdataArray = userdataArray;
        this.featureName = featureName;
        this.totalCount = totalCount;
        this.inUseCount = inUseCount;
    }

    /**
     * @return Feature Name.
     */
    public String getFeatureName() {
        return this.featureName;
    }

    /**
     * @return How many feature tokens are there?.
     */
    public int getTotalCount() {
        return this.totalCount;
    }

    /**
     * @return How many feature tokens are in use?.
     */
    public int getInUseCount() {
        return this.inUseCount;
    }

    /**
     * @return Userdata objects.
     */
    public Userdata[] getUserdata() {
        // This returns the same array passed to the constructor, possibly null.
        return this.userdataArray;
    }
}
