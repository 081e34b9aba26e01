/*
 * Robolectric tests drive the app's live-streaming flows against a local stub server: the anchor
 * check reached from the Me tab, the real-name form, the start page, the anchor's push screen and
 * a viewer's player. setUp starts the server and opens the main screen, and tearDown closes both
 * through Backend. Each signIn overwrites the shared fields me and token, which call, videosOf and
 * the server queries then use. Other phones are raw HTTP requests sent with their own tokens. UI
 * steps go through Backend helpers that click, await a condition and pick up the next started
 * activity, and the tests check both the screens and the state the server recorded.
 */
package com.garvovex.tcmlive.project.livestream;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvovex.tcmlive.Backend;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.project.activity.WebViewActivity;
import com.garvovex.tcmlive.project.livestream.activity.LiveLandscapeActivity;
import com.garvovex.tcmlive.project.livestream.activity.LivePortraitActivity;
import com.garvovex.tcmlive.project.livestream.activity.LiveStreamActivity;
import com.garvovex.tcmlive.project.livestream.activity.LiveStreamOverActivity;
import com.garvovex.tcmlive.project.livestream.activity.StartLiveActivity;
import com.garvovex.tcmlive.project.main.HomeFragment;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.garvovex.tcmlive.project.main.MineFragment;
import com.garvovex.tcmlive.project.main.MyLiveActivity;
import com.garvovex.tcmlive.project.main.model.RecommendBean;
import com.garvovex.tcmlive.project.main.recommend.RecommendFragment;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.VideoPlayActivity;
import com.garvovex.tcmlive.project.videoplay.control.LiveStreamControl;
import com.garvovex.tcmlive.project.videoplay.dialog.GiftLandscapeDialog;
import com.garvovex.tcmlive.widget.ptr.PtrRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.vcloud.video.render.NeteaseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Playback;
import stubserver.StubServer;
import tv.danmaku.ijk.media.player.ijkplayer.IjkVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Me tab → 我的直播 → 开始直播: the anchor check, the real-name form, the start page and the push
 * screen. Watching is reached from the anchor's page (its video list), as PlaybackTest reaches
 * recorded videos. Other users' phones are requests sent with their own tokens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LiveTest {

    /**
     * The ID number the form accepts. The refusal test expects a number that differs only in its
     * last character to be rejected.
     */
    private static final String ID_NUMBER = "11010519491231002X";
    /**
     * All four permissions the push screen needs. goLive grants only CAMERA, so tests that want
     * pushing to start at once grant these first, and the permission tests leave them out so the
     * screen has to ask.
     */
    private static final String[] LIVE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Extra key under which the platform's permission-request intent carries the asked names;
     * answer writes the names back under the same key together with the results.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /**
     * The stub server from Backend.start; tests read its live, wallet, playback and social records
     * to check what the app sent.
     */
    private StubServer server;
    private MainActivity main;
    /**
     * The signed-in user's id and access token; every signIn replaces both, so after viewer(n)
     * they belong to that viewer until the next signIn.
     */
    private String me;
    private String token;

    @Before
    public void setUp() {
        // The server must be running before MainActivity opens, so that the app's first requests
        // reach it.
        server = Backend.start();
        main = Backend.open(MainActivity.class, null).get();
    }

    @After
    public void tearDown() {
        Backend.close();
    }

    /** Signs in with the test's own number 139110000nn (60 and 61 are the seeded anchors). */
    private String signIn(int n) {
        // %02d pads the number to two digits: n = 1 gives 13911000001 and n = 60 gives
        // 13911000060. The returned user id becomes me.
        me = Backend.signIn(String.format("139110000%02d", n), "abc123");
        // The token is read back from the app's local user database after sign-in, so call sends
        // exactly what this phone holds.
        token = UserDBManager.getInstance().getUser().getAccess_token();
        return token;
    }

    /** Another user's phone, with 100 coins: their token. */
    private String viewer(int n) {
        // Signing the viewer in replaces me, so the balance set next goes to the viewer; callers
        // keep the returned token because a later signIn overwrites the field.
        String viewer = signIn(n);
        server.wallet.setBalance(me, 100);
        return viewer;
    }

    private static void grant(String... permissions) {
        // Grants go to the Robolectric application shadow and add up over a test; nothing here
        // revokes them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * A request that a user's app sends with that user's token (another phone, or this one);
     * returns the reply's data.
     */
    private JsonObject call(String userToken, String method, String path, String form) throws IOException {
        // GET sends the form as the query string; every other method sends it as a url-encoded
        // body.
        boolean get = "GET".equals(method);
        // Paths such as api/v2/... are appended without a leading slash, so server.url() has to
        // end with one.
        URL url = new URL(server.url() + path + (get ? "?" + form : ""));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        // The token goes in an access_token header; this is how a request acts as a given user.
        connection.setRequestProperty("access_token", userToken);
        if (!get) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws IOException on an HTTP error status, so only replies with a
        // successful status get parsed.
        JsonObject reply = new Gson().fromJson(read(connection.getInputStream()), JsonObject.class);
        // The full reply is the assertion message, so a refused request shows what the server
        // said.
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        // Callers get only the data object; it is null when the reply has none.
        return reply.getAsJsonObject("data");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Bytes are collected in 8 KB chunks and decoded once at the end, so a multi-byte UTF-8
        // character split across two reads still decodes correctly.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String text(View root, int id) {
        // The cast also covers EditText, which extends TextView, so the helper reads input fields
        // such as et_card_number too.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Only the latest toast is visible, so each check has to follow the action that raised it,
        // before another toast replaces it.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Me tab → the live row. */
    private MyLiveActivity myLive() {
        // Tab index 4 is the Me tab; its item_live row opens the user's live page.
        MineFragment mine = Backend.openTab(main, 4, MineFragment.class);
        Backend.click(mine.getView().findViewById(R.id.item_live));
        return Backend.next(main, MyLiveActivity.class);
    }

    /** The page's 开始直播 button: the screen the anchor check leads to. */
    private static <T extends Activity> T startLive(MyLiveActivity page, Class<T> expected) {
        // The anchor check runs asynchronously after the click, so the helper waits until some
        // activity has been started, then requires it to be the expected class:
        // AuthenticationActivity for a user who is not yet an anchor, StartLiveActivity for an
        // anchor.
        Backend.click(page.findViewById(R.id.start_live));
        Backend.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        return Backend.next(page, expected);
    }

    /** Takes a photo for the button's picture: the picker returns it at once. */
    private static void photo(Activity screen, int button) {
        Backend.click(screen.findViewById(button));
        // The button opens a dialog with a list; item 0 is the take-a-photo choice.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(0);
        Backend.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // Robolectric records a started-for-result activity in two queues. Taking it from the
        // for-result queue and then dropping it from the plain queue keeps later
        // getNextStartedActivity and Backend.next calls from seeing the picker.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        // The picker is built from the same intent and run through setup, where it sets its result
        // at once; that result is then handed back to the screen as if the picker had returned.
        ShadowActivity picker = shadowOf(Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get());
        shadowOf(screen).receiveResult(pick.intent, picker.getResultCode(), picker.getResultIntent());
    }

    /**
     * The seeded anchor 61 goes live from its live page with this title; returns the push screen.
     * Only the camera is granted here (for the cover).
     */
    private LiveStreamActivity goLive(String title, boolean portrait) {
        // Only the camera is granted, which the cover photo needs; without LIVE_PERMISSIONS
        // granted earlier, the push screen will ask for the rest.
        grant(Manifest.permission.CAMERA);
        // User 61 is a seeded anchor, so the anchor check leads straight to the start page.
        signIn(61);
        StartLiveActivity start = startLive(myLive(), StartLiveActivity.class);
        ((EditText) start.findViewById(R.id.et_title)).setText(title);
        photo(start, R.id.iv_cover);
        if (portrait) {
            Backend.click(start.findViewById(R.id.portrait));
        }
        // Ticking the agreement icon is required; without it the start page refuses with 请阅读直播协议,
        // as the start-page test checks.
        Backend.click(start.findViewById(R.id.agreementView).findViewById(R.id.iv_icon));
        Backend.click(start.findViewById(R.id.bt_start_live));
        // The start page finishes only after the live has been opened, and then launches the push
        // screen.
        Backend.await(start::isFinishing);
        // The orientation choice decides the push activity: portrait gives LivePortraitActivity,
        // otherwise LiveLandscapeActivity.
        Class<? extends LiveStreamActivity> screen = portrait ? LivePortraitActivity.class : LiveLandscapeActivity.class;
        return Backend.next(start, screen);
    }

    /** Where the push screen pushes to, and the live video's id. */
    private static String pushUrl(LiveStreamActivity live) {
        // Both extras are set by the start page on the intent that opens the push screen.
        return live.getIntent().getStringExtra("pushUrl");
    }

    private static String videoId(LiveStreamActivity live) {
        return live.getIntent().getStringExtra("videoId");
    }

    /** The texts a view draws now. */
    private static List<String> drawn(View view) {
        // The bitmap takes the view's current size; Bitmap.createBitmap throws for a zero width or
        // height, so the view must already be laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        List<String> texts = new ArrayList<>();
        // The class runs in legacy graphics mode, where the shadow canvas records every text draw;
        // the list holds those texts in draw order.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** Whether a gift view shows the banner of this gift. */
    private static boolean showsGift(View gifts, String name, String count) {
        // The banner views exist only while a gift is shown, so a null banner means no gift and
        // the text reads are skipped.
        View banner = gifts.findViewById(R.id.tv_propName);
        return banner != null && text(gifts, R.id.tv_propName).equals(name) && text(gifts, R.id.tv_giftnum).equals(count);
    }

    @Test
    public void myLivePageListsTheOwnLivesAndAnAnchorGoesOnToStartALive() {
        signIn(60);
        MyLiveActivity page = myLive();
        RecyclerView list = ((PtrRecyclerView) page.findViewById(R.id.ptrRecyclerView)).getRecyclerView();
        BaseQuickAdapter<Video, ?> adapter = (BaseQuickAdapter<Video, ?>) list.getAdapter();
        // Rows load from the server after the page opens; user 60 has at least the two videos
        // looked up below.
        Backend.await(() -> adapter.getData().size() >= 2);
        int replay = position(adapter, "300");
        int processing = position(adapter, "301");
        // findViewByPosition takes the adapter position that position() returns, headers included.
        assertEquals("春季养肝直播", text(list.getLayoutManager().findViewByPosition(replay), R.id.title));

        // Video 301 is still processing, so a tap only raises a toast and starts nothing.
        Backend.tapRow(list, processing);
        assertEquals("视频正在处理中,暂时无法观看", toast());
        assertNull(shadowOf(page).getNextStartedActivity());
        Backend.tapRow(list, replay);
        // A ready video opens a player that gets the Video object as a serializable extra.
        Video played = (Video) shadowOf(page).getNextStartedActivity().getSerializableExtra("video");
        assertEquals("300", played.getVideo_id());

        // User 60 is an anchor, so the same page's start button leads to the start page.
        startLive(page, StartLiveActivity.class);
    }

    private static int position(BaseQuickAdapter<Video, ?> adapter, String videoId) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getVideo_id().equals(videoId)) {
                // Headers come before data rows in adapter positions: with one header, the video
                // at data index 0 is at position 1.
                return i + adapter.getHeaderLayoutCount();
            }
        }
        // A missing video fails the test at once, rather than tapping a wrong row.
        throw new AssertionError("no video " + videoId);
    }

    @Test
    public void becomesAnAnchorOnceTheApplicationUnderReviewIsApproved() throws IOException {
        // User 1 is neither an anchor nor has an application, so the check leads to an empty form.
        signIn(1);
        grant(Manifest.permission.CAMERA);
        MyLiveActivity page = myLive();
        AuthenticationActivity form = startLive(page, AuthenticationActivity.class);
        // On a new form the submitted-at line is hidden; it appears only when a pending
        // application is reviewed.
        assertEquals(View.GONE, form.findViewById(R.id.tv_text).getVisibility());
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_card_number)).setText(ID_NUMBER);
        photo(form, R.id.ll_front);
        photo(form, R.id.ll_reverse);
        Backend.click(form.findViewById(R.id.bt_commit));
        // The form finishes only after the photos have been uploaded and the application has been
        // sent.
        Backend.await(form::isFinishing);
        assertEquals("申请实名认证成功，请等待审核", toast());

        JsonObject application = server.live.application(me);
        assertEquals("张三", application.get("real_name").getAsString());
        assertEquals(ID_NUMBER, application.get("idcard_number").getAsString());
        // Each stored photo URL has to contain /IdCard/ and return a non-empty body, which shows
        // the upload was kept.
        for (String side : new String[]{"idcard_front_url", "idcard_back_url"}) {
            String url = application.get(side).getAsString();
            assertTrue(url, url.contains("/IdCard/"));
            assertTrue(read(new URL(url).openStream()).length() > 0);
        }

        // While the application is pending, the check opens the form again, now read-only, with
        // the sent values, no commit button and a submission time that matches year-month-day
        // hour:minute.
        AuthenticationActivity review = startLive(page, AuthenticationActivity.class);
        EditText name = review.findViewById(R.id.et_name);
        assertEquals("张三", name.getText().toString());
        assertFalse(name.isEnabled());
        assertEquals(ID_NUMBER, text(review.getWindow().getDecorView(), R.id.et_card_number));
        assertEquals(View.GONE, review.findViewById(R.id.bt_commit).getVisibility());
        assertTrue(text(review.getWindow().getDecorView(), R.id.tv_text).matches("于\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d提交审核"));

        // Approving on the server is enough: the next check leads to the start page.
        server.live.review(me, true);
        startLive(page, StartLiveActivity.class);
    }

    @Test
    public void theAnchorFormRefusesAnEmptyNameABadIdNumberOrAMissingPhotoAndARefusedApplicationIsSaid() {
        signIn(2);
        grant(Manifest.permission.CAMERA);
        MyLiveActivity page = myLive();
        AuthenticationActivity form = startLive(page, AuthenticationActivity.class);
        View commit = form.findViewById(R.id.bt_commit);
        // Checks run in a fixed order, name first, then the ID number, then both photos; each
        // click shows only the first failing check.
        Backend.click(commit);
        assertEquals("请输入姓名", toast());
        ((EditText) form.findViewById(R.id.et_name)).setText("李四");
        ((EditText) form.findViewById(R.id.et_card_number)).setText("110105194912310021");
        Backend.click(commit);
        assertEquals("身份证号码不正确", toast());
        ((EditText) form.findViewById(R.id.et_card_number)).setText(ID_NUMBER);
        photo(form, R.id.ll_front);
        Backend.click(commit);
        assertEquals("请选择身份证图片", toast());
        assertFalse(form.isFinishing());
        // No refused attempt reaches the server.
        assertNull(server.live.application(me));

        photo(form, R.id.ll_reverse);
        Backend.click(commit);
        Backend.await(form::isFinishing);
        // After a rejection, the check only toasts; the click is made directly because no activity
        // is expected, and the toast is awaited because the check is asynchronous.
        server.live.review(me, false);
        Backend.click(page.findViewById(R.id.start_live));
        Backend.await(() -> "实名认证未通过".equals(toast()));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void theStartPageAsksForATitleACoverAndTheAgreementAndShowsTheAgreement() throws IOException {
        grant(Manifest.permission.CAMERA);
        signIn(61);
        // The anchor's video count before trying; it is compared afterwards to show that the
        // refused attempts opened no live.
        int lives = videosOf("61").size();
        StartLiveActivity start = startLive(myLive(), StartLiveActivity.class);
        View button = start.findViewById(R.id.bt_start_live);
        Backend.click(button);
        assertEquals("请输入标题", toast());
        ((EditText) start.findViewById(R.id.et_title)).setText("经络答疑");
        Backend.click(button);
        assertEquals("请选择视频封面", toast());
        photo(start, R.id.iv_cover);
        Backend.click(button);
        assertEquals("请阅读直播协议", toast());
        assertFalse(start.isFinishing());
        assertEquals(lives, videosOf("61").size());

        // Tapping the agreement text, rather than the icon, opens the agreement in a
        // WebViewActivity whose url is passed as an extra.
        Backend.click(start.findViewById(R.id.agreementView).findViewById(R.id.tv_agreement));
        Intent agreement = shadowOf(start).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://live.example/page/8", agreement.getStringExtra("url"));
    }

    @Test
    public void goesLiveAndSeesItsViewersTheirDanmakuAndGifts() throws IOException {
        // The viewer signs in first so their balance is set; goLive then signs in as 61, so the
        // viewer's token is kept in a local variable.
        String viewer = viewer(20);
        grant(LIVE_PERMISSIONS);
        LiveStreamActivity live = goLive("针灸入门直播", false);
        View screen = live.getWindow().getDecorView();
        // The push URL points at the stub server's host with an explicit port.
        assertTrue(pushUrl(live).startsWith("rtmp://" + URI.create(server.url()).getHost() + ":"));
        assertTrue(lsMediaCapture.pushing(pushUrl(live)));
        assertTrue(((NeteaseView) live.findViewById(R.id.videoView)).isPreviewing());
        assertEquals("吴医生", text(screen, R.id.tv_name));
        // While live, the video's listing has type 0, direction 1 for landscape (the portrait test
        // expects 2), the given title as intro, and a cover uploaded under /Cover/.
        JsonObject listed = listed("61", videoId(live));
        assertEquals(videoId(live), listed.get("video_id").getAsString());
        assertEquals("0", listed.get("type").getAsString());
        assertEquals("针灸入门直播", listed.get("intro").getAsString());
        assertEquals("1", listed.get("direction").getAsString());
        assertTrue(listed.get("cover").getAsString().contains("/Cover/"));
        // Robolectric's windows never tell their views that they are shown, which starts a Chronometer's ticks
        screen.dispatchWindowVisibilityChanged(View.VISIBLE);
        // The timer leaving 00:00 shows that the chronometer started after the visibility event.
        Backend.await(() -> !text(screen, R.id.timer).equals("00:00"));

        // A viewer fetching the video's info counts as joining, so the push screen's viewer count
        // becomes 1人 and its avatar list has one entry.
        call(viewer, "GET", "api/v2/video_info", "video_id=" + videoId(live));
        Backend.await(() -> text(screen, R.id.tv_see_number).equals("1人"));
        assertEquals(1, ((RecyclerView) live.findViewById(R.id.users_avatar)).getAdapter().getItemCount());
        // A barrage at offset 0 from another phone has to reach the push screen's danmaku view and
        // be drawn there.
        call(viewer, "POST", "api/v2/barrage", "content=老师好&offset_second=0&video_id=" + videoId(live));
        Backend.await(() -> drawn(live.findViewById(R.id.danmakuView)).contains("老师好"));
        call(viewer, "POST", "api/v2/prop", "prop_id=2&amount=1&video_id=" + videoId(live));
        Backend.await(() -> showsGift(live.findViewById(R.id.giftView), "灵芝", "x1"));
    }

    @Test
    public void endingTheLiveClosesItAndShowsItsLengthViewersNewFansAndEarnings() throws IOException {
        // This viewer joins, follows anchor 61 and sends prop 3, which gives the summary its
        // viewer, fan and earnings numbers.
        String viewer = viewer(21);
        grant(LIVE_PERMISSIONS);
        LiveStreamActivity live = goLive("推拿手法直播", false);
        call(viewer, "GET", "api/v2/video_info", "video_id=" + videoId(live));
        call(viewer, "POST", "api/v2/follow", "to_follow_user_id=61");
        call(viewer, "POST", "api/v2/prop", "prop_id=3&amount=1&video_id=" + videoId(live));

        // Closing asks for confirmation in a dialog; the push screen finishes only after the
        // confirm button is pressed.
        Backend.click(live.findViewById(R.id.bt_close));
        Backend.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(live.isFinishing());
        LiveStreamOverActivity over = Backend.next(live, LiveStreamOverActivity.class);
        View summary = over.getWindow().getDecorView();
        assertEquals("吴医生", text(summary, R.id.tv_name));
        // Earnings load asynchronously; after one prop 3, the test expects 50.
        Backend.await(() -> text(summary, R.id.tv_money).equals("50\n健康币"));
        assertEquals("1\n观看人数", text(summary, R.id.tv_views));
        assertEquals("1\n粉丝", text(summary, R.id.tv_fans));
        // The live lasted under a minute, so the length reads 直播时长 00:ss.
        assertTrue(text(summary, R.id.tv_time).matches("直播时长 00:\\d\\d"));
        // After the live ends, its listing type changes from 0 to 2.
        assertEquals("2", listed("61", videoId(live)).get("type").getAsString());
        Backend.click(over.findViewById(R.id.bt_back));
        assertTrue(over.isFinishing());
        Backend.close();
        // Pushing is checked only after Backend.close has torn the screens down.
        assertFalse(lsMediaCapture.pushing(pushUrl(live)));
    }

    @Test
    public void switchesTheCameraAndPushesAgainWhenTheNetworkComesBack() throws IOException {
        grant(LIVE_PERMISSIONS);
        LiveStreamActivity live = goLive("竖屏答疑", true);
        // Portrait lives are listed with direction 2.
        assertEquals("2", listed("61", videoId(live)).get("direction").getAsString());
        NeteaseView camera = live.findViewById(R.id.videoView);
        // The preview starts on the front camera, and the switch button flips it.
        assertTrue(camera.isFrontCamera());
        Backend.click(live.findViewById(R.id.iv_switch));
        assertFalse(camera.isFrontCamera());

        // The test first sets a connected wifi network so that the next broadcast is a loss;
        // pushing stops without a network and resumes with a wifi toast once it returns.
        network(ConnectivityManager.TYPE_WIFI);
        network(-1);
        assertFalse(lsMediaCapture.pushing(pushUrl(live)));
        network(ConnectivityManager.TYPE_WIFI);
        assertTrue(lsMediaCapture.pushing(pushUrl(live)));
        assertEquals("已切换至wifi", toast());
    }

    /** The active network becomes this one (-1: none), and Android tells the receivers. */
    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type sets no active network; otherwise a connected network of that type.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the app's receivers before the helper
        // returns.
        ShadowLooper.idleMainLooper();
    }

    /** The anchor goes live on their own phone; returns the live video's id. */
    private String anchorGoesLive(String anchor, String title) throws IOException {
        // The anchor opens a landscape live through the API with a seeded cover image, without
        // going through any screen; the reply's video_id identifies it.
        return call(anchor, "POST", "api/v2/live/open", "direction=1&intro=" + title
                + "&cover=" + server.url() + "tcmlive/seed/cover_1.png").get("video_id").getAsString();
    }

    /**
     * Taps the live's row, the newest, in the recommended feed of the main screen opened now, and
     * goes on over mobile data: the player.
     */
    @SuppressWarnings("unchecked")
    private VideoPlayActivity watch(String videoId) {
        // A fresh main screen is opened so that its feed loads after the live exists.
        MainActivity now = Backend.open(MainActivity.class, null).get();
        HomeFragment home = Backend.openTab(now, 0, HomeFragment.class);
        // The recommended feed is found among the home fragment's child pages; get() fails the
        // test if none is present.
        Fragment feed = home.getChildFragmentManager().getFragments().stream()
                .filter(page -> page instanceof RecommendFragment).findFirst().get();
        RecyclerView list = ((PtrRecyclerView) feed.getView().findViewById(R.id.ptrRecyclerView)).getRecyclerView();
        BaseQuickAdapter<RecommendBean, ?> rows = (BaseQuickAdapter<RecommendBean, ?>) list.getAdapter();
        Backend.await(() -> !rows.getData().isEmpty());
        // The newest entry, the live just opened, has to be the first data row and be marked as
        // live.
        assertEquals(videoId, rows.getData().get(0).getVideo_id());
        assertTrue(rows.getData().get(0).isLive());
        // The tap goes to the first data row's image, at the position after any headers.
        Backend.tap(list, list.getLayoutManager().findViewByPosition(rows.getHeaderLayoutCount()).findViewById(R.id.image));
        VideoPlayActivity player = Backend.next(now, VideoPlayActivity.class);
        // Confirms the dialog that asks about watching over mobile data.
        Backend.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        return player;
    }

    private static ViewGroup control(VideoPlayActivity player) {
        // The player's first child is its control overlay; in a live the tests find the danmaku
        // view at child 0 and the gift view at child 1.
        return (ViewGroup) ((ViewGroup) player.findViewById(R.id.videoView)).getChildAt(0);
    }

    @Test
    public void watchesALiveFromItsFeedRowSendsDanmakuAndAGiftAndSeesOthers() throws IOException {
        // Anchor 60 and viewer 31 act only through their tokens; user 30 is signed in last, so
        // this phone watches with a balance of 10.
        String anchor = signIn(60);
        String other = viewer(31);
        signIn(30);
        server.wallet.setBalance(me, 10);
        String videoId = anchorGoesLive(anchor, "午间养生直播");
        VideoPlayActivity player = watch(videoId);
        View screen = player.getWindow().getDecorView();
        assertTrue(control(player) instanceof LiveStreamControl);
        // Only this phone has joined, so the live view count reads 1.
        Backend.await(() -> text(screen, R.id.tv_live_views).equals("1"));
        assertTrue(server.playback.room(videoId).contains(me));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.user_avatar)).getAdapter().getItemCount());

        Backend.click(screen.findViewById(R.id.iv_write_danmaku));
        ((EditText) screen.findViewById(R.id.input_danmaku)).setText("老师讲得好");
        Backend.click(screen.findViewById(R.id.tv_send_danmaku));
        // Only the barrages this user sent over any time range are counted; exactly one means the
        // sent danmaku reached the server.
        Backend.await(() -> server.playback.barrages(videoId, me, 0, Long.MAX_VALUE).size() == 1);
        View danmaku = control(player).getChildAt(0);
        Backend.await(() -> drawn(danmaku).contains("老师讲得好"));
        call(other, "POST", "api/v2/barrage", "content=请问怎么调理&offset_second=0&video_id=" + videoId);
        Backend.await(() -> drawn(danmaku).contains("请问怎么调理"));
        call(other, "POST", "api/v2/prop", "prop_id=2&amount=1&video_id=" + videoId);
        Backend.await(() -> showsGift(control(player).getChildAt(1), "灵芝", "x1"));

        // The gift button is clicked again until the landscape gift dialog is showing.
        Backend.await(() -> {
            Backend.click(screen.findViewById(R.id.iv_gift));
            return ShadowDialog.getLatestDialog() instanceof GiftLandscapeDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog gifts = ShadowDialog.getLatestDialog();
        Backend.tapRow(gifts.findViewById(R.id.recyclerView), 0);
        Backend.click(gifts.findViewById(R.id.tv_send));
        // The first gift in the dialog costs one coin here: a balance of 10 becomes 9.
        Backend.await(() -> server.wallet.balance(me) == 9);
        // The newest recorded gift has to come from this user, in this live, to anchor 60.
        Playback.Gift sent = server.playback.gifts().get(server.playback.gifts().size() - 1);
        assertEquals(me, sent.senderId);
        assertEquals(videoId, sent.videoId);
        assertEquals("60", sent.receiverId);
    }

    @Test
    public void aViewerSeesTheAnchorEndTheLiveFollowsAndLeavesTheRoom() throws IOException {
        String anchor = signIn(60);
        signIn(32);
        String videoId = anchorGoesLive(anchor, "傍晚答疑直播");
        VideoPlayActivity player = watch(videoId);
        View screen = player.getWindow().getDecorView();
        Backend.await(() -> text(screen, R.id.tv_live_views).equals("1"));
        // The end-of-live overlay exists only after the anchor closes.
        assertNull(screen.findViewById(R.id.live_over_layout));

        // The anchor closes through the API; the viewer's screen then shows the overlay with the
        // anchor's name and pauses the video.
        call(anchor, "POST", "api/v2/live/close", "video_id=" + videoId);
        Backend.await(() -> screen.findViewById(R.id.live_over_layout) != null);
        assertEquals("周医生", text(screen, R.id.tv_live_over_name));
        assertTrue(((IjkVideoView) player.findViewById(R.id.videoView)).isPaused());
        View follow = screen.findViewById(R.id.tv_live_over_follow);
        Backend.click(follow);
        Backend.await(() -> server.social.follows(me, "60"));
        // After the follow reaches the server, the follow button is hidden but keeps its space.
        assertEquals(View.INVISIBLE, follow.getVisibility());
        Backend.click(screen.findViewById(R.id.bt_live_over_exit));
        assertTrue(player.isFinishing());
        Backend.close();
        // Leaving the room is recorded only once Backend.close has torn the player down, so the
        // test waits for it.
        Backend.await(() -> !server.playback.room(videoId).contains(me));
    }

    @Test
    public void thePushScreenAsksForCameraMicrophoneAndStorageAndStartsOnceTheyAreGranted() {
        // Only CAMERA has been granted, so the screen asks for the other three in this order, and
        // until they are answered it has neither a camera view nor a push.
        LiveStreamActivity live = goLive("先授权再直播", false);
        Intent ask = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO), Arrays.asList(ask.getStringArrayExtra(PERMISSION_NAMES)));
        assertNull(live.findViewById(R.id.videoView));
        assertFalse(lsMediaCapture.pushing(pushUrl(live)));

        grant(LIVE_PERMISSIONS);
        // Granting first makes the permission checks pass when the answer arrives; the screen then
        // starts preview and push.
        answer(live, ask, PackageManager.PERMISSION_GRANTED);
        assertTrue(lsMediaCapture.pushing(pushUrl(live)));
        assertTrue(((NeteaseView) live.findViewById(R.id.videoView)).isPreviewing());
        assertEquals("吴医生", text(live.getWindow().getDecorView(), R.id.tv_name));
    }

    @Test
    public void refusedPermissionsLeaveTheCameraOffAndTheLiveCanStillBeEnded() throws IOException {
        LiveStreamActivity live = goLive("未授权的直播", false);
        Intent ask = shadowOf(live).getNextStartedActivityForResult().intent;
        // After a refusal, the screen still has no camera view and no push, but the live can be
        // ended: back press shows the same confirm dialog, earnings are 0, and the listing type
        // becomes 2.
        answer(live, ask, PackageManager.PERMISSION_DENIED);
        assertNull(live.findViewById(R.id.videoView));
        assertFalse(lsMediaCapture.pushing(pushUrl(live)));

        live.onBackPressed();
        Backend.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        LiveStreamOverActivity over = Backend.next(live, LiveStreamOverActivity.class);
        Backend.await(() -> text(over.getWindow().getDecorView(), R.id.tv_money).equals("0\n健康币"));
        assertEquals("2", listed("61", videoId(live)).get("type").getAsString());
    }

    /** The user answers Android's permission dialog the same for every permission it asks. */
    private static void answer(Activity screen, Intent ask, int result) {
        String[] asked = ask.getStringArrayExtra(PERMISSION_NAMES);
        // Every asked permission gets the same result; with three asked, the array is three copies
        // of it.
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        Intent answer = new Intent().putExtra(PERMISSION_NAMES, asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The result is delivered as the permission request's activity result, and idling runs the
        // screen's callback before returning.
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, answer);
        ShadowLooper.idleMainLooper();
    }

    /** The user's videos as their page lists them. */
    private JsonArray videosOf(String userId) throws IOException {
        // Uses the current user's token; only the first 50 videos are fetched, so listed cannot
        // find a video further down.
        return call(token, "GET", "api/v2/video/user", "type=user&page=1&page_size=50&to_find_user_id=" + userId)
                .getAsJsonArray("video");
    }

    /** The video as its user's page lists it. */
    private JsonObject listed(String userId, String videoId) throws IOException {
        // Linear search by video_id; a video that is not found fails the test.
        for (JsonElement video : videosOf(userId)) {
            if (video.getAsJsonObject().get("video_id").getAsString().equals(videoId)) {
                return video.getAsJsonObject();
            }
        }
        throw new AssertionError("not listed: " + videoId);
    }
}
