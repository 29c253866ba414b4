/*
 * Immutable value: the icon resource id, name and URL are set once in the constructor and returned
 * unchanged by the getters.
 */
package items;

/**
 * One website shortcut of the home screen.
 */
public class WebsiteItem {
    private final int iconRes;
    private final String name;
    private final String url;

    public WebsiteItem(int iconRes, String name, String url) {
        this.iconRes = iconRes;
        this.name = name;
        this.url = url;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
