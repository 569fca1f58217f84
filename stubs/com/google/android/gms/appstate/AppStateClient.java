package com.google.android.gms.appstate;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud-save (app state) client of the play services, a service that is not
 * rebuilt. It keeps each account's saved state per key in this process's memory, so a client
 * made later for the same account loads what an earlier one saved; nothing leaves the device.
 * Results are reported at once, on the calling thread.
 */
public class AppStateClient {
    public static final int STATUS_OK = 0;
    public static final int STATUS_NETWORK_ERROR_STALE_DATA = 3;

    /** Saved states: account name, then state key. */
    private static final Map<String, Map<Integer, byte[]>> STATES = new HashMap<String, Map<Integer, byte[]>>();

    private final String accountName;
    private boolean connected;

    public AppStateClient(String accountName) {
        this.accountName = accountName;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void updateState(int stateKey, byte[] data) {
        synchronized (STATES) {
            Map<Integer, byte[]> accountStates = STATES.get(accountName);
            if (accountStates == null) {
                accountStates = new HashMap<Integer, byte[]>();
                STATES.put(accountName, accountStates);
            }
            accountStates.put(stateKey, data.clone());
        }
    }

    /** Reports the saved state, or null data when nothing was saved under the key. */
    public void loadState(OnStateLoadedListener listener, int stateKey) {
        byte[] data;
        synchronized (STATES) {
            Map<Integer, byte[]> accountStates = STATES.get(accountName);
            data = accountStates == null ? null : accountStates.get(stateKey);
        }
        listener.onStateLoaded(STATUS_OK, stateKey, data == null ? null : data.clone());
    }

    /** Saves the resolved data as the state and reports it as loaded. */
    public void resolveState(OnStateLoadedListener listener, int stateKey, String resolvedVersion, byte[] resolvedData) {
        updateState(stateKey, resolvedData);
        loadState(listener, stateKey);
    }
}
