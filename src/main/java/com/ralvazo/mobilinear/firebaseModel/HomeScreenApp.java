/*
 * Describes one home-screen app entry (package, label, position and visibility) as a bean whose
 * visibility key keeps its "is" prefix through PropertyName. Visibility starts true under every
 * constructor, while position starts at 0 and the label at null unless a constructor sets them.
 */
package com.ralvazo.mobilinear.firebaseModel;

import com.google.firebase.database.PropertyName;

import java.util.Objects;

public class HomeScreenApp {
    private String applicationPackageName;
    private String appLabel;
    private int postion;
    private boolean isVisibleOnHomeScreen = true;

    public HomeScreenApp() {
    }

    public HomeScreenApp(String applicationPackageName, int postion) {
        this.applicationPackageName = applicationPackageName;
        this.postion = postion;
    }

    public HomeScreenApp(String applicationPackageName, int postion, String appLabel) {
        this.applicationPackageName = applicationPackageName;
        this.postion = postion;
        this.appLabel = appLabel;
    }

    /**
     * Takes the label first and then the package, the reverse of the three-argument constructor,
     * which leads with the package; both are Strings, so swapped arguments compile.
     */
    public HomeScreenApp(String appLabel, String applicationPackageName) {
        this.appLabel = appLabel;
        this.applicationPackageName = applicationPackageName;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public String getApplicationPackageName() {
        return applicationPackageName;
    }

    public int getPostion() {
        return postion;
    }

    /**
     * Keeps the "is" prefix in the stored key so it matches the field name; the setter reads the
     * same key.
     */
    @PropertyName("isVisibleOnHomeScreen")
    public boolean isVisibleOnHomeScreen() {
        return isVisibleOnHomeScreen;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setApplicationPackageName(String applicationPackageName) {
        this.applicationPackageName = applicationPackageName;
    }

    /**
     * The stored key follows the getter, so it stays spelled "postion" whatever the parameter is
     * called.
     */
    public void setPostion(int appRank) {
        this.postion = appRank;
    }

    @PropertyName("isVisibleOnHomeScreen")
    public void setVisibleOnHomeScreen(boolean visibleOnHomeScreen) {
        isVisibleOnHomeScreen = visibleOnHomeScreen;
    }

    /**
     * Equality ignores position: two entries that differ only in order compare equal. A null label
     * or package equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        HomeScreenApp other = (HomeScreenApp) o;
        return (Objects.equals(other.appLabel, this.appLabel) && (Objects.equals(other.applicationPackageName, this.applicationPackageName) && other.isVisibleOnHomeScreen == this.isVisibleOnHomeScreen()));
    }

    /**
     * Hashes exactly the fields that equals checks, so entries equal apart from position share a
     * hash. For example, ("Mail", "com.example.mail", visible) at position 1 and the same entry at
     * position 4 compare equal and hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.appLabel, this.applicationPackageName, this.isVisibleOnHomeScreen);
    }
}
