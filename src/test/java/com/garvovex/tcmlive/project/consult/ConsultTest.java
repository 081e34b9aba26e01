/*
 * Tests doctor consults end to end under Robolectric, starting from MainActivity against the
 * StubServer from Backend. Each test sets up accounts, money and consults directly on the server's
 * wallet, consults and messages parts, then drives the screens with Backend's click, wait and
 * next-activity helpers. Chat messages pass through the LocalIMServer singleton, which the test
 * also uses to send as the other side. Doctor pushes are fed back in by deliverPushes as JPush
 * broadcasts. Helpers here find views, lay out the chat list and pick the latest message dialog,
 * and the tests call them in the order the user would act.
 */
package com.garvovex.tcmlive.project.consult;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvovex.tcmlive.Backend;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.model.DoctorBean;
import com.garvovex.tcmlive.project.activity.ConsultedActivity;
import com.garvovex.tcmlive.project.activity.DepositActivity;
import com.garvovex.tcmlive.project.activity.DoctorInfoActivity;
import com.garvovex.tcmlive.project.activity.DoctorSettingActivity;
import com.garvovex.tcmlive.project.activity.MessageActivity;
import com.garvovex.tcmlive.project.main.HomeFragment;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.garvovex.tcmlive.project.main.MineFragment;
import com.garvovex.tcmlive.project.search.SearchActivity;
import com.garvovex.tcmlive.project.search.doctor.SearchDoctorResultFragment;
import com.garvovex.tcmlive.project.search.doctor.SearchRecommendedDoctorFragment;
import com.garvovex.tcmlive.tools.AudioPlayHelper;
import com.garvovex.tcmlive.widget.dialog.MessageDialog;
import com.garvovex.tcmlive.widget.ptr.PtrRecyclerView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.netease.nimlib.sdk.LocalIMServer;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.ws.common.title.ToolBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Doctor consults: finding a doctor from the home search, paying the fee, the chat over IM with
 * the doctor (the IM stand-in carries the messages; the other side's device is played by the
 * test), the doctor's inbox and settings, and the end of a consult.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

    /**
     * The one password every account in these tests signs in with.
     */
    private static final String PASSWORD = "abc123";

    /**
     * Kept so tests can fund wallets, pay or end consults and read bills and pushes without going
     * through the UI.
     */
    private StubServer server;
    private MainActivity main;
    /** The doctor's page that the chat was opened from. */
    private DoctorInfoActivity page;

    /**
     * Every test starts from a fresh server and a MainActivity opened with no intent.
     */
    @Before
    public void setUp() {
        server = Backend.start();
        main = Backend.open(MainActivity.class, null).get();
    }

    @After
    public void tearDown() {
        // LocalIMServer is one shared instance, so a test that took it offline would leave the
        // next test offline if it wasn't turned back on here.
        LocalIMServer.get().setOnline(true);
        Backend.close();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> data(RecyclerView list) {
        // Works only for lists whose adapter is a BaseQuickAdapter, and returns that adapter's
        // data list in display order.
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    /** Home search box, the search screen's 医生 tab, and the doctor's row among the recommended ones. */
    /** The home search box's screen, on its doctor tab. */
    private SearchActivity openDoctorTab() {
        // Tab 0 of the main screen is the home page.
        HomeFragment home = Backend.openTab(main, 0, HomeFragment.class);
        Backend.click(home.getView().findViewById(R.id.tv_search));
        SearchActivity search = Backend.next(main, SearchActivity.class);
        TabLayout tabs = search.findViewById(R.id.tabLayout);
        // The TabLayout's first child is its strip of tabs, and the strip's child 1 is the second
        // tab, the doctor tab.
        Backend.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        return search;
    }

    /** A page inside one of the search screen's tabs. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(SearchActivity search, Class<T> type) {
        // The pages live in the child fragment managers of the search screen's fragments. The
        // first page of the given type is returned.
        for (Fragment tab : search.getSupportFragmentManager().getFragments()) {
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return (T) child;
                }
            }
        }
        // Fails the test when no such page exists.
        throw new AssertionError("no page " + type);
    }

    private DoctorInfoActivity openDoctor(String name) {
        SearchActivity search = openDoctorTab();
        SearchRecommendedDoctorFragment doctors = page(search, SearchRecommendedDoctorFragment.class);
        RecyclerView list = doctors.getRecyclerView();
        // The recommended doctors load asynchronously, so the scan waits for a non-empty list.
        Backend.await(() -> !data(list).isEmpty());
        int row = 0;
        // Scans rows until the nickname matches; a name that isn't in the list runs past its end.
        while (!name.equals(((DoctorBean) data(list).get(row)).getNickname())) {
            row++;
        }
        Backend.tapRow(list, row);
        DoctorInfoActivity doctor = Backend.next(search, DoctorInfoActivity.class);
        // The page counts as open only once it shows the doctor's name.
        Backend.await(() -> name.equals(text(doctor, R.id.tv_name)));
        return doctor;
    }

    /** A patient who has paid the doctor opens the chat from the doctor's page. */
    private MessageActivity openChat(String patient, String name, String doctorId) throws Exception {
        // The fee is paid straight on the server with a 100 credit, so the page offers 发起咨询 rather
        // than the fee button.
        server.wallet.earn(patient, 100, "recharge", "微信充值");
        server.consults.pay(patient, doctorId);
        // Stored in the page field so a test can check later what the page shows once the chat has
        // closed.
        page = openDoctor(name);
        assertEquals("发起咨询", text(page, R.id.bt_commit));
        Backend.click(page.findViewById(R.id.bt_commit));
        MessageActivity chat = Backend.next(page, MessageActivity.class);
        // The chat is ready once its toolbar title is the doctor's name.
        Backend.await(() -> name.equals(((ToolBarLayout) chat.findViewById(R.id.toolBarLayout)).getTitle()));
        return chat;
    }

    private static List<IMMessage> shown(MessageActivity chat) {
        return data(chat.findViewById(R.id.recyclerView));
    }

    private static View bubble(MessageActivity chat, int position) {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // Robolectric doesn't lay out on its own, so the list is scrolled, then measured and laid
        // out at a fixed 1080x1920 before asking for the row's view. Scrolling to position 0 is
        // also what makes the chat load older messages.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void type(MessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_content)).setText(text);
        Backend.click(chat.findViewById(R.id.bt_send));
    }

    private static String label(MessageActivity chat, int position, int id) {
        TextView view = bubble(chat, position).findViewById(id);
        // A hidden label reads as null, so a test can assert that no time is shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** The message dialog shown last (a page loading behind it may show its progress after it). */
    private static Dialog messageDialog() {
        // Other dialogs, such as a progress dialog, can be shown after the message dialog, so the
        // list is scanned from its newest end.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; ; i--) {
            if (shown.get(i) instanceof MessageDialog) {
                return shown.get(i);
            }
        }
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // One event at (10,10) with equal down and event times; the looper is then idled so the
        // handlers run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The fee confirmed in its dialog; returns the dialog that the reply shows. */
    private static Dialog pay(DoctorInfoActivity page) {
        Backend.click(page.findViewById(R.id.bt_commit));
        Dialog confirm = messageDialog();
        Backend.click(confirm.findViewById(R.id.btn_confirm));
        // Waits until a message dialog other than the confirm is the latest shown, which is the
        // dialog the server's reply brings.
        Backend.await(() -> messageDialog() != confirm);
        return messageDialog();
    }

    /** What JPush brings to this device: the notices waiting for the alias the app set. */
    private void deliverPushes() {
        Application app = RuntimeEnvironment.getApplication();
        // The alias the app saved in its "jpush" preferences decides which of the server's pushes
        // belong to this device.
        String alias = app.getSharedPreferences("jpush", 0).getString("alias", null);
        for (Map<String, String> notice : server.messages.takePushes(alias)) {
            // Each notice is sent as a NOTIFICATION_RECEIVED broadcast with its fields as JSON.
            // The package limit keeps it to this app's receivers.
            app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                    .setPackage(app.getPackageName())
                    .putExtra("cn.jpush.android.EXTRA", new Gson().toJson(notice)));
        }
        // Lets the receivers and whatever they start run before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPatientFindsADoctorFromTheHomeSearchPaysTheFeeAndTheChatOpensWithAGreeting() {
        String patient = Backend.signIn("13913000001", PASSWORD);
        // 60 coins against a 50-coin fee leaves 10, which is checked at the end.
        server.wallet.earn(patient, 60, "recharge", "微信充值");
        DoctorInfoActivity doctor = openDoctor("张医生");
        assertEquals("脾胃调理专家", text(doctor, R.id.tv_sign));
        assertEquals("付款问诊", text(doctor, R.id.bt_commit));
        Backend.click(doctor.findViewById(R.id.bt_commit));
        Dialog confirm = messageDialog();
        assertEquals("是否确认支付50健康币", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
        Backend.click(confirm.findViewById(R.id.btn_confirm));
        // After paying, the button turns to 发起咨询 and the chat opens by itself.
        Backend.await(() -> "发起咨询".equals(text(doctor, R.id.bt_commit)));
        MessageActivity chat = Backend.next(doctor, MessageActivity.class);
        // The chat starts with one greeting, which must reach success status on the IM server.
        Backend.await(() -> shown(chat).size() == 1 && shown(chat).get(0).getStatus() == MsgStatusEnum.success);
        assertEquals("您好!", shown(chat).get(0).getContent());
        assertEquals(10, server.wallet.balance(patient));
        assertEquals("doctor", server.wallet.bills(patient).get(0).get("type").getAsString());
        // "330" is the server's id for 张医生, the doctor paid here.
        assertTrue(server.consults.consulting(patient, "330"));
    }

    @Test
    public void aKeyOnTheDoctorTabFindsTheDoctorWhoseIntroHoldsIt() {
        SearchActivity search = openDoctorTab();
        EditText input = search.findViewById(R.id.input);
        input.setText("妇科");
        // The key matches text in a doctor's intro, not the name; exactly one doctor is expected.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = page(search, SearchDoctorResultFragment.class).getRecyclerView();
        Backend.await(() -> data(list).size() == 1);
        assertEquals("陈医生", ((DoctorBean) data(list).get(0)).getNickname());
        Backend.tapRow(list, 0);
        DoctorInfoActivity doctor = Backend.next(search, DoctorInfoActivity.class);
        Backend.await(() -> "陈医生".equals(text(doctor, R.id.tv_name)));
    }

    @Test
    public void theChatShowsTheHistoryAndSendsTextAndTheDoctorsReplyArrivesLiveEachUnderItsTime() throws Exception {
        String patient = Backend.signIn("13913000002", PASSWORD);
        String accid = UserDBManager.getInstance().getUser().getAccid();
        long yesterday = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1);
        // A message from im30, the IM account that answers for 张医生, dated a day back, so the chat
        // shows it as history.
        LocalIMServer.get().sendText("im30", accid, "昨天的药吃了吗？", yesterday);
        MessageActivity chat = openChat(patient, "张医生", "330");
        Backend.await(() -> shown(chat).size() == 1);
        // A message from the day before is labelled 昨天 with its hour and minute.
        assertEquals("昨天 " + new SimpleDateFormat("HH:mm").format(new Date(yesterday)), label(chat, 0, R.id.tv_time));

        type(chat, "吃了，好多了");
        Backend.await(() -> shown(chat).size() == 2 && shown(chat).get(1).getStatus() == MsgStatusEnum.success);
        // A message sent today shows only HH:mm.
        assertTrue(label(chat, 1, R.id.tv_time).matches("\\d\\d:\\d\\d"));
        LocalIMServer.get().sendText("im30", accid, "好的，继续观察", System.currentTimeMillis());
        Backend.await(() -> shown(chat).size() == 3);
        assertEquals("好的，继续观察", label(chat, 2, R.id.tv_content));
        // The reply arrives just after the patient's message, and the test expects it to show no
        // time label.
        assertEquals(null, label(chat, 2, R.id.tv_time));
        assertEquals(MsgDirectionEnum.In, shown(chat).get(2).getDirect());
    }

    @Test
    public void aRecordedVoiceMessageAndAnAlbumPictureAreSentAndTheRecordingPlaysBack() throws Exception {
        String patient = Backend.signIn("13913000003", PASSWORD);
        MessageActivity chat = openChat(patient, "张医生", "330");
        // Recording and the album need these permissions; they are granted before the voice button
        // is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Backend.click(chat.findViewById(R.id.iv_menu_voice));
        View talk = chat.findViewById(R.id.tv_voice);
        assertEquals(View.VISIBLE, talk.getVisibility());
        touch(talk, MotionEvent.ACTION_DOWN);
        // Pressing the talk button changes its label while recording.
        assertEquals("松开 结束", ((TextView) talk).getText().toString());
        // Real time, so the recording lasts just over one second and its duration shows as 1".
        Thread.sleep(1200);
        touch(talk, MotionEvent.ACTION_UP);
        Backend.await(() -> shown(chat).size() == 1 && shown(chat).get(0).getStatus() == MsgStatusEnum.success);
        AudioAttachment voice = (AudioAttachment) shown(chat).get(0).getAttachment();
        assertEquals("1\"", label(chat, 0, R.id.duration));

        // Registers the file as three seconds long, so the shadow player plays for that long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Backend.click(bubble(chat, 0).findViewById(R.id.messageVoiceView));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AudioPlayHelper.getInstance().isPlaying());
        // One second plus three more passes the three-second length, so playback must have ended,
        // and the duration label is unchanged.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(AudioPlayHelper.getInstance().isPlaying());
        assertEquals("1\"", label(chat, 0, R.id.duration));

        Backend.click(chat.findViewById(R.id.iv_menu_add));
        // Opening the add menu shows its buttons, and the window is laid out at 1080x1920 so the
        // photo button can be clicked.
        chat.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        chat.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        Backend.click(chat.findViewById(R.id.chat_function_photo));
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // Building the picker gives the result it sets, which is handed back to the chat as if the
        // user had chosen a picture.
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        Intent picked = shadowOf(picker).getResultIntent();
        shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), picked);
        Backend.await(() -> shown(chat).size() == 2 && shown(chat).get(1).getStatus() == MsgStatusEnum.success);
        ImageAttachment image = (ImageAttachment) shown(chat).get(1).getAttachment();
        // The chat sends the picker's compressed file, not the original.
        assertEquals(PictureSelector.obtainMultipleResult(picked).get(0).getCompressPath(), image.getPath());
        assertTrue(image.getWidth() > 0);
    }

    @Test
    public void aMessageThatFailedIsSentAgainFromItsRetryMark() throws Exception {
        String patient = Backend.signIn("13913000004", PASSWORD);
        MessageActivity chat = openChat(patient, "张医生", "330");
        // With the IM server offline the send fails and the message keeps a fail status.
        LocalIMServer.get().setOnline(false);
        type(chat, "在吗");
        Backend.await(() -> shown(chat).size() == 1 && shown(chat).get(0).getStatus() == MsgStatusEnum.fail);
        View retry = bubble(chat, 0).findViewById(R.id.iv_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        LocalIMServer.get().setOnline(true);
        Backend.click(retry);
        // The count stays at one, so the retry sends the same message again instead of adding a
        // new one.
        Backend.await(() -> shown(chat).size() == 1 && shown(chat).get(0).getStatus() == MsgStatusEnum.success);
        assertEquals(View.GONE, bubble(chat, 0).findViewById(R.id.iv_retry).getVisibility());
    }

    @Test
    public void olderMessagesPageInAtTheTopOfTheChat() throws Exception {
        String patient = Backend.signIn("13913000005", PASSWORD);
        String accid = UserDBManager.getInstance().getUser().getAccid();
        long start = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1);
        // 25 messages one second apart, starting an hour back, numbered 1 to 25 in time order.
        for (int i = 1; i <= 25; i++) {
            LocalIMServer.get().sendText("im30", accid, "第" + i + "条", start + i * 1000);
        }
        MessageActivity chat = openChat(patient, "张医生", "330");
        // The first load shows the newest 20, so the oldest shown is message 6.
        Backend.await(() -> shown(chat).size() == 20);
        assertEquals("第6条", shown(chat).get(0).getContent());

        // Scrolling to the top row loads the 5 older messages above the rest.
        bubble(chat, 0);
        Backend.await(() -> shown(chat).size() == 25);
        assertEquals("第1条", shown(chat).get(0).getContent());
        assertEquals("第25条", shown(chat).get(24).getContent());
        // The oldest message, now at the top, shows its time.
        assertTrue(label(chat, 0, R.id.tv_time) != null);
    }

    @Test
    public void theDoctorEndingTheConsultClosesThePatientsChatThroughThePushAndThePageAsksForTheFeeAgain() throws Exception {
        String patient = Backend.signIn("13913000006", PASSWORD);
        MessageActivity chat = openChat(patient, "张医生", "330");
        // Ends the consult on the server as the doctor would, which queues an end_consultation
        // push for the patient.
        server.consults.end("330", patient); // from the doctor's device
        deliverPushes();
        Dialog closed = messageDialog();
        assertEquals("本次咨询已结束，会话关闭！", ((TextView) closed.findViewById(R.id.tv_message)).getText().toString());
        Backend.click(closed.findViewById(R.id.btn_confirm));
        assertTrue(chat.isFinishing());
        // The doctor's page behind the chat asks for the fee again.
        Backend.await(() -> "付款问诊".equals(text(page, R.id.bt_commit)));
    }

    @Test
    public void aDoctorAnswersAPatientFromTheInboxAndEndsTheConsult() throws Exception {
        String patient = Backend.signIn("13913000007", PASSWORD);
        String patientAccid = UserDBManager.getInstance().getUser().getAccid();
        server.wallet.earn(patient, 100, "recharge", "微信充值");
        server.consults.pay(patient, "331");
        LocalIMServer.get().sendText(patientAccid, "im31", "医生您好，月经推迟了", System.currentTimeMillis());
        // Read while the patient is signed in, because the final check needs the pushes sent to
        // the patient.
        String patientAlias = RuntimeEnvironment.getApplication().getSharedPreferences("jpush", 0).getString("alias", null);

        // This account is the doctor behind id 331 and IM account im31.
        Backend.signIn("13913000031", PASSWORD);
        // Tab 4 is the Mine page; its consult row appears only for a doctor, and its hint marks
        // waiting messages.
        MineFragment me = Backend.openTab(main, 4, MineFragment.class);
        View row = me.getView().findViewById(R.id.item_consulted);
        Backend.await(() -> row.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row.findViewById(R.id.hint).getVisibility());
        Backend.click(row);
        ConsultedActivity inbox = Backend.next(main, ConsultedActivity.class);
        RecyclerView contacts = ((PtrRecyclerView) inbox.findViewById(R.id.recyclerView)).getRecyclerView();
        Backend.await(() -> data(contacts).size() == 1);
        View contact = contacts.getLayoutManager().findViewByPosition(0);
        // The contact shows as 用户 plus the patient's id, with one unread message and that message
        // as its preview.
        assertEquals("用户" + patient, ((TextView) contact.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) contact.findViewById(R.id.tv_unread_count)).getText().toString());
        assertEquals("医生您好，月经推迟了", ((TextView) contact.findViewById(R.id.tv_content)).getText().toString());

        Backend.tapRow(contacts, 0);
        MessageActivity chat = Backend.next(inbox, MessageActivity.class);
        // The end-consult button is added once the chat knows it is the doctor's side.
        Backend.await(() -> shown(chat).size() == 1 && chat.findViewById(R.id.over) != null);
        type(chat, "最近睡眠如何？");
        Backend.await(() -> shown(chat).size() == 2 && shown(chat).get(1).getStatus() == MsgStatusEnum.success);
        Backend.click(chat.findViewById(R.id.over));
        Dialog end = messageDialog();
        assertEquals("是否结束本次咨询", ((TextView) end.findViewById(R.id.tv_message)).getText().toString());
        Backend.click(end.findViewById(R.id.btn_confirm));
        Backend.await(chat::isFinishing);
        assertFalse(server.consults.consulting(patient, "331"));
        // Ending sends exactly one push to the patient, with the doctor's IM account.
        assertEquals("[{type=end_consultation, accid=im31}]", server.messages.takePushes(patientAlias).toString());
        // The ended consult leaves the doctor's inbox.
        Backend.await(() -> data(contacts).isEmpty());
    }

    @Test
    public void theFeeIsRefusedWhileTheDoctorIsFullAndForTooSmallABalance() throws Exception {
        String other = Backend.signIn("13913000008", PASSWORD);
        server.wallet.earn(other, 100, "recharge", "微信充值");
        // Another patient takes the only consult 周医生 (332) allows at a time.
        server.consults.pay(other, "332");
        String patient = Backend.signIn("13913000009", PASSWORD);
        DoctorInfoActivity full = openDoctor("周医生");
        // A full doctor refuses the fee and reports the current count.
        assertEquals("咨询人数上限,当前就诊人数1人", ((TextView) pay(full).findViewById(R.id.tv_message)).getText().toString());

        DoctorInfoActivity page = openDoctor("张医生");
        // This patient has no money, so paying the 50-coin fee brings the recharge dialog.
        Dialog recharge = pay(page);
        assertEquals("当前余额不足50健康币，是否前去充值。", ((TextView) recharge.findViewById(R.id.tv_message)).getText().toString());
        Backend.click(recharge.findViewById(R.id.btn_confirm));
        Backend.next(page, DepositActivity.class);
        // Neither refusal charged the patient or opened a consult.
        assertTrue(server.wallet.bills(patient).isEmpty());
        assertFalse(server.consults.consulting(patient, "330") || server.consults.consulting(patient, "332"));
    }

    @Test
    public void aDoctorRaisesTheNumberOfPatientsAtATimeFromTheInboxSettings() {
        Backend.signIn("13913000031", PASSWORD);
        MineFragment me = Backend.openTab(main, 4, MineFragment.class);
        View row = me.getView().findViewById(R.id.item_consulted);
        Backend.await(() -> row.getVisibility() == View.VISIBLE);
        Backend.click(row);
        ConsultedActivity inbox = Backend.next(main, ConsultedActivity.class);
        Backend.click(inbox.findViewById(R.id.doctor_setting));
        DoctorSettingActivity settings = Backend.next(inbox, DoctorSettingActivity.class);
        // The doctor's limit starts at 20 on the server.
        Backend.await(() -> "20".equals(text(settings, R.id.et_num)));
        Backend.click(settings.findViewById(R.id.iv_add));
        Backend.click(settings.findViewById(R.id.iv_add));
        Backend.click(settings.findViewById(R.id.iv_subtract));
        // Two increments and one decrement from 20 give 21.
        assertEquals("21", text(settings, R.id.et_num));
        Backend.click(settings.findViewById(R.id.tv_save));
        Backend.await(settings::isFinishing);
        Backend.click(inbox.findViewById(R.id.doctor_setting));
        DoctorSettingActivity again = Backend.next(inbox, DoctorSettingActivity.class);
        // Reopening shows 21, so the save reached the server.
        Backend.await(() -> "21".equals(text(again, R.id.et_num)));

        ((EditText) again.findViewById(R.id.et_num)).setText("0");
        Backend.click(again.findViewById(R.id.tv_save));
        // A limit of 0 is refused with a toast and the screen stays open.
        assertEquals("人数上限不能为0", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
