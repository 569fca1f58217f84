package com.tapstream.sdk;

/**
 * Stand-in for the Tapstream attribution SDK's settings (not served); see Tapstream. The collect
 * flags are kept but nothing is collected.
 */
public class Config {
    boolean collectWifiMac;
    boolean collectDeviceId;
    boolean collectAndroidId;
    String installEventName;
    String openEventName;

    public void setCollectWifiMac(boolean collect) {
        collectWifiMac = collect;
    }

    public void setCollectDeviceId(boolean collect) {
        collectDeviceId = collect;
    }

    public void setCollectAndroidId(boolean collect) {
        collectAndroidId = collect;
    }

    public void setInstallEventName(String name) {
        installEventName = name;
    }

    public void setOpenEventName(String name) {
        openEventName = name;
    }
}
