/*
 * Handles the confirm button of CreateGroupActivity. onClick builds an AspectJ JoinPoint, packs
 * itself, the view and the point into a CheckedClickClosure and passes it to
 * ClickCounter.countViewClick. The closure's run then calls onClick_aroundBody0, which does the
 * real work against the activity's addList, isNewGroup and progressDialog. The static part
 * ajc$tjp_0 must exist before any click, so the static initializer builds it when the class loads.
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.manager.GroupManager;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CheckedClickListener implements View.OnClickListener {

    final CreateGroupActivity outer;

    CheckedClickListener(CreateGroupActivity createGroupActivity) {
        outer = createGroupActivity;
    }

    static final void onClick_aroundBody0(CheckedClickListener listener, View view,
                                          JoinPoint joinPoint) {
        // Only the first entry is checked. If it is the current user it is dropped, so a list
        // holding just that user ends in the empty-selection toast below.
        if (listener.outer.addList.size() > 0) {
            if (listener.outer.addList.get(0) != null) {
                if(listener.outer.addList.get(0).equals(MC_IM.getInstance().getSessionManager().getCurrentUser())){
                    listener.outer.addList.remove(listener.outer.addList.get(0));
                }
            }
        }
        // For an existing group that GroupManager no longer knows, the user is told they are no
        // longer in the group and the screen closes before anything is sent.
        if (listener.outer.isNewGroup == false) {
            if (GroupManager.getInstance().getGroup(listener.outer.groupname) == null) {
                Toast.makeText(listener.outer, "你已经不在此群中", Toast.LENGTH_SHORT).show();
                listener.outer.finish();
                return;
            }
        }
        if (listener.outer.addList.size() == 0) {
            Toast.makeText(listener.outer, "请选择用户", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new group with exactly one pick opens a one-to-one chat with that user instead of
        // creating a group; if that entry is null nothing happens.
        if (listener.outer.addList.size() == 1 && listener.outer.isNewGroup) {
            User user = listener.outer.addList.get(0);
            if (user != null) {
                String userNick = user.getNick();
                String userAvatar = user.getAvatar();
                // 只选了一个人时直接进入与其的单聊
                Intent intent = new Intent(listener.outer.getApplicationContext(), ChatActivity.class);
                intent.putExtra("username", user.getUsername());
                intent.putExtra("userNick", userNick);
                intent.putExtra("userAvatar", userAvatar);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                listener.outer.startActivity(intent);
                listener.outer.finish();
            }
        }else {
            // The dialog is shown before handleGroup because its callbacks dismiss it on both
            // success and error.
            if (listener.outer.isNewGroup) {
                listener.outer.progressDialog.setMessage("正在创建群聊...");
            } else {
                listener.outer.progressDialog.setMessage("正在加人...");
            }
            listener.outer.progressDialog.setCanceledOnTouchOutside(false);
            listener.outer.progressDialog.show();
            listener.outer.handleGroup(listener.outer.addList);
        }
    }

    private static JoinPoint.StaticPart ajc$tjp_0;

    private static void ajc$preClinit() {
        Factory factory = new Factory("CreateGroupActivity.java", CheckedClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.CreateGroupActivity$4", "android.view.View", "view",
                        "", "void"), 161);
    }

    static {
        ajc$preClinit();
    }

    // 点击交给 ClickCounter 统计，再由闭包执行实际的处理
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickCounter clickCounter = ClickCounter.getInstance();
        Object[] state = {this, view, joinPoint};
        clickCounter.countViewClick(new CheckedClickClosure(state).linkClosureAndJoinPoint(69648));
    }
}
