/*
 * Bottom sheet with quick controls for Wi-Fi, Bluetooth and screen brightness; Wi-Fi and Bluetooth
 * are each gated by a flag saved in AppPrefs. setupDialog inflates the layout, reads both flags,
 * sets the switches from the current radio states and wires the listeners. Blocked controls are
 * made non-clickable and show a toast when touched. From Android Q on, Wi-Fi is handled through
 * the system settings panel, with TempPackagesAddEvent(true) posted before it opens and (false)
 * posted when its result returns; the Bluetooth device picker does the same. Between onResume
 * and onPause a StateReceiver watches Bluetooth state broadcasts, and onBluetoothStateChange copies
 * the resulting events onto the switch.
 */
package app.allowedlist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ralvazo.mobilinear.MyApp;
import com.ralvazo.mobilinear.R;
import com.ralvazo.mobilinear.ui.WifiConnectionActivity;

import java.util.Objects;

import utils.ActivityNavigator;
import utils.AppPrefs;

import org.greenrobot.eventbus.ThreadMode;

import events.BluetoothStateEvent;
import events.TempPackagesAddEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import logging.Logger;

import receivers.StateReceiver;

public class QuickSettingsSheet extends BottomSheetDialogFragment {
    /**
     * Read once in setupDialog; it decides whether the Wi-Fi text opens a settings screen and
     * whether the switch accepts taps.
     */
    private boolean wifiAllowed;
    SwitchCompat wifiSwitch;
    SwitchCompat bluetoothSwitch;
    private boolean bluetoothAllowed;
    TextView wifiText;
    TextView bluetoothText;
    View sheetView;
    SeekBar brightnessBar;
    BluetoothAdapter bluetoothAdapter;
    /**
     * The last brightness value written, never below 10 once the slider has moved.
     */
    private int brightness;
    private ContentResolver resolver;
    StateReceiver stateReceiver;

    /**
     * A null manager is ignored, so the switch can change state without changing the radio.
     */
    private static void toggleWifi(WifiManager manager, CompoundButton buttonView, boolean isOn) {
        if (manager != null) {
            manager.setWifiEnabled(isOn);
        }
    }

    private void onWifiClicked(@NonNull View view) {
        if (wifiAllowed) {

            // Q and above open the system Wi-Fi panel; older versions open WifiConnectionActivity
            // and dismiss the sheet. The sheet stays while the panel is open, so that its
            // onActivityResult is called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Posted before leaving the app; onActivityResult posts the matching false event
                // when request 4444 returns.
                EventBus.getDefault().post(new TempPackagesAddEvent(true));
                Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                try {
                    // A failed launch is swallowed, and the sheet is dismissed.
                    startActivityForResult(panelIntent, 4444);
                } catch (Exception ignored) {
                    dismiss();
                }
            } else {
                ActivityNavigator.start(getActivity(), WifiConnectionActivity.class);
                dismiss();
            }
        } else {
            showBlockedMessage();
        }
    }

    private boolean onWifiTouch(View v, MotionEvent event) {
        if (!wifiAllowed) {
            Toast.makeText(getContext(), "Device administrator has blocked this program", Toast.LENGTH_SHORT).show();
        }
        // Returns false so the touch goes on to normal handling. Because a blocked switch is made
        // non-clickable, the user sees only the toast.
        return false;
    }

    private void onBluetoothToggled(CompoundButton buttonView, boolean isChecked) {
        setBluetoothEnabled(isChecked);
    }

    private boolean onBluetoothTouch(View v, MotionEvent event) {
        if (!bluetoothAllowed) {
            showBlockedMessage();
        }
        return false;
    }

    private void onBluetoothClicked(@NonNull View view) {
        if (bluetoothAllowed) {
            EventBus.getDefault().post(new TempPackagesAddEvent(true));
            Intent pickerIntent = new Intent("android.bluetooth.devicepicker.action.LAUNCH");
            startActivityForResult(pickerIntent, 4444);
        } else {
            showBlockedMessage();
        }
    }

    private void setupBrightnessListener() {
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @SuppressLint("DefaultLocale")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Clamps low values. For example, progress 3 writes 10, while progress 120 writes
                // 120.
                if (progress < 10) {

                    brightness = 10;
                } else {

                    brightness = progress;
                }
                try {
                    Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
                } catch (Exception e) {
                    Logger.log("Exception while changing brightness" + e.getMessage());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                try {
                    // Writes the last clamped value again when the user lets go of the slider.
                    Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
                } catch (Exception e) {
                    Logger.log("Exception while setting new brightness");
                }

            }
        });
    }

    private void initBrightness() {
        resolver = Objects.requireNonNull(getActivity()).getContentResolver();
        try {
            // Switches the system to manual brightness, then reads the current level to seed the
            // slider. If the setting cannot be read, the slider keeps its default and brightness
            // stays 0 until the slider moves.
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
            brightnessBar.setProgress(brightness);
        } catch (Settings.SettingNotFoundException e) {
            Logger.log("Error", "Cannot access system brightness");
            e.printStackTrace();
        }
    }

    /**
     * Calls enable or disable only when the state must change and returns that call's result; when
     * the adapter already matches, it returns true without doing anything. Without an adapter it
     * returns false.
     */
    private boolean setBluetoothEnabled(boolean enabled) {
        if (bluetoothAdapter == null) {
            return false;
        }
        boolean isEnabled = bluetoothAdapter.isEnabled();
        if (enabled && !isEnabled) {
            return bluetoothAdapter.enable();
        } else if (!enabled && isEnabled) {
            return bluetoothAdapter.disable();
        }
        return true;
    }

    private void showBlockedMessage() {
        Toast.makeText(getContext(), "Device administrator has blocked this program", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both registrations made here are undone in onPause, so Bluetooth updates reach the
        // switch only while the sheet is resumed.
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        Objects.requireNonNull(getActivity()).registerReceiver(stateReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        Objects.requireNonNull(getActivity()).unregisterReceiver(stateReceiver);
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint({"RestrictedApi", "ClickableViewAccessibility"})
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        sheetView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_bottom_sheet, null);
        dialog.setContentView(sheetView);
        // Both flags default to false, so each control is blocked until its flag has been saved as
        // true.
        wifiAllowed = AppPrefs.getBoolean(Objects.requireNonNull(getActivity()), "wifichanivantranthewaychianumati", false);
        bluetoothAllowed = AppPrefs.getBoolean(Objects.requireNonNull(getActivity()), "bluetoothichanivantranthewaychianumati", false);
        WifiManager wifiManager = (WifiManager) MyApp.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiSwitch = sheetView.findViewById(R.id.wifiSwitch);
        wifiText = sheetView.findViewById(R.id.wifiText);
        bluetoothSwitch = sheetView.findViewById(R.id.bluetoothSwitch);
        bluetoothText = sheetView.findViewById(R.id.bluetoothText);
        brightnessBar = sheetView.findViewById(R.id.seekBar1);
        // getDefaultAdapter returns null on devices without Bluetooth; the switch then changes
        // nothing.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        stateReceiver = new StateReceiver();
        if (!wifiAllowed) {
            wifiSwitch.setClickable(false);
        }

        // Runs before the listener is attached, so seeding the slider does not write the
        // brightness straight back.
        initBrightness();
        setupBrightnessListener();
        // A null manager counts as Wi-Fi off.
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            wifiSwitch.setChecked(true);

        } else {
            wifiSwitch.setChecked(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Hidden on Q and above but still taking its space; there the Wi-Fi text opens the
            // system panel instead.
            wifiSwitch.setVisibility(View.INVISIBLE);
        }
        wifiSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> toggleWifi(wifiManager, buttonView, isChecked));
        wifiText.setOnClickListener(this::onWifiClicked);
        wifiSwitch.setOnTouchListener(this::onWifiTouch);
        if (bluetoothAdapter != null) {
            // Set before the change listener is attached, so the initial state does not trigger
            // enable or disable.
            bluetoothSwitch.setChecked(bluetoothAdapter.isEnabled());
        }
        if (!bluetoothAllowed) {
            bluetoothSwitch.setClickable(false);
        }
        bluetoothSwitch.setOnCheckedChangeListener(this::onBluetoothToggled);
        bluetoothSwitch.setOnTouchListener(this::onBluetoothTouch);
        bluetoothText.setOnClickListener(this::onBluetoothClicked);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 4444 is handed to super and ends the temporary state started in
        // onWifiClicked or onBluetoothClicked.
        if (requestCode == 4444) {

            super.onActivityResult(requestCode, resultCode, data);
            EventBus.getDefault().post(new TempPackagesAddEvent(false));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothStateChange(BluetoothStateEvent event) {
        // setChecked fires onBluetoothToggled, which does nothing when the adapter already has
        // this state.
        bluetoothSwitch.setChecked(event.isEnabled());

    }
}
