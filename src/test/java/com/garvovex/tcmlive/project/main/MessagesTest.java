/*
 * Robolectric tests that drive the app's private-message screens against a stub server. Each test
 * signs users in through Backend, seeds or reads messages through server.messages, then opens the
 * Messages tab of MainActivity and the chat in LeaveWordActivity and checks rows, bubbles, the tab
 * badge and the counts in Prompt. Pushes are simulated by taking the notices queued for the alias
 * the app stored and broadcasting each one as JSON, then idling the main looper so the receiver
 * has run before anything is asserted. The assertions treat the user signed in last as the one
 * whose messages the app shows.
 */
package com.garvovex.tcmlive.project.main;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvovex.tcmlive.Backend;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.TXMessage;
import com.garvovex.tcmlive.project.main.model.Prompt;
import com.garvovex.tcmlive.project.user.LeaveWordActivity;
import com.garvovex.tcmlive.widget.navigation.NavigationBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Private messages from the Messages tab: conversations, the chat, and the pushes that JPush
 * delivers (a push is handed to the app's JPushReceiver as the service would send it).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * One password shared by every test account; each test signs in its own phone numbers.
     */
    private static final String PASSWORD = "abc123";

    /**
     * Started fresh in setUp; the tests both seed its message store and read it back to check what
     * the app sent or marked read.
     */
    private StubServer server;
    /**
     * Set by openMessages or by a test directly; openChat and messageTab read it, so one of those
     * must run first.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        Backend.close();
    }

    /**
     * Opens MainActivity on tab index 2 and then waits for the adapter to hold a conversation, so
     * callers seed a message for the signed-in user first.
     */
    private PrivateMessageFragment openMessages() {
        main = Backend.open(MainActivity.class, null);
        PrivateMessageFragment list = Backend.openTab(main.get(), 2, PrivateMessageFragment.class);
        Backend.await(() -> !data(rows(list)).isEmpty());
        return list;
    }

    /** What JPush delivers to this device: the notices waiting for the alias the app set. */
    private void deliverPushes() {
        Application app = RuntimeEnvironment.getApplication();
        // The alias comes from the "jpush" preferences the app wrote; if it set none, null is
        // passed on to takePushes as it is.
        String alias = app.getSharedPreferences("jpush", 0).getString("alias", null);
        // Each queued notice is turned back into a JSON string, because the broadcast carries the
        // extra as text.
        for (Map<String, String> notice : server.messages.takePushes(alias)) {
            push(new Gson().toJson(notice));
        }
    }

    private static void push(String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // Limited to the app's package, so only the app's own receiver gets the simulated
        // notification.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra));
        // Broadcasts are delivered on the main looper; idling it runs the receiver before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** A message from another user's device: the server stores it and JPush brings it here. */
    private void receive(String from, String to, String type, String content) throws Exception {
        // Storing first and then delivering mirrors the real order: the push only announces a
        // message the server already has.
        server.messages.send(from, to, type, content);
        deliverPushes();
    }

    private static RecyclerView rows(PrivateMessageFragment list) {
        return list.getRecyclerView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lays the view out on a phone-sized screen. */
    private static void layout(View view) {
        // Exact 1080×1920 specs give the list a fixed phone-sized area to lay rows out in.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView only creates row views during layout, so without this findViewByPosition
        // can return null for a row the adapter already holds.
        layout(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static View messageTab(MainActivity main) {
        // The badge is checked through this tab view's background: null means no badge.
        return ((NavigationBar) main.findViewById(R.id.navigationBar)).tabAt(MainActivity.PAGE_MESSAGE).getTabView();
    }

    /** Taps a conversation and opens the chat it starts. */
    private LeaveWordActivity openChat(PrivateMessageFragment list, int position) {
        Backend.tapRow(rows(list), position);
        LeaveWordActivity chat = Backend.next(main.get(), LeaveWordActivity.class);
        // Pausing and stopping main as Android would when the chat covers it lets a later
        // restart().resume() take the list's resume path.
        main.pause().stop();
        return chat;
    }

    @SuppressWarnings("unchecked")
    private static List<TXMessage> data(RecyclerView list) {
        // Both the conversation list and the chat bubbles use a BaseQuickAdapter of TXMessage, so
        // one cast serves both.
        return ((BaseQuickAdapter<TXMessage, ?>) list.getAdapter()).getData();
    }

    private static List<TXMessage> shown(LeaveWordActivity chat) {
        return data(chat.findViewById(R.id.recyclerView));
    }

    /**
     * Sets the input and presses send; with an empty string the tests expect nothing to be stored
     * or shown.
     */
    private static void type(LeaveWordActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_content)).setText(text);
        Backend.click(chat.findViewById(R.id.bt_send));
    }

    @Test
    public void conversationsShowTheLastMessageItsTimeAndTheUnreadCount() throws Exception {
        String b = Backend.signIn("13912000001", PASSWORD);
        String c = Backend.signIn("13912000002", PASSWORD);
        String a = Backend.signIn("13912000003", PASSWORD);
        // Worked counts: a gets one message from b and two from c, then replies to b. That gives
        // two rows: b's first with a's newer reply, at unread 1, and c's second at unread 2, 3 in
        // total.
        server.messages.send(b, a, "1", "你好");
        server.messages.send(c, a, "1", "在吗");
        server.messages.send(c, a, "2", server.url() + "tcmlive/seed/cover_1.png");
        server.messages.send(a, b, "1", "我很好");

        PrivateMessageFragment list = openMessages();
        assertEquals(2, data(rows(list)).size());
        View first = row(rows(list), 0);
        assertEquals("用户" + b, text(first, R.id.tv_name));
        assertEquals("我很好", text(first, R.id.tv_content));
        assertEquals("1", text(first, R.id.tv_unread_count));
        assertTrue(text(first, R.id.tv_time).matches("\\d\\d:\\d\\d"));
        View second = row(rows(list), 1);
        // A type "2" message is an image URL, and its row shows the placeholder instead of the
        // link.
        assertEquals("[图片]", text(second, R.id.tv_content));
        assertEquals("2", text(second, R.id.tv_unread_count));
        // the unread count on start (msg/un_read) puts the badge on the Messages tab
        Backend.await(() -> messageTab(main.get()).getBackground() != null);
        assertEquals(3, Prompt.get().getNewMessage());
        // A zero padding sum shows the badge is drawn as a background and does not push the icon
        // and label aside.
        assertEquals(0, messageTab(main.get()).getPaddingLeft() + messageTab(main.get()).getPaddingTop()); // icon and label keep the tab

        server.messages.send(b, a, "1", "再见");
        list.onRefresh(); // what a pull on the list calls
        Backend.await(() -> "再见".equals(text(row(rows(list), 0), R.id.tv_content)));
        // b's new message lifts that conversation's unread count from 1 to 2.
        assertEquals("2", text(row(rows(list), 0), R.id.tv_unread_count));
    }

    @Test
    public void twoUsersExchangeMessagesOneSigningInAfterTheOther() throws Exception {
        String b = Backend.signIn("13912000004", PASSWORD);
        String a = Backend.signIn("13912000005", PASSWORD);
        // The bracketed token is expected to render as exactly one ImageSpan when b reads it
        // later.
        receive(b, a, "1", "医生您好[大笑]");

        PrivateMessageFragment list = openMessages();
        Backend.await(() -> messageTab(main.get()).getBackground() != null);
        LeaveWordActivity chat = openChat(list, 0);
        Backend.await(() -> shown(chat).size() == 1);
        // Opening the chat marks a's messages read on the server, and the badge then goes away.
        assertEquals(0, server.messages.unread(a));
        Backend.await(() -> messageTab(main.get()).getBackground() == null);
        // The empty send must add nothing, so after the next send the chat holds exactly 2
        // messages.
        type(chat, "");
        type(chat, "您好，请讲");
        Backend.await(() -> shown(chat).size() == 2);
        assertEquals("您好，请讲", shown(chat).get(1).getContent());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
        assertEquals(2, server.messages.between(a, b).size());
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        // Bringing main back is what refreshes row 0 to show the reply a just sent.
        main.restart().resume();
        Backend.await(() -> "您好，请讲".equals(text(row(rows(list), 0), R.id.tv_content)));

        // Signing b in again makes b the viewer, so row 0 becomes the conversation with a, unread
        // 1 for a's reply.
        Backend.signIn("13912000004", PASSWORD);
        Backend.await(() -> !data(rows(list)).isEmpty() && a.equals(data(rows(list)).get(0).getUser_id()));
        assertEquals("1", text(row(rows(list), 0), R.id.tv_unread_count));
        Backend.await(() -> messageTab(main.get()).getBackground() != null);
        LeaveWordActivity reply = openChat(list, 0);
        Backend.await(() -> shown(reply).size() == 2);
        assertEquals(0, server.messages.unread(b));
        TextView first = row(reply.findViewById(R.id.recyclerView), 0).findViewById(R.id.tv_content);
        Spanned emoji = (Spanned) first.getText();
        assertEquals(1, emoji.getSpans(0, emoji.length(), ImageSpan.class).length);
        type(reply, "谢谢");
        Backend.await(() -> shown(reply).size() == 3);
        // b's reply leaves a with one unread message on the server.
        assertEquals(1, server.messages.unread(a));
    }

    @Test
    public void theChatPagesUpwardsThroughOlderMessages() throws Exception {
        String b = Backend.signIn("13912000010", PASSWORD);
        String a = Backend.signIn("13912000011", PASSWORD);
        for (int i = 1; i <= 20; i++) {
            // 20 messages from b. The first page holds the newest 15 (第6条 to 第20条), so index 0 is
            // 第6条.
            server.messages.send(b, a, "1", "第" + i + "条");
        }
        LeaveWordActivity chat = openChat(openMessages(), 0);
        Backend.await(() -> shown(chat).size() == 15);
        assertEquals("第6条", shown(chat).get(0).getContent());

        RecyclerView bubbles = chat.findViewById(R.id.recyclerView);
        // Scrolling to the top and laying out is what triggers loading the 5 older messages, which
        // go in front.
        bubbles.scrollToPosition(0);
        layout(bubbles);
        Backend.await(() -> shown(chat).size() == 20);
        layout(bubbles);
        // Runs anything the load posted, so the list is settled before its contents are read.
        ShadowLooper.idleMainLooper();
        List<String> contents = new ArrayList<>();
        for (TXMessage message : shown(chat)) {
            contents.add(message.getContent());
        }
        // After the older page is prepended, the order runs oldest to newest: 第1条 to 第20条.
        assertEquals("第1条", contents.get(0));
        assertEquals("第20条", contents.get(19));
        assertEquals(20, contents.size());
    }

    @Test
    public void anImageFromTheAlbumIsUploadedAndSent() throws Exception {
        String b = Backend.signIn("13912000012", PASSWORD);
        String a = Backend.signIn("13912000013", PASSWORD);
        receive(b, a, "1", "请发舌苔照片");
        LeaveWordActivity chat = openChat(openMessages(), 0);
        Backend.await(() -> shown(chat).size() == 1);

        Backend.click(chat.findViewById(R.id.iv_menu_add));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_extend_layout).getVisibility());
        // Storage permissions are granted before the photo entry is tapped, so the chat goes on to
        // start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        layout(chat.getWindow().getDecorView());
        Backend.click(chat.findViewById(R.id.chat_function_photo));
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The picker is built from the intent the chat started and set up, and its result goes
        // back to the chat as Android would deliver it.
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        Intent picked = shadowOf(picker).getResultIntent();
        shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), picked);

        Backend.await(() -> shown(chat).size() == 2);
        TXMessage image = shown(chat).get(1);
        // The sent message is an image (type "2") whose content is the uploaded URL. The server
        // copy matches it, and its bytes equal the picker's compressed file.
        assertEquals("2", image.getType());
        List<JsonObject> stored = server.messages.between(a, b);
        assertEquals(image.getContent(), stored.get(1).get("content").getAsString());
        List<LocalMedia> media = PictureSelector.obtainMultipleResult(picked);
        try (InputStream in = new URL(image.getContent()).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(media.get(0).getCompressPath())), in.readAllBytes());
        }
    }

    @Test
    public void aPushUpdatesTheOpenListAndTheOpenChat() throws Exception {
        String b = Backend.signIn("13912000006", PASSWORD);
        String c = Backend.signIn("13912000007", PASSWORD);
        String a = Backend.signIn("13912000008", PASSWORD);
        receive(b, a, "1", "第一条");
        PrivateMessageFragment list = openMessages();
        // One push before the list opened, so Prompt counts 1 new message.
        Backend.await(() -> Prompt.get().getNewMessage() == 1);

        receive(b, a, "1", "第二条");
        // A push reaches the open list without a refresh: same conversation, new text, unread 2.
        assertEquals("第二条", text(row(rows(list), 0), R.id.tv_content));
        assertEquals("2", text(row(rows(list), 0), R.id.tv_unread_count));
        receive(c, a, "2", server.url() + "tcmlive/seed/cover_1.png");
        // c's image starts a second conversation below b's; Prompt then counts 2 + 1 = 3.
        assertEquals(2, data(rows(list)).size());
        assertEquals("[图片]", text(row(rows(list), 1), R.id.tv_content));
        assertEquals("1", text(row(rows(list), 1), R.id.tv_unread_count));
        assertEquals(3, Prompt.get().getNewMessage());

        LeaveWordActivity chat = openChat(list, 0);
        Backend.await(() -> shown(chat).size() == 2);
        receive(b, a, "1", "第三条");
        // With b's chat open, the pushed message joins the bubbles and is read at once. Only c's
        // unread message is left, so both the server and Prompt count 1.
        Backend.await(() -> shown(chat).size() == 3 && server.messages.unread(a) == 1);
        assertEquals("第三条", shown(chat).get(2).getContent());
        assertEquals(1, Prompt.get().getNewMessage());
    }

    @Test
    public void otherNoticesAreCountedAndOpeningOneStartsTheMainScreen() {
        Prompt prompt = Prompt.get();
        int lives = prompt.getNewSituation();
        int fans = prompt.getBeFollowed();
        int messages = prompt.getNewMessage();
        push("{\"type\":\"live\"}");
        push("{\"type\":\"attention\"}");
        push("{\"type\":\"stoplive\"}");
        push("{\"type\":\"system\"}");
        // Net effect of the four pushes: one live notice and one follow notice are counted, and
        // the message count is unchanged.
        assertEquals(lives + 1, prompt.getNewSituation());
        assertEquals(fans + 1, prompt.getBeFollowed());
        assertEquals(messages, prompt.getNewMessage());

        Application app = RuntimeEnvironment.getApplication();
        // Opening a notification starts MainActivity from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"message\"}"));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void sendingToAnUnknownUserIsRefused() {
        String a = Backend.signIn("13912000009", PASSWORD);
        main = Backend.open(MainActivity.class, null);
        // as a conversation row or a user's page starts the chat
        LeaveWordActivity.start(main.get(), "99999999", "无此人");
        LeaveWordActivity chat = Backend.next(main.get(), LeaveWordActivity.class);
        Backend.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting clears the opening toast, so the next wait only passes on a toast raised by
        // the send.
        ShadowToast.reset();
        type(chat, "在吗");
        Backend.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refused send leaves nothing stored and nothing shown.
        assertTrue(server.messages.between(a, "99999999").isEmpty());
        assertTrue(shown(chat).isEmpty());
    }
}
