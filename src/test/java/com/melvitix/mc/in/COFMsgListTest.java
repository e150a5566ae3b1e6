package com.melvitix.mc.in;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.activity.COFMsgListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** COF-8: the messages list and its "clear" after a confirm. */
@RunWith(RobolectricTestRunner.class)
public class COFMsgListTest {

    @Test
    public void clearEmptiesTheListOnlyAfterConfirm() {
        CofTestSupport.login("10002", "李娜");
        COFMsgListActivity activity = Robolectric.buildActivity(COFMsgListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(20, list.getAdapter().getItemCount());

        activity.findViewById(R.id.ll_right).performClick();
        CofTestSupport.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(20, list.getAdapter().getItemCount());
        activity.findViewById(R.id.ll_right).performClick();
        CofTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
