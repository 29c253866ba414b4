/*
 * Immutable pairing of a string key with an integer value.
 */
package app.net;

public class Header {
        public final String key;
        public final int value;

    public Header(String key, int value) {
        this.key = key;
        this.value = value;
    }
}
