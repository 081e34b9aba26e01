/*
 * Robolectric tests that drive real screens against Backend's stub server: each test opens
 * activities, clicks views, waits through Backend.await, and then checks dialogs, toasts, started
 * intents, preferences and files. The helpers cover repeated steps: opening the settings from the
 * Me tab, publishing a release on the server, faking the active network, and running the started
 * ApkDownService by hand. The first release a test replaces is kept in replacedRelease so that
 * tearDown can put it back, and the RxJava plugins are reset so a scheduler swap does not carry
 * over to the next test.
 */
package com.garvovex.tcmlive.project.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvovex.tcmlive.Backend;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.fragment.GuideFragment;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.garvovex.tcmlive.project.main.MineFragment;
import com.garvovex.tcmlive.project.receiver.NetObserver;
import com.garvovex.tcmlive.project.receiver.NetStatusBroadcastReceiver;
import com.garvovex.tcmlive.project.user.auth.LoginActivity;
import com.garvovex.tcmlive.service.ApkDownService;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.kyleduo.switchbutton.SwitchButton;
import com.netease.nimlib.sdk.LocalIMServer;
import com.ws.common.title.ToolBarLayout;
import com.ws.common.utils.FileUtils;
import com.ws.common.utils.NetworkUtils.NetworkType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings from the Me tab, the update check at the start, sharing the app, the guide, web pages
 * and network changes.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private StubServer server;
    private Application app;
    /**
     * Holds the server's release from before this test's first publish; it stays null if the test
     * never called publish.
     */
    private JsonObject replacedRelease;

    @Before
    public void setUp() {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Backend.close();
        // Putting back only the first replaced release undoes every publish the test made, however
        // many there were.
        if (replacedRelease != null) {
            server.updates.publish(replacedRelease);
        }
        // Undoes the trampoline IO scheduler that a test may install.
        RxJavaPlugins.reset();
    }

    private MainActivity openMain() {
        return Backend.open(MainActivity.class, null).get();
    }

    private static SettingActivity openSettings(MainActivity main) {
        // Tab index 4 holds MineFragment, and its settings row starts SettingActivity from the
        // main activity.
        MineFragment me = Backend.openTab(main, 4, MineFragment.class);
        Backend.click(me.getView().findViewById(R.id.item_setting));
        return Backend.next(main, SettingActivity.class);
    }

    /** Taps an action of the bottom sheet (ActionDialog) shown last. */
    private static void chooseAction(int index) {
        // Index 0 is the first entry of the sheet, which the callers use to confirm the action.
        ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        shadowOf(actions).performItemClick(index);
        Backend.await(() -> true);
    }

    /** An operator publishes a release with this version code. */
    private void publish(String version, String type, String remark) {
        // The version is compared as a version code; the build under test has code 1, so "2"
        // counts as newer. Type "0" gives a dialog that can be dismissed and "1" a forced one, and
        // the remark becomes the dialog's message.
        JsonObject release = new JsonObject();
        release.addProperty("version", version);
        release.addProperty("version_name", "9.0");
        release.addProperty("type", type);
        release.addProperty("remark", remark);
        JsonObject before = server.updates.publish(release);
        // publish on the server returns the release it replaced; only the first one is kept, so
        // tearDown restores the state from before the test.
        if (replacedRelease == null) {
            replacedRelease = before;
        }
    }

    private static Dialog awaitDialog(String message) {
        // The dialog appears asynchronously after the update check, so the helper waits for one to
        // be showing before it reads its tv_message text.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        return dialog;
    }

    private void connect(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type sets no active network, so the device looks offline; otherwise a
        // connected NetworkInfo of the given type and subtype is installed.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** The active network becomes this one (type -1: none), and Android tells the receivers. */
    private void networkChanges(int type, int subtype) {
        connect(type, subtype);
        // Changing the shadow alone notifies no one; the broadcast is what makes the registered
        // receivers read the network again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.await(() -> true);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until -1 and closes the stream, so callers can pass a stream and forget it.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Runs the download service as Android would for the intent that "更新" started. */
    private void runDownload(MainActivity main) {
        // getNextStartedService consumes the intent; it must target ApkDownService and carry the
        // seeded store link as apkUrl.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(ApkDownService.class.getName(), started.getComponent().getClassName());
        assertEquals(server.url() + "tcmlive/seed/tcmlive.apk", started.getStringExtra("apkUrl"));
        // Robolectric does not run started services on its own; startCommand(0, 1) passes startId
        // 1, which other tests read back through getStopSelfId.
        Robolectric.buildService(ApkDownService.class, started).create().startCommand(0, 1);
        Backend.await(() -> true);
    }

    private Intent awaitInstaller() {
        // The peek only looks at the started activity, and the get that follows takes it off the
        // queue, so the next check starts clean.
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        return installer;
    }

    @Test
    public void anUpdateIsOfferedAtTheStartOnlyWhenTheServersVersionIsNewer() {
        // the answer reaches the main thread before the screen is looked at
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The server's original release is not newer than the build, so opening the app shows no
        // dialog.
        openMain();
        Backend.await(() -> true);
        assertNull(ShadowDialog.getLatestDialog());

        // On the optional dialog the confirm button reads "取消" and only closes the dialog; no
        // download service is started.
        publish("2", "0", "修复了直播卡顿");
        MainActivity main = openMain();
        Dialog dialog = awaitDialog("修复了直播卡顿");
        TextView later = dialog.findViewById(R.id.btn_confirm);
        assertEquals("取消", later.getText().toString());
        Backend.click(later);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedService());
    }

    @Test
    public void updatingDownloadsTheApkFromTheStoreAndOpensTheInstaller() throws IOException {
        publish("2", "0", "新版本");
        connect(ConnectivityManager.TYPE_WIFI, 0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = openMain();
        // In this dialog btn_cancel is the update button, since btn_confirm is the one that
        // dismisses it.
        Backend.click(awaitDialog("新版本").findViewById(R.id.btn_cancel));

        runDownload(main);
        Intent installer = awaitInstaller();
        // The file the installer receives through its content URI must match the seeded APK byte
        // for byte.
        assertArrayEquals(readAll(SettingsTest.class.getResourceAsStream("/seed/files/tcmlive.apk")),
                readAll(app.getContentResolver().openInputStream(installer.getData())));
    }

    @Test
    public void anApkThatCantBeFetchedEndsTheDownloadWithANotice() throws IOException {
        publish("2", "0", "新版本");
        connect(ConnectivityManager.TYPE_WIFI, 0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        int closed;
        // Port 0 makes the system choose a free port; closing the socket leaves that port with
        // nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // a link that the store lacks, then one on a port where nothing answers
        for (String url : new String[]{server.url() + "tcmlive/seed/missing.apk",
                server.url().replaceFirst(":\\d+/", ":" + closed + "/") + "tcmlive.apk"}) {
            JsonObject link = new JsonObject();
            link.addProperty("down_url", url);
            // Only down_url is published; the dialog below still expects the "新版本" remark along
            // with this link.
            server.updates.publish(link);
            MainActivity main = openMain();
            Backend.click(awaitDialog("新版本").findViewById(R.id.btn_cancel));

            ApkDownService service = Robolectric.buildService(ApkDownService.class, shadowOf(main).getNextStartedService())
                    .create().startCommand(0, 1).get();
            Backend.await(() -> "新版本下载失败".equals(ShadowToast.getTextOfLatestToast()));
            // For both links, a failure stops start id 1, cancels the progress notification and
            // opens no installer.
            assertEquals(1, shadowOf(service).getStopSelfId());
            assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
            assertNull(shadowOf(app).getNextStartedActivity());
            // Clearing the toast lets the next round wait for its own failure notice instead of
            // matching this one.
            ShadowToast.reset();
        }
    }

    @Test
    public void aForcedUpdateComesBackAfterUpdatingAndOnlyLetsTheUserLeave() {
        // Type "1" makes the update forced: the back key does not close the dialog, the update
        // button brings up a new instance, and "退出" finishes the main screen.
        publish("3", "1", "必须更新");
        MainActivity main = openMain();
        Dialog forced = awaitDialog("必须更新");
        assertEquals("退出", ((TextView) forced.findViewById(R.id.btn_confirm)).getText().toString());
        forced.onBackPressed();
        assertTrue(forced.isShowing());

        Backend.click(forced.findViewById(R.id.btn_cancel));
        Dialog again = awaitDialog("必须更新");
        assertNotSame(forced, again);
        Backend.click(again.findViewById(R.id.btn_confirm));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theWifiOnlySwitchIsKeptAndKeepsTheDownloadOffMobileData() {
        // The device is on mobile LTE, and both switches start in their checked state.
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = openMain();
        SettingActivity setting = openSettings(main);
        SwitchButton wifiOnly = setting.findViewById(R.id.wifi_update);
        SwitchButton dataman = setting.findViewById(R.id.dataman);
        assertTrue(wifiOnly.isChecked());
        assertTrue(dataman.isChecked());

        // Turning this switch off is written to Local right away.
        Backend.click(dataman);
        assertFalse(dataman.isChecked());
        assertFalse(Local.isDataman());

        publish("2", "0", "新版本");
        MainActivity next = openMain();
        Backend.click(awaitDialog("新版本").findViewById(R.id.btn_cancel));
        // With Wi-Fi-only still on, the service refuses the download on mobile data and shows its
        // toast.
        runDownload(next);
        assertEquals("已设置仅在WiFi下下载更新", ShadowToast.getTextOfLatestToast());

        // After Wi-Fi-only is turned off, a reopened settings screen reads both stored values back
        // as unchecked.
        Backend.click(wifiOnly);
        assertFalse(Local.wifiDownloadApk());
        SettingActivity reopened = openSettings(main);
        assertFalse(((SwitchButton) reopened.findViewById(R.id.wifi_update)).isChecked());
        assertFalse(((SwitchButton) reopened.findViewById(R.id.dataman)).isChecked());

        MainActivity last = openMain();
        Backend.click(awaitDialog("新版本").findViewById(R.id.btn_cancel));
        // With the preference off, the same mobile connection now downloads the APK and reaches
        // the installer.
        runDownload(last);
        awaitInstaller();
    }

    @Test
    public void theSettingsShowTheCacheSizeAndClearTheCache() throws IOException {
        // A 2048-byte file goes into Glide's disk cache and a 10-byte one into the external
        // picture_selector folder; the test expects clearing to delete both.
        File images = new File(app.getCacheDir(), "image_manager_disk_cache");
        images.mkdirs();
        File image = new File(images, "cover.0");
        Files.write(image.toPath(), new byte[2048]);
        File picture = new File(app.getExternalCacheDir(), "picture_selector/shot.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[10]);

        MainActivity main = openMain();
        // The main screen's images go into Glide's folder in the background: the size is read
        // once they are in and the folder holds still.
        int[] still = {0};
        String[] last = {""};
        Backend.await(() -> {
            String now = FileUtils.getDirSize(images.getPath());
            // Counts consecutive polls in which the folder has more than two entries and an
            // unchanged size; any change resets the count to 0, and 20 steady polls in a row end
            // the wait.
            still[0] = images.list().length > 2 && now.equals(last[0]) ? still[0] + 1 : 0;
            last[0] = now;
            return still[0] >= 20;
        });
        SettingActivity setting = openSettings(main);
        TextView size = setting.findViewById(R.id.tv_cache_size);
        // the planted image and what Glide keeps beside it (its journal)
        assertEquals(FileUtils.getDirSize(images.getPath()), size.getText().toString());
        // 2048 bytes alone would be 2.00KB, and Glide's extra files can push it to something like
        // 2.05KB, so the check matches a pattern rather than one value.
        assertTrue(size.getText().toString().matches("2\\.\\d\\dKB"));
        Backend.click(setting.findViewById(R.id.ll_clear));
        // Action 0 confirms the clear: the label drops to "0.00B" and the picture is gone at once,
        // while the Glide file is removed later, hence the wait.
        chooseAction(0);
        assertEquals("0.00B", size.getText().toString());
        assertFalse(picture.exists());
        Backend.await(() -> !image.exists());
    }

    @Test
    public void sharingTheAppFromTheSettingsHandsItsLinkToWeChat() {
        SettingActivity setting = openSettings(openMain());
        Backend.click(setting.findViewById(R.id.tv_share));
        Backend.click(ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat));
        // With no app installed for the share target's package, a "not installed" toast appears;
        // once installPackage adds it, the share intent is sent to that package.
        Backend.await(() -> "没有安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        Backend.click(setting.findViewById(R.id.tv_share));
        Backend.click(ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat));
        Backend.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent shared = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", shared.getPackage());
        assertEquals(app.getString(R.string.app_name), shared.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the app's share_text followed by the download link on a new line.
        assertEquals(app.getString(R.string.share_text) + "\nhttps://download.portal.example",
                shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theAboutPageLoadsInAWebPageWhoseBackKeyWalksItsHistory() {
        SettingActivity setting = openSettings(openMain());
        Backend.click(setting.findViewById(R.id.tv_about));
        WebViewActivity about = Backend.next(setting, WebViewActivity.class);
        assertEquals("关于我们", ((ToolBarLayout) about.findViewById(R.id.toolBarLayout)).getTitle());
        WebView page = about.findViewById(R.id.webView);
        assertEquals("https://about.portal.example/page/4", shadowOf(page).getLastLoadedUrl());

        // The page client hides the web view while a page loads and shows it again when the load
        // finishes.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://about.portal.example/page/4", null);
        assertEquals(View.GONE, page.getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://about.portal.example/page/4");
        assertEquals(View.VISIBLE, page.getVisibility());

        shadowOf(page).pushEntryToHistory("https://about.portal.example/page/4");
        shadowOf(page).pushEntryToHistory("https://about.portal.example/page/5");
        // With two entries in the history, the back key makes one goBack call and the activity
        // stays open.
        about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(about.isFinishing());
    }

    @Test
    public void aWebPageWithoutAnAddressShowsTheErrorPage() {
        MainActivity main = openMain();
        // A null address makes the screen load the bundled error page from assets.
        WebViewActivity.start(main, "关于我们", null);
        WebViewActivity page = Backend.next(main, WebViewActivity.class);
        WebView web = page.findViewById(R.id.webView);
        assertEquals("file:///android_asset/networkError.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theVersionRowShowsTheVersionCodeAndTheTestEntryOpensTheTestPage() {
        SettingActivity setting = openSettings(openMain());
        TextView version = setting.findViewById(R.id.tv_version);
        // The row shows the version name, and tapping it toasts the version code.
        assertEquals("版本号: v1.0", version.getText().toString());
        Backend.click(version);
        assertEquals("versionCode:1", ShadowToast.getTextOfLatestToast());

        Backend.click(setting.findViewById(R.id.tv_test));
        TestActivity test = Backend.next(setting, TestActivity.class);
        assertEquals("测试", ((ToolBarLayout) test.findViewById(R.id.toolBarLayout)).getTitle());
    }

    @Test
    public void signingOutForgetsTheUserAndSignsOutOfImAndPush() {
        // After sign-in, an IM account is set and the "jpush" preferences hold an alias; logging
        // out has to clear both.
        Backend.signIn("13917000001", "abc123");
        Backend.await(() -> LocalIMServer.get().getAccount() != null);
        assertTrue(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).contains("alias"));

        SettingActivity setting = openSettings(openMain());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_logout).getVisibility());
        Backend.click(setting.findViewById(R.id.tv_logout));
        // Action 0 confirms the logout, which clears the login state, the stored user id, the
        // access token, the IM account and the push alias.
        chooseAction(0);

        assertFalse(User.isLogin());
        assertNull(Local.getUserId());
        assertNull(UserDBManager.getInstance().getUser().getAccess_token());
        assertNull(LocalIMServer.get().getAccount());
        assertFalse(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).contains("alias"));
        Intent login = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("logout", login.getStringExtra("from"));
        // CLEAR_TASK makes the login screen start in a fresh task, so back cannot return to
        // signed-in screens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // the next start: the Me tab is signed out and the settings offer no logout
        MainActivity main = openMain();
        MineFragment me = Backend.openTab(main, 4, MineFragment.class);
        assertEquals("登录 / 注册", ((TextView) me.getView().findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, openSettings(main).findViewById(R.id.tv_logout).getVisibility());
    }

    @Test
    public void theSharePageShowsTheDownloadLinkAsAQrCodeAndSharesIt() throws Exception {
        ShareActivity share = Backend.open(ShareActivity.class, null).get();
        assertEquals("v 1.0", ((TextView) share.findViewById(R.id.tv_version)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_image)).getDrawable()).getBitmap();
        // The QR image is read pixel by pixel and decoded with ZXing, so the check is on the
        // encoded link itself, not on how the image looks.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("https://download.portal.example", new QRCodeReader().decode(code).getText());

        // Without the package installed, the qq button only shows a toast; after installPackage,
        // the qzone button sends the share to that package.
        Backend.click(share.findViewById(R.id.qq));
        Backend.await(() -> "没有安装QQ客户端".equals(ShadowToast.getTextOfLatestToast()));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        Backend.click(share.findViewById(R.id.qzone));
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent shared = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", shared.getPackage());
        assertEquals(app.getString(R.string.share_text) + "\nhttps://download.portal.example",
                shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theGuideOpensWithoutPagesAndItsLastPagesButtonOpensTheMainScreen() {
        GuideActivity guide = Backend.open(GuideActivity.class, null).get();
        // The guide in this build has no pages and no indicator dots.
        assertEquals(0, ((android.support.v4.view.ViewPager) guide.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(0, ((android.view.ViewGroup) guide.findViewById(R.id.indicator_container)).getChildCount());

        // a last page as GuideActivity's adapter makes it
        GuideFragment last = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt(GuideFragment.IMAGE_SRC, R.mipmap.ic_launcher);
        args.putBoolean(GuideFragment.SHOW_BUTTON, true);
        last.setArguments(args);
        // Hosting the fragment in the indicator container gives it a view; commitNow makes that
        // view exist before the next line looks it up.
        guide.getSupportFragmentManager().beginTransaction().add(R.id.indicator_container, last).commitNow();
        View button = last.getView().findViewById(R.id.bt_experience);
        assertEquals(View.VISIBLE, button.getVisibility());
        Backend.click(button);

        // The button stores "false" under this key in the db_tcmlive preferences, finishes the
        // guide and starts MainActivity.
        assertEquals("false", app.getSharedPreferences("db_tcmlive", Context.MODE_PRIVATE).getString("ooc7qkkt", null));
        assertTrue(guide.isFinishing());
        Backend.next(guide, MainActivity.class);
    }

    @Test
    public void aNetworkChangeReachesTheRegisteredListenerWithTheOldAndNewType() {
        // as the live stream screen registers them
        NetStatusBroadcastReceiver broadcasts = new NetStatusBroadcastReceiver();
        app.registerReceiver(broadcasts, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        List<NetworkType[]> heard = new ArrayList<>();
        NetObserver.register((old, current) -> heard.add(new NetworkType[]{old, current}));

        networkChanges(ConnectivityManager.TYPE_WIFI, 0);
        // The first change only sets a known starting network, so it is cleared and only the later
        // transitions are counted.
        heard.clear();
        networkChanges(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        networkChanges(-1, 0);
        // After unregister, the last Wi-Fi change reaches the receiver but no listener, which
        // leaves two entries.
        NetObserver.unregister();
        networkChanges(ConnectivityManager.TYPE_WIFI, 0);
        app.unregisterReceiver(broadcasts);

        assertEquals(2, heard.size());
        // LTE maps to NETWORK_4G and the offline state to NETWORK_NO; each entry holds the old
        // type first and then the new one.
        assertArrayEquals(new NetworkType[]{NetworkType.NETWORK_WIFI, NetworkType.NETWORK_4G}, heard.get(0));
        assertArrayEquals(new NetworkType[]{NetworkType.NETWORK_4G, NetworkType.NETWORK_NO}, heard.get(1));
    }
}
