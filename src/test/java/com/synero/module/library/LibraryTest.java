/*
 * Covers BaseFragment helpers hosted in BaseFragmentLoadActivity. That activity shows the fragment
 * registered with LoadFragmentUtil under the tag in its intent, titled from the intent's extras.
 * Gate opens isLogin to the login-gate test, and CreditEventUtils' points popup is checked for
 * showing and then hiding.
 */
package com.synero.module.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synero.module.framework.R;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.test.AppTest;
import com.synero.test.Recorder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LibraryTest extends AppTest {

    /**
     * Exists only to reach the protected isLogin from the tests.
     */
    public static class Gate extends BaseFragment {
        boolean check() {
            return isLogin();
        }
    }

    /**
     * Registers the fragment under gate before the activity is built, because the activity looks
     * it up by the fragmentTAG extra.
     */
    private BaseFragmentLoadActivity show(BaseFragment fragment, String title) {
        LoadFragmentUtil.getInstance().addFragmentByTag("gate", fragment);
        Intent intent = new Intent(driver.app(), BaseFragmentLoadActivity.class)
                .putExtra("fragmentTAG", "gate").putExtra("ACTIVITY_SHOW_TITLE", true).putExtra("ACTIVITY_TITLE", title);
        return Robolectric.buildActivity(BaseFragmentLoadActivity.class, intent).setup().get();
    }

    @Test
    public void fragmentShownFullScreenWithItsTitle() {
        Gate gate = new Gate();
        BaseFragmentLoadActivity screen = show(gate, "城市服务");
        assertTrue(gate.isAdded());
        assertTrue(com.synero.start.AppDriver.texts(screen.getWindow().getDecorView()).contains("城市服务"));
    }

    @Test
    public void loginGateAsksThenOpensLogin() {
        Recorder login = Recorder.on("login");
        Gate gate = new Gate();
        show(gate, "");
        // Signed out, isLogin returns false and raises a dialog whose positive button dispatches
        // the login module's index act.
        assertFalse(gate.check());
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(50);
        assertEquals("index", login.last().get("act"));

        // Once user 1 is signed in, the same check passes with no dialog needed.
        com.synero.test.Login.as(server, "1");
        assertTrue(gate.check());
    }

    @Test
    public void pointsPopupShowsAndGoesAway() {
        BaseFragmentLoadActivity screen = show(new Gate(), "");
        // The popup is looked for after 2600 ms, just past the 2500 passed in, and checked again
        // 2000 ms later, when it has closed.
        CreditEventUtils.INSTANCE.showPop(screen, 2500, "每日登录", "+5");
        driver.run(2600);
        PopupWindow pop = org.robolectric.Shadows.shadowOf(driver.app()).getLatestPopupWindow();
        assertNotNull(pop);
        assertTrue(pop.isShowing());
        assertTrue(com.synero.start.AppDriver.texts(pop.getContentView()).contains("每日登录"));
        driver.run(2000);
        assertFalse(pop.isShowing());
    }
}
