package utils;

/**
 * Helpers about the device and the signed-in account.
 */
public class AccessibilityChecker {

    /**
     * The account's uid as a database key: the characters a key may not hold become '_'.
     */
    public static String encodeUid(String uid) {
        return uid.replaceAll("[.#$\\[\\]/]", "_");
    }
}
