/*
 * Covers account entry from the main screen against the stub backend. It tests password sign-in by
 * phone or health number, refused input, two-step registration, password reset, and a third-party
 * sign-in followed by binding a phone. Most tests reach the login screen through openLogin, from
 * the Messages tab's signed-out view, and fill its fields through small helpers; SMS codes are
 * read back from server.accounts. Success is judged by the screen finishing and by the user stored
 * in UserDBManager and Local. Some tests keep the login screen's ActivityController so they can
 * check or end its lifecycle.
 */
package com.garvovex.tcmlive.project.user.auth;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvovex.tcmlive.Backend;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.activity.ActionCompleteActivity;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.garvovex.tcmlive.project.main.MineFragment;
import com.garvovex.tcmlive.project.main.PrivateMessageFragment;
import com.garvovex.tcmlive.project.user.FansActivity;
import com.garvovex.tcmlive.widget.navigation.NavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each job starts at the main screen, on a page that needs a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = Backend.start();
        main = Backend.open(MainActivity.class, null).get();
    }

    @After
    public void tearDown() {
        Backend.close();
    }

    /** The Messages tab asks a signed-out user to sign in; its button opens the login screen. */
    private ActivityController<LoginActivity> openLogin() {
        // Tab 2 is Messages. Its signed-out layout must be showing, or the login button is not
        // there to click.
        PrivateMessageFragment messages = Backend.openTab(main, 2, PrivateMessageFragment.class);
        assertEquals(View.VISIBLE, messages.getView().findViewById(R.id.no_login_layout).getVisibility());
        Backend.click(messages.getView().findViewById(R.id.login));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Returned as a controller rather than an activity so the registration tests can later
        // pause, stop and destroy the login screen.
        return Backend.open(LoginActivity.class, next);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Password fields are compound views; the editable text is their child with id text, not the
     * outer view.
     */
    private static void typePassword(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id).findViewById(R.id.text)).setText(text);
    }

    private static void signIn(LoginActivity login, String username, String password) {
        type(login, R.id.et_username, username);
        typePassword(login, R.id.password, password);
        Backend.click(login.findViewById(R.id.bt_login));
    }

    /** Sends a code to the number, reads it from the server and types it. */
    private void receiveCode(Activity step, String mobile) {
        type(step, R.id.phone, mobile);
        Backend.click(step.findViewById(R.id.countDownView));
        // Waits until the server has issued a code for this number, so the request from the
        // countdown click has completed before the code is typed.
        Backend.await(() -> server.accounts.lastCode(mobile) != null);
        type(step, R.id.code, server.accounts.lastCode(mobile));
    }

    /** Register, step 1: the number and its SMS code; returns step 2. */
    private RegisterActivity2 registerStep2(ActivityController<LoginActivity> login, String mobile) {
        Backend.click(login.get().findViewById(R.id.bt_register));
        RegisterActivity1 step1 = Backend.next(login.get(), RegisterActivity1.class);
        receiveCode(step1, mobile);
        Backend.click(step1.findViewById(R.id.bt_next));
        // Next starts step 2 only after the server has checked the code, so the helper waits for
        // an intent rather than reading one at once.
        Backend.await(() -> shadowOf(step1).peekNextStartedActivity() != null);
        return Backend.next(step1, RegisterActivity2.class);
    }

    @Test
    public void signsInWithPhoneNumberAndPasswordFromTheMessagesTab() {
        Backend.register("13800000001", "abc123");
        LoginActivity login = openLogin().get();
        signIn(login, "13800000001", "abc123");
        Backend.await(login::isFinishing);

        // Sign-in must set the logged-in flag and also store the same user id in Local as in the
        // user database.
        assertTrue(User.isLogin());
        User user = UserDBManager.getInstance().getUser();
        assertEquals("13800000001", user.getMobile());
        assertEquals(user.getUser_id(), Local.getUserId());
        PrivateMessageFragment messages = Backend.openTab(main, 2, PrivateMessageFragment.class);
        assertEquals(View.GONE, messages.getView().findViewById(R.id.no_login_layout).getVisibility());
    }

    @Test
    public void signsInWithTheHealthNumberAndTheLongestPassword() {
        // 20 characters, the longest password registration takes
        Backend.register("13800000002", "abcdefghij0123456789");
        LoginActivity login = openLogin().get();
        // The health number is assigned by the server at registration, so it is read from the
        // server rather than known in advance.
        signIn(login, server.accounts.healthNum("13800000002"), "abcdefghij0123456789");
        Backend.await(login::isFinishing);
        assertEquals("13800000002", UserDBManager.getInstance().getUser().getMobile());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() {
        Backend.register("13800000003", "abc123");
        LoginActivity login = openLogin().get();
        // Empty fields are refused locally and synchronously, so no await is used; only the wrong
        // password needs the server.
        signIn(login, "", "abc123");
        assertEquals("请输入正确手机号或健康号", ShadowToast.getTextOfLatestToast());
        signIn(login, "13800000003", "");
        assertEquals(login.getString(R.string.password_format_error), ShadowToast.getTextOfLatestToast());

        signIn(login, "13800000003", "abc124");
        Backend.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(User.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registersInTwoStepsThenSignsInAndShowsTheSuccessPage() {
        ActivityController<LoginActivity> login = openLogin();
        RegisterActivity2 step2 = registerStep2(login, "13800000004");
        typePassword(step2, R.id.password, "abc123");
        typePassword(step2, R.id.confirm_password, "abc123");
        Backend.click(step2.findViewById(R.id.submit));
        // Submitting before the agreement box is ticked is refused; tapping its icon ticks it.
        assertEquals("请阅读用户注册协议", ShadowToast.getTextOfLatestToast());
        Backend.click(step2.findViewById(R.id.agreementView).findViewById(R.id.iv_icon));
        Backend.click(step2.findViewById(R.id.submit));
        Backend.await(step2::isFinishing);
        ActionCompleteActivity done = Backend.next(step2, ActionCompleteActivity.class);
        TextView content = done.findViewById(R.id.tv_content);
        // The success page shows the health number the server assigned to this phone number.
        assertEquals("您的健康号" + server.accounts.healthNum("13800000004"), content.getText().toString());

        // Registration also closes the login screen underneath and signs the new user in.
        Backend.await(login.get()::isFinishing);
        assertEquals("13800000004", UserDBManager.getInstance().getUser().getMobile());
        // Ends the login screen's lifecycle before the success page's back button is pressed.
        login.pause().stop().destroy();
        Backend.click(done.findViewById(R.id.btn_back));
        assertTrue(done.isFinishing());
    }

    @Test
    public void aRegisteredNumberCannotRegisterAgain() {
        Backend.register("13800000009", "abc123");
        ActivityController<LoginActivity> login = openLogin();
        RegisterActivity2 step2 = registerStep2(login, "13800000009");
        typePassword(step2, R.id.password, "abc456");
        typePassword(step2, R.id.confirm_password, "abc456");
        Backend.click(step2.findViewById(R.id.agreementView).findViewById(R.id.iv_icon));
        Backend.click(step2.findViewById(R.id.submit));
        Backend.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(step2.isFinishing());
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        ActivityController<LoginActivity> login = openLogin();
        Backend.click(login.get().findViewById(R.id.bt_register));
        RegisterActivity1 step1 = Backend.next(login.get(), RegisterActivity1.class);
        receiveCode(step1, "13800000005");
        String code = server.accounts.lastCode("13800000005");
        // Picks a six-digit code that always differs from the one issued, whatever the server
        // sent.
        type(step1, R.id.code, code.equals("000000") ? "111111" : "000000");
        Backend.click(step1.findViewById(R.id.bt_next));
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No step 2 may be started after a wrong code.
        assertNull(shadowOf(step1).getNextStartedActivity());
    }

    @Test
    public void resetsThePasswordThenSignsInWithTheNewOne() {
        Backend.register("13800000006", "abc123");
        ActivityController<LoginActivity> login = openLogin();
        Backend.click(login.get().findViewById(R.id.tv_forget));
        ForgetPasswordActivity1 step1 = Backend.next(login.get(), ForgetPasswordActivity1.class);
        receiveCode(step1, "13800000006");
        Backend.click(step1.findViewById(R.id.button));
        Backend.await(() -> shadowOf(step1).peekNextStartedActivity() != null);

        ForgetPasswordActivity2 step2 = Backend.next(step1, ForgetPasswordActivity2.class);
        typePassword(step2, R.id.password, "xyz789");
        typePassword(step2, R.id.confirm_password, "xyz789");
        Backend.click(step2.findViewById(R.id.submit));
        // The reset ends with the user signed in, so the wait is on the login flag.
        Backend.await(User::isLogin);

        // Clears the stored user and the Local value under that key, then reopens the main screen
        // so the Messages tab again shows its signed-out view.
        UserDBManager.getInstance().clear();
        Local.put("vqzz7dbx", null);
        main = Backend.open(MainActivity.class, null).get();
        LoginActivity again = openLogin().get();
        // The old password must now fail and the new one succeed.
        signIn(again, "13800000006", "abc123");
        Backend.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        signIn(again, "13800000006", "xyz789");
        Backend.await(again::isFinishing);
    }

    @Test
    public void theMePageGateSignsInWithQqThenBindsAPhoneAndGoesOn() {
        MineFragment me = Backend.openTab(main, 4, MineFragment.class);
        // The fans row needs a signed-in user, so a tap while signed out opens the login screen.
        Backend.click(me.getView().findViewById(R.id.item_fans));
        LoginActivity login = Backend.next(main, LoginActivity.class);
        Backend.click(login.findViewById(R.id.bt_qq_login));
        // Third-party sign-in completes without a phone, leaving the user signed in but not bound
        // to a mobile number.
        Backend.await(login::isFinishing);
        assertTrue(User.isLogin());
        assertFalse(User.isBindMobile());

        // Signed in but not bound, the same row now opens phone binding instead.
        Backend.click(me.getView().findViewById(R.id.item_fans));
        BindPhoneActivity1 step1 = Backend.next(main, BindPhoneActivity1.class);
        receiveCode(step1, "13800000007");
        Backend.click(step1.findViewById(R.id.button));
        Backend.await(() -> shadowOf(step1).peekNextStartedActivity() != null);

        // Step 1 starts step 2 for a result, so its intent comes from
        // getNextStartedActivityForResult.
        ActivityController<BindPhoneActivity2> step2 = Backend.open(BindPhoneActivity2.class,
                shadowOf(step1).getNextStartedActivityForResult().intent);
        typePassword(step2.get(), R.id.password, "abc123");
        typePassword(step2.get(), R.id.confirm_password, "abc123");
        Backend.click(step2.get().findViewById(R.id.agreementView).findViewById(R.id.iv_icon));
        Backend.click(step2.get().findViewById(R.id.submit));
        Backend.await(step2.get()::isFinishing);
        assertTrue(User.isBindMobile());
        Backend.next(step2.get(), ActionCompleteActivity.class);

        // Gives step 1 an OK result as step 2 would on finishing, after which step 1 goes on to
        // the fans list the row asked for.
        shadowOf(step1).receiveResult(new Intent(step1, BindPhoneActivity2.class), Activity.RESULT_OK, null);
        Backend.next(step1, FansActivity.class);
    }
}
