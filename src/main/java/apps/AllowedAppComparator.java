/*
 * Orders app entries with chosen ones on top; e.g. a selected app at position 5 comes before an
 * unselected one at 0.
 */
package apps;

import java.util.Comparator;

/**
 * Selected apps first, then by position, then by label.
 */
public class AllowedAppComparator implements Comparator<AllowedApp> {

    @Override
    public int compare(AllowedApp a, AllowedApp b) {
        if (a.isSelected() != b.isSelected()) {
            return a.isSelected() ? -1 : 1;
        }
        if (a.getPosition() != b.getPosition()) {
            return Integer.compare(a.getPosition(), b.getPosition());
        }
        // A null label compares as the text "null", ignoring case.
        return String.valueOf(a.getLabel()).compareToIgnoreCase(String.valueOf(b.getLabel()));
    }
}
