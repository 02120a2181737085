// Stands in for the vendor platform's BLE wristband manager.
package miui.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Registrations live only in memory as mac/event strings, accepted once each and only for a valid
 * Bluetooth address; close clears them and calls onDestroy.
 */
public class MiBleDeviceManager {
    public interface MiBleDeviceManagerListener {
        void onInit(MiBleDeviceManager manager);

        void onDestroy();
    }

    private final MiBleDeviceManagerListener mListener;
    private final Set<String> mRegistered = new HashSet<String>();

    private MiBleDeviceManager(MiBleDeviceManagerListener listener) {
        mListener = listener;
    }

    /** Returns at once; the listener's onInit follows on the main thread. */
    public static MiBleDeviceManager createManager(Context context, MiBleDeviceManagerListener listener) {
        final MiBleDeviceManager manager = new MiBleDeviceManager(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                manager.mListener.onInit(manager);
            }
        });
        return manager;
    }

    /** Events of the device arrive as the broadcast miui.bluetooth.BLE_EVENT. */
    public boolean registerAppForBleEvent(String mac, int event) {
        return BluetoothAdapter.checkBluetoothAddress(mac) && mRegistered.add(mac + "/" + event);
    }

    public boolean unregisterAppForBleEvent(String mac, int event) {
        return mRegistered.remove(mac + "/" + event);
    }

    public void close() {
        mRegistered.clear();
        mListener.onDestroy();
    }
}
