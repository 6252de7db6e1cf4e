/*
 * Checks that the app starts through MyApp's own startup: both context holders get the
 * application, the ActiveAndroid database is open, and the preferences hold language "zh" and no
 * stored token. The class does not extend AppTestBase, so no server is started.
 */
package com.garsario.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.garsario.lib_comn.ComnConfig;
import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.core.BaseSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsThroughItsOwnStartUp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);
        assertSame(app, BaseInitData.applicationContext);
        assertSame(app, ComnConfig.applicationContext);
        assertTrue(ActiveAndroid.getDatabase().isOpen());
        assertEquals("zh", BaseSP.getInstance().getString("language"));
        assertEquals("", BaseSP.getInstance().getString("token"));
    }
}
