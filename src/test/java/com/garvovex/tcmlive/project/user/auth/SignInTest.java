package com.garvovex.tcmlive.project.user.auth;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garvovex.tcmlive.Backend;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.activity.ActionCompleteActivity;
import com.garvovex.tcmlive.project.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StubServer server;
    private boolean told;

    @Subscribe(code = 133)
    public void loginSuccess() {
        told = true;
    }

    @Before
    public void setUp() {
        server = Backend.start();
    }

    private static ActivityController<LoginActivity> openLogin(String from) {
        Intent intent = new Intent(Robolectric.setupActivity(MainActivity.class), LoginActivity.class).putExtra("from", from);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    private static void type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        if (edit == null) {
            edit = activity.findViewById(id).findViewById(R.id.text);
        }
        edit.setText(text);
    }

    private static void typePassword(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id).findViewById(R.id.text)).setText(text);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void signIn(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        typePassword(login, R.id.password, password);
        Backend.click(login.findViewById(R.id.bt_login));
    }

    @Test
    public void signsInWithPhoneNumberAndPassword() {
        Backend.register("13800000001", "abc123");
        RxBus.get().register(this);
        LoginActivity login = openLogin("login").get();
        signIn(login, "13800000001", "abc123");
        Backend.await(login::isFinishing);
        RxBus.get().unRegister(this);

        assertTrue(User.isLogin());
        User user = UserDBManager.getInstance().getUser();
        assertEquals("13800000001", user.getMobile());
        assertEquals(user.getUser_id(), Local.getUserId());
        assertTrue(told);
    }

    @Test
    public void signsInWithTheHealthNumberIssuedAtRegistration() {
        Backend.register("13800000002", "abc123");
        String healthNum = server.accounts.healthNum("13800000002");
        LoginActivity login = openLogin("login").get();
        signIn(login, healthNum, "abc123");
        Backend.await(login::isFinishing);
        assertEquals("13800000002", UserDBManager.getInstance().getUser().getMobile());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() {
        Backend.register("13800000003", "abc123");
        LoginActivity login = openLogin("login").get();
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
        ActivityController<LoginActivity> login = openLogin("login");
        Backend.click(login.get().findViewById(R.id.bt_register));
        RegisterActivity1 step1 = follow(login.get(), RegisterActivity1.class);
        type(step1, R.id.phone, "13800000004");
        Backend.click(step1.findViewById(R.id.countDownView));
        Backend.await(() -> server.accounts.lastCode("13800000004") != null);
        type(step1, R.id.code, server.accounts.lastCode("13800000004"));
        Backend.click(step1.findViewById(R.id.bt_next));
        Backend.await(() -> shadowOf(step1).peekNextStartedActivityForResult() != null);

        RegisterActivity2 step2 = follow(step1, RegisterActivity2.class);
        typePassword(step2, R.id.password, "abc123");
        typePassword(step2, R.id.confirm_password, "abc123");
        Backend.click(step2.findViewById(R.id.submit));
        assertEquals("请阅读用户注册协议", ShadowToast.getTextOfLatestToast());
        Backend.click(step2.findViewById(R.id.agreementView).findViewById(R.id.iv_icon));
        Backend.click(step2.findViewById(R.id.submit));
        Backend.await(step2::isFinishing);
        ActionCompleteActivity done = follow(step2, ActionCompleteActivity.class);
        TextView content = done.findViewById(R.id.tv_content);
        assertEquals("您的健康号" + server.accounts.healthNum("13800000004"), content.getText().toString());

        Backend.await(login.get()::isFinishing);
        assertEquals("13800000004", UserDBManager.getInstance().getUser().getMobile());
        login.pause().stop().destroy();
        Backend.click(done.findViewById(R.id.btn_back));
        assertTrue(done.isFinishing());
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        RegisterActivity1 step1 = Robolectric.setupActivity(RegisterActivity1.class);
        type(step1, R.id.phone, "13800000005");
        Backend.click(step1.findViewById(R.id.countDownView));
        Backend.await(() -> server.accounts.lastCode("13800000005") != null);
        String wrong = server.accounts.lastCode("13800000005").equals("000000") ? "111111" : "000000";
        type(step1, R.id.code, wrong);
        Backend.click(step1.findViewById(R.id.bt_next));
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(step1).getNextStartedActivity());
    }

    @Test
    public void resetsThePasswordThenSignsInWithTheNewOne() {
        Backend.register("13800000006", "abc123");
        ActivityController<LoginActivity> login = openLogin("login");
        Backend.click(login.get().findViewById(R.id.tv_forget));
        ForgetPasswordActivity1 step1 = follow(login.get(), ForgetPasswordActivity1.class);
        type(step1, R.id.phone, "13800000006");
        Backend.click(step1.findViewById(R.id.countDownView));
        Backend.await(() -> server.accounts.lastCode("13800000006") != null);
        type(step1, R.id.code, server.accounts.lastCode("13800000006"));
        Backend.click(step1.findViewById(R.id.button));
        Backend.await(() -> shadowOf(step1).peekNextStartedActivityForResult() != null);

        ForgetPasswordActivity2 step2 = follow(step1, ForgetPasswordActivity2.class);
        typePassword(step2, R.id.password, "xyz789");
        typePassword(step2, R.id.confirm_password, "xyz789");
        Backend.click(step2.findViewById(R.id.submit));
        Backend.await(User::isLogin);
        assertEquals("13800000006", UserDBManager.getInstance().getUser().getMobile());

        UserDBManager.getInstance().clear();
        Local.put("vqzz7dbx", null);
        LoginActivity again = openLogin("login").get();
        signIn(again, "13800000006", "abc123");
        Backend.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        signIn(again, "13800000006", "xyz789");
        Backend.await(again::isFinishing);
    }

    @Test
    public void signsInWithQqThenBindsAPhoneNumber() {
        LoginActivity login = openLogin("login").get();
        Backend.click(login.findViewById(R.id.bt_qq_login));
        Backend.await(login::isFinishing);
        assertTrue(User.isLogin());
        assertFalse(User.isBindMobile());

        BindPhoneActivity1 step1 = Robolectric.setupActivity(BindPhoneActivity1.class);
        type(step1, R.id.phone, "13800000007");
        Backend.click(step1.findViewById(R.id.countDownView));
        Backend.await(() -> server.accounts.lastCode("13800000007") != null);
        type(step1, R.id.code, server.accounts.lastCode("13800000007"));
        Backend.click(step1.findViewById(R.id.button));
        Backend.await(() -> shadowOf(step1).peekNextStartedActivityForResult() != null);

        BindPhoneActivity2 step2 = follow(step1, BindPhoneActivity2.class);
        typePassword(step2, R.id.password, "abc123");
        typePassword(step2, R.id.confirm_password, "abc123");
        Backend.click(step2.findViewById(R.id.agreementView).findViewById(R.id.iv_icon));
        Backend.click(step2.findViewById(R.id.submit));
        Backend.await(step2::isFinishing);
        assertTrue(User.isBindMobile());
        follow(step2, ActionCompleteActivity.class);
    }

    @Test
    public void signingOutForgetsTheUser() {
        Backend.register("13800000008", "abc123");
        LoginActivity login = openLogin("login").get();
        signIn(login, "13800000008", "abc123");
        Backend.await(login::isFinishing);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.logout();
        assertFalse(User.isLogin());
        assertNull(Local.getUserId());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("logout", next.getStringExtra("from"));
    }
}
