package com.garvovex.tcmlive.project.main.tabloid;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvovex.tcmlive.Backend;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.activity.ImagePreviewActivity;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.garvovex.tcmlive.project.main.TextPreviewActivity;
import com.garvovex.tcmlive.project.main.model.TabloidBean;
import com.garvovex.tcmlive.receiver.AudioService;
import com.garvovex.tcmlive.widget.ScrollWebView;
import com.garvovex.tcmlive.widget.ptr.PtrRecyclerView;
import com.google.gson.JsonObject;
import com.ws.common.title.ToolBarLayout;
import com.ws.common.utils.EncryptUtils;
import com.ws.common.utils.SDCardUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okio.Okio;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Headlines tab: the feed, voice items played by AudioService, articles, texts and images.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadlinesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> decoded = new ArrayList<>();
    private StubServer server;
    private MainActivity main;
    private ServiceController<AudioService> audio;
    /** The Headlines tab's list, and the item of the row that row(...) found last. */
    private RecyclerView list;
    private TabloidBean item;

    @Before
    public void setUp() {
        server = Backend.start();
        main = Backend.open(MainActivity.class, null).get();
        // Robolectric's player has no decoder: this one reads what the player is given (the app's
        // proxy or its cached file) and takes the length from the WAV header.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            decoded.add(path);
            try (InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path)) {
                ByteBuffer wav = ByteBuffer.wrap(Okio.buffer(Okio.source(in)).readByteArray()).order(ByteOrder.LITTLE_ENDIAN);
                return new ShadowMediaPlayer.MediaInfo(wav.getInt(40) * 1000 / wav.getInt(28), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        audioService();
    }

    @After
    public void tearDown() {
        Backend.close();
        if (audio != null) {
            audio.destroy();
        }
    }

    /** Android's part: the service a bind reaches (Robolectric creates none by itself). */
    private void audioService() {
        audio = Robolectric.buildService(AudioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), audio.get().onBind(null));
    }

    /** The fragment has let go of the service, so Android ends it; a later bind gets a new one. */
    private void assertUnbound() {
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        audio.destroy();
        audioService();
    }

    /** Opens the Headlines tab; its first page is in. */
    private void openFeed() {
        TabloidFragment page = Backend.openTab(main, 1, TabloidFragment.class);
        list = ((PtrRecyclerView) page.getView().findViewById(R.id.ptrRecyclerView)).getRecyclerView();
        Backend.await(() -> !adapter().getData().isEmpty());
    }

    private TabloidAdapter adapter() {
        return (TabloidAdapter) list.getAdapter();
    }

    /** Opens the tab if needed, scrolls to the newest row of a type and returns it; its item in item. */
    private View row(int type) {
        if (list == null) {
            openFeed();
        }
        List<TabloidBean> data = adapter().getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getItemType() == type) {
                int position = i;
                list.scrollToPosition(position);
                Backend.awaitFrames(() -> list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested());
                item = data.get(position);
                return list.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    /** A pull down from the top of the view, released. */
    private static void pull(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, at[1] + 10, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, MotionEvent.ACTION_MOVE, x, at[1] + 10 + i * 60, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, at[1] + 610, 0));
    }

    /** The ids of the rows, top to bottom. */
    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (TabloidBean item : adapter().getData()) {
            ids.add(Integer.parseInt(item.getTabloid_id()));
        }
        return ids;
    }

    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int image(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The voice notification as the shade shows it, or null. */
    private View notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(100);
        return notification == null ? null : notification.contentView.apply(app, null);
    }

    @Test
    public void theFeedShowsTheFourKindsAndPagesBothWaysWithoutRepeats() {
        openFeed();
        List<Integer> first = ids();
        assertEquals(15, first.size());

        View voice = row(TabloidAdapter.ITEM_VOICE);
        assertEquals(item.getTitle(), text(voice, R.id.tv_title));
        assertEquals(item.getAuthor(), text(voice, R.id.tv_from));
        assertEquals("00:02", text(voice, R.id.tv_total_time));
        View article = row(TabloidAdapter.ITEM_TELETEXT);
        assertEquals(item.getTitle(), text(article, R.id.tv_title));
        View words = row(TabloidAdapter.ITEM_TEXT);
        assertEquals(item.getContent(), text(words, R.id.tv_content));
        assertTrue(row(TabloidAdapter.ITEM_IMAGE).findViewById(R.id.iv_image).isShown());

        // Older: scrolled to the bottom, the rows below the last one, down to the first headline.
        list.scrollToPosition(adapter().getItemCount() - 1);
        Backend.awaitFrames(() -> ids().size() > 15);
        list.scrollToPosition(adapter().getItemCount() - 1);
        Backend.awaitFrames(() -> {
            View footer = list.getLayoutManager().findViewByPosition(adapter().getItemCount() - 1);
            return footer != null && footer.findViewById(R.id.load_more_load_end_view).isShown();
        });

        // Newer: a headline published meanwhile comes on top when the list is pulled down.
        JsonObject news = new JsonObject();
        news.addProperty("type", TabloidAdapter.ITEM_TEXT);
        news.addProperty("content", "清明\n宜：踏青\n忌：久坐");
        int newId = Integer.parseInt(server.headlines.publish(news));
        list.scrollToPosition(0);
        Backend.awaitFrames(() -> !list.canScrollVertically(-1));
        pull(list);
        Backend.awaitFrames(() -> ids().get(0) == newId);
        Backend.awaitFrames(() -> !((PtrRecyclerView) list.getParent()).isRefreshing());

        List<Integer> all = ids();
        for (int i = 0; i < all.size(); i++) {
            assertEquals(newId - i, (int) all.get(i));
        }
        assertEquals(1, (int) all.get(all.size() - 1));
        assertEquals(first, all.subList(1, 16));
    }

    /** Taps the newest voice row's play button; returns the row, playing. */
    private View playVoice() {
        View row = row(TabloidAdapter.ITEM_VOICE);
        Backend.tap(row.findViewById(R.id.iv_voice));
        assertEquals(R.drawable.voice_animlist, image(row, R.id.iv_voice));
        return row;
    }

    @Test
    public void aVoiceRowPlaysThroughTheCachingProxyToItsEnd() {
        View row = playVoice();
        SeekBar progress = row.findViewById(R.id.progress);
        assertTrue(progress.isEnabled());
        View shade = notification();
        assertEquals(item.getTitle(), text(shade, R.id.tv_title));
        assertEquals(item.getAuthor(), text(shade, R.id.tv_author));
        assertEquals(R.drawable.icon_voice_pause2, image(shade, R.id.iv_play));
        // The player got the app's local proxy, which fetched the file from the server.
        assertTrue(decoded.get(0).startsWith("http://127.0.0.1:") && !decoded.get(0).startsWith(server.url()));

        play(1100);
        assertTrue(progress.getProgress() >= 1000 && progress.getProgress() < 1500);
        assertEquals("00:01", text(row, R.id.tv_current_time));

        play(1500);
        assertEquals("00:00", text(row, R.id.tv_current_time));
        assertEquals(0, progress.getProgress());
        assertFalse(progress.isEnabled());
        assertEquals(R.drawable.icon_tabloid_voice3, image(row, R.id.iv_voice));
        assertNull(notification());
        assertUnbound();

        // The proxy kept the file: the next play reads it from the cache.
        File cached = new File(SDCardUtils.getCacheDir(), "voice/" + EncryptUtils.md5(item.getUrl()));
        Backend.await(cached::exists);
        playVoice();
        assertEquals(cached.getAbsolutePath(), decoded.get(1));
    }

    @Test
    public void aPlayingVoiceKeepsItsTimeToItsOwnRowWhenTheRowsViewIsReused() {
        View row = playVoice();
        int playing = list.getChildAdapterPosition(row);
        // Scrolled down until the playing row's view shows another voice.
        Backend.awaitFrames(() -> {
            list.scrollBy(0, 300);
            return list.getChildAdapterPosition(row) > playing;
        });
        play(1100);
        assertEquals("00:00", text(row, R.id.tv_current_time));
        assertEquals(R.drawable.icon_tabloid_voice3, image(row, R.id.iv_voice));
    }

    @Test
    public void aPlayingVoicePausesResumesAndSeeksFromItsRowAndClosesFromItsNotification() {
        View row = playVoice();
        SeekBar progress = row.findViewById(R.id.progress);
        play(600);

        // The row's button pauses: the row stops, and so does the time.
        Backend.tap(row.findViewById(R.id.iv_voice));
        assertEquals(R.drawable.icon_tabloid_voice3, image(row, R.id.iv_voice));
        assertEquals(R.drawable.icon_voice_play2, image(notification(), R.id.iv_play));
        int paused = progress.getProgress();
        play(1000);
        assertEquals(paused, progress.getProgress());

        // The notification's button plays on.
        notification().findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.voice_animlist, image(row, R.id.iv_voice));
        assertEquals(R.drawable.icon_voice_pause2, image(notification(), R.id.iv_play));
        play(600);
        assertTrue(progress.getProgress() > paused);

        // A tap at a quarter of the seek bar goes back there, and the time runs on from it.
        int before = progress.getProgress();
        Backend.tap(progress, 0.25f, 0.5f);
        play(600);
        assertTrue(progress.getProgress() < before + 300);

        // The notification's close button: the fragment lets go of the service, which ends.
        notification().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertUnbound();
        assertNull(notification());
        assertEquals("00:00", text(row, R.id.tv_current_time));
        assertEquals(R.drawable.icon_tabloid_voice3, image(row, R.id.iv_voice));
    }

    /** Nothing in the app opens the voice page: it is started as its start(...) says. */
    @Test
    public void theVoicePageFollowsAndDrivesThePlayingVoice() {
        View row = playVoice();
        String title = item.getTitle();
        VoiceInfoActivity.start(main, title);
        VoiceInfoActivity page = Backend.next(main, VoiceInfoActivity.class);
        assertEquals(title, text(page.findViewById(android.R.id.content), R.id.tv_title));
        View button = page.findViewById(R.id.iv_play);

        // The page's button pauses the voice; played on from its row, the page follows.
        Backend.click(button);
        assertEquals(R.drawable.icon_tabloid_voice3, image(row, R.id.iv_voice));
        Backend.tap(row.findViewById(R.id.iv_voice));
        assertEquals(R.drawable.icon_voice_play, image(button.getRootView(), R.id.iv_play));

        // After the end, the page's button plays the voice again from its start.
        play(2500);
        assertUnbound();
        Backend.click(button);
        assertEquals(2, decoded.size());
        assertEquals(R.drawable.voice_animlist, image(row, R.id.iv_voice));
    }

    /** An article row opens its page; returns it. */
    private TeletextActivity openArticle() {
        Backend.tap(row(TabloidAdapter.ITEM_TELETEXT));
        return Backend.next(main, TeletextActivity.class);
    }

    @Test
    public void anArticleOpensItsPageForTheReaderWithTheToolbarAndThePagesOwnBackHandling() {
        String userId = Backend.signIn("13916000001", "abc123");
                TeletextActivity page = openArticle();
        ScrollWebView web = page.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(item.getUrl() + "?user_id=" + userId, shadow.getLastLoadedUrl());

        // Scrolled past the toolbar's height, the toolbar names the author.
        ToolBarLayout bar = page.findViewById(R.id.toolBarLayout);
        assertEquals("", bar.getTitle());
        web.scrollTo(0, bar.getHeight() + 50);
        assertEquals(item.getAuthor(), bar.getTitle());

        // The page's script calls the host object "user" when it opens and closes an inner page;
        // while one is open, the back arrow steps back in the page.
        TeletextActivity.JsInterface user = (TeletextActivity.JsInterface) shadow.getJavascriptInterface("user");
        ArrayList<View> back = new ArrayList<>();
        bar.findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        shadow.setCanGoBack(true);
        user.pageOpen();
        Backend.click(back.get(0));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        user.pageOpen();
        user.pageClose();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadow.getGoBackInvocations());
        Backend.click(back.get(0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void anArticleLinkWithItsOwnParametersGetsTheReadersIdAfterThem() {
        String userId = Backend.signIn("13916000001", "abc123");
        JsonObject article = new JsonObject();
        article.addProperty("type", TabloidAdapter.ITEM_TELETEXT);
        article.addProperty("title", "冬令进补");
        article.addProperty("author", "养生周刊");
        article.addProperty("url", server.url() + "tcmlive/seed/article_1.html?from=feed");
        server.headlines.publish(article);
        // the app opened again, so that its feed holds the new article
        main = Backend.open(MainActivity.class, null).get();
        TeletextActivity page = openArticle();
        assertEquals(server.url() + "tcmlive/seed/article_1.html?from=feed&user_id=" + userId,
                shadowOf((ScrollWebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // the newest article has a plain link again for the other tests
        article.addProperty("url", server.url() + "tcmlive/seed/article_1.html");
        server.headlines.publish(article);
    }

    @Test
    public void aSignedOutReaderGetsThePageWithoutAnIdAndSharesItToWeChat() {
        TeletextActivity page = openArticle();
        assertEquals(item.getUrl() + "?user_id=", shadowOf((ScrollWebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        Backend.click(page.findViewById(R.id.iv_share));
        Backend.click(ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat));
        Intent shared = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", shared.getPackage());
        assertEquals(item.getAuthor(), shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(item.getUrl()));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTextItemOpensFullScreenInTheMonospaceFontAndATapClosesIt() {
        View row = row(TabloidAdapter.ITEM_TEXT);
        Backend.tap(row.findViewById(R.id.tv_content));
        TextPreviewActivity page = Backend.next(main, TextPreviewActivity.class);
        TextView text = page.findViewById(R.id.text);
        assertEquals(item.getContent(), text.getText().toString());
        assertEquals("consola.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        Backend.click(text);
        assertTrue(page.isFinishing());
    }

    @Test
    public void anImageItemOpensTheLargeImageFromTheStoreAndATapClosesIt() {
        View row = row(TabloidAdapter.ITEM_IMAGE);
        Backend.tap(row.findViewById(R.id.iv_image));
        ImagePreviewActivity page = Backend.next(main, ImagePreviewActivity.class);
        Backend.await(() -> page.findViewById(R.id.tv_progress).getVisibility() == View.GONE);
        assertTrue(new File(SDCardUtils.getCacheDir(), EncryptUtils.md5(item.getUrl())).length() > 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_image).getVisibility());
        Backend.click(page.findViewById(R.id.iv_image));
        assertTrue(page.isFinishing());
    }
}
