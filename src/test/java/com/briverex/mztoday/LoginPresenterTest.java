/*
 * Runs one account through LoginPresenter end to end: it requests a code, registers with it, then
 * logs in first with a wrong password and then with the right one. An anonymous LoginViewAdapter
 * records each callback. The callbacks write to atomic fields, and the test waits with
 * TestBackend.await before reading them, so an answer that arrives later or on another thread is
 * still seen.
 */
package com.briverex.mztoday;

import com.briverex.mztoday.bean.UserInfoBean;
import com.briverex.mztoday.presenter.LoginPresenter;
import com.briverex.mztoday.viewadapter.LoginViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A request all the way and back: presenter, model, NetworkManager, the backend stand-in and the
 * view adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    private final AtomicReference<UserInfoBean> user = new AtomicReference<>();
    private final AtomicReference<String> error = new AtomicReference<>();
    /**
     * Counts getCodeSucc and registerSucc together, so waiting for 1 and then 2 marks each step
     * finishing in turn.
     */
    private final AtomicInteger done = new AtomicInteger();
    private LoginPresenter presenter;

    @Before
    public void setUp() {
        TestBackend.start();
        presenter = new LoginPresenter();
        presenter.bindModeAndView(new LoginViewAdapter() {
            @Override
            public void getCodeSucc() {
                done.incrementAndGet();
            }

            @Override
            public void registerSucc() {
                done.incrementAndGet();
            }

            @Override
            public void loginSucc(UserInfoBean result) {
                user.set(result);
            }

            @Override
            public void httpError(String displayMessage) {
                error.set(displayMessage);
            }
        });
    }

    @Test
    public void loginPwdReturnsTheRegisteredUserOrTheServersMessage() {
        String mobile = "13800000001";
        presenter.getCode(mobile);
        TestBackend.await(() -> done.get() == 1);
        // Registration needs the code the backend issued for this mobile, so it can only run once
        // getCodeSucc has fired.
        presenter.register(mobile, "secret1", TestBackend.codeFor(mobile));
        TestBackend.await(() -> done.get() == 2);

        presenter.loginPwd(mobile, "wrong");
        TestBackend.await(() -> error.get() != null);
        // A refused login reaches httpError with the server's message, not loginSucc, so user
        // stays null until the next attempt.
        assertEquals("账号或密码错误", error.get());

        presenter.loginPwd(mobile, "secret1");
        TestBackend.await(() -> user.get() != null);
        assertEquals(mobile, user.get().getMobile());
        assertNotNull(user.get().getId());
    }
}
