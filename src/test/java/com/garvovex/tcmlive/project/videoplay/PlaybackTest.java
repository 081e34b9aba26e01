/*
 * Robolectric tests of VideoPlayActivity against a stub server. Each test signs in with its own
 * number, opens an author's page, taps the video in that author's list and confirms the
 * mobile-data dialog, and play() returns once the video plays with screen set to the player's
 * decor view. Tests then drive the controls and check both the screen and the server's records of
 * danmaku, gifts, balances, bills, purchases, follows, blocks, collections and live rooms. Video
 * lengths are registered with the metadata retriever beforehand, and Robolectric's clock is moved
 * by passing time.
 */
package com.garvovex.tcmlive.project.videoplay;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvovex.tcmlive.Backend;
import com.garvovex.tcmlive.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.project.activity.DepositActivity;
import com.garvovex.tcmlive.project.main.ReportActivity;
import com.garvovex.tcmlive.project.user.LeaveWordActivity;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.garvovex.tcmlive.project.user.UserInfoActivity;
import com.garvovex.tcmlive.project.user.UserVideosFragment;
import com.garvovex.tcmlive.project.user.auth.LoginActivity;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.control.LiveStreamControl;
import com.garvovex.tcmlive.project.videoplay.control.PlayerControl;
import com.garvovex.tcmlive.project.videoplay.dialog.DanmakuDialog;
import com.garvovex.tcmlive.project.videoplay.dialog.GiftLandscapeDialog;
import com.garvovex.tcmlive.project.videoplay.dialog.GiftPortraitDialog;
import com.garvovex.tcmlive.project.videoplay.dialog.SelectionDialog;
import com.garvovex.tcmlive.project.videoplay.dialog.ShareDialog1;
import com.garvovex.tcmlive.widget.dialog.AnchorDialog;
import com.garvovex.tcmlive.widget.dialog.BlacklistDialog;
import com.garvovex.tcmlive.widget.dialog.BuyVideoDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.Playback;
import stubserver.StubServer;
import tv.danmaku.ijk.media.player.ijkplayer.IjkVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player is reached from a user's page (UserInfoActivity, opened as its rows' hosts open it):
 * a tap on a video of the list starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private StubServer server;
    private MainActivity main;
    /**
     * The id of the signed-in user, returned by signIn. danmaku() and the server checks read it.
     */
    private String me;
    /** The video as the author's page listed it, and the player's screen. */
    private Video listed;
    private View screen;

    @Before
    public void setUp() {
        server = Backend.start();
        main = Backend.open(MainActivity.class, null).get();
    }

    @After
    public void tearDown() {
        Backend.close();
    }

    /** Signs in with the test's own number (13908000001-99). */
    private void signIn(int n) {
        // %02d pads n to two digits, so n = 7 gives a number ending in 07. A distinct number per
        // test keeps balances, follows and bills from carrying over.
        me = Backend.signIn(String.format("139080000%02d", n), "abc123");
    }

    /** A row of a list, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Backend.await(() -> {
            // Each check advances the main looper by one 16 ms frame, so the list can lay out the
            // scrolled-to row.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row of a list (or the child view with that id in it) as a finger would. */
    private static void tap(RecyclerView list, int position, int childId) {
        View row = row(list, position);
        // A childId of 0 means the row itself. Real resource ids are never 0.
        Backend.tap(list, childId == 0 ? row : row.findViewById(childId));
    }

    /** The author's page, opened as a row of a user list opens it. */
    private UserInfoActivity userPage(String userId) {
        UserInfoActivity.start(main, userId);
        return Backend.next(main, UserInfoActivity.class);
    }

    /** Taps the video on its author's page; returns the player, asking about mobile data. */
    private VideoPlayActivity open(String authorId, String videoId) {
        UserInfoActivity page = userPage(authorId);
        // The author's page hosts the video list in fl_content.
        UserVideosFragment videos = (UserVideosFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The loop below needs the list to have arrived first.
        Backend.await(() -> videos.getAdapter().getData().size() > 0);
        int position = 0;
        // A linear search by video id. An id that is not listed runs past the end and fails the
        // test with an IndexOutOfBoundsException.
        while (!videos.getAdapter().getData().get(position).getVideo_id().equals(videoId)) {
            position++;
        }
        listed = videos.getAdapter().getData().get(position);
        // Adapter positions count header views, so the data index is shifted by the header count.
        // For example, with one header, data index 2 is adapter position 3.
        tap(videos.getRecyclerView(), position + videos.getAdapter().getHeaderLayoutCount(), 0);
        return Backend.next(page, VideoPlayActivity.class);
    }

    /** The same, going on over mobile data; returns once the video plays. */
    private VideoPlayActivity play(String authorId, String videoId) {
        VideoPlayActivity player = open(authorId, videoId);
        // The latest dialog here is the mobile-data prompt, and confirming it starts playback.
        Backend.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        IjkVideoView video = player.findViewById(R.id.videoView);
        Backend.await(video::isPlaying);
        // The decor view covers the whole window, so ids anywhere in the activity can be found
        // from it.
        screen = player.getWindow().getDecorView();
        return player;
    }

    private static PlayerControl control(VideoPlayActivity player) {
        // The control layer is the first child of the video view.
        return (PlayerControl) ((ViewGroup) player.findViewById(R.id.videoView)).getChildAt(0);
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // A missing view reads as an empty string, so a closed player's title compares equal to
        // "".
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Taps the button (if any) until the dialog it opens shows: it may wait for the data it
     * shows.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T dialog(View button, Class<T> type) {
        // The button is clicked on each check, because the dialog may open only after its data
        // arrives. With a null button the helper only waits for a dialog that opens by itself. The
        // latest dialog of the right type is what is returned.
        Backend.await(() -> {
            if (button != null) {
                Backend.click(button);
            }
            return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
        });
        return (T) ShadowDialog.getLatestDialog();
    }

    /** What a balance too small for a gift or a paid video brings up. */
    private static MaterialDialog rechargeOffer() {
        MaterialDialog offer = dialog(null, MaterialDialog.class);
        // The offer is recognised by its content text.
        assertEquals("账户余额不足,请前去充值", offer.getContentView().getText().toString());
        return offer;
    }

    private List<JsonObject> danmaku(String videoId) {
        // The whole time range of the video is asked for, as seen by the signed-in user, whose
        // upvote state is_up reflects.
        return server.playback.barrages(videoId, me, 0, Long.MAX_VALUE);
    }

    /** The video plays for this long (its length is known once the player opens it). */
    private static void lasts(String url, long millis) {
        // The duration is keyed by the exact DataSource of the URL, so it applies only if the
        // player opens that same URL.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, new HashMap<>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
    }

    /**
     * Lets time pass. The player's background threads (polling, gift banners) sleep on
     * SystemClock, which moves Robolectric's clock as well: positions are checked within a range.
     */
    private static void pass(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void playsAVideoTappedOnItsAuthorsPageAfterAskingAboutMobileData() {
        signIn(1);
        // 600000 ms is a ten-minute video.
        lasts(server.url() + "tcmlive/seed/cover_1.png", 600000);
        VideoPlayActivity player = play("40", "200");
        assertEquals("1.伤寒论·第一讲", text(screen, R.id.tv_video_title));
        assertEquals("赵医生", text(screen, R.id.tv_user_name));
        // Opening the video adds one view to the count the list showed.
        assertEquals(Integer.parseInt(listed.getView_count()) + 1, Integer.parseInt(text(screen, R.id.tv_video_views)));
        IjkVideoView video = player.findViewById(R.id.videoView);

        Backend.click(screen.findViewById(R.id.iv_video_play));
        assertTrue(video.isPaused());
        // The play button is selected while the video is paused.
        assertTrue(screen.findViewById(R.id.iv_video_play).isSelected());
        Backend.click(screen.findViewById(R.id.iv_video_play));
        assertTrue(video.isPlaying());

        SeekBar seekBar = screen.findViewById(R.id.seekbar);
        long now = SystemClock.uptimeMillis();
        // x is the middle of the track, not counting padding. On the 600 s video that aims at 300
        // s, and the check allows up to 330 s because the clock keeps moving.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 1, 0));
        long position = video.getCurrentPosition() / 1000;
        assertTrue(position >= 300 && position < 330);
        // A time starting with 05: means minute five, matching the 300 s seek.
        Backend.await(() -> text(screen, R.id.tv_current_time).startsWith("05:"));
    }

    @Test
    public void cancellingOverMobileDataClosesThePlayer() {
        signIn(2);
        VideoPlayActivity player = open("40", "201");
        Backend.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        assertTrue(player.isFinishing());
        // Cancelled before loading, the player shows no title.
        assertEquals("", text(player.getWindow().getDecorView(), R.id.tv_video_title));
    }

    @Test
    public void goesToTheNextEpisodeAndPicksOneFromTheList() {
        signIn(3);
        play("40", "200");
        Backend.click(screen.findViewById(R.id.iv_video_next));
        Backend.await(() -> text(screen, R.id.tv_video_title).equals("2.伤寒论·第二讲"));
        // The second episode is the last of the two, so the next button is disabled.
        assertFalse(screen.findViewById(R.id.iv_video_next).isEnabled());

        SelectionDialog episodes = dialog(screen.findViewById(R.id.tv_selections), SelectionDialog.class);
        RecyclerView list = episodes.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        tap(list, 0, 0);
        Backend.await(() -> text(screen, R.id.tv_video_title).equals("1.伤寒论·第一讲"));
        assertTrue(screen.findViewById(R.id.iv_video_next).isEnabled());
    }

    @Test
    public void theSeriesPlaysOnAndTheLastEpisodeOffersAReplay() {
        signIn(4);
        // 60000 ms gives the first episode a length of 60 s.
        lasts(server.url() + "tcmlive/seed/cover_1.png", 60000);
        VideoPlayActivity player = play("40", "200");
        IjkVideoView video = player.findViewById(R.id.videoView);
        // 60 s reaches the end of episode one, and the player moves on to episode two.
        pass(60);
        Backend.await(() -> text(screen, R.id.tv_video_title).equals("2.伤寒论·第二讲"));
        pass(60);
        assertTrue(video.isCompleted());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.replay).getVisibility());

        Backend.click(screen.findViewById(R.id.replay));
        Backend.await(video::isPlaying);
        // Replay starts over, so the position is well under 30 s.
        assertTrue(video.getCurrentPosition() < 30000);
        assertEquals(View.GONE, screen.findViewById(R.id.replay).getVisibility());
    }

    @Test
    public void listsTheDanmakuUpvotesOneAndTakesTheUpvoteBack() {
        signIn(5);
        play("40", "200");
        DanmakuDialog dialog = dialog(screen.findViewById(R.id.iv_video_danmaku), DanmakuDialog.class);
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // Video 200 starts with two danmaku.
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        View row = row(list, 0);
        assertEquals("钱医生: 讲得真好", text(row, R.id.tv_content));
        assertEquals("1", text(row, R.id.tv_upvote));

        tap(list, 0, R.id.tv_upvote);
        // The server must record the upvote before the row's count changes from 1 to 2.
        Backend.await(() -> danmaku("200").get(0).get("is_up").getAsBoolean());
        Backend.await(() -> text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_upvote).equals("2"));
        tap(list, 0, R.id.tv_upvote);
        Backend.await(() -> !danmaku("200").get(0).get("is_up").getAsBoolean());
        Backend.await(() -> text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_upvote).equals("1"));
    }

    @Test
    public void sendsADanmakuShownAtOnceWithItsPositionInTheVideo() {
        signIn(6);
        lasts(server.url() + "tcmlive/seed/cover_1.png", 600000);
        IjkVideoView video = play("40", "201").findViewById(R.id.videoView);
        DanmakuDialog before = dialog(screen.findViewById(R.id.iv_video_danmaku), DanmakuDialog.class);
        // Video 201 starts with one danmaku, so the sent one becomes the second.
        Backend.await(() -> ((RecyclerView) before.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        before.dismiss();
        Backend.click(screen.findViewById(R.id.iv_write_danmaku));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.input_danmaku_layout).getVisibility());
        ((EditText) screen.findViewById(R.id.input_danmaku)).setText("第二讲更精彩");
        // Playing 7 s first makes the sent offset at least 7.
        pass(7);
        // The position before and after the click brackets the offset the app sends.
        long from = video.getCurrentPosition() / 1000;
        Backend.click(screen.findViewById(R.id.tv_send_danmaku));
        long to = video.getCurrentPosition() / 1000;
        assertEquals(View.GONE, screen.findViewById(R.id.input_danmaku_layout).getVisibility());

        Backend.await(() -> danmaku("201").size() == 2);
        DanmakuDialog dialog = dialog(screen.findViewById(R.id.iv_video_danmaku), DanmakuDialog.class);
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        int last = list.getAdapter().getItemCount() - 1;
        assertTrue(text(row(list, last), R.id.tv_content).endsWith(": 第二讲更精彩"));
        JsonObject sent = danmaku("201").get(1);
        assertEquals("第二讲更精彩", sent.get("content").getAsString());
        assertEquals(me, sent.get("user_id").getAsString());
        long offset = sent.get("offset_second").getAsLong();
        assertTrue(offset >= 7 && offset >= from && offset <= to);
    }

    @Test
    public void anEmptyDanmakuSendsNothingAndTheSwitchIsRemembered() throws InterruptedException {
        signIn(7);
        VideoPlayActivity player = play("40", "201");
        int before = danmaku("201").size();
        Backend.click(screen.findViewById(R.id.iv_write_danmaku));
        // With the input empty, the send button carries the collapse label.
        assertEquals("收起", text(screen, R.id.tv_send_danmaku));
        Backend.click(screen.findViewById(R.id.tv_send_danmaku));
        assertEquals(View.GONE, screen.findViewById(R.id.input_danmaku_layout).getVisibility());
        // Gives any request time to reach the server before the count is compared.
        Thread.sleep(500);
        assertEquals(before, danmaku("201").size());

        // The danmaku view is the control's first child.
        View danmakuView = control(player).getChildAt(0);
        Backend.click(screen.findViewById(R.id.iv_switch_danmaku));
        // The switch is stored in Local, so it outlives this player.
        assertFalse(Local.isOpenDanmaku());
        assertEquals(View.INVISIBLE, danmakuView.getVisibility());
        assertEquals("关闭弹幕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsAGiftFromTheBalanceAndShowsItsBanner() {
        signIn(8);
        server.wallet.setBalance(me, 100);
        int anchorBefore = server.wallet.balance("42");
        VideoPlayActivity player = play("42", "203");
        GiftPortraitDialog gifts = dialog(screen.findViewById(R.id.iv_gift), GiftPortraitDialog.class);
        RecyclerView list = gifts.findViewById(R.id.recyclerView);
        // Row 1 is the second gift in the list.
        tap(list, 1, 0);
        assertEquals("灵芝", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_name));
        Backend.click(gifts.findViewById(R.id.iv_add));
        assertEquals("2", text(gifts.findViewById(android.R.id.content), R.id.tv_count));
        Backend.click(gifts.findViewById(R.id.tv_send));

        // 100 - 80 = 20 for two of the gift, and the anchor gains the same 20.
        Backend.await(() -> server.wallet.balance(me) == 80);
        assertEquals(anchorBefore + 20, server.wallet.balance("42"));
        Playback.Gift gift = server.playback.gifts().get(server.playback.gifts().size() - 1);
        assertEquals(me, gift.senderId);
        assertEquals("42", gift.receiverId);
        assertEquals("203", gift.videoId);
        assertEquals("2", gift.propId);
        assertEquals(2, gift.count);
        // The newest bill comes first and is typed prop.
        assertEquals("prop", server.wallet.bills(me).get(0).get("type").getAsString());
        // The gift banner is the control's second child.
        View banner = control(player).getChildAt(1);
        Backend.await(() -> banner.findViewById(R.id.tv_propName) != null
                && text(banner, R.id.tv_propName).equals("灵芝") && text(banner, R.id.tv_giftnum).equals("x2"));
    }

    @Test
    public void aGiftOverTheBalanceOffersTheRechargeScreen() {
        signIn(9);
        VideoPlayActivity player = play("40", "201");
        GiftLandscapeDialog gifts = dialog(screen.findViewById(R.id.iv_gift), GiftLandscapeDialog.class);
        tap(gifts.findViewById(R.id.recyclerView), 0, 0);
        Backend.click(gifts.findViewById(R.id.tv_send));
        MaterialDialog offer = rechargeOffer();
        Backend.click(offer.getActionButton(DialogAction.POSITIVE));
        assertEquals(DepositActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        // A new user's balance is 0, and nothing was charged or billed.
        assertEquals(0, server.wallet.balance(me));
        assertTrue(server.wallet.bills(me).isEmpty());
    }

    @Test
    public void buysAPaidVideoFromTheBalanceAndWatchesIt() {
        signIn(10);
        server.wallet.setBalance(me, 100);
        int anchorBefore = server.wallet.balance("41");
        VideoPlayActivity player = play("41", "202");
        // The buy dialog opens by itself for a paid video, so no button is passed.
        BuyVideoDialog buy = dialog(null, BuyVideoDialog.class);
        View card = buy.findViewById(android.R.id.content);
        assertEquals("30", text(card, R.id.tv_price));
        assertEquals("钱医生", text(card, R.id.tv_author));
        assertEquals("针灸秘要", text(card, R.id.tv_content));
        Backend.click(buy.findViewById(R.id.bt_buy));

        Backend.await(() -> server.playback.bought(me, "202"));
        assertFalse(buy.isShowing());
        // 100 - 30 = 70, and the anchor gains 30.
        assertEquals(70, server.wallet.balance(me));
        assertEquals(anchorBefore + 30, server.wallet.balance("41"));
        assertEquals("video", server.wallet.bills(me).get(0).get("type").getAsString());
        assertTrue(((IjkVideoView) player.findViewById(R.id.videoView)).isPlaying());
    }

    @Test
    public void aPaidVideoOverTheBalanceIsRefusedAndCancelLeaves() {
        signIn(11);
        // A balance of 10 is less than the price of 30, so the purchase is refused.
        server.wallet.setBalance(me, 10);
        VideoPlayActivity player = play("41", "202");
        Backend.click(dialog(null, BuyVideoDialog.class).findViewById(R.id.bt_buy));
        MaterialDialog offer = rechargeOffer();
        Backend.click(offer.getActionButton(DialogAction.NEGATIVE));
        assertTrue(player.isFinishing());
        assertFalse(server.playback.bought(me, "202"));
        assertEquals(10, server.wallet.balance(me));
    }

    @Test
    public void theAuthorCardOpensTheProfileFollowsBlocksAndWritesToTheAuthor() {
        signIn(12);
        VideoPlayActivity player = play("40", "200");
        AnchorDialog card = dialog(screen.findViewById(R.id.iv_user_avatar), AnchorDialog.class);
        View view = card.findViewById(android.R.id.content);
        assertEquals("赵医生", text(view, R.id.tv_name));
        assertEquals("经方传承", text(view, R.id.tv_sign));
        assertEquals(String.valueOf(server.social.fans("40").size()), text(view, R.id.tv_fans_count));

        Backend.click(view.findViewById(R.id.tv_follow));
        Backend.await(() -> text(screen, R.id.tv_user_follow).equals("已关注"));
        assertEquals("已关注", text(view, R.id.tv_follow));
        assertTrue(server.social.follows(me, "40"));

        Backend.click(view.findViewById(R.id.tv_blacklist));
        Backend.await(() -> text(view, R.id.tv_blacklist).equals("解除拉黑"));
        assertTrue(server.social.shields(me, "40"));
        // Blocking the author also ends the follow, and the follow button turns back and is
        // disabled.
        assertFalse(server.social.follows(me, "40"));
        assertEquals("关注", text(screen, R.id.tv_user_follow));
        assertFalse(screen.findViewById(R.id.tv_user_follow).isEnabled());

        Backend.click(view.findViewById(R.id.iv_avatar));
        Intent profile = shadowOf(player).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("40", profile.getStringExtra("userId"));
        Backend.click(view.findViewById(R.id.tv_message));
        Intent message = shadowOf(player).getNextStartedActivity();
        assertEquals(LeaveWordActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("40", message.getStringExtra("targetId"));
    }

    @Test
    public void blocksAndUnblocksFromAUsersPage() {
        signIn(13);
        UserInfoActivity page = userPage("41");
        Backend.await(() -> "钱医生".equals(text(page.getWindow().getDecorView(), R.id.tv_name)));
        Backend.click(page.findViewById(R.id.more));
        BlacklistDialog sheet = (BlacklistDialog) ShadowDialog.getLatestDialog();
        Backend.click(sheet.findViewById(R.id.ll_blacklist));
        Backend.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        Backend.await(() -> server.social.shields(me, "41"));

        // The menu is reopened until its label shows the unblock text, which changes only after
        // the server has answered.
        Backend.await(() -> {
            Backend.click(page.findViewById(R.id.more));
            return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_text).equals("解除黑名单");
        });
        Backend.click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_blacklist));
        Backend.await(() -> !server.social.shields(me, "41"));
    }

    @Test
    public void collectsUncollectsAndReportsTheVideo() {
        signIn(14);
        VideoPlayActivity player = play("40", "201");
        View collect = screen.findViewById(R.id.iv_video_collect);
        Backend.click(collect);
        Backend.await(collect::isSelected);
        assertTrue(server.social.collects(me, "201"));
        Backend.click(collect);
        Backend.await(() -> !collect.isSelected());
        assertFalse(server.social.collects(me, "201"));

        Backend.click(screen.findViewById(R.id.iv_extend));
        Backend.click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_report));
        Intent report = shadowOf(player).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report URL carries the signed-in id and the video id.
        assertEquals("https://reports.example/report/" + me + "/201", report.getStringExtra("url"));
    }

    @Test
    public void sharesTheVideoToWechat() {
        signIn(15);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering the package makes the share target count as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        play("40", "200");
        Backend.click(screen.findViewById(R.id.iv_video_share));
        ShareDialog1 share = dialog(null, ShareDialog1.class);
        Backend.click(share.findViewById(R.id.share_wechat));
        Backend.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("伤寒论·第一讲", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text carries the video's share link with its id.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://m.share.example/video.html?video_id=200"));
    }

    @Test
    public void aLiveVideoOpensTheLiveControlsAndLeavingLeavesTheRoom() {
        signIn(16);
        VideoPlayActivity player = play("42", "204");
        // A live video gets LiveStreamControl as its control layer.
        assertTrue(control(player) instanceof LiveStreamControl);
        assertTrue(server.playback.room("204").contains(me));
        Backend.click(screen.findViewById(R.id.iv_video_back));
        assertTrue(player.isFinishing());
        Backend.close();
        // Leaving must take the user out of the room on the server.
        Backend.await(() -> !server.playback.room("204").contains(me));
    }

    /** A list row (here called as a feed's fragment calls it) sends a signed-out user to sign in. */
    @Test
    public void aSignedOutTapOnAVideoAsksToSignInFirst() {
        Video video = new Video();
        video.setVideo_id("200");
        // With no one signed in, the helper starts LoginActivity with from set to login instead of
        // the player.
        ActivityHelper.startVideoPlay(main, video);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("from"));
    }
}
