package devicepolicy;

import com.ralvazo.mobilinear.firebaseModel.DeviceRestrictions;

/**
 * Interface for device restriction policies.
 * Allows different implementations for Samsung (Knox) and Device Owner (DO).
 */
public interface DevicePolicy {
    
    /**
     * Apply all device restrictions based on the restriction flags.
     * @param restrictions DeviceRestrictions object containing all restriction flags
     */
    void apply(DeviceRestrictions restrictions);
    
    /**
     * Check if this policy is currently active.
     * @return true if the policy is active and ready to use
     */
    boolean isActive();
    
    /**
     * Reapply the policy configuration.
     * The Knox policy uses it to reactivate its license.
     */
    void reapply();
    
    /**
     * Check if this policy type is supported on the current device.
     * @return true if this policy implementation is supported
     */
    boolean isSupported();
    
    /**
     * Get the policy name for logging and identification.
     * @return Policy name (e.g., "samsung", "do")
     */
    String getName();
    
    /**
     * Give up the app's device owner or device admin status.
     */
    void remove();
    
    /**
     * Remove all device restrictions by applying empty restrictions.
     * This method removes the applied restrictions without deactivating the device admin.
     */
    void clearRestrictions();
}
