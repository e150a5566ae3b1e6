package com.melvitix.mc.im;

import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.util.FileUtils;

/**
 * Puts a user into the IM session the way LoginMC does after IMlogin.do (current user, that
 * user's database, media directories, caches), and takes it out again, so each test starts clean.
 */
final class ImTestSession {

    private ImTestSession() {
    }

    static User start(String userName) {
        SessionManager.getInstance().logout(null);
        User me = new User(userName);
        me.setNick("我");
        SessionManager.getInstance().setCurrentUser(me);
        DBManager.getInstance(userName);
        FileUtils.getInstance().initDirs(null, userName, MC_IM.getInstance().getContext());
        MC_IM.getInstance().getUserManager().loadAllContacts();
        MC_IM.getInstance().getGroupManager().loadAllGroups();
        MC_IM.getInstance().getConversationManager().loadAllConversations();
        MC_IM.getInstance().getTagManager().loadAllTags();
        return me;
    }

    static void end() {
        SessionManager.getInstance().logout(null);
    }
}
