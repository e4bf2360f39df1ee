/*
 * Drives the login, registration, password-reset and settings screens through Robolectric as a
 * user would: typing into fields, tapping views and reading the toast that each step shows. setUp
 * starts TestBackend, runs the application's deferred initialisation and registers this instance
 * on the default EventBus, so LoginEvent and LogoutEvent posts land in events. tearDown
 * unregisters the instance so a later test's object does not share its subscriptions. The click
 * and toastAfter helpers let TestBackend.pass or await run after each tap, so asynchronous answers
 * arrive before the assertions read them. Each test uses its own mobile number, so accounts made
 * in one test never collide with another's.
 */
package com.briverex.mztoday;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.briverex.mztoday.bean.UserInfoBean;
import com.briverex.mztoday.event.LoginEvent;
import com.briverex.mztoday.event.LogoutEvent;
import com.briverex.mztoday.ui.login.ForgetPasswordActivity;
import com.briverex.mztoday.ui.login.LoginActivity;
import com.briverex.mztoday.ui.login.RegisterActivity;
import com.briverex.mztoday.ui.login.SetPasswordActivity;
import com.briverex.mztoday.ui.my.QingdanActivity;
import com.briverex.mztoday.ui.my.SettingActivity;
import com.tencent.qcloud.tuicore.TUILogin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.briverex.mztoday.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Log in by password or code, register, reset a forgotten password, and the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Collects every login and logout event posted while this instance is registered, in the order
     * they were posted.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        TestBackend.start();
        // The splash has run and the privacy terms were accepted.
        MyApplication.instances.initAfter();
        // JUnit makes a new instance per test, so events starts empty and only this test's posts
        // are collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void on(LoginEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(LogoutEvent event) {
        events.add(event);
    }

    /**
     * performClick runs the listener synchronously; the short pass afterwards gives any request it
     * started time to answer.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestBackend.pass(Duration.ofMillis(50));
    }

    /**
     * Resets the shadow first, so a toast from an earlier step cannot be mistaken for this
     * action's. It then waits until a toast appears, because a server's answer can arrive after
     * the click has returned.
     */
    private static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Taps the first clickable span in the agreement text, which the login needs before it is
     * sent; the span, not the TextView, holds the click handler.
     */
    private static void agree(LoginActivity login) {
        TextView agree = login.findViewById(R.id.tvAgree);
        ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class)[0].onClick(agree);
    }

    @Test
    public void logInWithPasswordChecksEachFieldAndTheServersAnswer() {
        UserInfoBean user = TestBackend.user("13800000501", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checks run in a fixed order: account, password, agreement, then the server. Each
        // toast names the first unmet check.
        assertEquals("请输入账号", toastAfter(() -> click(login, R.id.tvLogin)));
        type(login, R.id.etAccount, "13800000501");
        assertEquals("请输入密码", toastAfter(() -> click(login, R.id.tvLogin)));
        type(login, R.id.etPassword, "wrong");
        assertEquals("请阅读并同意用户注册协议", toastAfter(() -> click(login, R.id.tvLogin)));
        agree(login);
        // A wrong password reaches the server and is refused, so no user is stored on the
        // application.
        assertEquals("账号或密码错误", toastAfter(() -> click(login, R.id.tvLogin)));
        assertNull(MyApplication.instances.getUserInfoBean());

        type(login, R.id.etPassword, "secret1");
        assertEquals("登录成功", toastAfter(() -> click(login, R.id.tvLogin)));
        // A successful login stores the user and posts exactly one LoginEvent. TUILogin's user is
        // set later, to the mobile, so it is awaited rather than asserted.
        assertEquals(user.getId(), MyApplication.instances.getUserInfoBean().getId());
        assertEquals(1, events.size());
        TestBackend.await(() -> "13800000501".equals(TUILogin.getLoginUser()));
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInWithAnSmsCodeRefusesAWrongCode() {
        TestBackend.user("13800000502", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // clRight switches the screen to logging in by code.
        click(login, R.id.clRight);
        agree(login);
        type(login, R.id.etAccount, "13800000502");
        click(login, R.id.tvGetCode);
        TestBackend.await(() -> TestBackend.codeFor("13800000502") != null);
        // The countdown text confirms that the code request succeeded and the timer started.
        TestBackend.await(() -> "59s".equals(((TextView) login.findViewById(R.id.tvGetCode)).getText().toString()));
        // Picks a code that is surely wrong: 111111 if the real one happens to be 000000,
        // otherwise 000000.
        type(login, R.id.etCode, "000000".equals(TestBackend.codeFor("13800000502")) ? "111111" : "000000");
        assertEquals("验证码错误", toastAfter(() -> click(login, R.id.tvLogin)));
        type(login, R.id.etCode, TestBackend.codeFor("13800000502"));
        assertEquals("登录成功", toastAfter(() -> click(login, R.id.tvLogin)));
    }

    @Test
    public void registerNeedsAValidPhoneAndItsCodeThenTheAccountLogsIn() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Ten digits, one short of the eleven-digit numbers used elsewhere, so the code request is
        // refused with the invalid-number toast.
        type(register, R.id.etAccount, "1380000050");
        assertEquals("您输入的号码有误", toastAfter(() -> click(register, R.id.tvGetCode)));
        type(register, R.id.etAccount, "13800000503");
        assertEquals("获取验证码成功", toastAfter(() -> click(register, R.id.tvGetCode)));
        type(register, R.id.etPassword, "pass503");
        type(register, R.id.etCode, TestBackend.codeFor("13800000503"));
        assertEquals("注册成功", toastAfter(() -> click(register, R.id.tvLogin)));
        assertTrue(register.isFinishing());
        // Logging in through LoginModel directly with the new password shows that the account was
        // created with it; blockingFirst waits for the response.
        assertEquals(200, com.briverex.mztoday.model.LoginModel.INSTANCE.loginPwd(
                new com.briverex.mztoday.request.LoginRequestBean("13800000503", "pass503")).blockingFirst().getCode());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeAndOnlyTheNewOneWorks() {
        TestBackend.user("13800000504", false);
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.etAccount, "13800000504");
        assertEquals("获取验证码成功", toastAfter(() -> click(forget, R.id.tvGetPassword)));
        // On this screen the code is typed into the field with id etPassword.
        type(forget, R.id.etPassword, TestBackend.codeFor("13800000504"));
        click(forget, R.id.tvLogin);
        // Screens.next follows the activity that forget started, which gives the set-password
        // screen.
        SetPasswordActivity set = Screens.next(forget, SetPasswordActivity.class);
        type(set, R.id.etPassword, "new504");
        type(set, R.id.etPassword2, "other504");
        assertEquals("两次输入的密码不一致", toastAfter(() -> click(set, R.id.tvOper)));
        type(set, R.id.etPassword2, "new504");
        assertEquals("设置成功", toastAfter(() -> click(set, R.id.tvOper)));
        // A successful set also finishes the forget screen that led to it.
        assertTrue(forget.isFinishing());

        com.briverex.mztoday.model.LoginModel model = com.briverex.mztoday.model.LoginModel.INSTANCE;
        assertEquals(200, model.loginPwd(new com.briverex.mztoday.request.LoginRequestBean("13800000504", "new504")).blockingFirst().getCode());
        // secret1, the password that a TestBackend.user account logs in with in the first test, is
        // now refused with code 500.
        assertEquals(500, model.loginPwd(new com.briverex.mztoday.request.LoginRequestBean("13800000504", "secret1")).blockingFirst().getCode());
    }

    @Test
    public void settingsShowThePersonalInfoListAndLogOut() {
        UserInfoBean user = TestBackend.user("13800000505", false);
        user.setRealname("张三");
        user.setIdCardNo("532503199001011234");
        MyApplication.instances.setUserInfoBean(user);
        com.briverex.mztoday.ui.MainActivity main = Robolectric.buildActivity(com.briverex.mztoday.ui.MainActivity.class).setup().get();
        // executePendingTransactions attaches the fourth tab's fragment at once, so tvSetting can
        // be found on the next line.
        main.findViewById(R.id.tvTab4).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.tvSetting).performClick();
        SettingActivity settings = Screens.next(main, SettingActivity.class);
        click(settings, R.id.tvQingdan);
        QingdanActivity list = Screens.next(settings, QingdanActivity.class);
        assertTrue(Screens.texts(list).containsAll(List.of("张三", "532503199001011234", "13800000505")));

        // Logging out clears the stored user, posts a LogoutEvent as the first event and closes
        // settings.
        click(settings, R.id.tvLogout);
        assertNull(MyApplication.instances.getUserInfoBean());
        assertFalse(events.isEmpty());
        assertTrue(events.get(0) instanceof LogoutEvent);
        assertTrue(settings.isFinishing());
    }
}
