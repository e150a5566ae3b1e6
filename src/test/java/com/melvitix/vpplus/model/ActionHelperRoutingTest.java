package com.melvitix.vpplus.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvitix.vpplus.ui.fragment.account.CompanyFragment;
import com.melvitix.vpplus.ui.fragment.main.AllMenuFragment;
import com.melvitix.vpplus.ui.fragment.main.SubMenuFragment;
import com.melvitix.vpplus.ui.fragment.web.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Which screen a menu entry opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionHelperRoutingTest {

    private static ActionItem item(String json) {
        return ActionItem.objectFromData(json);
    }

    @Test
    public void entryTypeComesBeforeSubMenuAndActionId() {
        // a web entry with a URL is a web page even when it also has a sub-menu and a known id
        assertTrue(ActionHelper.findFragmentByAction(item("{\"ActionId\":\"2507\",\"EntryType\":\"Web\",\"ActionUrl\":\"http://a/b\","
                + "\"MenuList\":[{\"ActionId\":\"1\"}]}")) instanceof WebFragment);
        assertTrue(ActionHelper.findFragmentByAction(item("{\"ActionId\":\"x\",\"EntryType\":\"vx\",\"ActionUrl\":\"home\"}")) instanceof WebFragment);
        // without a URL it opens nothing
        assertNull(ActionHelper.findFragmentByAction(item("{\"ActionId\":\"2507\",\"EntryType\":\"web\",\"MenuList\":[{\"ActionId\":\"1\"}]}")));
        // a native entry with a sub-menu opens the sub-menu, whatever its id
        assertTrue(ActionHelper.findFragmentByAction(item("{\"ActionId\":\"2507\",\"EntryType\":\"native\","
                + "\"MenuList\":[{\"ActionId\":\"1\"}]}")) instanceof SubMenuFragment);
        assertTrue(ActionHelper.findFragmentByAction(item("{\"ActionId\":\"2507\",\"EntryType\":\"native\"}")) instanceof CompanyFragment);
        assertTrue(ActionHelper.findFragmentByAction(item("{\"ActionId\":\"000000\"}")) instanceof AllMenuFragment);
    }

    @Test
    public void unknownFunctionShowsComingSoon() {
        ActionItem unknown = item("{\"ActionId\":\"60112\",\"ActionName\":\"借款申请\",\"EntryType\":\"native\"}");
        assertNull(ActionHelper.findFragmentByAction(unknown));
        ActionHelper.startAction(unknown);
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        // the name is remembered even so
        assertEquals("借款申请", ActionHelper.getActionName("60112"));
    }
}
