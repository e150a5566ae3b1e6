/*
 * Walks the guide that the splash screen shows before login, against the stub server that
 * VpCoreTests.WithServer provides as `server`. It waits for GuideFragment and checks that the
 * pager holds two pages. It then jumps to the last page, where the close button must be shown, and
 * long-presses that page's image. A popup appears, and a tap on its QR row must start a VIEW
 * intent for a link under the portal URL. Closing the guide must then start LoginActivity.
 */
package com.melvitix.vpplus.ui.fragment.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melvitix.vpplus.VpCoreTests;
import com.melvitix.test.Await;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.fragment.login.LoginActivity;
import com.melvitix.vpplus.ui.fragment.login.LoginFlow;
import com.melvitix.vpplus.ui.fragment.splash.SplashActivity;
import com.melvitix.vpplus.ui.fragment.splash.SplashJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J2: the guide before login pages through the server's images; a long press on an image reads
 * its QR code and offers to open or share the link; closing the guide opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideJobTest extends VpCoreTests.WithServer {

    @Test
    public void guideReadsQrCodeAndClosesToLogin() {
        SplashActivity splash = SplashJobTest.startSplash();
        GuideFragment guide = LoginFlow.await(splash, GuideFragment.class);
        ViewPager pager = (ViewPager) guide.getView().findViewById(R.id.vp_guide);
        // The page count comes from the guide images the stub server serves, so two here ties the
        // test to that server's data.
        assertEquals(2, pager.getAdapter().getCount());

        // Passing false jumps straight to the page without animating, and the 200 ms idle lets the
        // pager lay out the page and run the guide's page-change work before the button is
        // checked.
        pager.setCurrentItem(1, false);
        Await.idleFor(200);
        Button close = (Button) guide.getView().findViewById(R.id.btn_guide_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals("立即登录", close.getText().toString());

        // the second image carries a QR code
        final ImageView image = (ImageView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.img_guide);
        // The long press only has something to read once the image has loaded, so the test waits
        // for a drawable first.
        Await.until(() -> image.getDrawable() != null, LoginFlow.WAIT);
        image.performLongClick();
        // The popup is not a child of the guide's views, so it is found through the application's
        // shadow as the latest popup window.
        Await.until(() -> shadowOf(splash.getApplication()).getLatestPopupWindow() != null, LoginFlow.WAIT);
        PopupWindow popup = shadowOf(splash.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_qrcode).performClick();
        // getNextStartedActivity takes the intent off the splash shadow's queue, so only the
        // intent started by the QR row tap is checked here.
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The expected link is the portal URL joined directly with the page path, so portalUrl
        // must end with a slash for the two to match.
        assertEquals(server.portalUrl() + "vxvp/index.html", view.getDataString());

        close.performClick();
        // awaitStarted drops any other started intents until one names LoginActivity, so intents
        // started earlier cannot satisfy it.
        assertNotNull(LoginFlow.awaitStarted(LoginActivity.class));
    }
}
