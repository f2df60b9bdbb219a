/*
 * Drives SMS phone verification against a local API server. setUp starts the server, registers a
 * new user and keeps its sid, so the code the server issued can be read back, and stores the Hawk
 * agreement flag as false. requestCode types the phone, asks for a code and waits for the button
 * text to change before reading the code from the server. submit fills in a code, clicks agree and
 * then auth. One test follows the withdraw page falling back to SMS and reloading its user
 * afterwards; the other shows that a wrong code is refused and the screen stays open.
 */
package com.garrilix.wifi.auth.activity;

import static com.garrilix.TestSupport.await;
import static com.garrilix.TestSupport.loadConfigAsNewUser;
import static com.garrilix.TestSupport.startServer;
import static com.garrilix.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garrilix.wifi.auth.fragment.MobileAuthFragment;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.main.activity.AtmWithDrawActivity;
import com.garrilix.wifi.main.fragment.WithdrawAtmFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MessageAuthActivityTest {

    private static final String PHONE = "13800138000";

    private ApiServer server;
    private String sid;

    @Before
    public void setUp() throws InterruptedException {
        server = startServer();
        // The sid is kept because server.smsCode looks up the code the server issued for this
        // user.
        sid = loadConfigAsNewUser();
        // Stored as false before each test so no agreement state carries over; submit clicks the
        // agree button itself.
        Hawk.put("KEY_MOBILE_AUTH_AGREE", false);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /** Types the phone, asks for the code and returns the code the server issued. */
    private String requestCode(final MobileAuthFragment auth) throws InterruptedException {
        auth.phoneInput.setText(PHONE);
        auth.captchaButton.performClick();
        // The button's text only changes once the send request has been handled, so waiting here
        // makes sure the server has issued a code before smsCode is read.
        await(() -> auth.captchaButton.getText().toString().startsWith("重新获取"));
        return server.smsCode(sid);
    }

    private static void submit(MobileAuthFragment auth, String code) {
        auth.codeInput.setText(code);
        // Code and agreement are both set before auth is pressed, so the auth click sees a
        // complete form.
        auth.agreeButton.performClick();
        auth.authButton.performClick();
    }

    @Test
    public void withdrawPage_fallsBackToSms_andReloadsAfterVerification() throws InterruptedException {
        final WithdrawAtmFragment page = Robolectric.buildActivity(AtmWithDrawActivity.class).setup().get().fragment;
        // userInfo loads asynchronously; the first object is kept so the later reload can be seen
        // by identity, not by content.
        await(() -> page.userInfo != null);
        final UserInfo before = page.userInfo;

        // The one-key token fails (no carrier gateway), so the page opens the SMS screen.
        page.startAuthVerify();
        // Idling runs the posted work, so the started activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(MessageAuthActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the captured intent so the SMS screen gets the same extras the withdraw page
        // sent.
        final MessageAuthActivity activity = Robolectric.buildActivity(MessageAuthActivity.class, intent).setup().get();
        MobileAuthFragment auth = activity.authFragment;
        submit(auth, requestCode(auth));

        // A successful verification finishes the SMS screen, after which the page must replace its
        // userInfo with a new object.
        await(activity::isFinishing);
        await(() -> page.userInfo != before);
    }

    @Test
    public void wrongCode_isRefusedByServer() throws InterruptedException {
        MessageAuthActivity activity = Robolectric.buildActivity(MessageAuthActivity.class).setup().get();
        MobileAuthFragment auth = activity.authFragment;
        String code = requestCode(auth);

        // The submitted code always differs from the issued one: 000000 is used unless the server
        // happened to issue it, in which case 111111 is sent.
        submit(auth, "000000".equals(code) ? "111111" : "000000");

        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
