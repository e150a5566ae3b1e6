package com.melvitix.mc.im.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.melvitix.mc.im.demo.activity.LoginActivity;
import com.melvitix.mc.imdemo_v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules of the IM demo's login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCApplication.class)
public class LoginRulesTest {

    @Test
    public void loginButtonIsEnabledOnlyWithBothFields() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText username = activity.findViewById(R.id.et_username);
        EditText password = activity.findViewById(R.id.et_password);
        Button login = activity.findViewById(R.id.btn_login);

        assertFalse(login.isEnabled());
        username.setText("13800000001");
        assertFalse(login.isEnabled());
        password.setText("x");
        assertTrue(login.isEnabled());
        username.setText("");
        assertFalse(login.isEnabled());
    }
}
