package com.google.android.gms.appstate;

/**
 * Stand-in for the cloud-save (app state) service's load listener; see AppStateClient.
 */
public interface OnStateLoadedListener {
    void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData);

    void onStateLoaded(int statusCode, int stateKey, byte[] data);
}
