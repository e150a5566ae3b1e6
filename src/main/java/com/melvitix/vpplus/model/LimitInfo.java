/*
 * Wraps a JSON array of settings in which each setting sits at a fixed index: 0 limit, 1 clock, 2
 * RestDay, 3 OpenStatus, 4 userStatus, 5 userRole, 6 Start, 7 End, 8 today, 9 WBSswitch, 10
 * salesTrip. The constructor parses the array once and builds a lookup of rest-day dates as
 * yyyy-MM-dd strings, and each getter then reads its own index on demand. Because optJSONObject
 * returns null for a missing index or a non-object element, a short array makes the matching
 * getter throw NullPointerException.
 */
package com.melvitix.vpplus.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LimitInfo {

  /**
   * Keys and values hold the same date string, so the map works as a set for checking whether a
   * given day is a rest day.
   */
  private HashMap<String, String> mRestDayMap = new HashMap<>();
  private static DateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
  private final Calendar mTempCalendar = Calendar.getInstance(Locale.CHINA);
  private JSONArray mArray;
  private  Limit limit;
  public LimitInfo(String str) {
    // This changes the default time zone for the whole process, not just this object. Rest-day
    // keys (the shared formatter was made before, in the old zone) and getTodayMillis are computed
    // in GMT+8 because of it.
    TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    sDateFormat.setTimeZone(TimeZone.getDefault());
    try {
      // If str is not a valid JSON array, the exception is only printed and mArray stays null.
      mArray = new JSONArray(str);
      for (RestDay day : getRestDay()) {
        mTempCalendar.setTimeInMillis(day.getDateSet());
        // DateSet is in epoch milliseconds, and formatting reduces it to the day. Two timestamps
        // hours apart on the same GMT+8 day therefore produce the same key.
        String temp = sDateFormat.format(mTempCalendar.getTime());
        mRestDayMap.put(temp,temp);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public JSONObject getClock() {
    // optString gives "" when "clock" is absent, so only an explicit "0" returns null; anything
    // else returns the whole object at index 1.
    return mArray.optJSONObject(1).optString("clock").equals("0") ? null : mArray.optJSONObject(1);
  }

  public String getEnd() {
    return mArray.optJSONObject(7).optString("End");
  }

  public Limit getLimit() {
    JSONObject jsonObject = mArray.optJSONObject(0);
    Gson gson = new Gson();
    Limit limit = gson.fromJson(jsonObject.toString(), Limit.class);
    return limit;
  }

  public int getOpenStatus() {
    // Reads the first element of the OpenStatus array. optInt yields 0 if ParamValue is absent or
    // not numeric.
    JSONArray jsonArray = mArray.optJSONObject(3).optJSONArray("OpenStatus");
    JSONObject jsonObject = jsonArray.optJSONObject(0);
    return jsonObject.optInt("ParamValue");
  }

  public ArrayList<RestDay> getRestDay() {
    JSONArray jsonArray = mArray.optJSONObject(2).optJSONArray("RestDay");
    Gson gson = new Gson();
    Type type = new TypeToken<ArrayList<RestDay>>() {
    }.getType();
    ArrayList<RestDay> list = gson.fromJson(jsonArray.toString(), type);
    return list;
  }

  public HashMap<String, String> getRestDayMap() {
    return mRestDayMap;
  }

  public JSONObject getSalesTrip() {
    // Returns null when "salesTrip" is "0", empty or absent; otherwise it returns the object at
    // index 10.
    return mArray.optJSONObject(10).optString("salesTrip").equals("0") || mArray.optJSONObject(10)
        .optString("salesTrip").isEmpty() ? null : mArray.optJSONObject(10);
  }

  public String getStart() {
    return mArray.optJSONObject(6).optString("Start");
  }

  public String getToday() {
    return mArray.optJSONObject(8).optString("today");
  }

  //获取时间戳
  public long getTodayMillis() {
    String today = getToday();
    long time = 0;
    try {
      String temp = today;
      DateFormat mdateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
      time = mdateformat.parse(temp).getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return time;
  }

  public String[] getUserRole() {
    // A value with no commas gives a one-element array. Spaces around commas are kept, since split
    // does not trim.
    String str = mArray.optJSONObject(5).optString("userRole");
    return str.split(",");
  }

  public int getUserStatus() {
    return mArray.optJSONObject(4).optInt("userStatus");
  }

  public boolean isWBSOpen() {
    // Defaults to "0" when the key is absent, so only an explicit "1" turns it on.
    return mArray.optJSONObject(9).optString("WBSswitch", "0").equals("1");
  }

  public static class Limit {

    private String ParamId;
    private String ParamName;
    private int ParamValue;

    public String getParamId() {
      return ParamId;
    }

    public String getParamName() {
      return ParamName;
    }

    public int getParamValue() {
      return ParamValue;
    }

    public void setParamId(String paramId) {
      ParamId = paramId;
    }

    public void setParamName(String paramName) {
      ParamName = paramName;
    }

    public void setParamValue(int paramValue) {
      ParamValue = paramValue;
    }
  }

  public static class RestDay {

    private long DateSet;
    private String DateType;
    private int id;
    private String Type;

    public long getDateSet() {
      return DateSet;
    }

    public String getDateType() {
      return DateType;
    }

    public int getId() {
      return id;
    }

    public String getType() {
      return Type;
    }

    public void setDateSet(long dateSet) {
      DateSet = dateSet;
    }

    public void setDateType(String dateType) {
      DateType = dateType;
    }

    public void setId(int id) {
      this.id = id;
    }

    public void setType(String type) {
      Type = type;
    }
  }
}
