/*
 * Robolectric tests that drive the login module's screens as a user would, by typing, clicking and
 * following each started screen, then check the toasts, the stored login state and what the server
 * holds. Navigation goes through ARouter or startActivity, and next() turns the next started
 * intent into a built activity, so each step must call next() once per screen it opens, in order.
 * Checks made before any request read the latest toast at once; results that depend on a server
 * answer arrive asynchronously and are awaited with waitUntil.
 */
package com.garsario.module_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.lib_comn.model.User;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.module_login.ui.login.LoginUI;
import com.garsario.module_login.ui.register.RegisteAccountUI;
import com.garsario.module_login.ui.register.RegisterCodeUI;
import com.garsario.module_login.ui.reset.ResetPasswordUI;
import com.garsario.module_user.view.MineProtocolUI;
import com.garsario.status.AppTestBase;
import com.telnevan.frame.core.BaseSP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

public class LoginFlowTest extends AppTestBase {
    /**
     * Flags the home intent must carry so that it clears the screens above the existing home
     * screen and reuses it; the test masks with HOME, so any other flags are ignored.
     */
    private static final int HOME = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;

    /** Starts the screen the last navigation asked for. */
    private static Activity next() {
        // getNextStartedActivity consumes the intent, so each started screen can be taken only
        // once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        try {
            // The class is resolved by name from the intent's component, and the activity is built
            // with that same intent, so it gets the extras the app sent.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static LoginUI openLogin() {
        ARouter.getInstance().build("/login/LoginUI").navigation();
        return (LoginUI) next();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // ends ButterKnife's click debounce
    }

    private static void toastIs(String text) {
        // Waits instead of asserting because these toasts follow a server round trip.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.comn_title_content)).getText().toString();
    }

    @Test
    public void loginStoresTheUserAndSendsItsTokenFromThenOn() {
        LoginUI ui = openLogin();
        type(ui, R.id.username, PHONE);
        type(ui, R.id.password, "654321");
        click(ui, R.id.login);
        toastIs("密码错误");
        // A wrong password leaves the member logged out.
        assertFalse(UserTools.getInstance().getIsLogin());

        type(ui, R.id.password, "123456");
        click(ui, R.id.login);
        waitUntil(ui::isFinishing);
        assertTrue(UserTools.getInstance().getIsLogin());
        assertEquals(PHONE, UserTools.getInstance().getUser().getPhone());
        // The stored token carries the Bearer prefix that later requests send.
        assertTrue(BaseSP.getInstance().getString("token").startsWith("Bearer "));

        AtomicReference<String> nickname = new AtomicReference<>();
        // Fetches the profile with the stored token; both callbacks set the reference, so the wait
        // below also ends on failure and the assertion then shows the message.
        UserTools.getInstance().loadUserInfo(new UserTools.AssetsCallBack() {
            @Override
            public void onSuccess(User user) {
                nickname.set(user.getNickname());
            }

            @Override
            public void onFail(String message) {
                nickname.set("failed: " + message);
            }
        });
        waitUntil(() -> nickname.get() != null);
        // The nickname must match what the server returns to a direct call for the same phone.
        assertEquals(server.call(PHONE, "member/getMemberInfo", null).getAsJsonObject("data").get("nickname").getAsString(), nickname.get());
    }

    @Test
    public void loginChecksItsFieldsAndClearIconsEmptyThem() {
        LoginUI ui = openLogin();
        click(ui, R.id.login);
        // Validation toasts come without any request, so they are read right after each click; the
        // order checked is empty phone, malformed phone, empty password.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(ui, R.id.username, "10012345678");
        click(ui, R.id.login);
        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());
        type(ui, R.id.username, PHONE);
        click(ui, R.id.login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(ui, R.id.password, "123456");
        // The clear icons empty their fields; the test reads the fields through the activity's own
        // references.
        click(ui, R.id.usernameRemove);
        click(ui, R.id.passwordRemove);
        assertEquals("", ui.username.getText().toString());
        assertEquals("", ui.password.getText().toString());
    }

    @Test
    public void registerWithAnSmsCodeLogsTheNewMemberIn() {
        String phone = "13700137000";
        click(openLogin(), R.id.register);
        RegisterCodeUI code = (RegisterCodeUI) next();
        // Ten digits, refused locally before any request.
        type(code, R.id.phone, "1370013700");
        click(code, R.id.send);
        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());
        type(code, R.id.phone, PHONE);
        click(code, R.id.send);
        // An already registered number is refused by the server, and the send button stays
        // enabled.
        toastIs("该手机号已注册");
        assertTrue(code.send.isEnabled());

        type(code, R.id.phone, phone);
        click(code, R.id.send);
        // A countdown text ending in s shows the code was sent and the button is locked.
        waitUntil(() -> code.send.getText().toString().endsWith("s"));
        assertFalse(code.send.isEnabled());
        // The code is the one the server recorded as last sent to that phone.
        type(code, R.id.code, server.lastSmsCode(phone));
        click(code, R.id.next);
        RegisteAccountUI account = (RegisteAccountUI) next();

        click(account, R.id.button);
        // Each empty field is refused in form order: password, pay password, nickname, invite
        // code.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(account, R.id.password, "abc123");
        click(account, R.id.button);
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        type(account, R.id.payPassword, "888888");
        click(account, R.id.button);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(account, R.id.name, "小辣椒");
        click(account, R.id.button);
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        type(account, R.id.inviteCode, "GS8888");
        click(account, R.id.button);

        // Registering logs the new member in without a separate login.
        waitUntil(() -> UserTools.getInstance().getIsLogin());
        assertEquals("小辣椒", UserTools.getInstance().getUser().getNickname());
        // back to the home screen below, with the login and register screens closed
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.garsario.status.view.home.MainUI", home.getComponent().getClassName());
        assertEquals(HOME, home.getFlags() & HOME);
        // The nickname entered at registration reached the server.
        assertEquals("小辣椒", server.call(phone, "member/getMemberInfo", null).getAsJsonObject("data").get("nickname").getAsString());
    }

    @Test
    public void resetPasswordWithAnSmsCodeThenOnlyTheNewOneLogsIn() {
        LoginUI login = openLogin();
        type(login, R.id.username, PHONE);
        click(login, R.id.forgetPassword);
        ResetPasswordUI reset = (ResetPasswordUI) next();
        assertEquals("忘记密码", title(reset));
        // The phone typed on the login screen is carried over and filled in.
        assertEquals(PHONE, reset.phone.getText().toString());

        click(reset, R.id.send);
        // The disabled send button marks the code request as done.
        waitUntil(() -> !reset.send.isEnabled());
        type(reset, R.id.code, server.lastSmsCode(PHONE));
        type(reset, R.id.passwordOne, "654321");
        type(reset, R.id.passwordTwo, "654320");
        click(reset, R.id.commit);
        // A mismatched confirmation is refused locally.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.passwordTwo, "654321");
        click(reset, R.id.commit);
        // peekNextStartedActivity looks without consuming, so next() below can still build the
        // login screen the reset started.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        LoginUI again = (LoginUI) next();
        type(again, R.id.username, PHONE);
        type(again, R.id.password, "123456");
        click(again, R.id.login);
        // The old password is now refused and only the new one logs in.
        toastIs("密码错误");
        type(again, R.id.password, "654321");
        click(again, R.id.login);
        waitUntil(() -> UserTools.getInstance().getIsLogin());
    }

    @Test
    public void agreementsOpenFromTheLoginAndRegisterScreens() throws Exception {
        LoginUI login = openLogin();
        click(login, R.id.userAgreement);
        MineProtocolUI user = (MineProtocolUI) next();
        // Both agreements open the same protocol screen, each with its own title and asset page.
        assertEquals("用户协议", title(user));
        assertEquals("file:///android_asset/user_agreement.html", shadowOf((android.webkit.WebView) user.findViewById(R.id.detail)).getLastLoadedUrl());
        click(login, R.id.privacyAgreement);
        assertEquals("隐私政策", title(next()));

        click(login, R.id.register);
        // The register screen has its own privacy link, which opens the same page.
        click(next(), R.id.privacyAgreement);
        MineProtocolUI privacy = (MineProtocolUI) next();
        assertEquals("file:///android_asset/privacy_agreement.html", shadowOf((android.webkit.WebView) privacy.findViewById(R.id.detail)).getLastLoadedUrl());
        // The asset itself contains the heading, so the page loaded is the policy text.
        assertTrue(new String(readAll(user.getAssets().open("privacy_agreement.html")), "UTF-8").contains("隐私政策"));
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        // try-with-resources closes the stream even if reading throws.
        try (java.io.InputStream i = in) {
            return i.readAllBytes();
        }
    }
}
