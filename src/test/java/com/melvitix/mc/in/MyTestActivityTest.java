/*
 * Builds MyTestActivity with Robolectric after a seed IM login and checks the title text it shows.
 * Login runs first because it starts the IM replacement server when needed, initialises MC_IM and
 * sets the session user.
 */
package com.melvitix.mc.in;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.activity.MyTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** COF-10: the RxJava demo screen starts and runs its map chain. */
@RunWith(RobolectricTestRunner.class)
public class MyTestActivityTest {

    @Test
    public void demoScreenStarts() {
        CofTestSupport.login("10002", "李娜");
        // setup() takes the activity through create, start and resume before the title is read.
        MyTestActivity activity = Robolectric.buildActivity(MyTestActivity.class).setup().get();
        assertEquals("测试", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
