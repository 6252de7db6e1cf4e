/*
 * Runs BaseHttp's query and write calls against the server from AppTestBase and uses waitUntil to
 * wait for a Reply, which stores the parsed reply, counts onFailure calls and notes onFail. The
 * cases are a parsed success, an unreachable host giving one onFailure followed by onFail, and a
 * second write that is dropped while the first is still pending.
 */
package com.telnevan.frame.core.HttpFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.garsario.status.AppTestBase;
import com.telnevan.frame.comn.callback.HttpCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BaseHttpTest extends AppTestBase {
    static class Reply extends HttpCallBack {
        JSONObject json;
        int failures;
        boolean failed;

        @Override
        public void onSuccess(JSONObject json) {
            this.json = json;
        }

        @Override
        public void onFailure() {
            failures++;
            // Calls through to HttpCallBack's own handling, and the unreachable-server test
            // expects onFail to be reached after it.
            super.onFailure();
        }

        @Override
        public void onFail() {
            failed = true;
        }
    }

    @Test
    public void okReplyIsParsedForOnSuccess() throws Exception {
        Reply reply = new Reply();
        BaseHttp.getInstance().query("member/address/getAllArea", new JSONObject().put("pid", "-1"), reply);
        waitUntil(() -> reply.json != null);
        assertEquals(200, reply.json.optInt("code"));
        assertFalse(reply.json.optJSONArray("data").optJSONObject(0).optString("areaName").isEmpty());
    }

    @Test
    public void unreachableServerGivesOnFailureThenOnFail() {
        // Loopback port 1 is expected to refuse the connection, and this init reconfigures the
        // instance that getInstance returns for the rest of this test.
        BaseHttp.getInstance().init("http://127.0.0.1:1/");
        Reply reply = new Reply();
        BaseHttp.getInstance().query("member/address/getAllArea", null, reply);
        waitUntil(() -> reply.failed);
        assertEquals(1, reply.failures);
        assertNull(reply.json);
    }

    @Test
    public void repeatWriteWhileOneIsInFlightIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject params = new JSONObject().put("content", "页面加载很慢，希望优化").put("contactWay", PHONE);
        Reply first = new Reply(), second = new Reply(), third = new Reply();
        BaseHttp.getInstance().write(activity, "content/issueFeedback", params, first);
        Dialog submit = ShadowDialog.getLatestDialog();
        assertTrue(submit.isShowing());
        // Sent while first is still pending, and it is expected to reach no callback at all.
        BaseHttp.getInstance().write(activity, "content/issueFeedback", params, second);
        waitUntil(() -> first.json != null);
        assertEquals("提交成功，感谢您的反馈", first.json.optString("message"));
        assertFalse(submit.isShowing());
        // the guard is released with the reply
        BaseHttp.getInstance().write("content/issueFeedback", params, third);
        waitUntil(() -> third.json != null);
        // Checked only after the third write has answered, so the refused second write would have
        // had time to report if it had been sent.
        assertNull(second.json);
        assertFalse(second.failed);
    }
}
