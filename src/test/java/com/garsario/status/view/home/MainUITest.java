/*
 * Drives the app's main screen under Robolectric: start opens it from the launch intent, and shown
 * gives the single visible tab fragment once pending fragment transactions have run. The tests
 * check which fragment each bottom item shows and how many fragments exist, which tab survives
 * recreation, the two-press back exit with System.exit intercepted, and when the update dialog
 * appears.
 */
package com.garsario.status.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.garsario.module_mall.view.cart.MallCartFM;
import com.garsario.module_mall.view.main.MallIndexRFM;
import com.garsario.module_mall.view.taste.SpicyRoomFM;
import com.garsario.module_user.view.UserMainFM;
import com.garsario.status.AppTestBase;
import com.garsario.status.R;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.widget.xdialog.XDialogUpdateAPP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class MainUITest extends AppTestBase {

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    public static MainUI start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.garsario.status");
        assertEquals(MainUI.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainUI.class, launch).setup().get();
    }

    /** The one tab fragment not hidden. */
    public static Fragment shown(MainUI ui) {
        // Fragment transactions committed by a click are posted to the main looper, so without
        // idling it isHidden would still report the tab from before the click.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : ui.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // Two non-hidden fragments fail the test, so each check also proves the previous
                // tab was hidden.
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void startsOnHomeAndEachBottomItemShowsItsTab() {
        MainUI ui = start();
        assertTrue(shown(ui) instanceof MallIndexRFM);
        int[] items = {R.id.slj, R.id.car, R.id.mine, R.id.main};
        Class<?>[] tabs = {SpicyRoomFM.class, MallCartFM.class, UserMainFM.class, MallIndexRFM.class};
        for (int i = 0; i < items.length; i++) {
            ui.findViewById(items[i]).performClick();
            assertTrue(tabs[i].getSimpleName(), tabs[i].isInstance(shown(ui)));
        }
        // Four fragments after all the clicks means home from start plus one for each other tab,
        // so the final click on main reused the existing home fragment instead of adding a fifth.
        assertEquals(4, ui.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void recreatedScreenKeepsItsTabsAndShowsOneOfThem() {
        ActivityController<MainUI> screen = Robolectric.buildActivity(MainUI.class).setup();
        screen.get().findViewById(R.id.mine).performClick();
        // Idled here so the switch to the mine tab is committed before recreate saves the fragment
        // state.
        shown(screen.get());
        MainUI ui = screen.recreate().get();   // as after a rotation
        assertTrue(shown(ui) instanceof UserMainFM);
        assertEquals(R.id.mine, ((BottomNavigationView) ui.findViewById(R.id.bottomNavigationView)).getSelectedItemId());
        ui.findViewById(R.id.main).performClick();
        assertTrue(shown(ui) instanceof MallIndexRFM);
        // Two fragments means the recreated screen restored home and UserMainFM without adding new
        // tab fragments beside them.
        assertEquals(2, ui.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backOnceHintsTwiceWithinTwoSecondsLeaves() {
        MainUI ui = start();
        ui.onBackPressed();
        assertEquals(ui.getString(R.string.app_text_300), ShadowToast.getTextOfLatestToast());
        assertFalse(ui.isFinishing());

        // The second back is expected to call System.exit(0). This manager makes checkExit throw,
        // so the test catches the exit instead of the JVM ending, and its empty checkPermission
        // lets every other check pass. The previous manager is put back in finally.
        SecurityManager host = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ui.onBackPressed();
            fail("the second back did not leave");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(host);
        }
        // This is checked after the exit attempt, so finish must have been called before
        // System.exit.
        assertTrue(ui.isFinishing());
    }

    @Test
    public void versionCheckOffersOnlyANewerVersion() {
        start();
        // Waits for the first start's version check, seen as versionName "V 1" in BaseSP, before
        // asserting that no update dialog was shown.
        waitUntil(() -> "V 1".equals(BaseSP.getInstance().getString("versionName")));
        assertFalse(ShadowDialog.getLatestDialog() instanceof XDialogUpdateAPP);

        // Version code 12 is expected to be shown as "V 1.2" in the dialog title.
        server.setLatestVersion(12, "修复已知问题", "http://127.0.0.1:8080/status.apk");
        start();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof XDialogUpdateAPP);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("发现新版本 V 1.2", ((TextView) update.findViewById(R.id.base_update_title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) update.findViewById(R.id.base_update_msg)).getText().toString());
    }
}
