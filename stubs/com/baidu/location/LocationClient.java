// Stand-in for Baidu location's LocationClient (com.baidu, not served by any registry): a plain location
// device. Each start() gives one report to the listeners on the main thread: the place named by the
// system property "standin.location" ("country,province,city,district,longitude,latitude"), or, when
// that is unset, a report without a fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation location = currentLocation();
                for (BDLocationListener l : new ArrayList<>(mListeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private BDLocation currentLocation() {
        String setting = System.getProperty("standin.location");
        String[] p = setting == null ? new String[0] : setting.split(",");
        if (p.length < 6) {
            return new BDLocation(null, null, null, null, 0, 0);
        }
        boolean address = mOption.isNeedAddress();
        return new BDLocation(p[0], address ? p[1] : null, address ? p[2] : null, address ? p[3] : null,
                Double.parseDouble(p[4]), Double.parseDouble(p[5]));
    }
}
