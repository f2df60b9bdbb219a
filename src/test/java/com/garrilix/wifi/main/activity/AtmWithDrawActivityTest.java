/*
 * Robolectric tests for the withdraw page, which start their own server and take the new user's
 * sid from the config reply. Helpers talk to the server directly through HttpClient:
 * serverUserInfo and serverRecordCount read its state, and giveNewUserGold credits the new-user
 * packet. Each one parks the reply in a one-slot array and awaits it. openPage builds the activity
 * and waits for userInfo; bindWechat runs the presenter's server-side bind; tapRule clicks a grid
 * tier and drains the main looper. Tests check the page against the server, a paid withdrawal and
 * the server's refusal of a repeat, the page's low-balance stop, the bind flow and the records
 * page.
 */
package com.garrilix.wifi.main.activity;

import static com.garrilix.TestSupport.await;
import static com.garrilix.TestSupport.loadConfigAsNewUser;
import static com.garrilix.TestSupport.startServer;
import static com.garrilix.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.dialog.fragment.WithdrawSuccessDialogFragment;
import com.garrilix.wifi.main.fragment.WithdrawAtmFragment;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AtmWithDrawActivityTest {

    private ApiServer server;
    private String sid;

    @Before
    public void setUp() throws InterruptedException {
        server = startServer();
        // The app gets its user id from the config reply.
        sid = loadConfigAsNewUser();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /** The user info as the server reports it now. */
    private UserInfo serverUserInfo() throws InterruptedException {
        // A one-element array lets the anonymous callback hand its result back; await polls until
        // it is set.
        final UserInfo[] info = new UserInfo[1];
        new HttpClient().postAction(sid, "1", new HttpClient.Callback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, int code, String msg) {
                info[0] = data;
            }

            @Override
            public void onFailed(boolean serverError, int errCode, String errMsg) {
            }
        });
        await(() -> info[0] != null);
        return info[0];
    }

    /** The new-user red packet: 3000 gold, enough for the 0.3 yuan rule. */
    private void giveNewUserGold() throws InterruptedException {
        final boolean[] done = new boolean[1];
        new HttpClient().request(sid, new HttpClient.RequestCallback<Object>() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                done[0] = true;
            }

            @Override
            public void onFailure(boolean serverError, int errCode, String errMsg) {
            }
        });
        await(() -> done[0]);
    }

    private WithdrawAtmFragment openPage() throws InterruptedException {
        final WithdrawAtmFragment page = Robolectric.buildActivity(AtmWithDrawActivity.class).setup().get().fragment;
        // The page is usable only after its user info has arrived from the server.
        await(() -> page.userInfo != null);
        return page;
    }

    /** The server side of the bind, with the account as WeChat's userinfo reply describes it. */
    private void bindWechat(final WithdrawAtmFragment page) throws InterruptedException {
        // The ids are built from the sid, so for sid "abc" they are "o-abc" and "u-abc"; the
        // records test binds with the same pair.
        WechatBean bean = new Gson().fromJson("{\"openid\":\"o-" + sid + "\",\"unionid\":\"u-" + sid
                + "\",\"nickname\":\"小明\",\"sex\":1}", WechatBean.class);
        page.withdrawPresenter.bindWechat(bean);
        // Done once the page's own user info reports the account as bound.
        await(() -> page.userInfo.isBind_wx());
    }

    private static void tapRule(WithdrawAtmFragment page, int position) {
        // A grid click with a null view and the position as id; idling the main looper then runs
        // what the click posted, such as dialogs.
        page.withdrawGrid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        // Reads the message of the most recently shown dialog, so call it right after the action
        // that shows one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void page_showsServerUserInfoAndRules() throws InterruptedException {
        giveNewUserGold();
        UserInfo expected = serverUserInfo();

        WithdrawAtmFragment page = openPage();

        assertEquals(expected.getGold(), page.goldCountTv.getText().toString());
        assertEquals("约" + expected.getMoney() + "元", page.moneyTv.getText().toString());
        // One grid cell per withdraw rule the server reports.
        assertEquals(expected.getWithdraw_note_rules().size(), page.withdrawGrid.getAdapter().getCount());
    }

    @Test
    public void withdraw_withBalance_succeedsAndDrops_thenStaleRepeatGetsServerMessage() throws InterruptedException {
        giveNewUserGold();
        final WithdrawAtmFragment page = openPage();
        bindWechat(page);

        tapRule(page, 0);
        // The success dialog is found under the page's logTag once the withdrawal is paid.
        await(() -> page.getChildFragmentManager().findFragmentByTag(page.logTag) != null);
        // The new user's 3000 gold is spent in full on the 0.3 yuan tier, leaving 0.
        assertEquals("0", serverUserInfo().getGold());

        // The new-user tier is paid at once: the success dialog shows the account to add.
        WithdrawSuccessDialogFragment success =
                (WithdrawSuccessDialogFragment) page.getChildFragmentManager().findFragmentByTag(page.logTag);

        // The second copy goes to WeChat: without it the page says so and stays; with it WeChat opens.
        AppApplication.skipNextSplash = false;
        // The flag is cleared first, and after two taps with no app resolving the launcher intent,
        // the toast shows and the flag stays false.
        success.addKfButton.performClick();
        success.addKfButton.performClick();
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());
        assertFalse(AppApplication.skipNextSplash);
        ResolveInfo wechat = new ResolveInfo();
        wechat.activityInfo = new ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        // Registers a launcher activity for that package so the package manager resolves the
        // intent and the third tap can start it.
        shadowOf(page.getActivity().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm"), wechat);
        success.addKfButton.performClick();
        assertEquals("com.tencent.mm", shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getPackageName());
        // Opening the app sets skipNextSplash.
        assertTrue(AppApplication.skipNextSplash);

        // The page still holds the old balance, so only the server can refuse the same rule now.
        tapRule(page, 0);
        // The page's stale balance lets the tap through, so the refusal text can only come from
        // the server.
        await(() -> "新人专享档位只能提现一次".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withdraw_withoutBalance_isStoppedByThePage() throws InterruptedException {
        WithdrawAtmFragment page = openPage();

        tapRule(page, 0);

        assertEquals("提交失败，余额不足", dialogMessage());
        // No record on the server shows that the page stopped the request before sending it.
        assertEquals(0, serverRecordCount());
    }

    @Test
    public void wechatBind_sendsSendAuthThenServerBindsAccount() throws InterruptedException {
        giveNewUserGold();
        final WithdrawAtmFragment page = openPage();
        AppApplication.skipNextSplash = false;

        tapRule(page, 0);
        // An unbound user is asked to bind first; the dialog's confirm button starts the SDK
        // request.
        assertEquals("绑定微信", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.three_bei_btn).performClick();
        // The SendAuth request went to the WeChat SDK; the WeChat app would answer in WXEntryActivity.
        assertNotNull(page.withdrawPresenter.wxApi);
        // The wxApi field is set and skipNextSplash is raised, so the return from the other app
        // skips the splash.
        assertTrue(AppApplication.skipNextSplash);

        bindWechat(page);
        assertTrue(serverUserInfo().isBind_wx());
    }

    private int serverRecordCount() throws InterruptedException {
        // -1 marks that no reply has come yet; await waits for a count of zero or more.
        final int[] count = {-1};
        new HttpClient().requestWithdrawRecords("1", sid, new HttpClient.Callback<Object>() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                // The reply is a map whose "list" entry holds one element per withdrawal.
                count[0] = ((java.util.List<?>) ((java.util.Map<?, ?>) data).get("list")).size();
            }

            @Override
            public void onFailed(boolean serverError, int errCode, String errMsg) {
            }
        });
        await(() -> count[0] >= 0);
        return count[0];
    }

    @Test
    public void records_openFromPageAndListServerWithdrawals() throws InterruptedException {
        giveNewUserGold();
        final boolean[] done = new boolean[1];
        final HttpClient client = new HttpClient();
        client.bindWechat(sid, "u-" + sid, "o-" + sid, "小明", "", "男", "", "", new HttpClient.Callback<Object>() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                // The withdrawal is sent from inside the bind callback, so it runs only after the
                // bind has succeeded.
                client.withdraw(sid, "0.3", "1", "1", new HttpClient.Callback<Object>() {
                    @Override
                    public void onSuccess(Object data, int code, String msg) {
                        done[0] = true;
                    }

                    @Override
                    public void onFailed(boolean serverError, int errCode, String errMsg) {
                    }
                });
            }

            @Override
            public void onFailed(boolean serverError, int errCode, String errMsg) {
            }
        });
        await(() -> done[0]);
        WithdrawAtmFragment page = openPage();

        page.getView().findViewById(R.id.withdrawRecordTv).performClick();
        Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
        // The tap must start the records activity, which the test then builds from the same
        // intent.
        assertEquals(WithDrawDataActivity.class.getName(), intent.getComponent().getClassName());

        WithDrawDataActivity records = Robolectric.buildActivity(WithDrawDataActivity.class, intent).setup().get();
        final ListView list = records.recordList;
        // One server record gives one row, labelled with the 0.3 yuan amount.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("提现0.3元", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.moneyTv)).getText().toString());
    }
}
