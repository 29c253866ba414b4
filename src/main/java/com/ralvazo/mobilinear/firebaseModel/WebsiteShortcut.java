/*
 * Holds a website shortcut's name, URL, enabled flag and visibility flag as a bean. PropertyName
 * annotations keep the "is" prefix on both boolean keys.
 */
package com.ralvazo.mobilinear.firebaseModel;

import com.google.firebase.database.PropertyName;

import java.util.Objects;

public class WebsiteShortcut {
    private boolean isWebsiteEnabled;
    private boolean isWebsiteVisibleOnHomeScreen;
    private String websiteName;
    private String linkUrl;

    /**
     * Both flags start true here, so an instance built empty is enabled and visible until a setter
     * or a stored value says otherwise.
     */
    public WebsiteShortcut() {
        this.isWebsiteEnabled = true;
        this.isWebsiteVisibleOnHomeScreen = true;
    }

    /**
     * Takes linkUrl before websiteName; both are Strings, so swapping them compiles silently.
     */
    public WebsiteShortcut(boolean isWebsiteEnabled, boolean isWebsiteVisibleOnHomeScreen, String linkUrl,String websiteName) {
        this.isWebsiteEnabled = isWebsiteEnabled;
        this.isWebsiteVisibleOnHomeScreen = isWebsiteVisibleOnHomeScreen;
        this.linkUrl = linkUrl;
        this.websiteName= websiteName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getWebsiteName() {
        return websiteName;
    }

    /**
     * Both boolean keys keep their "is" prefix through these annotations, which the setters carry
     * too. Changing them would stop existing stored data from mapping.
     */
    @PropertyName("isWebsiteEnabled")
    public boolean isWebsiteEnabled() {
        return isWebsiteEnabled;
    }

    @PropertyName("isWebsiteVisibleOnHomeScreen")
    public boolean isWebsiteVisibleOnHomeScreen() {
        return isWebsiteVisibleOnHomeScreen;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @PropertyName("isWebsiteEnabled")
    public void setWebsiteEnabled(boolean websiteEnabled) {
        isWebsiteEnabled = websiteEnabled;
    }

    public void setWebsiteName(String websiteName) {
        this.websiteName = websiteName;
    }

    @PropertyName("isWebsiteVisibleOnHomeScreen")
    public void setWebsiteVisibleOnHomeScreen(boolean websiteVisibleOnHomeScreen) {
        isWebsiteVisibleOnHomeScreen = websiteVisibleOnHomeScreen;
    }

    /**
     * Compares only the URL and home-screen visibility. The name and enabled flag do not affect
     * equality. A null URL equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        WebsiteShortcut webshortObjFromDb = (WebsiteShortcut) o;
        return (Objects.equals(webshortObjFromDb.linkUrl, this.linkUrl) && (webshortObjFromDb.isWebsiteVisibleOnHomeScreen == this.isWebsiteVisibleOnHomeScreen));
    }

    /**
     * Hashes only linkUrl, which equals also compares, so equal shortcuts always share a hash. Two
     * shortcuts with the same URL but opposite visibility hash alike yet are unequal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.linkUrl);
    }
}
