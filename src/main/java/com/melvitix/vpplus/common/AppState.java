/*
 * Holds process-wide mutable state in public static fields that other classes read and write
 * directly, with no synchronization. ApiClient, for one, copies sysDate and loginId into every
 * request body. Work logs are kept both in a map keyed by string and in three separate lists.
 */
package com.melvitix.vpplus.common;

import android.Manifest;

import com.melvitix.vpplus.model.LimitInfo;
import com.melvitix.vpplus.model.Projects;
import com.melvitix.vpplus.model.WorkLog;

import java.util.ArrayList;
import java.util.HashMap;

public final class AppState {
    public static String searchKeyword = "";
    public static HashMap<String, ArrayList<WorkLog>> workLogsByDate = new HashMap<>();
    public static ArrayList<WorkLog> draftWorkLogs = new ArrayList<>();
    public static ArrayList<WorkLog> submittedWorkLogs = new ArrayList<>();
    public static ArrayList<WorkLog> approvedWorkLogs = new ArrayList<>();

    public static String selectedProjectId = "0";
    public static String selectedTaskId = "0";
    public static String sysDate = "";
    public static String remark = "";
    public static int pendingCount = 0;
    public static int noticeNumber = 0;
    public static String noticeUrl = "";
    public static String url = "";
    public static String title = "";
    public static String userName = "";
    public static String userId = "";
    public static String token = "";
    /**
     * projects and limitInfo stay null until something assigns them, so readers must check for
     * null.
     */
    public static ArrayList<Projects> projects;
    public static LimitInfo limitInfo;
    /**
     * Null by default, and ApiClient adds it to request bodies only once it is non-empty.
     */
    public static String loginId;

    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
