/*
 * Exercises the wallet flows reached from the Me tab of MainActivity against the StubServer from
 * Backend.start, whose wallet the tests both seed (earn, pay) and read back (balance, bills).
 * setUp opens the main screen, and each test calls signIn first, because the helpers read the Me
 * fragment and userId it sets. Each helper opens a screen from its button and waits until that
 * screen shows server data before returning. Payments are completed from outside the app: WeChat
 * by paying the order on the server and delivering a built result intent to WXPayEntryActivity,
 * and Alipay through PayTask.payNextOrder.
 */
package com.garvovex.tcmlive.project.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvovex.tcmlive.Backend;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.TransactionBean;
import com.garvovex.tcmlive.project.activity.BecomeMemberActivity;
import com.garvovex.tcmlive.project.activity.BuyCourseSucceedActivity;
import com.garvovex.tcmlive.project.activity.DepositActivity;
import com.garvovex.tcmlive.project.activity.WithdrawActivity;
import com.garvovex.tcmlive.project.main.BannerDetailsActivity;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.garvovex.tcmlive.project.main.MineFragment;
import com.garvovex.tcmlive.widget.ptr.PtrRecyclerView;
import com.garvovex.tcmlive.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet from the Me tab: balance and counts, recharge (WeChat, Alipay), withdraw, bills,
 * membership, and a course bought from a banner page.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * The stub backend from setUp, used to seed and read each user's balance, bills and WeChat
     * prepay orders.
     */
    private StubServer server;
    private MainActivity main;
    /**
     * me and userId are set by signIn and stay null until it runs; openWallet, openMembership and
     * every balance check depend on them.
     */
    private MineFragment me;
    private String userId;

    @Before
    public void setUp() {
        server = Backend.start();
        main = Backend.open(MainActivity.class, null).get();
    }

    @After
    public void tearDown() {
        Backend.close();
    }

    /** Signs in and opens the Me tab, once it has shown the balance it fetches on sign-in. */
    private void signIn(String mobile) {
        me = Backend.openTab(main, 4, MineFragment.class);
        TextView money = me.getView().findViewById(R.id.tv_money);
        // Clearing the balance text first lets the wait below see the value fetched on sign-in
        // rather than whatever the tab showed before.
        money.setText("");
        userId = Backend.signIn(mobile, "abc123");
        Backend.await(() -> money.length() > 0);
    }

    private AccountActivity openWallet() {
        // Expects the server's balance as a plain integer string. For an account whose row is
        // formatted differently, as in the withdraw test, openWalletOf is called with the expected
        // text.
        return openWalletOf(String.valueOf(server.wallet.balance(userId)));
    }

    /** The wallet from the Me tab's balance row, once it shows this balance. */
    private AccountActivity openWalletOf(String balance) {
        Backend.click(me.getView().findViewById(R.id.ll_account));
        AccountActivity wallet = Backend.next(main, AccountActivity.class);
        // Waiting for the exact value rather than any text ensures the fetch for this user has
        // reached the view.
        Backend.await(() -> text(wallet, R.id.tv_balance).equals(balance));
        return wallet;
    }

    /** The recharge screen from the wallet, with its preset amounts and the "other amount" cell. */
    private DepositActivity openDeposit(AccountActivity wallet) {
        Backend.click(wallet.findViewById(R.id.bt_deposit));
        DepositActivity deposit = Backend.next(wallet, DepositActivity.class);
        RecyclerView tags = deposit.findViewById(R.id.recyclerView);
        // Five preset amounts plus the other-amount cell make six. Both the adapter count and the
        // laid-out children are checked because the tests read and tap children by index.
        Backend.await(() -> tags.getAdapter().getItemCount() == 6 && tags.getChildCount() == 6);
        return deposit;
    }

    /**
     * Both overloads cast to TextView, so a missing view or a view of another type fails with an
     * exception rather than an assertion.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** What the WeChat app sends back to the app's WXPayEntryActivity after the order was paid or not. */
    private static Intent weChatResult(String prepayId, int errCode) {
        // Fills a PayResp with the given code and prepay id and writes it into a Bundle, which the
        // entry activity reads back as the SDK's response.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://pay";
        // Uses the linked SDK's own version constant so the message's version field and checksum
        // agree.
        int sdkVersion = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                // the checksum WeChat puts on what it sends, made by the SDK's own function
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    @Test
    public void theBalanceRowOpensTheWalletWithItsBalanceAndIncomeAndSpending() throws Exception {
        signIn("13910000001");
        // Income of 50 + 20 minus spending of 30 leaves 40. The balance, the Me tab's money row
        // and the income and spending cells are checked against these figures.
        server.wallet.earn(userId, 50, "video", "视频收入");
        server.wallet.earn(userId, 20, "prop", "礼物收入");
        server.wallet.pay(userId, 30, "doctor", "问诊费");

        AccountActivity wallet = openWallet();
        assertEquals("40", text(wallet, R.id.tv_balance));
        Backend.await(() -> text(wallet, R.id.tv_video).equals("视频收入\n50"));
        assertEquals("礼物收入\n20", text(wallet, R.id.tv_prop));
        assertEquals("支出\n30", text(wallet, R.id.tv_expenditure));
        // For this account withdraw stays hidden; the withdraw test signs in a number for which
        // withdraw shows and recharge hides.
        assertEquals(View.GONE, wallet.findViewById(R.id.bt_withdraw).getVisibility());
        assertEquals("40健康币", text(me.getView(), R.id.tv_money));

        Backend.click(wallet.findViewById(R.id.detail));
        // The detail row opens the bill list with type all, while the income and spending cells
        // open filtered lists, as the bills test shows.
        assertEquals("all", shadowOf(wallet).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void aPresetRechargePaidInWeChatComesBackThroughItsCallbackAndCreditsTheWallet() throws Exception {
        signIn("13910000002");
        AccountActivity wallet = openWallet();
        DepositActivity deposit = openDeposit(wallet);
        RecyclerView tags = deposit.findViewById(R.id.recyclerView);
        // The first preset is 6.00 yuan, worth 60 coins, so ten coins per yuan; the ratio line
        // repeats this after the tap.
        assertEquals("¥6.00\n60健康币", text(tags.getChildAt(0), R.id.tv_text));
        Backend.tap(tags, tags.getChildAt(0));
        assertEquals("6.00", text(deposit, R.id.et_money));
        assertEquals("价值60健康币", text(deposit, R.id.tv_ratio));

        // Keeping the prepay id from before the click lets the wait below detect that the app
        // created a new order on the server.
        String before = server.wallet.weChat.lastPrepayId();
        Backend.click(deposit.findViewById(R.id.bt_wechat_pay));
        Backend.await(() -> !Objects.equals(before, server.wallet.weChat.lastPrepayId()));
        // No WeChat app under Robolectric: the SDK can't hand it the order, and the user is told.
        Backend.await(() -> "微信启动失败,请确认是否安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // Creating the order credits nothing; the balance changes only after the order is paid and
        // the result comes back.
        assertEquals(0, server.wallet.balance(userId));

        String prepayId = server.wallet.weChat.lastPrepayId();
        // Pays the order on the server before the app hears of success, so the 60-coin credit
        // below comes from this order.
        server.wallet.weChat.pay(prepayId);
        Backend.open(WXPayEntryActivity.class, weChatResult(prepayId, BaseResp.ErrCode.ERR_OK));
        Backend.await(deposit::isFinishing);

        assertEquals(60, server.wallet.balance(userId));
        Backend.await(() -> text(wallet, R.id.tv_balance).equals("60"));
        // The first bill listed for the user must be the recharge, priced at 60 coins rather than
        // 6.00 yuan.
        JsonObject bill = server.wallet.bills(userId).get(0);
        assertEquals("recharge", bill.get("type").getAsString());
        assertEquals("60", bill.get("price").getAsString());
        Backend.await(() -> text(me.getView(), R.id.tv_money).equals("60健康币"));
    }

    @Test
    public void aCustomRechargePaidInAlipayCreditsTheWallet() {
        signIn("13910000003");
        AccountActivity wallet = openWallet();
        DepositActivity deposit = openDeposit(wallet);
        RecyclerView tags = deposit.findViewById(R.id.recyclerView);
        // Index 5 is the sixth cell, the other-amount entry; tapping it reveals the free input
        // row.
        assertEquals("其它金额", text(tags.getChildAt(5), R.id.tv_text));
        Backend.tap(tags, tags.getChildAt(5));
        assertEquals(View.VISIBLE, deposit.findViewById(R.id.ll_input).getVisibility());
        ((EditText) deposit.findViewById(R.id.et_money)).setText("12.5");
        // 12.5 yuan at ten coins per yuan gives 125, which the credited balance below must match.
        assertEquals("价值125健康币", text(deposit, R.id.tv_ratio));

        // Lets the next Alipay order come back paid. The unpaid test leaves this out, and there
        // the Alipay attempt ends with the not-completed toast.
        PayTask.payNextOrder();
        Backend.click(deposit.findViewById(R.id.bt_zhifubao_pay));
        Backend.await(deposit::isFinishing);

        assertEquals(125, server.wallet.balance(userId));
        Backend.await(() -> text(wallet, R.id.tv_balance).equals("125"));
        Backend.await(() -> text(me.getView(), R.id.tv_money).equals("125健康币"));
    }

    @Test
    public void aRechargeThatIsNotPaidLeavesTheBalanceAndTellsTheUser() throws Exception {
        signIn("13910000004");
        AccountActivity wallet = openWallet();
        DepositActivity deposit = openDeposit(wallet);
        Backend.click(deposit.findViewById(R.id.bt_zhifubao_pay));
        // Checked without waiting, so the refusal must be shown synchronously on the click.
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

        RecyclerView tags = deposit.findViewById(R.id.recyclerView);
        Backend.tap(tags, tags.getChildAt(1));
        Backend.click(deposit.findViewById(R.id.bt_zhifubao_pay));
        // Without payNextOrder the Alipay attempt is not paid, and the app reports it as
        // unfinished.
        Backend.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        Backend.click(deposit.findViewById(R.id.bt_wechat_pay));
        Backend.await(() -> "微信启动失败,请确认是否安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // A cancel result for the order just created must produce only the unfinished toast.
        Backend.open(WXPayEntryActivity.class, weChatResult(server.wallet.weChat.lastPrepayId(), BaseResp.ErrCode.ERR_USER_CANCEL));
        Backend.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        Backend.tap(tags, tags.getChildAt(5));
        ((EditText) deposit.findViewById(R.id.et_money)).setText("0.05");
        Backend.click(deposit.findViewById(R.id.bt_zhifubao_pay));
        Backend.await(() -> "充值金额最小单位为0.1元".equals(ShadowToast.getTextOfLatestToast()));

        // None of the failed attempts may finish the screen, credit coins or record a bill.
        assertFalse(deposit.isFinishing());
        assertEquals(0, server.wallet.balance(userId));
        assertTrue(server.wallet.bills(userId).isEmpty());

        // A paid order then completes once: the cancelled and the refused attempt complete nothing.
        int[] completed = {0};
        // Counts deliveries of RxBus code 118. A one-element array gives the anonymous subscriber
        // a counter it can change.
        Object completions = new Object() {
            @Subscribe(code = 118)
            public void recharged() {
                completed[0]++;
            }
        };
        // Registered after the failed attempts and unregistered before the check, so only events
        // from this paid order are counted.
        RxBus.get().register(completions);
        Backend.tap(tags, tags.getChildAt(0));
        // The prepay id of the order cancelled above, kept so the wait can detect the new one.
        String cancelled = server.wallet.weChat.lastPrepayId();
        Backend.click(deposit.findViewById(R.id.bt_wechat_pay));
        Backend.await(() -> !Objects.equals(cancelled, server.wallet.weChat.lastPrepayId()));
        server.wallet.weChat.pay(server.wallet.weChat.lastPrepayId());
        Backend.open(WXPayEntryActivity.class, weChatResult(server.wallet.weChat.lastPrepayId(), BaseResp.ErrCode.ERR_OK));
        RxBus.get().unRegister(completions);
        // Exactly one; a second delivery, for example one tied to the cancelled order, would make
        // it 2. The balance goes from 0 to 60.
        assertEquals(1, completed[0]);
        assertEquals(60, server.wallet.balance(userId));
    }

    @Test
    public void theWithdrawAccountChecksTheAmountAgainstItsBalance() {
        signIn("12200000002");
        // This account's server balance is 1250 (asserted at the end), while its row shows ￥12.5,
        // so here the value is shown in hundredths with a currency sign.
        AccountActivity wallet = openWalletOf("￥12.5");
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.bt_withdraw).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.bt_deposit).getVisibility());

        Backend.click(wallet.findViewById(R.id.bt_withdraw));
        WithdrawActivity withdraw = Backend.next(wallet, WithdrawActivity.class);
        assertEquals("可提现余额12.5元", text(withdraw, R.id.tv_hint));
        EditText amount = withdraw.findViewById(R.id.et_money);
        // 20 exceeds the 12.5 available, and an empty field is no amount, so both show the error
        // line in place of the hint. Exactly 12.5 is accepted, so the limit is inclusive.
        amount.setText("20");
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.tv_error).getVisibility());
        assertEquals(View.GONE, withdraw.findViewById(R.id.tv_hint).getVisibility());
        amount.setText("");
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.tv_error).getVisibility());
        amount.setText("12.5");
        assertEquals(View.GONE, withdraw.findViewById(R.id.tv_error).getVisibility());
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.tv_hint).getVisibility());

        // Confirm only shows a not-implemented toast; the unchanged 1250 shows that nothing was
        // withdrawn.
        Backend.click(withdraw.findViewById(R.id.tv_confirm));
        assertEquals("暂未实现", ShadowToast.getTextOfLatestToast());
        assertEquals(1250, server.wallet.balance(userId));
    }

    private static RecyclerView list(TransactionsActivity bills) {
        return ((PtrRecyclerView) bills.findViewById(R.id.ptrRecyclerView)).getRecyclerView();
    }

    /** The bill list the wallet row opens, once its first page and month figures are shown. */
    private TransactionsActivity openBills(AccountActivity wallet, int row) {
        Backend.click(wallet.findViewById(row));
        TransactionsActivity bills = Backend.next(wallet, TransactionsActivity.class);
        RecyclerView list = list(bills);
        // Row 0 is the month header. Its income figure filling in marks that the month totals have
        // loaded along with the first page.
        Backend.await(() -> list.getChildCount() > 0 && !text(list.getChildAt(0), R.id.tv_in_jkb).isEmpty());
        return bills;
    }

    @Test
    public void billsListEachKindUnderItsMonthWithTheMonthsFiguresAndPageOn() throws Exception {
        signIn("13910000005");
        // Sixteen 10-coin video earnings give the 160 asserted below. They also need a second
        // page: the first page holds 16 data entries (the header plus 15 bills), and scrolling to
        // the end loads the last bill.
        for (int i = 0; i < 16; i++) {
            server.wallet.earn(userId, 10, "video", "视频收入");
        }
        server.wallet.earn(userId, 5, "prop", "礼物收入");
        server.wallet.pay(userId, 30, "vip", "开通黄金会员");
        AccountActivity wallet = openWallet();

        TransactionsActivity spending = openBills(wallet, R.id.tv_expenditure);
        RecyclerView list = list(spending);
        // Child 0 is the month header and child 1 the first bill. The spending list hides the
        // income half of the header, while the gift list below hides the outgoing half.
        View head = list.getChildAt(0);
        assertEquals("本月", text(head, R.id.tv_month));
        assertEquals("30", text(head, R.id.tv_in_jkb));
        assertEquals(View.GONE, head.findViewById(R.id.ll_in_layout).getVisibility());
        assertEquals("开通黄金会员", text(list.getChildAt(1), R.id.tv_title));
        assertEquals("-30", text(list.getChildAt(1), R.id.tv_price));
        assertEquals("币", text(list.getChildAt(1), R.id.tv_unit));

        TransactionsActivity prop = openBills(wallet, R.id.tv_prop);
        list = list(prop);
        assertEquals("5", text(list.getChildAt(0), R.id.tv_in_jkb));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_out_layout).getVisibility());
        assertEquals("+5", text(list.getChildAt(1), R.id.tv_price));
        // Two entries, the month header and the single gift bill, so headers are part of the
        // adapter data.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());

        TransactionsActivity video = openBills(wallet, R.id.tv_video);
        RecyclerView videos = list(video);
        assertEquals("160", text(videos.getChildAt(0), R.id.tv_in_jkb));
        List<?> rows = ((BaseQuickAdapter<?, ?>) videos.getAdapter()).getData();
        assertEquals(16, rows.size());
        videos.scrollToPosition(videos.getAdapter().getItemCount() - 1);
        Backend.await(() -> rows.size() == 17);
        // The 17th entry continues the same month, so it does not start a new group.
        assertFalse(((TransactionBean.Details) rows.get(16)).isGroupFirst());
    }

    /** The membership page from the Me tab's VIP row, once its levels are shown. */
    private BecomeMemberActivity openMembership() {
        TextView money = me.getView().findViewById(R.id.tv_money);
        // Cleared so the wait below can tell when the Me tab shows the balance the membership page
        // passes on.
        money.setText("");
        Backend.click(me.getView().findViewById(R.id.become_member));
        BecomeMemberActivity member = Backend.next(main, BecomeMemberActivity.class);
        RecyclerView levels = member.findViewById(R.id.recyclerView);
        // the page passes on the balance it fetched (bus 102), which the Me tab shows
        Backend.await(() -> ((BaseQuickAdapter<?, ?>) levels.getAdapter()).getData().size() == 4
                && levels.getChildCount() > 1 && money.length() > 0);
        return member;
    }

    /** The buy dialog of a level, which offers buying or recharging. */
    private Dialog buyDialog(BecomeMemberActivity member, int level) {
        RecyclerView levels = member.findViewById(R.id.recyclerView);
        Backend.tap(levels, levels.getChildAt(level).findViewById(R.id.bt_upgrade));
        // Assumes the tap opens the dialog synchronously; otherwise an older dialog or null is
        // returned.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aMembershipIsBoughtFromTheBalanceAndTheMeTabShowsItsLevel() {
        signIn("13910000006");
        // 500 coins against the first level's price of 300 leaves 200, which the Me tab and the
        // server are checked against; the dialog shows the 500 before buying.
        server.wallet.earn(userId, 500, "recharge", "微信充值");
        BecomeMemberActivity member = openMembership();
        RecyclerView levels = member.findViewById(R.id.recyclerView);
        assertEquals("黄金会员", text(levels.getChildAt(0), R.id.tv_vip_icon_nor));
        assertEquals("开通", text(levels.getChildAt(0), R.id.bt_upgrade));
        assertEquals(View.GONE, me.getView().findViewById(R.id.iv_vip_lv).getVisibility());

        Dialog dialog = buyDialog(member, 0);
        assertEquals("300", text(dialog.getWindow().getDecorView(), R.id.tv_price));
        assertEquals("剩余健康币：500/币", text(dialog.getWindow().getDecorView(), R.id.tv_balance));
        assertEquals("确认购买", text(dialog.getWindow().getDecorView(), R.id.bt_button));
        Backend.click(dialog.findViewById(R.id.bt_button));

        Backend.await(() -> text(me.getView(), R.id.tv_money).equals("200健康币"));
        assertEquals(200, server.wallet.balance(userId));
        assertEquals("vip", server.wallet.bills(userId).get(0).get("type").getAsString());
        // After buying, the first level reads as owned and the second offers an upgrade.
        Backend.await(() -> text(levels.getChildAt(0), R.id.bt_upgrade).equals("已开通"));
        assertEquals("升级", text(levels.getChildAt(1), R.id.bt_upgrade));
        assertEquals(View.VISIBLE, member.findViewById(R.id.iv_vip_lv).getVisibility());
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.iv_vip_lv).getVisibility());
    }

    @Test
    public void tooSmallABalanceOffersTheWalletToRechargeInsteadOfAMembership() {
        signIn("13910000007");
        // A fresh user has 0 coins, below the first level's 300, so the dialog's button becomes a
        // recharge link.
        BecomeMemberActivity member = openMembership();
        Dialog dialog = buyDialog(member, 0);
        assertEquals("健康币不足，去充值", text(dialog.getWindow().getDecorView(), R.id.bt_button));
        Backend.click(dialog.findViewById(R.id.bt_button));

        assertFalse(dialog.isShowing());
        // The recharge link closes the dialog and opens the wallet from the membership page, and
        // no bill is recorded.
        AccountActivity wallet = Backend.next(member, AccountActivity.class);
        Backend.await(() -> text(wallet, R.id.tv_balance).equals("0"));
        assertTrue(server.wallet.bills(userId).isEmpty());
    }

    /** The page's script calls the host's buyCourse, as the course page does; the user picks Alipay. */
    private static void buyCourseWithAlipay(BannerDetailsActivity page) throws Exception {
        // Takes the web view's JavaScript interface registered as user from the shadow and calls
        // its buyCourse by reflection with 1 and 99; 99 reappears as the bill's price.
        Object user = shadowOf(page.mWebView).getJavascriptInterface("user");
        Method buyCourse = user.getClass().getMethod("buyCourse", String.class, String.class);
        // setAccessible lets the reflective call through even if the interface class is not
        // public.
        buyCourse.setAccessible(true);
        buyCourse.invoke(user, "1", "99");
        // Idling the main looper lets the pay-way dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView payWays = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        shadowOf(payWays).performItemClick(1);
    }

    @Test
    public void aCourseBoughtFromABannerPageLeadsToItsBill() throws Exception {
        signIn("13910000008");
        Intent advert = new Intent(main, BannerDetailsActivity.class)
                .putExtra("url", "https://host.example/course/1").putExtra("title", "中医养生入门");
        BannerDetailsActivity page = Backend.open(BannerDetailsActivity.class, advert).get();
        // Lets this Alipay order come back paid. The second purchase below runs without it and is
        // expected to be refused because the course is already owned.
        PayTask.payNextOrder();
        buyCourseWithAlipay(page);
        Backend.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        BuyCourseSucceedActivity done = Backend.next(page, BuyCourseSucceedActivity.class);
        buyCourseWithAlipay(page);
        Backend.await(() -> "已购买该课程".equals(ShadowToast.getTextOfLatestToast()));

        Backend.click(done.findViewById(R.id.detail));
        TransactionsActivity bills = Backend.next(done, TransactionsActivity.class);
        RecyclerView list = list(bills);
        Backend.await(() -> list.getChildCount() > 1 && !text(list.getChildAt(0), R.id.tv_out_rmb).isEmpty());
        assertEquals("99", text(list.getChildAt(0), R.id.tv_out_rmb));
        // Paid in yuan, not coins: the header shows 99 out in yuan and 0 in coins, the bill's unit
        // is yuan, and the coin balance stays 0.
        assertEquals("0", text(list.getChildAt(0), R.id.tv_out_jkb));
        assertEquals("购买课程：中医养生入门", text(list.getChildAt(1), R.id.tv_title));
        assertEquals("-99", text(list.getChildAt(1), R.id.tv_price));
        assertEquals("元", text(list.getChildAt(1), R.id.tv_unit));
        assertEquals(0, server.wallet.balance(userId));
    }
}
