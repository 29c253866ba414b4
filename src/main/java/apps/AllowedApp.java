/*
 * Plain holder for one entry of the app lists: where it leads, how it looks, and flags the lists
 * read. selected is flipped by the choice lists and put first by AllowedAppComparator, while
 * position orders entries within the same selection state.
 */
package apps;

import android.graphics.drawable.Drawable;

/**
 * An app, or one extra launcher activity of an app, that the kiosk may show.
 */
public class AllowedApp {
    /**
     * Used to build the launch intent and as the key of the notification count map.
     */
    private String packageName;
    /** Set for an extra launcher activity; null opens the app's own launch activity. */
    private String activityName;
    private String label;
    private Drawable icon;
    /**
     * Smaller values sort first among entries with the same selected flag; ties fall back to the
     * label.
     */
    private int position;
    private boolean selected;
    private boolean specialActivity;
    private boolean multiLauncher;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSpecialActivity(boolean specialActivity) {
        this.specialActivity = specialActivity;
    }

    public void setMultiLauncher(boolean multiLauncher) {
        this.multiLauncher = multiLauncher;
    }
}
