/*
 * Holds one Baidu LocationClient that starts with the lazily built default option: high accuracy,
 * bd09ll coordinates and address lookup. Callers add and remove listeners, may switch options with
 * setOption, and call stopLocation; no method here starts the client. Each option getter builds
 * its object on the first call and returns that same object afterwards, so edits to it are shared.
 */
package com.melvitix.vpplus.baidumap.manager;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位服务
 */
public class BaiduMapManager {
    public LocationClient client = null;
    /**
     * Public lock. Inside this class it guards client creation and stopLocation, while listener
     * and option calls run without it.
     */
    public final Object lock = new Object();
    private LocationClientOption defaultOption;
    private LocationClientOption alternateOption;

    public BaiduMapManager(Context context) {
        synchronized (lock) {
            if (client == null) {
                client = new LocationClient(context);
                client.setLocOption(getDefaultOption());
            }
        }
    }

    /**
     * A null listener is rejected with false. Any other listener goes to the SDK as is, with no
     * duplicate check here.
     */
    public boolean addListener(BDAbstractLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void removeListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 设置定位参数，定位中时先停止
     */
    public boolean setOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        // A running client is stopped before the new option is set and is not restarted here. The
        // caller must start it again.
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
        return true;
    }

    /**
     * 高精度定位，单次定位
     */
    public LocationClientOption getDefaultOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType("bd09ll");
            defaultOption.setScanSpan(0);
            defaultOption.setIsNeedAddress(true);
        }
        return defaultOption;
    }

    /**
     * 低功耗定位
     */
    public LocationClientOption getAlternateOption() {
        // Differs from the default option only by its battery-saving mode and by not asking for an
        // address.
        if (alternateOption == null) {
            alternateOption = new LocationClientOption();
            alternateOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            alternateOption.setCoorType("bd09ll");
            alternateOption.setScanSpan(0);
        }
        return alternateOption;
    }

    public void stopLocation() {
        synchronized (lock) {
            client.stop();
        }
    }
}
