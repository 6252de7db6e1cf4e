/*
 * Checks BaseUI through a minimal subclass. Fields marked @ViewInject must be bound in time for
 * onCreateBase, the title bar must show its text and its left button must finish the screen, and
 * the loading view must call showLodingFailCallMethod on a tap only once loading has failed.
 */
package com.telnevan.frame.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.R;
import com.telnevan.frame.comn.annotation.ViewInject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseUITest {
    public static class TestUI extends BaseUI {
        @ViewInject(android.R.id.text1)
        TextView text;
        int retries;

        @Override
        protected void onCreateBase() {
            setContentView(android.R.layout.simple_list_item_1);
            getTitleView().setContent("订单详情");
            // text is never looked up by hand here, so this line throws during setup if
            // @ViewInject binding has not run after setContentView.
            text.setText("内容");
        }

        @Override
        public void showLodingFailCallMethod() {
            retries++;
        }
    }

    @Test
    public void screenShowsTitleAndInjectedContentAndBackFinishesIt() {
        TestUI ui = Robolectric.buildActivity(TestUI.class).setup().get();
        assertEquals("订单详情", ((TextView) ui.findViewById(R.id.comn_title_content)).getText().toString());
        assertEquals("内容", ((TextView) ui.findViewById(android.R.id.text1)).getText().toString());
        ui.findViewById(R.id.comn_title_left).performClick();
        assertTrue(ui.isFinishing());
    }

    @Test
    public void tapOnFailedLoadingRetriesAndSuccessHidesIt() {
        TestUI ui = Robolectric.buildActivity(TestUI.class).setup().get();
        View loding = ui.findViewById(R.id.base_loding);
        ui.showLoding();
        // A tap during ordinary loading must not retry, while the same tap after
        // showLodingFailCall counts one retry.
        loding.performClick();
        assertEquals(0, ui.retries);
        ui.showLodingFailCall();
        assertEquals("加载失败，点击重试", ((TextView) ui.findViewById(R.id.base_loding_text)).getText().toString());
        loding.performClick();
        assertEquals(1, ui.retries);
        ui.dismissLoding();
        assertEquals(View.GONE, loding.getVisibility());
    }
}
