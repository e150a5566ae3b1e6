/*
 * Wraps the dialog, the clicked member and the join point in an AspectJ around-closure, so that
 * proceeding it runs InteractiveApplicantDialog.onClickBody.
 */
package com.melvitix.vpplus.chatroom.entertainment.ui;

import com.melvitix.vpplus.chatroom.entertainment.model.InteractionMember;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApplicantClickClosure extends AroundClosure {
    public ApplicantClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot order must match the state array built in InteractiveApplicantDialog.onClick.
        InteractiveApplicantDialog.onClickBody((InteractiveApplicantDialog) state[0], (InteractionMember) state[1], (JoinPoint) state[2]);
        return null;
    }
}
