/*
 * Checks that KnoxPolicy acts on the Knox restriction policy only once it counts as active. That
 * takes an active device admin and a stored flag set to true. Before then, apply and
 * clearRestrictions leave WiFi allowed. Afterwards, apply turns WiFi off and blocks user creation,
 * and clearRestrictions turns WiFi back on.
 */
package devicepolicy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;

import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.TestSupport;
import com.ralvazo.mobilinear.common.LimaxDeviceAdminReceiver;
import com.ralvazo.mobilinear.firebaseModel.DeviceRestrictions;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.multiuser.MultiUserManager;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class KnoxPolicyTest {

    @Test
    public void appliesThroughKnoxOnlyWhileActive() throws Exception {
        // Reset before fetching the manager, so the restriction policy read below starts from this
        // test's state.
        TestSupport.clearStatic(EnterpriseDeviceManager.class, "instance");
        RestrictionPolicy device = EnterpriseDeviceManager.getInstance(MyApp.getContext()).getRestrictionPolicy();
        KnoxPolicy policy = new KnoxPolicy();

        // Not yet the device admin with Knox taken: nothing is applied or cleared.
        DeviceRestrictions restrictions = new DeviceRestrictions();
        restrictions.setWifiConfigDisabled(true);
        policy.apply(restrictions);
        policy.clearRestrictions();
        // WiFi is still enabled, showing that neither call reached the policy while inactive.
        assertTrue(device.isWiFiEnabled(false));

        // Both steps are needed to make the policy active: the app's admin component registered as
        // active, and the stored flag set to true.
        shadowOf(MyApp.getContext().getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(LimaxDeviceAdminReceiver.getComponentName(MyApp.getContext()));
        AppPrefs.putBoolean(MyApp.getContext(), "samsungchaparavanaswikarlaka", true);
        assertTrue(policy.isActive());
        Users users = new Users();
        // Reflection swaps the private multiUserManager for the recording Users, so the effect of
        // the add-user restriction can be observed.
        Field multiUserManager = KnoxPolicy.class.getDeclaredField("multiUserManager");
        multiUserManager.setAccessible(true);
        multiUserManager.set(policy, users);
        restrictions.setAddUserDisabled(true);
        policy.apply(restrictions);
        assertFalse(device.isWiFiEnabled(false));
        // setAddUserDisabled(true) must reach allowUserCreation with false.
        assertFalse(users.creationAllowed);

        policy.clearRestrictions();
        assertTrue(device.isWiFiEnabled(false));
    }

    /**
     * Keeps the last argument given to allowUserCreation and reports success.
     */
    static class Users extends MultiUserManager {
        boolean creationAllowed = true;

        @Override
        public boolean allowUserCreation(boolean allow) {
            creationAllowed = allow;
            return true;
        }
    }
}
