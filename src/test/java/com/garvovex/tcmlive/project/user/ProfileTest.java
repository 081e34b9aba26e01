/*
 * Robolectric tests for the Me tab and the screens its rows open, run against a stub server that
 * setUp starts and tearDown closes. Each test signs in by its own mobile number, and sets up
 * server state by sending requests through the app's UserService with call(...), acting as whoever
 * signed in last. It then checks the screens and, through stored() and server.social or
 * server.wallet, what the server kept. The helpers wait for each screen's content by polling
 * instead of assuming one pass of the looper is enough.
 */
package com.garvovex.tcmlive.project.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvovex.tcmlive.Backend;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.image.activity.ImagePreviewActivity;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.BaseResp;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.garvovex.tcmlive.project.main.MineFragment;
import com.garvovex.tcmlive.project.main.MyQRActivity;
import com.garvovex.tcmlive.project.main.ReportActivity;
import com.garvovex.tcmlive.project.user.model.BuyVideo;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.VideoPlayActivity;
import com.garvovex.tcmlive.widget.StatisticsEditText;
import com.garvovex.tcmlive.widget.ptr.PtrRecyclerView;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;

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
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile and the Me tab: the header, user pages, editing one's profile and avatar, the QR code,
 * follows, fans, blacklist, favourites, bought videos and contributions, each from the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The same password for every test account.
     */
    private static final String PASSWORD = "abc123";

    private StubServer server;
    private MainActivity main;
    private MineFragment me;
    /**
     * Set only by signIn(int), and stored() reads it. Tests that sign in through Backend.signIn
     * alone leave it as the previous value or null.
     */
    private String myId;

    @Before
    public void setUp() {
        server = Backend.start();
        main = Backend.open(MainActivity.class, null).get();
        // Index 4 is the Me tab; its view stays the same across sign-ins, so helpers keep reading
        // its header from me.
        me = Backend.openTab(main, 4, MineFragment.class);
    }

    @After
    public void tearDown() {
        Backend.close();
    }

    private static String mobile(int n) {
        // %02d pads n to two digits, so n = 7 gives "13909000007" and 1 to 99 keep eleven digits;
        // 100 would add a twelfth.
        return String.format("139090000%02d", n);
    }

    /** Signs in with the test's own number (13909000001-99); the Me tab shows the account. */
    private void signIn(int n) {
        myId = Backend.signIn(mobile(n), PASSWORD);
        String health = "健康号：" + server.accounts.healthNum(mobile(n));
        // Waits until the header shows the health number the server gave this account, so the Me
        // tab has taken up the new sign-in before the test opens any row from it.
        Backend.await(() -> text(me.getView(), R.id.tv_health_num).equals(health));
    }

    /** What the signed-in user asks of the server through the app's own service, for a test's setup. */
    private static <T> T call(Observable<BaseResp<T>> request) {
        // BaseRespFunc unwraps the BaseResp, and blockingFirst blocks the test thread for the
        // first value and rethrows any error, so a refused setup request fails the test at this
        // point.
        return request.flatMap(new BaseRespFunc<>()).blockingFirst();
    }

    private static UserService service() {
        return Api.getService(UserService.class);
    }

    /** The screen a row of the Me tab opens. */
    private <T extends Activity> T openRow(int rowId, Class<T> type) {
        // The click goes to the row inside the Me tab's view, and Backend.next waits for the
        // activity of that type started from main.
        Backend.click(me.getView().findViewById(rowId));
        return Backend.next(main, type);
    }

    /** The view's text; "" while it isn't there (a page's header is added once its list shows). */
    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // Returning "" instead of throwing lets await lambdas keep polling while a page's header
        // is not inflated yet.
        return view == null ? "" : view.getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view also reaches headers that a list adds to the window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static RecyclerView list(Activity activity) {
        // The list screens here wrap their RecyclerView in a PtrRecyclerView under this id.
        return ((PtrRecyclerView) activity.findViewById(R.id.ptrRecyclerView)).getRecyclerView();
    }

    /** The list's rows once it holds this many. */
    private static RecyclerView rows(Activity activity, int count) {
        RecyclerView list = list(activity);
        // The size must match exactly, so waiting again for a smaller count also checks that a
        // removed row is gone (16 rows, unfollow, back to 15).
        Backend.await(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == count);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // scrollToPosition only asks for a layout; idling the main looper inside the await lets
        // the layout run until a holder exists for that position.
        list.scrollToPosition(position);
        Backend.await(() -> {
            ShadowLooper.idleMainLooper();
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps a row (or the child view with that id in it) as a finger would, past the time in which
     * a second tap would make a double tap.
     */
    private static void tap(RecyclerView list, int position, int childId) {
        // With the default 300 ms timeout this idles 301 ms, so two taps in a row, such as opening
        // a menu and then tapping a row, are not taken as one double tap.
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 1, TimeUnit.MILLISECONDS);
        View row = row(list, position);
        // A childId of 0 taps the whole row; any other id taps that view inside the row.
        Backend.tap(list, childId == 0 ? row : row.findViewById(childId));
    }

    private static Intent started(Activity from, Class<?> type) {
        // Robolectric hands back each started intent once, so successive calls see successive
        // starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String today() {
        // Formatted in the default locale, like the dates the lists show for items created while
        // the test runs.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /** Taps an action of the bottom sheet (ActionDialog) shown last. */
    private static void chooseAction(int index) {
        // Index counts the sheet's rows from the top; idling afterwards runs the click's handlers
        // before the test checks results.
        ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        shadowOf(actions).performItemClick(index);
        ShadowLooper.idleMainLooper();
    }

    private JsonObject stored() {
        // The server's own record of the signed-in user, so edits are checked where they are kept,
        // not just on screen.
        return server.profile.user(myId);
    }

    @Test
    public void theMeTabShowsTheSignedInUserWithVipAndBalance() {
        assertEquals("登录 / 注册", text(me.getView(), R.id.tv_name));
        // The balance is set before signing in, so the header's first load already reads 35 and
        // shows "35健康币".
        server.wallet.setBalance("70", 35);
        Backend.signIn("13909000070", PASSWORD);
        View header = me.getView();
        Backend.await(() -> text(header, R.id.tv_name).equals("张医生") && text(header, R.id.tv_money).equals("35健康币"));
        assertEquals("健康号：20000070", text(header, R.id.tv_health_num));
        assertEquals("食疗养生", text(header, R.id.tv_sign));
        assertEquals(View.VISIBLE, header.findViewById(R.id.iv_vip_lv).getVisibility());
        // This seeded account shows the VIP badge and hides the consulted row.
        assertEquals(View.GONE, header.findViewById(R.id.item_consulted).getVisibility());
    }

    @Test
    public void editsNicknameSignAndGenderFromTheOwnPage() {
        signIn(1);
        // The own user page hides the follow button; a new account's nickname is "用户" followed by
        // its id.
        UserInfoActivity page = openRow(R.id.rl_user, UserInfoActivity.class);
        Backend.await(() -> text(page, R.id.tv_name).equals("用户" + myId));
        assertEquals("签名未设置", text(page, R.id.tv_sign));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_follow).getVisibility());
        Backend.click(page.findViewById(R.id.tv_edit));
        MyInfoActivity info = Backend.next(page, MyInfoActivity.class);
        Backend.await(() -> text(info, R.id.tv_nickname).equals("用户" + myId));

        Backend.click(info.findViewById(R.id.ll_nickname));
        EditUserInfoActivity nickname = Backend.next(info, EditUserInfoActivity.class);
        ((StatisticsEditText) nickname.findViewById(R.id.content)).setText("小明");
        Backend.click(nickname.findViewById(R.id.tv_finish));
        // Each edit page is waited on to finish before the checks, since the save goes to the
        // server first.
        Backend.await(nickname::isFinishing);
        assertEquals("小明", stored().get("nickname").getAsString());
        assertEquals("小明", text(info, R.id.tv_nickname));
        assertEquals("小明", text(me.getView(), R.id.tv_name));
        // One edit reaches four places: the server, the info page, the Me tab header and the local
        // user table.
        assertEquals("小明", UserDBManager.getInstance().getUser().getNickname());

        Backend.click(info.findViewById(R.id.ll_sign));
        EditUserInfoActivity sign = Backend.next(info, EditUserInfoActivity.class);
        ((StatisticsEditText) sign.findViewById(R.id.content)).setText("每天八段锦");
        Backend.click(sign.findViewById(R.id.tv_finish));
        Backend.await(sign::isFinishing);
        assertEquals("每天八段锦", stored().get("sign").getAsString());
        assertEquals("每天八段锦", text(me.getView(), R.id.tv_sign));

        Backend.click(info.findViewById(R.id.ll_gender));
        // Index 2 of the gender sheet is "女", which the server stores as "2".
        chooseAction(2);
        Backend.await(() -> text(info, R.id.tv_gender).equals("女"));
        assertEquals("2", stored().get("gender").getAsString());
        // The gender change leaves the nickname set earlier as it was.
        assertEquals("小明", stored().get("nickname").getAsString());
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        signIn(2);
        MyInfoActivity info = openRow(R.id.item_my_info, MyInfoActivity.class);
        Backend.await(() -> text(info, R.id.tv_nickname).length() > 0);
        Backend.click(info.findViewById(R.id.ll_nickname));
        EditUserInfoActivity nickname = Backend.next(info, EditUserInfoActivity.class);
        ((StatisticsEditText) nickname.findViewById(R.id.content)).setText("");
        // An empty text is refused by the page itself, with a toast and without finishing.
        Backend.click(nickname.findViewById(R.id.tv_finish));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(nickname.isFinishing());

        // Blanks pass the page's own check; the server refuses them and the page stays.
        ((StatisticsEditText) nickname.findViewById(R.id.content)).setText("  ");
        int toasts = ShadowToast.shownToastCount();
        Backend.click(nickname.findViewById(R.id.tv_finish));
        // Waits for either outcome, a new toast or the page closing, and the asserts below then
        // tell which one happened.
        Backend.await(() -> ShadowToast.shownToastCount() > toasts || nickname.isFinishing());
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(nickname.isFinishing());
        // The server kept the default nickname, so the blank one was not saved.
        assertEquals("用户" + myId, stored().get("nickname").getAsString());
    }

    @Test
    public void anAvatarFromTheAlbumIsUploadedStoredAndServedBack() throws Exception {
        signIn(3);
        MyInfoActivity info = openRow(R.id.item_my_info, MyInfoActivity.class);
        Backend.await(() -> text(info, R.id.tv_nickname).length() > 0);
        // Granted before the click so the album can open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Backend.click(info.findViewById(R.id.ll_avatar));
        // Index 1 of the avatar sheet starts the picker for a result.
        chooseAction(1);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // Robolectric starts no activity by itself, so the picker is built from the recorded
        // intent, and whatever result it set is fed back to the info page.
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        Intent picked = shadowOf(picker).getResultIntent();
        shadowOf(info).receiveResult(pick.intent, shadowOf(picker).getResultCode(), picked);

        Backend.await(() -> stored().has("avatar"));
        String avatar = stored().get("avatar").getAsString();
        // The stored avatar is a link on the stub's storage host, under its upload/Avatar path.
        assertTrue(avatar.startsWith("http://shenhuanglive.oss.tcmlive.test:") && avatar.contains("/upload/Avatar/"));
        assertEquals(avatar, UserDBManager.getInstance().getUser().getAvatar());
        String file = PictureSelector.obtainMultipleResult(picked).get(0).getCompressPath();
        try (InputStream in = new URL(avatar).openStream()) {
            // The bytes served back equal the picker's compressed file, so that file is what was
            // uploaded.
            assertArrayEquals(Files.readAllBytes(Paths.get(file)), in.readAllBytes());
        }
    }

    @Test
    public void theQrCodeHoldsTheUserId() throws Exception {
        signIn(4);
        MyQRActivity qr = openRow(R.id.item_qr_code, MyQRActivity.class);
        assertEquals("用户" + myId, text(qr, R.id.tv_name));
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row, as RGBLuminanceSource expects; ZXing
        // then binarizes and decodes the code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals(myId, new QRCodeReader().decode(code).getText());
    }

    @Test
    public void aFollowedUsersPageShowsTheUserFollowsUnfollowsAndHandsOn() {
        signIn(5);
        // This user follows 71 before the list opens, so the list has one row.
        call(service().postFollow("71"));
        FollowActivity follows = openRow(R.id.item_follow, FollowActivity.class);
        tap(rows(follows, 1), 0, 0);
        UserInfoActivity page = Backend.next(follows, UserInfoActivity.class);
        Backend.await(() -> text(page, R.id.tv_name).equals("周医生"));
        // Read after the follow, so the count includes this user and unfollowing should drop it by
        // one.
        int fans = server.social.fans("71").size();
        assertEquals("推拿正骨", text(page, R.id.tv_sign));
        assertEquals("健康号: 20000071", text(page, R.id.tv_health_num));
        assertEquals(String.valueOf(fans), text(page, R.id.tv_fans_count));
        assertEquals(String.valueOf(server.social.following("71").size()), text(page, R.id.tv_follow_count));
        assertEquals("1", text(page, R.id.tv_publish_count));
        assertEquals("已关注", text(page, R.id.tv_follow));
        // The page's videos fragment sits in fl_content and lists this user's one published video.
        UserVideosFragment videos = (UserVideosFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        Backend.await(() -> videos.getAdapter().getData().size() == 1);
        assertEquals("702", videos.getAdapter().getData().get(0).getVideo_id());

        Backend.click(page.findViewById(R.id.tv_follow));
        Backend.await(() -> text(page, R.id.tv_follow).equals("关注"));
        assertFalse(server.social.follows(myId, "71"));
        assertEquals(String.valueOf(fans - 1), text(page, R.id.tv_fans_count));
        Backend.click(page.findViewById(R.id.tv_follow));
        Backend.await(() -> text(page, R.id.tv_follow).equals("已关注"));
        assertTrue(server.social.follows(myId, "71"));
        assertEquals(String.valueOf(fans), text(page, R.id.tv_fans_count));

        Backend.click(page.findViewById(R.id.iv_message));
        // The message icon starts the leave-word screen aimed at the page's user.
        assertEquals("71", started(page, LeaveWordActivity.class).getStringExtra("targetId"));
        Backend.click(page.findViewById(R.id.iv_avatar));
        ImagePreviewActivity viewer = Backend.next(page, ImagePreviewActivity.class);
        assertEquals(server.url() + "tcmlive/seed/cover_1.png", viewer.getIntent().getStringExtra("loadPath"));
        // The viewer hides iv_big_image and shows iv_image once it has loaded.
        Backend.await(() -> viewer.findViewById(R.id.iv_big_image).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.iv_image).getVisibility());
    }

    @Test
    public void theFollowListPagesAndUnfollows() {
        signIn(6);
        // Sixteen follows, one more than the first page of 15 rows, so the last one only comes
        // with a second page.
        String[] idols = {"1", "2", "100", "40", "41", "42", "70", "71", "72", "73", "74", "75", "76", "77", "78", "79"};
        for (String idol : idols) {
            call(service().postFollow(idol));
        }
        FollowActivity follows = openRow(R.id.item_follow, FollowActivity.class);
        assertEquals("我的关注", follows.getPageName());
        RecyclerView list = rows(follows, 15);
        // The list is newest first: 79, followed last, is on top.
        assertEquals("学员79", text(row(list, 0), R.id.tv_name));
        // Scrolling to position 15, past the 15 loaded rows, makes the list load its next page.
        row(list, 15);
        rows(follows, 16);
        assertEquals("李医生", text(row(list, 15), R.id.tv_name));

        // Unfollowing from the top row's button removes the row, and 78 moves up.
        tap(list, 0, R.id.tv_follow);
        rows(follows, 15);
        assertFalse(server.social.follows(myId, "79"));
        assertEquals("学员78", text(row(list, 0), R.id.tv_name));
    }

    @Test
    public void aFanIsFollowedBackAndThenShowsAsMutual() {
        // Sign-in order matters because call(...) acts as the account signed in last: 7 to learn
        // its id, 8 for its id, 7 again to follow 8, then 8 to see its fans.
        String fan = Backend.signIn(mobile(7), PASSWORD);
        signIn(8);
        String mine = myId;
        Backend.signIn(mobile(7), PASSWORD);
        call(service().postFollow(mine));
        signIn(8);
        FansActivity fans = openRow(R.id.item_fans, FansActivity.class);
        RecyclerView list = rows(fans, 1);
        assertEquals("用户" + fan, text(row(list, 0), R.id.tv_name));
        assertEquals("关注", text(row(list, 0), R.id.tv_follow));
        tap(list, 0, R.id.tv_follow);
        // Following a fan back turns the row's button to "已关注".
        Backend.await(() -> text(row(list, 0), R.id.tv_follow).equals("已关注"));
        assertTrue(server.social.follows(myId, fan));
        tap(list, 0, R.id.iv_avatar);
        started(fans, ImagePreviewActivity.class);

        FollowActivity follows = openRow(R.id.item_follow, FollowActivity.class);
        // Both accounts now follow each other, so the follow list marks 7 as mutual.
        assertEquals("互相关注", text(row(rows(follows, 1), 0), R.id.tv_follow));
    }

    @Test
    public void theBlacklistUnblocksAndDropsTheRow() {
        signIn(9);
        call(service().postShield("72"));
        call(service().postShield("73"));
        MyBlacklistActivity blacklist = openRow(R.id.item_blacklist, MyBlacklistActivity.class);
        RecyclerView list = rows(blacklist, 2);
        // Newest first: 73, blocked last, is on top, with an unblock button.
        assertEquals("学员73", text(row(list, 0), R.id.tv_name));
        assertEquals("取消拉黑", text(row(list, 0), R.id.tv_follow));
        tap(list, 0, R.id.tv_follow);
        rows(blacklist, 1);
        assertFalse(server.social.shields(myId, "73"));
        assertTrue(server.social.shields(myId, "72"));
        assertEquals("学员72", text(row(list, 0), R.id.tv_name));
    }

    @Test
    public void favouritesAreGroupedByDayDeletedBySwipeAndPlayed() {
        signIn(10);
        call(service().postCollect("700"));
        call(service().postCollect("702"));
        FavoritesActivity favourites = openRow(R.id.item_favorites, FavoritesActivity.class);
        // Both are collected the same day, so only the first row of that day shows the date; the
        // next row hides it.
        RecyclerView list = rows(favourites, 2);
        assertEquals("推拿手法", text(row(list, 0), R.id.tv_title));
        assertEquals(today(), text(row(list, 0), R.id.tv_time));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_time).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_time).getVisibility());

        // The delete button sits under the swiped row; clicking it removes 702 on the server and
        // in the list.
        Backend.click(row(list, 0).findViewById(R.id.tv_delete));
        rows(favourites, 1);
        assertFalse(server.social.collects(myId, "702"));
        assertEquals("四季食疗", text(row(list, 0), R.id.tv_title));
        // Now first of its day, 700's row shows the date.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_time).getVisibility());

        tap(list, 0, R.id.ll_content);
        // The row passes its Video to the player as a Serializable extra named "video".
        assertEquals("700", ((Video) started(favourites, VideoPlayActivity.class)
                .getSerializableExtra("video")).getVideo_id());
    }

    @Test
    public void boughtVideosListWithTheirMenuAndPlay() {
        signIn(11);
        // Funds for the purchase; without them the buy request would not go through.
        server.wallet.setBalance(myId, 50);
        call(service().buy("701", "1"));
        MyBuyVideoActivity bought = openRow(R.id.item_buy_video, MyBuyVideoActivity.class);
        RecyclerView list = rows(bought, 1);
        View row = row(list, 0);
        assertEquals("药膳精讲", text(row, R.id.title));
        assertEquals("张医生", text(row, R.id.name));
        assertEquals(today(), text(row, R.id.tv_time));

        // Menu items by position: 0 follows the video's author, 1 collects the video, 2 reports
        // it; the menu is reopened for each, and its labels switch once done.
        Backend.click(menu(list).getChildAt(0));
        Backend.await(() -> boughtVideo(list).isIs_follow());
        assertTrue(server.social.follows(myId, "70"));
        ViewGroup items = menu(list);
        assertEquals("取消关注", text(items.getChildAt(0), R.id.text));
        Backend.click(items.getChildAt(1));
        Backend.await(() -> boughtVideo(list).isIs_collect());
        assertTrue(server.social.collects(myId, "701"));
        items = menu(list);
        assertEquals("取消收藏", text(items.getChildAt(1), R.id.text));
        Backend.click(items.getChildAt(2));
        // The report link ends with the reporter's id and the video id.
        assertTrue(started(bought, ReportActivity.class).getStringExtra("url").endsWith("/" + myId + "/701"));

        tap(list, 0, R.id.avatar);
        assertEquals("70", started(bought, UserInfoActivity.class).getStringExtra("userId"));
        tap(list, 0, R.id.image);
        started(bought, VideoPlayActivity.class);
    }

    private static BuyVideo boughtVideo(RecyclerView list) {
        // The first bought video as the adapter holds it; polled until a menu action has updated
        // its flags.
        return ((BuyVideoAdapter) list.getAdapter()).getData().get(0);
    }

    /** Opens the first row's drop-down menu; returns its items. */
    private static ViewGroup menu(RecyclerView list) {
        // The menu is a popup window, found as the last one the application showed.
        tap(list, 0, R.id.dropDown);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menuList);
    }

    @Test
    public void contributionsRankFansByTheirGiftsAndShowOnesDetails() {
        String[] fans = new String[2];
        // Two gift senders, each with a balance of 100.
        for (int i = 0; i < 2; i++) {
            fans[i] = Backend.signIn(mobile(12 + i), PASSWORD);
            server.wallet.setBalance(fans[i], 100);
        }
        Backend.signIn(mobile(12), PASSWORD);
        // Account 12 sends two gifts and 13 one, all on video 700.
        call(service().sendProp("700", "2", "2"));
        call(service().sendProp("700", "1", "3"));
        Backend.signIn(mobile(13), PASSWORD);
        call(service().sendProp("700", "3", "1"));
        // The gifts are then viewed as the account ending 70, which received them.
        Backend.signIn("13909000070", PASSWORD);

        ContributionActivity ranking = openRow(R.id.item_contribution, ContributionActivity.class);
        RecyclerView list = rows(ranking, 2);
        // Ranked by total: 13's one ginseng is worth 50, 12's gifts 20 + 3 = 23, so 13 comes
        // first.
        assertEquals("用户" + fans[1], text(row(list, 0), R.id.tv_name));
        assertEquals("人参+1", text(row(list, 0), R.id.tv_content));
        assertEquals("+50", text(row(list, 0), R.id.tv_price));
        // Each ranking row shows the sender's last gift.
        assertEquals("鲜花+3", text(row(list, 1), R.id.tv_content));
        assertEquals("+23", text(row(list, 1), R.id.tv_price));

        tap(list, 1, 0);
        ContributionInfoActivity details = Backend.next(ranking, ContributionInfoActivity.class);
        RecyclerView gifts = rows(details, 2);
        // The details list 12's gifts newest first, each with its own value.
        assertEquals("鲜花x3", text(row(gifts, 0), R.id.tv_name));
        assertEquals("+3", text(row(gifts, 0), R.id.tv_price));
        assertEquals("灵芝x2", text(row(gifts, 1), R.id.tv_name));
        assertEquals("+20", text(row(gifts, 1), R.id.tv_price));
        assertTrue(text(row(gifts, 1), R.id.tv_time).startsWith(today()));
    }

    @Test
    public void aNewUsersListsShowTheirEmptyViews() {
        signIn(14);
        assertEquals("暂无收藏~", emptyText(openRow(R.id.item_favorites, FavoritesActivity.class)));
        assertEquals("暂无购买视频~", emptyText(openRow(R.id.item_buy_video, MyBuyVideoActivity.class)));
        assertEquals("暂无黑名单用户~", emptyText(openRow(R.id.item_blacklist, MyBlacklistActivity.class)));
        assertEquals("还没有人给你送礼物哦", emptyText(openRow(R.id.item_contribution, ContributionActivity.class)));
    }

    /** The text of the list's empty view, once the list has loaded. */
    private static String emptyText(Activity screen) {
        RecyclerView list = list(screen);
        // Loaded and empty means the list is shown and holds one child, the empty view, whose
        // tv_content holds the message.
        Backend.await(() -> screen.findViewById(R.id.ptrRecyclerView).getVisibility() == View.VISIBLE
                && list.getChildCount() == 1);
        return text(list.getChildAt(0), R.id.tv_content);
    }
}
