/*
 * Robolectric tests drive the app's search screen against a stub server that is started before
 * each test and closed after it. Each test opens the main activity and reaches the search screen
 * in one of two ways: through the home tab's search box, or through SearchActivity.start on the
 * user tab. It then types, clicks and taps, and checks the lists, the activities started, and what
 * the server or local stores hold. Helpers find fragments through nested managers and lay the
 * window out at a fixed 1080x1920 so RecyclerView rows exist. Other helpers read either the
 * adapter data or the visible row texts. A nested ContentProvider, registered under the contacts
 * authority, answers contact queries from an in-memory SQLite database.
 */
package com.garvovex.tcmlive.project.search;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvovex.tcmlive.Backend;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.SearchHistoryDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.main.HomeFragment;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.garvovex.tcmlive.project.search.doctor.SearchDoctorResultFragment;
import com.garvovex.tcmlive.project.search.model.Contacts;
import com.garvovex.tcmlive.project.search.user.ContactsFriendActivity;
import com.garvovex.tcmlive.project.search.user.SearchUserResultFragment;
import com.garvovex.tcmlive.project.search.video.SearchVideoResultFragment;
import com.garvovex.tcmlive.project.user.UserInfoActivity;
import com.garvovex.tcmlive.project.user.auth.LoginActivity;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.VideoPlayActivity;
import com.orhanobut.hawk.Hawk;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search, from the home page's search box (and the follow feed's "add", which opens the user tab).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The one password every numbered phone account in these tests registers or signs in with.
     */
    private static final String PASSWORD = "search123";
    /**
     * These keys match the extras of the platform's permission request intent. answerPermission
     * reads the names from the request and sends the names back with a result for each.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /**
     * Kept so tests can ask the server's social state whether one user follows another.
     */
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = Backend.start();
        // The open call returns a holder whose get gives the created MainActivity, which later
        // helpers use as the starting point.
        main = Backend.open(MainActivity.class, null).get();
    }

    @After
    public void tearDown() {
        // Runs after every test, so no test sees another's server or screens.
        Backend.close();
    }

    /** The home page's search box, once it shows the default key, opens the search screen. */
    private SearchActivity openSearch() {
        HomeFragment home = Backend.openTab(main, 0, HomeFragment.class);
        TextView box = home.getView().findViewById(R.id.tv_search);
        Backend.await(() -> "八段锦".equals(String.valueOf(box.getHint())));
        Backend.click(box);
        // The search screen is the next activity started from main; next fails the test otherwise.
        return Backend.next(main, SearchActivity.class);
    }

    private static EditText input(SearchActivity search) {
        return search.findViewById(R.id.input);
    }

    private static void type(SearchActivity search, String text) {
        input(search).setText(text);
        // Idling the main looper runs what the text change posted, so callers check the screen
        // after the reaction to the typed text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String selectedTab(SearchActivity search) {
        TabLayout tabs = search.findViewById(R.id.tabLayout);
        // Tests compare tabs by their shown label rather than their position.
        return tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString();
    }

    private static void selectTab(SearchActivity search, int index) {
        TabLayout tabs = search.findViewById(R.id.tabLayout);
        // TabLayout keeps its tab views inside its first child, so index 0, 1 and 2 click the
        // first, second and third tab.
        Backend.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static <T extends Fragment> T find(SearchActivity search, Class<T> type) {
        return find(search.getSupportFragmentManager(), type);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(RecyclerView list) {
        // getData is every item loaded into the adapter, including rows that are not laid out.
        // shown, by contrast, sees only on-screen rows.
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    /** The texts of the rows the list shows (laid out on the screen), of the view with this id. */
    private static List<String> shown(RecyclerView list, int id) {
        // The layout must run first, or the RecyclerView may have no child views yet. Rows without
        // a TextView under the id are skipped: an empty-result view gives no title entries but one
        // tv_content entry.
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static void layout(View view) {
        View root = view.getRootView();
        // Measures the whole window, not just the list, at exactly a full-screen size, so every
        // parent gives the list real bounds before its rows are placed.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A finger's tap on the middle of the view, once it is laid out. */
    private static void tap(View view) {
        layout(view);
        Backend.tap(view);
    }

    private static RecyclerView videoResults(SearchActivity search) {
        // Throws if the video result fragment has not been added yet, so callers use it after a
        // search has run.
        return find(search, SearchVideoResultFragment.class).getRecyclerView();
    }

    @Test
    public void theHomeSearchBoxSearchesVideosWithTheDefaultKeyOrWhatIsTyped() {
        SearchActivity search = openSearch();
        // The screen opened from the home box starts on the video tab, with the server's default
        // key as its hint.
        assertEquals("视频", selectedTab(search));
        assertEquals("八段锦", String.valueOf(input(search).getHint()));

        input(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.await(() -> shown(videoResults(search), R.id.title).size() > 0);
        assertEquals("八段锦", input(search).getText().toString());
        assertEquals("八段锦跟练第10天", shown(videoResults(search), R.id.title).get(0));
        assertEquals("太极陈师傅", shown(videoResults(search), R.id.name).get(0));

        type(search, "陈师傅");
        // Typing alone starts a new search, with no editor action, and its results replace the
        // default key's.
        Backend.await(() -> rows(videoResults(search)).size() == 10);

        Backend.click(search.findViewById(R.id.iv_back));
        // The back arrow finishes the search screen rather than clearing it.
        assertTrue(search.isFinishing());
    }

    private static RecyclerView history(SearchActivity search) {
        return search.findViewById(R.id.historyList);
    }

    /** Searches the key (time passes between a user's searches), then clears the box. */
    private static void searchAndClear(SearchActivity search, String key) {
        // Moving the clock one second gives each search a later time than the last, so the
        // newest-first history order checked below is decided.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(search, key);
        Backend.click(search.findViewById(R.id.clear));
    }

    @Test
    public void hotKeysAndTheLastTenSearchesAreOfferedAndSearchedWithATap() {
        SearchActivity search = openSearch();
        ViewGroup hot = search.findViewById(R.id.hotRecommend);
        // The server offers four hot keys. Only the second shows the icon, and the third has it
        // gone.
        Backend.await(() -> hot.getChildCount() == 4);
        TextView dandelion = hot.getChildAt(1).findViewById(R.id.text);
        assertEquals("蒲公英", dandelion.getText().toString());
        assertEquals(View.VISIBLE, hot.getChildAt(1).findViewById(R.id.icon).getVisibility());
        assertEquals(View.GONE, hot.getChildAt(2).findViewById(R.id.icon).getVisibility());

        Backend.click(hot.getChildAt(1));
        assertEquals("蒲公英", input(search).getText().toString());
        Backend.await(() -> shown(videoResults(search), R.id.title).equals(Arrays.asList("认识蒲公英")));
        Backend.click(search.findViewById(R.id.clear));
        // Clearing the box brings back the hot key area in place of results.
        assertEquals(View.VISIBLE, search.findViewById(R.id.hotRecommend).getVisibility());

        searchAndClear(search, "艾灸");
        searchAndClear(search, "失眠");
        searchAndClear(search, "艾灸");
        // History is now 蒲公英, 艾灸, 失眠, 艾灸, newest last. The repeated 艾灸 moves to the front instead
        // of being stored twice, giving 艾灸, 失眠, 蒲公英.
        assertEquals(Arrays.asList("艾灸", "失眠", "蒲公英"), shown(history(search), R.id.text));

        // Deleting the second row removes 失眠 only, and the list closes up around it.
        tap(history(search).getChildAt(1).findViewById(R.id.delete));
        assertEquals(Arrays.asList("艾灸", "蒲公英"), shown(history(search), R.id.text));
        // Tapping a history row puts its text in the box and searches it, which gives one video.
        tap(history(search).getChildAt(1));
        assertEquals("蒲公英", input(search).getText().toString());
        Backend.await(() -> rows(videoResults(search)).size() == 1);

        // Ten more searches push older keys out. Only the last ten stay, newest first, so 艾灸 and
        // 蒲公英 are dropped.
        for (int i = 1; i <= 10; i++) {
            searchAndClear(search, "第" + i + "式");
        }
        List<String> last = shown(history(search), R.id.text);
        assertEquals(10, last.size());
        assertEquals("第10式", last.get(0));
        assertEquals("第1式", last.get(9));

        Backend.click(search.findViewById(R.id.clearAll));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Clearing all only happens after the confirm dialog's positive button.
        Backend.click(confirm.getActionButton(DialogAction.POSITIVE));
        assertEquals(0, history(search).getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.clearAll).getVisibility());
        // The clear also empties the stored history, not just the list on screen.
        assertTrue(SearchHistoryDBManager.getInstance().getHistoryList(10).isEmpty());
    }

    @Test
    public void videoResultsComeAPageAtATimeAndATapPlaysTheVideo() {
        Backend.signIn("13914000020", "abc123");
        SearchActivity search = openSearch();
        type(search, "八段锦");
        RecyclerView results = videoResults(search);
        // The first page holds 15 videos.
        Backend.await(() -> rows(results).size() == 15);

        // Scrolling to the last row and laying out triggers the next page, bringing 30 rows.
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        layout(results);
        Backend.await(() -> rows(results).size() == 30);
        List<Video> videos = rows(results);
        // Each pair of neighbours must be in non-increasing create_time order. From the second
        // video on, each must match the key in its intro or its uploader's nickname.
        for (int i = 1; i < videos.size(); i++) {
            assertTrue(videos.get(i - 1).getCreate_time() >= videos.get(i).getCreate_time());
            assertTrue(videos.get(i).getIntro().contains("八段锦") || videos.get(i).getNickname().contains("八段锦"));
        }
        // Thirty distinct ids show the second page repeats nothing from the first.
        assertEquals(30, videos.stream().map(Video::getVideo_id).distinct().count());

        results.scrollToPosition(0);
        layout(results);
        // Tapping the second row must open playback with that row's video in the video extra.
        tap(results.getLayoutManager().findViewByPosition(1));
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(((Video) rows(results).get(1)).getVideo_id(), ((Video) play.getSerializableExtra("video")).getVideo_id());
    }

    /** The search screen on its user tab, opened as the follow feed's "add" opens it. */
    private SearchActivity openUserSearch() {
        HomeFragment home = Backend.openTab(main, 0, HomeFragment.class);
        // waiting for the home tab's key lets the user tab open with the same key the home tab
        // holds.
        Backend.await(() -> !home.getKey().isEmpty());
        SearchActivity.start(main, "user", home.getKey());
        SearchActivity search = Backend.next(main, SearchActivity.class);
        assertEquals("用户", selectedTab(search));
        return search;
    }

    private static RecyclerView recommended(SearchActivity search) {
        return search.findViewById(R.id.userList);
    }

    /** The row of the user with this id, laid out. */
    private static View row(RecyclerView list, String userId) {
        // Finds the user's index in the adapter data, then asks the layout manager for that
        // position. This gives null when the user is absent or the row is not laid out.
        List<User> users = rows(list);
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getUser_id().equals(userId)) {
                layout(list);
                return list.getLayoutManager().findViewByPosition(i);
            }
        }
        return null;
    }

    private static TextView follow(RecyclerView list, String userId) {
        return row(list, userId).findViewById(R.id.follow);
    }

    /** The row's button follows the user, and then unfollows them, each stored by the server. */
    private void followAndUnfollow(RecyclerView list, String me, String userId) {
        TextView follow = follow(list, userId);
        tap(follow);
        // The label changes only after the server answers. The server check that follows proves
        // the follow was stored and not just shown.
        Backend.await(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(server.social.follows(me, userId));
        tap(follow);
        Backend.await(() -> "关注".equals(follow.getText().toString()));
        assertFalse(server.social.follows(me, userId));
    }

    private static void assertOpensUserPage(Activity screen, RecyclerView list, String userId) {
        tap(row(list, userId));
        // A tap on the row must start UserInfoActivity with the row's user id in the userId extra.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(userId, page.getStringExtra("userId"));
    }

    @Test
    public void signedOutTheUserTabAsksToSignInAndThenRecommendsUsers() {
        // Registered but not signed in, so the user tab shows a sign-in prompt and no user list.
        Backend.register("13914000001", PASSWORD);
        SearchActivity search = openUserSearch();
        assertNull(search.findViewById(R.id.userList));

        Backend.click(search.findViewById(R.id.btn_login));
        LoginActivity login = Backend.next(search, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("13914000001");
        ((EditText) login.findViewById(R.id.password).findViewById(R.id.text)).setText(PASSWORD);
        Backend.click(login.findViewById(R.id.bt_login));
        // Login finishes its own screen once the server accepts it, and the search screen then
        // swaps the prompt for the list.
        Backend.await(login::isFinishing);

        assertNull(search.findViewById(R.id.btn_login));
        Backend.await(() -> recommended(search) != null && row(recommended(search), "52") != null);
        // Once signed in, the contacts entry is visible as well.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvContacts).getVisibility());
    }

    @Test
    public void recommendedUsersCanBeFollowedAndLeaveTheListOnRefresh() {
        String me = Backend.signIn("13914000002", PASSWORD);
        SearchActivity search = openUserSearch();
        RecyclerView users = recommended(search);
        Backend.await(() -> row(users, "52") != null);
        assertEquals("本草小院", ((TextView) row(users, "52").findViewById(R.id.name)).getText().toString());

        followAndUnfollow(users, me, "52");
        // Following 52 again, left followed this time, so the refresh below must drop 52.
        tap(follow(users, "52"));
        Backend.await(() -> server.social.follows(me, "52"));

        PtrFrameLayout pull = search.findViewById(R.id.ptrFrameLayout);
        pull.autoRefresh(true);
        // Waits, frame by frame, until 52 is gone, the pull has stopped, and nothing is left
        // queued on the main looper.
        Backend.awaitFrames(() -> row(users, "52") == null && !pull.isRefreshing() && shadowOf(Looper.getMainLooper()).isIdle());
        // The refreshed list still holds 53, and a tap on it opens that user's page.
        assertOpensUserPage(search, users, "53");
    }

    @Test
    public void userResultsCanBeFollowedAndATapOpensTheUsersPage() {
        String me = Backend.signIn("13914000003", PASSWORD);
        SearchActivity search = openUserSearch();
        type(search, "本草");
        RecyclerView results = find(search, SearchUserResultFragment.class).getRecyclerView();
        // The key matches two users, shown in the order 本草小院, 山药妈妈.
        Backend.await(() -> rows(results).size() == 2);
        assertEquals(Arrays.asList("本草小院", "山药妈妈"), shown(results, R.id.name));

        followAndUnfollow(results, me, "53");
        assertOpensUserPage(search, results, "52");
    }

    @Test
    public void eachTabShowsItsOwnEmptyViewForASearchWithNoMatch() {
        Backend.signIn("13914000004", PASSWORD);
        SearchActivity search = openSearch();
        type(search, "没有这个词");
        // With no match, the video tab shows one row, its empty view, with its own message.
        Backend.await(() -> shown(videoResults(search), R.id.tv_content).equals(Arrays.asList("没有搜索到相关视频")));

        selectTab(search, 1);
        RecyclerView doctors = find(search, SearchDoctorResultFragment.class).getRecyclerView();
        // Only the count is checked for the doctor tab's empty view.
        Backend.await(() -> shown(doctors, R.id.tv_content).size() == 1);
        selectTab(search, 2);
        RecyclerView users = find(search, SearchUserResultFragment.class).getRecyclerView();
        Backend.await(() -> shown(users, R.id.tv_content).equals(Arrays.asList("没有搜索到相关用户")));
    }

    @Test
    public void refusalsOnTheUserTabReachTheUser() {
        Backend.signIn("13914000005", PASSWORD);
        SearchActivity search = openUserSearch();
        Backend.click(search.findViewById(R.id.tvContacts));
        // Denying the contacts permission must not lead on to the contacts friend screen.
        answerPermission(search, false);
        for (Intent next = shadowOf(search).getNextStartedActivity(); next != null; next = shadowOf(search).getNextStartedActivity()) {
            assertNotEquals(ContactsFriendActivity.class.getName(), String.valueOf(next.getComponent()));
        }

        RecyclerView users = recommended(search);
        Backend.await(() -> row(users, "50") != null);
        // Signing in on another phone ends this one's session.
        Api.getService(UserService.class).login(HttpParams.login("13914000005", null, Backend.md5(PASSWORD)))
                .flatMap(new BaseRespFunc<>()).blockingFirst();
        // The session is over, so the follow tap must give the expired-login toast and leave the
        // label unfollowed.
        TextView follow = follow(users, "50");
        tap(follow);
        Backend.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", follow.getText().toString());
    }

    /** The user answers the permission dialog that the screen opened. */
    private static void answerPermission(Activity activity, boolean allow) {
        // Robolectric records a permission request as an activity started for a result; this picks
        // up that request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        // Every requested permission gets the same answer.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting on the application as well means later permission checks pass, not just
            // this one result.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        // Delivers the answer as the platform's permission activity would, then idles so the
        // screen reacts before the caller continues.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's address book, answering what the contacts provider answers to the app's queries. */
    public static class AddressBook extends ContentProvider {
        /**
         * An in-memory database, created in onCreate, so each registered provider starts with an
         * empty book.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns follow the contacts provider's names the app reads: display_name and
            // has_phone_number for a contact, and contact_id, mimetype and data1 for each number.
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
            db.execSQL("CREATE TABLE data (contact_id INTEGER, mimetype TEXT, data1 TEXT, data15 BLOB)");
            return true;
        }

        /**
         * A contact with no numbers gets has_phone_number 0 and no data rows. For example,
         * add("王五") stores one contact and nothing in data.
         */
        void add(String name, String... numbers) {
            ContentValues contact = new ContentValues();
            contact.put("display_name", name);
            contact.put("has_phone_number", numbers.length > 0 ? 1 : 0);
            // The new row id becomes the contact_id of each of its numbers.
            long id = db.insert("contacts", null, contact);
            for (String number : numbers) {
                ContentValues phone = new ContentValues();
                phone.put("contact_id", id);
                phone.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                phone.put("data1", number);
                db.insert("data", null, phone);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any URI whose first path segment is contacts reads the contacts table directly with
            // the app's projection, selection and order.
            if (uri.getPathSegments().get(0).equals("contacts")) {
                return db.query("contacts", projection, selection, args, null, null, order);
            }
            // For the phone URI, the app's selection is wrapped in parentheses before the mimetype
            // filter is added, so an OR inside it cannot slip past the filter.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                selection = "(" + selection + ") AND mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
            }
            // Other URIs read the data table with no extra filter.
            return db.query("data", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            // The app only queries this provider; type, insert, delete and update do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void friendsFromContactsCanBeFollowedOrInvitedBySms() {
        // Signs in the friend first, then the current user. The last sign-in is the session the
        // screens use.
        String friend = Backend.signIn("13914000011", PASSWORD);
        String me = Backend.signIn("13914000010", PASSWORD);
        // Registers the provider under the contacts authority, so the app's contact queries reach
        // this book.
        AddressBook book = Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        // The friend's number with spaces still matches the account, which puts 张三 in the
        // app-friend list.
        book.add("张三", "139 1400 0011");
        // An unregistered number puts 李四 in the invite list. 王五 has no number and appears in
        // neither.
        book.add("李四", "13914000098");
        book.add("王五");
        SearchActivity search = openUserSearch();

        Backend.click(search.findViewById(R.id.tvContacts));
        answerPermission(search, true);
        ContactsFriendActivity contacts = Backend.next(search, ContactsFriendActivity.class);
        RecyclerView friends = contacts.findViewById(R.id.appFriendList);
        Backend.await(() -> rows(friends).size() == 1);
        assertEquals(Arrays.asList("张三"), shown(friends, R.id.name));
        // The friend's sign line shows 用户 followed by the friend's user id.
        assertEquals(Arrays.asList("用户" + friend), shown(friends, R.id.sign));
        RecyclerView invite = contacts.findViewById(R.id.contactsList);
        assertEquals(Arrays.asList("李四"), shown(invite, R.id.name));

        followAndUnfollow(friends, me, friend);
        assertOpensUserPage(contacts, friends, friend);

        TextView button = invite.getChildAt(0).findViewById(R.id.invite);
        tap(button);
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The invite opens an SMS to 李四's number, and its body carries download text.
        assertEquals("smsto:13914000098", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("下载地址"));
        // The button reads invited only after a second has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("已邀请", button.getText().toString());

        // Both lists are cached in Hawk under these keys: matched users first, then the contacts
        // to invite.
        List<User> cachedUsers = Hawk.get("contacts_users");
        List<Contacts> cachedContacts = Hawk.get("contacts");
        assertEquals(friend, cachedUsers.get(0).getUser_id());
        assertEquals("李四", cachedContacts.get(0).getName());
    }
}
