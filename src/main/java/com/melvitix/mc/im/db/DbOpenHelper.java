/*
 * Opens the per-user SQLCipher database for the chat client and creates its schema of eleven
 * tables when the file is new. getInstance keeps one helper per process, named after the session
 * user at the moment it is first built. closeDB opens the database with the key from MCConfig,
 * closes it and clears the instance, so the next getInstance call builds a helper for whoever is
 * logged in then.
 */
package com.melvitix.mc.im.db;

import android.content.Context;

import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper Class
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = LogUtils.makeLogTag(DbOpenHelper.class);

    /**
     * Stored in the database file; SQLiteOpenHelper calls onUpgrade when an existing file carries
     * a lower version than this.
     */
    private static final int DATABASE_VERSION = 2;
    private static DbOpenHelper instance;

    /**
     * One row per username; isfriend is stored as an integer.
     */
    private static final String USERS_TABLE_CREATE = "create table users (username text primary key, nick text , avatar text,tel text , region text,sex text,sign text,deptname text, isfriend integer, job text, email text);";

    private static final String NEW_FRIENDS_TABLE_CREATE =
            "create table newcontactmsg (id integer primary key, userfrom text , groupname text, groupnick text , reason text , status integer , isInviteFromMe integer , time text );";

    /**
     * Rows get an autoincrement id; msgid is a separate text column with no uniqueness constraint,
     * and msgbody must not be null.
     */
    private static final String CHAT_TABLE_CREATE =
            "create table chat (id integer primary key autoincrement, msgid text, msgtime integer, msgdirection integer, isacked integer, islistened integer, status integer, msgkind integer, msgtype integer, userfrom text, userto text, participant text, msgbody text not null, groupname text, publicnum text, tagid text);";

    /**
     * Keyed by msgid, so there is at most one content row per message id.
     */
    private static final String CHATCONTENT_TABLE_CREATE =
            "create table chatcontent (msgid text primary key,msgcontent text);";

    private static final String GROUP_TABLE_CREATE =
            "create table mcgroup (name text primary key, nick text not null, owner text not null, modifiedtime integer, ispublic integer, desc text, members_size integer, isblocked integer, members text ,isused integer);";

    private static final String PUBLICNUM_TABLE_CREATE =
            "create table pnum (name text primary key, nick text not null, avatar text, desc text , type text, status text  );";

    /**
     * Holds one unread count per username, with minid stored beside it.
     */
    private static final String GROUPUNREAD_TABLE_CREATE =
            "create table unreadcount (username text primary key, count integer, minid text);";

    private static final String BLACK_LIST_TABLE_CREATE =
            "create table black_list (username text primary key);";

    private static final String NOTICE_TABLE_CREATE =
            "create table notice (_id integer primary key autoincrement, msgid text, msgtime integer, status integer, userfrom text, userto text, participant text, message text );";

    private static final String TOPCHAT_TABLE_CREATE =
            "create table topuser (username text primary key,isgroup text,time text);)";

    private static final String MCTAG_TABLE_CREATE =
            "create table mctag(id integer primary key autoincrement,username text not null,appid text,tagname text,status integer,members text );";

    private DbOpenHelper(Context context) {
        // The name is resolved here, so the helper stays bound to the user logged in when it was
        // built.
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
        Log.d(TAG, ">>>>>> created chatdb for :" + getUserDatabaseName());
    }

    /**
     * 为app 生成单实例的数据库帮助类对象
     *
     * @param context
     * @return DbOpenHelper 对象
     */
    public static DbOpenHelper getInstance(Context context) {
        // Built from the application context so the static instance does not hold an Activity.
        if (instance == null) {
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 产生基于用户名的唯一的数据库名称。
     * 这个方法的返回结果是username + "_mc.db"
     *
     * @return 带用户名的数据库名称
     */
    private static String getUserDatabaseName() {
        // E.g. session user "bob" gives "bob_mc.db"; a null user name yields "null_mc.db" by
        // string concatenation.
        return SessionManager.getInstance().getUserName() + "_mc.db";
    }

    public void closeDB() {
        if (instance != null) {
            try {
                // Opens with the configured key before closing; any failure is printed and
                // ignored, and instance is cleared either way.
                SQLiteDatabase db = instance.getWritableDatabase(MCConfig.getInstance().sk);
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the file has no schema version yet, so table changes here reach only
        // newly created databases.
        db.execSQL(TOPCHAT_TABLE_CREATE);
        db.execSQL(USERS_TABLE_CREATE);
        db.execSQL(NEW_FRIENDS_TABLE_CREATE);

        db.execSQL(CHAT_TABLE_CREATE);
        db.execSQL(CHATCONTENT_TABLE_CREATE);

        db.execSQL(GROUP_TABLE_CREATE);

        db.execSQL(PUBLICNUM_TABLE_CREATE);

        db.execSQL(GROUPUNREAD_TABLE_CREATE);

        db.execSQL(BLACK_LIST_TABLE_CREATE);

        db.execSQL(NOTICE_TABLE_CREATE);

        db.execSQL(MCTAG_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
