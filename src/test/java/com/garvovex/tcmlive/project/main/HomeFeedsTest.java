/*
 * Robolectric tests that drive the home tab of MainActivity against a stub server and check both
 * what the screen shows and what the server records. Each test starts a fresh server, may sign in
 * or follow authors through the API, then calls openHome and feed to reach a feed fragment. It
 * drives that feed through the helpers here: scrolling rows, opening row menus, tapping views,
 * calling a WebView's bridge. The main looper runs only when a helper idles it, so every helper
 * that changes the UI idles it before reading views. The fields server, mainController and main
 * are shared by the helpers; main stays null until openHome runs, so started(main, ...) needs it
 * first.
 */
package com.garvovex.tcmlive.project.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvovex.tcmlive.Backend;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.project.main.follow.FollowFragment;
import com.garvovex.tcmlive.project.main.follow.FollowUserAdapter;
import com.garvovex.tcmlive.project.main.follow.UserVideoActivity;
import com.garvovex.tcmlive.project.main.model.FollowUser;
import com.garvovex.tcmlive.project.main.model.RecommendBean;
import com.garvovex.tcmlive.project.main.recommend.RecommendFragment;
import com.garvovex.tcmlive.project.search.SearchActivity;
import com.garvovex.tcmlive.project.user.UserInfoActivity;
import com.garvovex.tcmlive.project.user.auth.LoginActivity;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.VideoPlayActivity;
import com.garvovex.tcmlive.widget.navigation.NavigationBar;
import com.garvovex.tcmlive.widget.navigation.TabView;
import com.garvovex.tcmlive.widget.ptr.PtrRecyclerView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's feeds, from the main screen: recommended and follow feeds, the followed authors'
 * pager, the row menu and the advert page's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedsTest {

    /**
     * The stub server for this test. Tests add videos to its catalogue, read follows and collects
     * from its social record, and build URLs from its url().
     */
    private StubServer server;
    /**
     * Kept so that a later intent can be delivered to the same running MainActivity through
     * newIntent.
     */
    private ActivityController<MainActivity> mainController;
    /**
     * Set by openHome and used as the source activity whenever a test checks which screen was
     * started.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // A new server for every test, so follows, collects and uploads from one test never show
        // up in another.
        server = Backend.start();
    }

    @After
    public void tearDown() {
        // Closes what setUp started, even when the test failed.
        Backend.close();
    }

    /** The main screen, on its first tab (home), which shows the recommended feed. */
    private HomeFragment openHome() {
        // The controller is stored as well as the activity, because the advert test later hands it
        // an intent.
        mainController = Backend.open(MainActivity.class, null);
        main = mainController.get();
        // Only the activity's own fragment manager is searched; the first HomeFragment found is
        // returned.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeFragment) {
                return (HomeFragment) page;
            }
        }
        // Fails the test at once rather than returning null to every later step.
        throw new AssertionError("no home page");
    }

    /** A feed of the home page, after tapping its tab (关注 0, 推荐 1). */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T feed(HomeFragment home, int tab, Class<T> type) {
        // The TabLayout's first child is the strip that holds one view per tab, so the tab index
        // picks the view to tap.
        TabLayout tabs = home.getView().findViewById(R.id.tabLayout);
        Backend.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(tab));
        // Without the slide, the pager would stay between pages and the wanted feed might not be
        // created or resumed.
        slide(home.getView().findViewById(R.id.viewPager));
        // The feeds are children of the home fragment, so its child manager is searched, not the
        // activity's.
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return (T) page;
            }
        }
        throw new AssertionError("no feed " + type);
    }

    /**
     * A pager's slide to its page: it moves in its draw passes, which nothing draws here, so the
     * time of the slide passes and the pager then takes its end position and finishes the slide.
     */
    private static void slide(ViewPager pager) {
        // A second of simulated time covers the whole settle animation, so the pager's scroller
        // has reached its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first call moves the pager to the scroller's final offset. The second finds the
        // scroller finished and completes the slide; with a single call the pager would stay
        // settling.
        pager.computeScroll();
        pager.computeScroll();
        // Runs what the completed slide posted, such as page-change callbacks that start a feed's
        // first load.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The feeds wrap their list in a pull-to-refresh view, while the followed authors' pages hold
     * a plain RecyclerView, so both layouts are handled.
     */
    private static RecyclerView list(Fragment page) {
        View list = page.getView().findViewById(R.id.ptrRecyclerView);
        return list != null ? ((PtrRecyclerView) list).getRecyclerView() : page.getView().findViewById(R.id.recyclerView);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(Fragment page) {
        // Callers keep this list and poll it in await conditions to see later pages arrive.
        return ((BaseQuickAdapter<T, ?>) list(page).getAdapter()).getData();
    }

    /** The rows of a list, once its first page has come. */
    private static <T> List<T> loaded(Fragment page) {
        List<T> rows = rows(page);
        // Blocks until the first page is in, so the callers' index-based reads never see an empty
        // list.
        Backend.await(() -> !rows.isEmpty());
        return rows;
    }

    /** The row of the list's data at this index, scrolled to the top of the list. */
    private static View row(RecyclerView list, int index) {
        // Adapter positions count header views while the data list does not. With one header, data
        // index 5 is adapter position 6.
        int position = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() + index;
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Lays out the list after the scroll, so the holder at that position exists and is bound.
        shadowOf(Looper.getMainLooper()).idle();
        // The row is put at the top with offset 0, so even the last data row is laid out; an
        // unbound position would give a null holder here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the list's footer, which asks for older rows, until it tells that there are none. */
    private static void reachEnd(RecyclerView list) {
        // The scroll is redone inside the condition because each visit to the footer may load
        // another page, which moves the footer further down.
        Backend.await(() -> {
            // The footer is the adapter's last item, after all data rows.
            int footer = list.getAdapter().getItemCount() - 1;
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(footer, 0);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(footer);
            // True only when the footer is laid out and shows its end view, not its loading view.
            // A null holder means the scroll has not laid it out yet.
            return holder != null && holder.itemView.findViewById(R.id.load_more_load_end_view).isShown();
        });
    }

    /**
     * Runs the main thread while time passes, until the condition holds. The refresh header's
     * scroller posts itself again until its time is up, which time that stands still never reaches.
     */
    private static void passUntil(BooleanSupplier condition) {
        // A wall-clock limit, separate from the simulated clock that the loop advances.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // One simulated millisecond per step, so time-based work such as the refresh header's
            // scroller sees time move.
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
                Backend.await(() -> true);
            } else {
                // One task per step keeps the clock moving in small steps between tasks instead of
                // running a whole queue at one instant.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** Lets this much time pass on the main thread (see passUntil). */
    private static void pass(long millis) {
        // SystemClock here is the simulated clock that passUntil advances. From an uptime of 5000,
        // pass(1000) runs until uptime is at least 6000, about a thousand steps.
        long end = SystemClock.uptimeMillis() + millis;
        passUntil(() -> SystemClock.uptimeMillis() >= end);
    }

    /** Opens the row menu of the row at this index and taps the item with this text. */
    private static void menu(RecyclerView list, int index, String item) {
        // The row's drop-down view is what opens the popup menu.
        Backend.tap(row(list, index).findViewById(R.id.dropDown));
        // The menu is read from the latest popup window the application shows, so this must follow
        // the tap that opened it.
        ViewGroup items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menuList);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            String text = ((TextView) items.getChildAt(i).findViewById(R.id.text)).getText().toString();
            // Every text seen is collected, so a missing item's failure lists what the menu
            // offered instead.
            texts.add(text);
            if (text.equals(item)) {
                Backend.click(items.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + item + " in " + texts);
    }

    /** The index of the first row of this user's videos, loading older pages until one shows. */
    @SuppressWarnings("unchecked")
    private static int indexOf(RecyclerView list, String userId) {
        // The loop below reads this same list after each wait, so rows from newly loaded pages are
        // searched too.
        List<Video> rows = ((BaseQuickAdapter<Video, ?>) list.getAdapter()).getData();
        while (true) {
            for (int i = 0; i < rows.size(); i++) {
                if (userId.equals(rows.get(i).getUser_id())) {
                    return i;
                }
            }
            // Showing the last row is what makes the list ask for its next page; the wait then
            // holds until that page adds rows.
            int shown = rows.size();
            row(list, shown - 1);
            Backend.await(() -> rows.size() > shown);
        }
    }

    /**
     * Video ids in list order; the tests check them for membership and for duplicates.
     */
    private static List<String> ids(List<? extends Video> rows) {
        List<String> ids = new ArrayList<>();
        for (Video row : rows) {
            ids.add(row.getVideo_id());
        }
        return ids;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void follow(String userId) {
        // The follow is made through the API, not the screen, and blocking on the first result
        // makes sure the server holds it before any feed loads.
        Api.getService(UserService.class).postFollow(userId).flatMap(new BaseRespFunc<>()).blockingFirst();
    }

    /** A video that its author uploads now. */
    private void upload(String videoId, String userId) {
        JsonObject video = new JsonObject();
        video.addProperty("video_id", videoId);
        video.addProperty("user_id", userId);
        // The intro is built from the id, so each uploaded video is told apart by its text.
        video.addProperty("intro", "新视频" + videoId);
        video.addProperty("cover", server.url() + "tcmlive/seed/cover_1.png");
        video.addProperty("type", "1");
        video.addProperty("direction", "1");
        // Seconds, not milliseconds, taken at the time of upload. This makes the video newer than
        // the seeded ones in a feed sorted newest first.
        video.addProperty("create_time", System.currentTimeMillis() / 1000);
        // The video goes straight into the server's catalogue, so the screen only learns of it on
        // its next load or refresh.
        server.catalogue.add(video);
    }

    /** The activity that the screen started last, which must be of this type. */
    private static Intent started(Activity from, Class<?> type) {
        // Each call takes the next intent from the activity's queue of started activities, so
        // successive calls check the starts in order. If nothing was started, the next line fails
        // on null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void recommendedFeedMixesAnAdvertAmongTheVideosLoadsOlderOnesAtItsEndAndPlaysATappedVideo() {
        // Signing in before the screen opens makes the first load happen as this user.
        Backend.signIn("13907000007", "abc123");
        RecommendFragment recommend = feed(openHome(), 1, RecommendFragment.class);
        RecyclerView list = list(recommend);
        List<RecommendBean> rows = loaded(recommend);
        // The first page holds 15 rows, the advert included.
        assertEquals(15, rows.size());
        assertTrue(rows.get(0).isVideo());
        assertEquals(rows.get(0).getNickname(), text(row(list, 0), R.id.name));
        assertEquals(rows.get(0).getIntro(), text(row(list, 0), R.id.title));
        // Data index 5 is the advert row, which shows its own title and a label view.
        assertFalse(rows.get(5).isVideo());
        assertEquals("冬季养生课程", text(row(list, 5), R.id.title));
        assertTrue(row(list, 5).findViewById(R.id.label).isShown());

        // Pages are loaded until a known older video appears, and then up to the end of the feed.
        while (!ids(rows).contains("101")) {
            int shown = rows.size();
            row(list, shown - 1);
            Backend.await(() -> rows.size() > shown);
        }
        reachEnd(list);
        List<Long> times = new ArrayList<>();
        List<String> videos = new ArrayList<>();
        for (RecommendBean row : rows) {
            if (row.isVideo()) {
                times.add(row.getCreate_time());
                videos.add(row.getVideo_id());
            }
        }
        // The checks cover all pages together: some expected ids, no id twice, and creation times
        // that never rise down the list.
        assertTrue(videos.containsAll(Arrays.asList("108", "128", "107")));
        assertEquals(videos.size(), new HashSet<>(videos).size());
        for (int i = 1; i < times.size(); i++) {
            assertTrue(times.get(i - 1) >= times.get(i));
        }
        // A row that showed the live video shows a recorded video's length when it is reused.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).isVideo() && !rows.get(i).isLive()) {
                // Every recorded video's row shows the length view, whichever row layout it
                // reuses.
                assertTrue(row(list, i).findViewById(R.id.length).isShown());
            }
        }

        // Tapping the cover starts the player with the row's video as a serializable extra.
        // Tapping the avatar starts the user page with the author's id.
        Backend.tap(row(list, 0).findViewById(R.id.image));
        Video played = (Video) started(main, VideoPlayActivity.class).getSerializableExtra("video");
        assertEquals(rows.get(0).getVideo_id(), played.getVideo_id());
        assertEquals(rows.get(0).getVideo_url(), played.getVideo_url());
        Backend.tap(row(list, 0).findViewById(R.id.avatar));
        assertEquals(rows.get(0).getUser_id(), started(main, UserInfoActivity.class).getStringExtra("userId"));
    }

    @Test
    public void theHomeTabRefreshesTheRecommendedFeedWithNewerVideosAboveTheLastViewedMarker() {
        // No sign-in here; the recommended feed loads without a user.
        RecommendFragment recommend = feed(openHome(), 1, RecommendFragment.class);
        RecyclerView list = list(recommend);
        List<RecommendBean> rows = loaded(recommend);
        String first = rows.get(0).getVideo_id();
        // Uploaded after the first page came in, so the video can only arrive through a refresh.
        upload("150", "5");

        // Scrolled past five rows, the home tab turns into a refresh button; a tap refreshes.
        row(list, 7);
        // Tab 0 of the navigation bar is the home tab, whose view reports a status of 1 once the
        // list is scrolled down.
        NavigationBar bar = main.findViewById(R.id.navigationBar);
        TabView home = bar.tabAt(0).getTabView();
        assertEquals(1, home.getCurrentStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bar.getChildAt(0).performClick();
        TextView message = recommend.getView().findViewById(R.id.message);
        // The refresh goes through the header's timed animation, so simulated time must pass until
        // the new row is first and the update message shows.
        passUntil(() -> "150".equals(rows.get(0).getVideo_id()) && message.isShown());
        // The message counts the new rows of this refresh: one upload, so one row.
        assertEquals("本次更新1条数据", message.getText().toString());
        assertEquals(first, rows.get(1).getVideo_id());
        // The previously first row now carries the last-viewed mark, and the home tab is back to
        // status 0.
        assertTrue(rows.get(1).isLastView());
        assertEquals(0, home.getCurrentStatus());
        passUntil(() -> !message.isShown());
        // After the message hides, another simulated second passes before the rows are read, so
        // the list has settled.
        pass(1000);
        assertTrue(row(list, 1).findViewById(R.id.tv_last_view).isShown());
        assertFalse(row(list, 0).findViewById(R.id.tv_last_view).isShown());

        // A double tap asks both feeds for what is new.
        upload("151", "5");
        // Two clicks in a row count as a double tap, which refreshes without scrolling down first.
        bar.getChildAt(0).performClick();
        bar.getChildAt(0).performClick();
        passUntil(() -> "151".equals(rows.get(0).getVideo_id()));
        assertEquals("150", rows.get(1).getVideo_id());
    }

    @Test
    public void rowMenuFollowsAndCollectsAndTheFollowFeedThenShowsTheAuthor() {
        // signIn returns the signed-in user's id, which is used to check the server's follow and
        // collect records.
        String me = Backend.signIn("13907000001", "abc123");
        HomeFragment home = openHome();
        RecommendFragment recommend = feed(home, 1, RecommendFragment.class);
        RecyclerView list = list(recommend);
        List<RecommendBean> rows = loaded(recommend);

        // The first row of author 4, loading older pages until one appears.
        int row = indexOf(list, "4");
        String videoId = rows.get(row).getVideo_id();
        menu(list, row, "添加关注");
        Backend.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.social.follows(me, "4"));
        // After the follow, every row by author 4 is marked followed and no other row is.
        for (RecommendBean bean : rows) {
            assertEquals("4".equals(bean.getUser_id()), bean.isIs_follow());
        }
        menu(list, row, "加入收藏");
        Backend.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.social.collects(me, videoId));
        // After a collect, the same menu offers the item that undoes it, and the server drops the
        // collect.
        menu(list, row, "取消收藏");
        Backend.await(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.social.collects(me, videoId));

        // The follow feed then holds only author 4's videos, three rows, all marked followed.
        FollowFragment follow = feed(home, 0, FollowFragment.class);
        List<RecommendBean> followed = loaded(follow);
        assertEquals(3, followed.size());
        for (RecommendBean bean : followed) {
            assertEquals("4", bean.getUser_id());
            assertTrue(bean.isIs_follow());
        }
    }

    @Test
    public void followFeedShowsTheFollowedAuthorsAboveTheirVideosAndAnUnfollowDropsTheirRows() {
        String me = Backend.signIn("13907000002", "abc123");
        // Both follows are made on the server before the screen opens, so the first load already
        // includes them.
        follow("3");
        follow("4");
        FollowFragment follow = feed(openHome(), 0, FollowFragment.class);
        RecyclerView list = list(follow);
        List<RecommendBean> rows = loaded(follow);
        RecyclerView strip = follow.getView().findViewById(R.id.followUser);
        List<FollowUser> authors = ((FollowUserAdapter) strip.getAdapter()).getData();
        // The strip holds one entry per followed author, in the order asserted by name.
        assertEquals(2, authors.size());
        assertEquals("张医生", text(strip.getChildAt(0), R.id.name));
        assertEquals("陈大夫", text(strip.getChildAt(1), R.id.name));
        assertEquals(15, rows.size());
        assertEquals("张医生", text(row(list, 0), R.id.name));
        int shown = rows.size();
        row(list, shown - 1);
        Backend.await(() -> rows.size() > shown);
        // The first page has 15 rows and the next brings 4 more; reaching the end adds none.
        assertEquals(19, rows.size());
        reachEnd(list);
        assertEquals(19, rows.size());

        menu(list, indexOf(list, "4"), "取消关注");
        Backend.await(() -> !server.social.follows(me, "4"));
        // Unfollowing author 4 removes that author's three rows, so 19 becomes 16, and removes the
        // author from the strip.
        Backend.await(() -> rows.size() == 16);
        for (RecommendBean bean : rows) {
            assertEquals("3", bean.getUser_id());
        }
        assertEquals(1, authors.size());
        assertEquals("张医生", authors.get(0).getNickname());
    }

    @Test
    public void followFeedAsksToSignInThenShowsItsEmptyViewWhoseButtonSearchesForUsersUntilAFollowedAuthorsVideosCome() {
        // Not signed in, so the follow feed shows its sign-in layout and its button starts the
        // login screen.
        HomeFragment home = openHome();
        FollowFragment follow = feed(home, 0, FollowFragment.class);
        assertTrue(follow.getView().findViewById(R.id.no_login_layout).isShown());
        Backend.click(follow.getView().findViewById(R.id.btn_login));
        started(main, LoginActivity.class);

        // The sign-in happens while the screen is open. The empty view may not exist yet, hence
        // the null check inside the wait.
        Backend.signIn("13907000003", "abc123");
        Backend.await(() -> follow.getView().findViewById(R.id.add_follow) != null && follow.getView().findViewById(R.id.add_follow).isShown());
        assertFalse(follow.getView().findViewById(R.id.no_login_layout).isShown());
        Backend.click(follow.getView().findViewById(R.id.add_follow));
        Intent search = started(main, SearchActivity.class);
        // The search opens on users and carries the home fragment's key.
        assertEquals("user", search.getStringExtra("type"));
        assertEquals(home.getKey(), search.getStringExtra("key"));

        // An author followed elsewhere: the home tab's double tap brings the videos in its place.
        follow("5");
        NavigationBar bar = main.findViewById(R.id.navigationBar);
        // The double tap of the home tab reloads the follow feed, which now has author 5's videos,
        // so the list shows and the empty view hides.
        bar.getChildAt(0).performClick();
        bar.getChildAt(0).performClick();
        Backend.await(() -> !rows(follow).isEmpty());
        assertTrue(list(follow).isShown());
        assertFalse(follow.getView().findViewById(R.id.add_follow).isShown());
    }

    @Test
    public void aStripAvatarOpensTheFollowedAuthorsPagerWithEachAuthorsVideosPageByPage() {
        Backend.signIn("13907000004", "abc123");
        follow("3");
        follow("4");
        FollowFragment follow = feed(openHome(), 0, FollowFragment.class);
        loaded(follow);
        RecyclerView strip = follow.getView().findViewById(R.id.followUser);
        // Tapping the second avatar opens the pager on the second author's page, item 1, with its
        // dot selected.
        Backend.tap(strip.getChildAt(1));
        UserVideoActivity pager = Backend.next(main, UserVideoActivity.class);
        ViewPager pages = pager.findViewById(R.id.viewPager);
        assertEquals(1, pages.getCurrentItem());
        // Pages are found by their userId argument, not by their place in the pager.
        Fragment second = pagerPage(pager, "4");
        List<Video> videos = rows(second);
        Backend.await(() -> videos.size() == 3);
        assertEquals("陈大夫", text(row(list(second), 0), R.id.name));
        assertTrue(dot(pager, 1));

        // setCurrentItem starts a smooth slide that only slide can finish here; the first dot is
        // then selected.
        pages.setCurrentItem(0);
        slide(pages);
        assertTrue(dot(pager, 0));
        Fragment first = pagerPage(pager, "3");
        List<Video> more = rows(first);
        // The first author's first page holds 15 videos; showing its last row loads a 16th, and
        // all 16 ids differ.
        Backend.await(() -> more.size() == 15);
        row(list(first), 14);
        Backend.await(() -> more.size() == 16);
        assertEquals(16, new HashSet<>(ids(more)).size());

        Backend.tap(row(list(first), 0).findViewById(R.id.image));
        // Taps in a pager page start screens from the pager activity, so the pager is the source
        // checked.
        assertEquals(more.get(0).getVideo_id(), ((Video) started(pager, VideoPlayActivity.class).getSerializableExtra("video")).getVideo_id());
        Backend.tap(row(list(first), 0).findViewById(R.id.avatar));
        assertEquals("3", started(pager, UserInfoActivity.class).getStringExtra("userId"));
    }

    /**
     * Assumes every fragment of the pager's manager has arguments.
     */
    private static Fragment pagerPage(UserVideoActivity pager, String userId) {
        for (Fragment page : pager.getSupportFragmentManager().getFragments()) {
            if (userId.equals(page.getArguments().getString("userId"))) {
                return page;
            }
        }
        throw new AssertionError("no page of user " + userId);
    }

    /** Whether the page dot at this index is the selected one. */
    private static boolean dot(UserVideoActivity pager, int index) {
        // The indicator's first child is the list of dots; the selected dot shows its sel view.
        RecyclerView dots = (RecyclerView) ((ViewGroup) pager.findViewById(R.id.indicator)).getChildAt(0);
        return dots.getChildAt(index).findViewById(R.id.sel).isShown();
    }

    @Test
    public void reportingAVideoFromItsRowMenuOpensTheReportPageWhichClosesItself() {
        String me = Backend.signIn("13907000005", "abc123");
        follow("4");
        FollowFragment follow = feed(openHome(), 0, FollowFragment.class);
        List<RecommendBean> rows = loaded(follow);
        // The report item of the first row's menu opens the report page, whose URL ends with the
        // user's id and the video's id.
        menu(list(follow), 0, "我要举报");
        ReportActivity report = Backend.next(main, ReportActivity.class);
        WebView page = report.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/report/" + me + "/" + rows.get(0).getVideo_id()));
        // The page's script going back through the user bridge makes the report screen finish.
        bridge(page, "user", "pageBack");
        assertTrue(report.isFinishing());
    }

    @Test
    public void anAdvertOpensItsPageWhoseBridgeOpensAUserPlaysAVideoAndShowsTheArchivesTab() {
        Backend.signIn("13907000006", "abc123");
        RecommendFragment recommend = feed(openHome(), 1, RecommendFragment.class);
        List<RecommendBean> rows = loaded(recommend);
        // The advert row is data index 5, as in the recommended feed's first test.
        Backend.tap(row(list(recommend), 5).findViewById(R.id.advert));
        BannerDetailsActivity banner = Backend.next(main, BannerDetailsActivity.class);
        WebView page = banner.findViewById(R.id.webView);
        assertEquals(server.url() + "tcmlive/seed/banner.html", shadowOf(page).getLastLoadedUrl());

        // Bridge arguments are passed as strings, as a script would pass them: a user id, then a
        // video id and two flags.
        bridge(page, "user", "queryUser", "3");
        assertEquals("3", started(banner, UserInfoActivity.class).getStringExtra("userId"));
        bridge(page, "video", "queryVideo", "108", "1", "1");
        Video video = (Video) started(banner, VideoPlayActivity.class).getSerializableExtra("video");
        assertEquals("108", video.getVideo_id());
        assertFalse(video.isLive());
        // The addHealth call starts MainActivity again. Delivering that intent to the running
        // activity makes it switch to the archives page.
        bridge(page, "user", "addHealth");
        mainController.newIntent(started(banner, MainActivity.class));
        assertEquals(MainActivity.PAGE_ARCHIVES, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** A call of the page's script into the bridge, on a thread of its own as the WebView makes it. */
    private static void bridge(WebView page, String name, String method, String... args) {
        // The object the activity registered on the WebView under this name.
        Object bridge = shadowOf(page).getJavascriptInterface(name);
        // The call runs off the main thread, so anything the bridge must do on the UI has to be
        // posted, and the idle after the join runs it.
        Thread thread = new Thread(() -> {
            try {
                Method call = null;
                // Matched by name only. Argument count is not checked, and if names repeat the
                // last declared method wins.
                for (Method m : bridge.getClass().getDeclaredMethods()) {
                    if (m.getName().equals(method)) {
                        call = m;
                    }
                }
                call.setAccessible(true);
                // The string array is spread as separate arguments, so its length must match the
                // method's parameters.
                call.invoke(bridge, (Object[]) args);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        thread.start();
        try {
            // Waits for the call to finish, so everything it posted is queued before the main
            // looper idles.
            thread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFollowOfOneselfFromARowMenuIsRefusedWithTheServersMessage() {
        // The signed-in user's own id is used as the author to find, so the menu's follow is a
        // follow of oneself.
        String me = Backend.signIn("13907000099", "abc123");
        RecommendFragment recommend = feed(openHome(), 1, RecommendFragment.class);
        RecyclerView list = list(recommend);
        List<RecommendBean> rows = loaded(recommend);
        int row = indexOf(list, me);
        menu(list, row, "添加关注");
        // The toast carries the server's refusal text, the server records no follow, and the row
        // stays unfollowed.
        Backend.await(() -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.social.follows(me, me));
        assertFalse(rows.get(row).isIs_follow());
    }
}
