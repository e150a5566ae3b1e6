/*
 * Shows a text report of each location fix from a BaiduMapManager that it takes from the
 * application object. onStart registers a location listener and picks the manager's default or
 * alternate option from the "from" intent extra. onStop removes that listener and stops location.
 * Each callback builds a multi-line report and passes it to InfoViewUpdater, which posts the text
 * to infoView on the UI thread.
 */
package com.melvitix.vpplus.baidumap;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.melvitix.vpplus.VPApplication;
import com.melvitix.vpplus.baidumap.manager.BaiduMapManager;

public class LocationActivity extends AppCompatActivity {
    /**
     * Kept in a field so the same listener object is passed to addListener in onStart and
     * removeListener in onStop.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public final void onReceiveLocation(BDLocation bDLocation) {
            // A null fix or loc type 167 is dropped here, so nothing reaches infoView for it.
            if (bDLocation != null && bDLocation.getLocType() != 167) {
                // The 256 only sets the starting capacity; a longer report grows the buffer.
                StringBuffer stringBuffer = new StringBuffer(256);
                stringBuffer.append("time : ");
                stringBuffer.append(bDLocation.getTime());
                stringBuffer.append("\nlocType : ");
                stringBuffer.append(bDLocation.getLocType());
                stringBuffer.append("\nlocType description : ");
                stringBuffer.append(bDLocation.getLocTypeDescription());
                stringBuffer.append("\nlatitude : ");
                stringBuffer.append(bDLocation.getLatitude());
                stringBuffer.append("\nlontitude : ");
                stringBuffer.append(bDLocation.getLongitude());
                stringBuffer.append("\nradius : ");
                stringBuffer.append(bDLocation.getRadius());
                stringBuffer.append("\nCountryCode : ");
                stringBuffer.append(bDLocation.getCountryCode());
                stringBuffer.append("\nCountry : ");
                stringBuffer.append(bDLocation.getCountry());
                stringBuffer.append("\ncitycode : ");
                stringBuffer.append(bDLocation.getCityCode());
                stringBuffer.append("\ncity : ");
                stringBuffer.append(bDLocation.getCity());
                stringBuffer.append("\nDistrict : ");
                stringBuffer.append(bDLocation.getDistrict());
                stringBuffer.append("\nStreet : ");
                stringBuffer.append(bDLocation.getStreet());
                stringBuffer.append("\naddr : ");
                stringBuffer.append(bDLocation.getAddrStr());
                stringBuffer.append("\nUserIndoorState: ");
                stringBuffer.append(bDLocation.getUserIndoorState());
                stringBuffer.append("\nDirection(not all devices have value): ");
                stringBuffer.append(bDLocation.getDirection());
                stringBuffer.append("\nlocationdescribe: ");
                stringBuffer.append(bDLocation.getLocationDescribe());
                stringBuffer.append("\nPoi: ");
                // Each POI name is followed by ';', so POIs named A and B give "Poi: A;B;"; a null
                // or empty list leaves "Poi: " with nothing after it.
                if (!(bDLocation.getPoiList() == null || bDLocation.getPoiList().isEmpty())) {
                    for (int i = 0; i < bDLocation.getPoiList().size(); i++) {
                        Poi poi = bDLocation.getPoiList().get(i);
                        stringBuffer.append(poi.getName() + ";");
                    }
                }
                // At most one branch below adds lines, chosen by getLocType: types 61 and 161 add
                // measurements before their describe line, the other listed types add only a
                // describe line, and unlisted types add nothing more.
                if (bDLocation.getLocType() == 61) {
                    stringBuffer.append("\nspeed : ");
                    stringBuffer.append(bDLocation.getSpeed());
                    stringBuffer.append("\nsatellite : ");
                    stringBuffer.append(bDLocation.getSatelliteNumber());
                    stringBuffer.append("\nheight : ");
                    stringBuffer.append(bDLocation.getAltitude());
                    stringBuffer.append("\ngps status : ");
                    stringBuffer.append(bDLocation.getGpsAccuracyStatus());
                    stringBuffer.append("\ndescribe : ");
                    stringBuffer.append("gps\u5b9a\u4f4d\u6210\u529f");
                } else if (bDLocation.getLocType() == 161) {
                    // For type 161 height is appended only when the fix has an altitude, while
                    // type 61 always appends it.
                    if (bDLocation.hasAltitude()) {
                        stringBuffer.append("\nheight : ");
                        stringBuffer.append(bDLocation.getAltitude());
                    }
                    stringBuffer.append("\noperationers : ");
                    stringBuffer.append(bDLocation.getOperators());
                    stringBuffer.append("\ndescribe : ");
                    stringBuffer.append("\u7f51\u7edc\u5b9a\u4f4d\u6210\u529f");
                } else if (bDLocation.getLocType() == 66) {
                    stringBuffer.append("\ndescribe : ");
                    stringBuffer.append("\u79bb\u7ebf\u5b9a\u4f4d\u6210\u529f\uff0c\u79bb\u7ebf\u5b9a\u4f4d\u7ed3\u679c\u4e5f\u662f\u6709\u6548\u7684");
                } else if (bDLocation.getLocType() == 167) {
                    stringBuffer.append("\ndescribe : ");
                    stringBuffer.append("\u670d\u52a1\u7aef\u7f51\u7edc\u5b9a\u4f4d\u5931\u8d25\uff0c\u53ef\u4ee5\u53cd\u9988IMEI\u53f7\u548c\u5927\u4f53\u5b9a\u4f4d\u65f6\u95f4\u5230loc-bugs@baidu.com\uff0c\u4f1a\u6709\u4eba\u8ffd\u67e5\u539f\u56e0");
                } else if (bDLocation.getLocType() == 63) {
                    stringBuffer.append("\ndescribe : ");
                    stringBuffer.append("\u7f51\u7edc\u4e0d\u540c\u5bfc\u81f4\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u901a\u7545");
                } else if (bDLocation.getLocType() == 62) {
                    stringBuffer.append("\ndescribe : ");
                    stringBuffer.append("\u65e0\u6cd5\u83b7\u53d6\u6709\u6548\u5b9a\u4f4d\u4f9d\u636e\u5bfc\u81f4\u5b9a\u4f4d\u5931\u8d25\uff0c\u4e00\u822c\u662f\u7531\u4e8e\u624b\u673a\u7684\u539f\u56e0\uff0c\u5904\u4e8e\u98de\u884c\u6a21\u5f0f\u4e0b\u4e00\u822c\u4f1a\u9020\u6210\u8fd9\u79cd\u7ed3\u679c\uff0c\u53ef\u4ee5\u8bd5\u7740\u91cd\u542f\u624b\u673a");
                }
                LocationActivity activity = LocationActivity.this;
                String str = stringBuffer.toString();
                try {
                    // If infoView is null the report is discarded; the catch only prints failures
                    // from creating or starting the thread.
                    if (activity.infoView != null) {
                        new Thread(new InfoViewUpdater(activity, str)).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Package-private so InfoViewUpdater can read it and post to it.
     */
    TextView infoView;
    /**
     * Set in onStart and used again in onStop, so it holds a value only after onStart has run.
     */
    private BaiduMapManager locationService;
    private Button locateButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new LocationClickListener is created on every start and replaces the previous one on
        // the button.
        this.locateButton.setOnClickListener(new LocationClickListener(this));
        // Read from the VPApplication field clickCounter; if getApplication is not a VPApplication
        // the cast throws.
        this.locationService = ((VPApplication) getApplication()).clickCounter;
        this.locationService.addListener(this.locationListener);
        // A missing extra gives 0 and selects the default option, 1 selects the alternate option,
        // and any other value, such as 2, sets no option here.
        int intExtra = getIntent().getIntExtra("from", 0);
        if (intExtra == 0) {
            this.locationService.setOption(this.locationService.getDefaultOption());
        } else if (intExtra == 1) {
            this.locationService.setOption(this.locationService.getAlternateOption());
        }
    }

    @Override
    protected void onStop() {
        // Removing the listener added in onStart keeps registrations balanced over repeated start
        // and stop cycles.
        this.locationService.removeListener(this.locationListener);
        this.locationService.stopLocation();
        super.onStop();
    }
}
