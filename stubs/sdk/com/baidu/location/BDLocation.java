// Stand-in for the Baidu location SDK (not served by any registry): one location fix, as the
// LocationClient stand-in fills it from its device position.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    public static final int USER_INDOOR_UNKNOW = -1;
    public static final int GPS_ACCURACY_UNKNOWN = 0;

    private int locType = TypeServerError;
    private String time;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private boolean hasAltitude;
    private double altitude = Double.MIN_VALUE;
    private float speed;
    private float direction = -1;
    private int satelliteNumber = -1;
    private String country;
    private String countryCode;
    private String city;
    private String cityCode;
    private String district;
    private String street;
    private String addrStr;
    private String locationDescribe;
    private String operators = "0";
    private final List<Poi> poiList = new ArrayList<Poi>();

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "GPS location successful!";
            case TypeNetWorkLocation:
                return "NetWork location successful!";
            case TypeOffLineLocation:
                return "Offline location successful!";
            case TypeCriteriaException:
                return "Location failed beacuse we can not get any loc information!";
            case TypeNetWorkException:
                return "Offline location failed, please check the net (wifi/cell)!";
            default:
                return "NetWork location failed because baidu location service can not caculate the location!";
        }
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public boolean hasAltitude() {
        return hasAltitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
        this.hasAltitude = true;
    }

    /**
     * Speed, direction and satellite count have no setters in this stub, so they stay at 0, -1 and
     * -1, whereas the Baidu SDK fills them in for GPS fixes.
     */
    public float getSpeed() {
        return speed;
    }

    public float getDirection() {
        return direction;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    /**
     * This stub always returns GPS_ACCURACY_UNKNOWN, unlike the Baidu SDK, which grades the
     * accuracy of GPS fixes.
     */
    public int getGpsAccuracyStatus() {
        return GPS_ACCURACY_UNKNOWN;
    }

    public int getUserIndoorState() {
        return USER_INDOOR_UNKNOW;
    }

    /**
     * The address fields have no setters in this stub, so they stay null even when the option asks
     * for an address, whereas the Baidu SDK fills them in on request.
     */
    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public String getOperators() {
        return operators;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
