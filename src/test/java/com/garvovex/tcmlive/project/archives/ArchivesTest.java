/*
 * Drives the health-archives feature end to end under Robolectric against a stub HTTP server, one
 * scenario per test. Each test starts the server in setUp, seeds users, archives and wallet state
 * through `Backend` and the app's own `ArchivesService` calls, then opens `MainActivity` and works
 * the Archives tab by clicking views, filling fields and answering dialogs. Shared helpers find
 * views by id, text or type, turn picker wheels, check tag sheets and walk the save-step dialogs.
 * Results are checked both on screen and in the server's stored records. Seeding must happen
 * before `openMain`, because the tab loads its data when it opens.
 */
package com.garvovex.tcmlive.project.archives;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvovex.tcmlive.Backend;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.archives.ArchivesApiProvider;
import com.garvovex.tcmlive.net.api.archives.ArchivesService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.ArchivesBean;
import com.garvovex.tcmlive.net.model.BaseResp;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.activity.DepositActivity;
import com.garvovex.tcmlive.project.archives.activity.AllergicHistoriesActivity;
import com.garvovex.tcmlive.project.archives.activity.ArchivesBasicInfoActivity;
import com.garvovex.tcmlive.project.archives.activity.ArchivesCommentActivity;
import com.garvovex.tcmlive.project.archives.activity.ArchivesDetailsActivity;
import com.garvovex.tcmlive.project.archives.activity.ExternalFeatureActivity;
import com.garvovex.tcmlive.project.archives.activity.FoodHabitsActivity;
import com.garvovex.tcmlive.project.archives.activity.HealthArchivesFragment;
import com.garvovex.tcmlive.project.archives.activity.MedicalHistoryActivity;
import com.garvovex.tcmlive.project.archives.activity.PersonalDescriptionsActivity;
import com.garvovex.tcmlive.project.archives.activity.ReaderPdfActivity;
import com.garvovex.tcmlive.project.archives.activity.SleepStateActivity;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.garvovex.tcmlive.project.user.auth.LoginActivity;
import com.garvovex.tcmlive.widget.ImageSelectView;
import com.garvovex.tcmlive.widget.dialog.ViewReportDialog;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;

import io.reactivex.Observable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each job starts at the main screen's Archives tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchivesTest {

    /**
     * Stub server for the current test, started in setUp; tests read its base URL and inspect or
     * change its `archives` and `wallet` state directly.
     */
    private StubServer server;
    /**
     * Set only by openMain, so a test that signs in or seeds archives must do that before calling
     * openMain.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // A fresh server per test keeps users, archives and balances from leaking between
        // scenarios.
        server = Backend.start();
    }

    private void openMain() {
        // No launch intent is given, so the main screen opens in its default state for whatever
        // user is signed in at that moment.
        main = Backend.open(MainActivity.class, null).get();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so the next test starts with the server
        // stopped.
        Backend.close();
    }

    /** An archives request made as the app makes it, for what a test only needs in place. */
    private static <T> T call(Observable<BaseResp<T>> request) {
        // `BaseRespFunc` unwraps the response envelope into its payload, and blockingFirst holds
        // the test thread until the first item arrives. An error from either step is rethrown
        // here, so a failed seed request fails the test at this point instead of later on the
        // screen.
        return request.flatMap(new BaseRespFunc<>()).blockingFirst();
    }

    /** Fills in the basic info (男, 40, 175 cm, 70 kg) as its screen sends it; returns the archive user id. */
    private static String basicInfo(String name) {
        // Reads the signed-in user from the local database, so a sign-in must come first or `user`
        // is null.
        User user = UserDBManager.getInstance().getUser();
        // The arguments are positional and follow the form's field order. Only name, age, the sex
        // code, height and weight are filled; every other field goes out as an empty string.
        call(ArchivesApiProvider.getInstance().postUsers(HttpParams.post_users(user.getHealth_num(), user.getHw_user_id(),
                name, "40", "", "", "1", "", "", "", "175", "", "70", "", "", "")));
        // The archive user id is the same as the user's own id, as the first test asserts on the
        // screen side.
        return user.getHw_user_id();
    }

    /** Signs in with the basic info filled in, before the main screen opens; returns the archive user id. */
    private static String signIn(String mobile) {
        // Every test account uses the same password; only the mobile number tells one test's user
        // from another's.
        Backend.signIn(mobile, "abc123");
        return basicInfo("张三");
    }

    /** An archive whose first steps (all six, at most) are saved as the app saves them. */
    private String archive(String userId, String title, int steps) {
        // Uses the same service the screens use, so seeded archives come out just like ones filled
        // in through the UI.
        ArchivesService service = ArchivesApiProvider.getInstance();
        // All six photo slots of the external-features step point at one seed image on the stub
        // server.
        String photo = server.url() + "tcmlive/seed/cover_1.png";
        // The create response carries the ids of the six section records, and each save below
        // updates one of them.
        ArchivesBean archive = call(service.postArchives(userId, HttpParams.postArchives(title)));
        String id = archive.getId();
        // The list order is the order the app walks the steps. Running the first `steps` entries
        // leaves the archive at that point. For example, 2 saves medical and allergic history, so
        // it resumes at food habits.
        List<Runnable> saves = Arrays.asList(
                () -> call(service.putPastMedicalHistories(userId, id, archive.getPast_medical_history_id(),
                        HttpParams.pastMedicalHistories("高血压", "", "血压偏高", "", "肝阳上亢", "", "降压药"))),
                () -> call(service.putAllergicHistories(userId, id, archive.getAllergic_history_id(),
                        HttpParams.allergicHistories("花粉", "", "氯雷他定", "青霉素"))),
                () -> call(service.putFoodHabits(userId, id, archive.getFood_habit_id(), HttpParams.foodHabits("1", "", "偏咸"))),
                () -> call(service.sleep(userId, id, archive.getSleep_id(), HttpParams.sleep("多梦", "23:00", "07:00", "1"))),
                () -> call(service.putPersonalDescriptions(userId, id, archive.getPersonal_description_id(),
                        HttpParams.personalDescriptions("慢跑", "书法", "平和", "", "无", "", "无", "", "无", "", "无", "", "无", "",
                                "无", "", "正常", "", "1", "正常", "", "无", "", "", "", "2", "2", "", ""))),
                () -> call(service.putExternalCharacteristic(userId, id, archive.getExternal_characteristic_id(),
                        HttpParams.externalCharacteristic(photo, photo, photo, photo, photo, photo))));
        // `steps` must be between 0 and 6. Zero only creates the archive, and a value above six
        // makes `saves.get` throw IndexOutOfBoundsException.
        for (int i = 0; i < steps; i++) {
            saves.get(i).run();
        }
        return id;
    }

    private HealthArchivesFragment archivesTab() {
        // Tab index 3 is the Archives tab; the first test clicks the same index in the navigation
        // bar.
        HealthArchivesFragment tab = Backend.openTab(main, 3, HealthArchivesFragment.class);
        // The tab loads the archive user asynchronously, and callers that read the header or list
        // need it loaded first.
        Backend.await(() -> Local.getArchivesUserInfo() != null);
        return tab;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of a details row (TextItemView). */
    private static String row(Activity details, int id) {
        // A details row is a compound view; its value sits in the inner `tv_text`, not in the row
        // view itself.
        return text(details.findViewById(id), R.id.tv_text);
    }

    private static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    private static void type(View parent, int id, String text) {
        View field = parent.findViewById(id);
        // Accepts either a bare EditText or a compound input item, whose editor has the id
        // `et_content`. Any other view makes the cast or the lookup fail.
        EditText edit = field instanceof EditText ? (EditText) field : field.findViewById(R.id.et_content);
        edit.setText(text);
    }

    /**
     * Walks the tree depth-first with the root checked before its children, and children in index
     * order. Callers such as choose depend on this order to match wheels to rows.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static View withText(View root, String text) {
        // Buttons extend TextView, so this also finds dialog buttons by their label. The first
        // view in tree order with exactly this text wins.
        for (TextView view : views(root, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        // Fails the test directly instead of returning null, so a missing label shows up as a
        // clear message.
        throw new AssertionError("no view shows " + text);
    }

    private static Dialog dialog() {
        // Always the most recently shown dialog, so each use must follow the click that opens the
        // dialog it means to read.
        return ShadowDialog.getLatestDialog();
    }

    /** Turns the wheels of the picker the field opens to these rows and confirms. */
    private static void choose(View field, int... rows) {
        // The click opens a bottom sheet, and the lookup below reads it as the newest dialog.
        Backend.click(field);
        View sheet = dialog().getWindow().getDecorView();
        // Wheels are matched to rows by tree order. For a time field, `choose(field, 23, 30)` sets
        // the first wheel to 23 and the second to 30, which the details later show as 23:30. Extra
        // wheels keep their value, and more rows than wheels throws.
        List<NumberPicker> wheels = views(sheet, NumberPicker.class);
        for (int i = 0; i < rows.length; i++) {
            wheels.get(i).setValue(rows[i]);
        }
        // The confirm label is found by its text because the sheet is searched only through its
        // views.
        Backend.click(withText(sheet, "确定"));
    }

    /** Checks the named tags in the sheet the field opens, once its categories have come, and confirms. */
    private static void tags(View field, String... names) {
        // The tag categories come from the server, so the sheet may open empty. Each attempt
        // reopens the sheet, and an empty one is dismissed and the attempt repeated until tags
        // appear.
        Backend.await(() -> {
            Backend.click(field);
            Dialog sheet = dialog();
            List<CheckBox> boxes = views(sheet.findViewById(R.id.flowLayout), CheckBox.class);
            for (CheckBox box : boxes) {
                // Sets every box rather than only the named ones, so tags checked earlier are
                // cleared and names that are not offered are skipped. With no names at all, the
                // sheet is confirmed with nothing checked.
                box.setChecked(Arrays.asList(names).contains(box.getText().toString()));
            }
            if (boxes.isEmpty()) {
                sheet.dismiss();
                return false;
            }
            // Confirm is clicked only on the attempt that found tags, so the field is written
            // once.
            Backend.click(sheet.findViewById(R.id.tv_confirm));
            return true;
        });
    }

    /** Saves a step; its progress dialog says how far the archive is and leads to the next step. */
    private static <T extends Activity> T saveStep(Activity step, String alert, String next, Class<T> nextStep) {
        Backend.click(step.findViewById(R.id.bt_save));
        // The save goes to the server first, so this waits for the progress dialog that has an
        // affirm button and the expected message. The expected percentages agree with finished
        // steps out of six, cut down to whole numbers: 1/6 gives 16%, 4/6 gives 66%.
        Backend.await(() -> dialog().isShowing() && dialog().findViewById(R.id.ll_affirm) != null
                && alert.equals(text(dialog().getWindow().getDecorView(), R.id.tv_content)));
        // The last step's dialog has no next-step label, so callers pass null to skip that check.
        if (next != null) {
            assertEquals(next, text(dialog().getWindow().getDecorView(), R.id.tv_text));
        }
        Backend.click(dialog().findViewById(R.id.ll_affirm));
        // Confirming must close the current step, not stack the next one on top of it.
        assertTrue(step.isFinishing());
        // The next step is taken from what `step` started, so the class given must match the
        // screen the dialog leads to.
        return Backend.next(step, nextStep);
    }

    /** Takes a photo for the cell: the picker returns its picture, which is uploaded at once. */
    private static void photo(ActivityController<ExternalFeatureActivity> screen, ImageSelectView cell) {
        // Needs the screen's controller rather than the activity, because the result is later
        // delivered through its shadow.
        Backend.click(cell.findViewById(R.id.iv_image));
        // Chooses the first entry of the source list the image cell opens.
        shadowOf((ListView) dialog().findViewById(R.id.listView)).performItemClick(0);
        // The picker starts asynchronously after the list click, so this waits until a
        // start-for-result has been recorded.
        Backend.await(() -> shadowOf(screen.get()).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(screen.get()).getNextStartedActivityForResult();
        // Runs the picker on the same intent, so its result code and data are whatever it set for
        // that request.
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        ShadowActivity result = shadowOf(picker);
        // Robolectric does not route results between activities by itself, so the picker's result
        // is handed back to the screen by hand.
        shadowOf(screen.get()).receiveResult(pick.intent, result.getResultCode(), result.getResultIntent());
        // The cell first holds the local picture. The URL turns to an http address only once the
        // upload has finished, which is what this waits for.
        Backend.await(() -> cell.getImageUrl() != null && cell.getImageUrl().startsWith("http"));
    }

    /** Taps (or long-presses) the list row with this title. */
    private static void tapRow(HealthArchivesFragment tab, String title, boolean longPress) {
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        View row = null;
        // Scans only the rows currently laid out; header rows have no title and are skipped. If
        // titles repeat, the last match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.tv_title) != null && title.equals(text(child, R.id.tv_title))) {
                row = child;
            }
        }
        assertTrue("no row " + title, row != null);
        // Row bounds are in the list's coordinates, which is the frame the list's own touch
        // dispatch expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Holding the press longer than the system long-press timeout lets the long-click
            // callback fire before the finger lifts. Without it the touch counts as a tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Drains the main looper so the click handler and any screen it starts have run before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static List<ArchivesBean> rows(RecyclerView list) {
        // The adapter's data includes header entries, so positions here count the date header as
        // well as the archives.
        return ((BaseQuickAdapter<ArchivesBean, ?>) list.getAdapter()).getData();
    }

    /** The details of the archive, opened from its row. */
    private ArchivesDetailsActivity details(String title) {
        HealthArchivesFragment tab = archivesTab();
        // Waits for the list to show the title, since the tab loads its rows after it opens.
        Backend.await(() -> views(tab.getView(), TextView.class).stream().anyMatch(v -> title.equals(v.getText().toString())));
        tapRow(tab, title, false);
        ArchivesDetailsActivity details = Backend.next(main, ArchivesDetailsActivity.class);
        // The report icon is enabled only after the details load, so its state serves as the
        // signal that the rows are filled in.
        Backend.await(() -> details.findViewById(R.id.iv_report).isEnabled());
        return details;
    }

    @Test
    public void signedOutTheTabOpensTheLoginAndAfterSignInShowsTheArchivesUser() {
        openMain();
        // Child 3 of the navigation bar is the Archives tab, the same index that archivesTab
        // opens.
        View tabButton = ((ViewGroup) main.findViewById(R.id.navigationBar)).getChildAt(3);
        Backend.click(tabButton);
        // While signed out, the tab opens the login screen instead of switching.
        LoginActivity login = Backend.next(main, LoginActivity.class);
        // The account is registered only after the login screen is up, so the app's sign-in
        // request is the first to use it.
        Backend.register("13915000001", "abc123");
        type(login, R.id.et_username, "13915000001");
        ((EditText) login.findViewById(R.id.password).findViewById(R.id.text)).setText("abc123");
        Backend.click(login.findViewById(R.id.bt_login));
        // The login screen closes itself once sign-in succeeds.
        Backend.await(login::isFinishing);

        // the new user's archive user is made on first use, without basic info yet
        View page = archivesTab().getView();
        // A new user has no basic info and no archives, so the page shows both the fill-in prompt
        // and the empty view.
        Backend.await(() -> page.findViewById(R.id.tv_replenish).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        // Archive user id and user id match, the same link that basicInfo relies on.
        assertEquals(UserDBManager.getInstance().getUser().getHw_user_id(), Local.getArchivesUserInfo().getId());
    }

    @Test
    public void fillsInTheBasicInfoThenEditsItAndTheTabShowsIt() {
        Backend.signIn("13915000002", "abc123");
        openMain();
        View page = archivesTab().getView();
        Backend.click(page.findViewById(R.id.tv_replenish));
        ArchivesBasicInfoActivity form = Backend.next(main, ArchivesBasicInfoActivity.class);
        // Saving an empty form stops at the first missing field, the name, with a toast.
        Backend.click(form.findViewById(R.id.bt_save));
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.iiv_name, "李四");
        // Row 1 of the sex wheel is stored as code "2" and read back as the female label, as the
        // later asserts show.
        choose(form.findViewById(R.id.ssv_sex), 1);
        type(form, R.id.iiv_age, "35");
        type(form, R.id.iiv_height, "160");
        type(form, R.id.iiv_weight, "64");
        Backend.click(form.findViewById(R.id.bt_save));
        Backend.await(form::isFinishing);
        Backend.await(() -> "李四".equals(text(page, R.id.tv_name)));
        assertEquals("35", text(page, R.id.tv_age));
        assertEquals("160cm", text(page, R.id.tv_height));
        assertEquals("64kg", text(page, R.id.tv_weight));
        // The expected value agrees with 64 kg over 1.60 m squared: 64 / 2.56 = 25.0.
        assertEquals("25.0", text(page, R.id.tv_corporeity));
        assertEquals("2", Local.getArchivesUserInfo().getSex());

        Backend.click(page.findViewById(R.id.basics_info));
        // Clicking the basic-info block opens the same form, now filled from the saved data.
        ArchivesBasicInfoActivity edit = Backend.next(main, ArchivesBasicInfoActivity.class);
        assertEquals("女", text(edit.findViewById(R.id.ssv_sex), R.id.tv_content));
        // Clearing one field is enough to block saving, even when editing existing data.
        type(edit, R.id.iiv_weight, "");
        Backend.click(edit.findViewById(R.id.bt_save));
        assertEquals("请填写体重", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.iiv_weight, "56");
        Backend.click(edit.findViewById(R.id.bt_save));
        Backend.await(() -> "56kg".equals(text(page, R.id.tv_weight)));
        // Agrees with 56 / 2.56 = 21.875, shown to one decimal place as 21.9.
        assertEquals("21.9", text(page, R.id.tv_corporeity));
        assertEquals("李四", text(page, R.id.tv_name));
    }

    @Test
    public void createsAnArchiveAndFillsItsSixStepsThenReadsThemInTheDetails() throws Exception {
        // signIn also fills the basic info, including the sex code used in the male case, so the
        // archive can be created.
        signIn("13915000003");
        openMain();
        // Granted up front so the photo cells in the last step are not stopped by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HealthArchivesFragment tab = archivesTab();
        Backend.click(tab.getView().findViewById(R.id.iv_new_archives));
        type(dialog().getWindow().getDecorView(), R.id.et_title, "春季体检");
        Backend.click(dialog().findViewById(R.id.btn_confirm));
        // Creating the archive is a server round trip before the first step starts, so the test
        // waits for the start.
        Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        MedicalHistoryActivity step0 = Backend.next(main, MedicalHistoryActivity.class);

        tags(step0.findViewById(R.id.msv_common_medical_history), "高血压", "胃炎");
        type(step0, R.id.iiv_check_result, "血压偏高");
        type(step0, R.id.iiv_tcm_diagnosis, "肝阳上亢");
        type(step0, R.id.iiv_long_time_medications, "降压药");
        // With one of six steps saved, the dialog reports 16% and points to the allergy step.
        AllergicHistoriesActivity step1 = saveStep(step0, "档案已完成16%，请继续完善过敏史", "完善过敏史", AllergicHistoriesActivity.class);

        // A remark closed with the keyboard's done key keeps the tag checked before it.
        View allergy = step1.findViewById(R.id.msv_common_allergy);
        // Called with no names, only to wait until the allergy tags have loaded; it confirms an
        // empty selection.
        tags(allergy);
        Backend.click(allergy);
        View sheet = dialog().getWindow().getDecorView();
        // Checks the tag by clicking its label, so the sheet's own click handling runs.
        Backend.click(withText(sheet, "花粉"));
        // Opens the free-text remark in the sheet. Its text is later shown as one more tag in the
        // details.
        Backend.click(sheet.findViewById(R.id.tv_remark));
        type(sheet, R.id.et_remark, "尘螨");
        ((TextView) sheet.findViewById(R.id.et_remark)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        Backend.click(sheet.findViewById(R.id.tv_confirm));
        type(step1, R.id.iiv_allergic_diseases_medication, "氯雷他定");
        type(step1, R.id.iiv_drug_allergy, "青霉素");
        FoodHabitsActivity step2 = saveStep(step1, "档案已完成33%，请继续完善饮食习惯", "完善饮食习惯", FoodHabitsActivity.class);

        // Row 0 of a yes/no wheel is read back as "是" in the details; row 1 is read back as "否".
        choose(step2.findViewById(R.id.ssv_eat_on_time), 0);
        tags(step2.findViewById(R.id.msv_habit), "偏咸", "喜冷饮");
        SleepStateActivity step3 = saveStep(step2, "档案已完成50%，请继续完善睡眠情况", "完善睡眠情况", SleepStateActivity.class);

        tags(step3.findViewById(R.id.msv_sleep), "多梦");
        // Hour wheel 23 and minute wheel 30, shown as 23:30 in the details.
        choose(step3.findViewById(R.id.dsv_sleep_time), 23, 30);
        choose(step3.findViewById(R.id.dsv_up_time), 7, 0);
        choose(step3.findViewById(R.id.ssv_sleep_regular), 1);
        PersonalDescriptionsActivity step4 = saveStep(step3, "档案已完成66%，请继续完善个人主述", "完善个人主述", PersonalDescriptionsActivity.class);

        // a man is not asked about menstruation
        assertEquals(View.GONE, step4.findViewById(R.id.msv_menstruation).getVisibility());
        // Each sheet gets whichever of these three labels it offers; labels a sheet lacks are
        // skipped by tags.
        for (int id : new int[]{R.id.msv_common_emotion, R.id.msv_special_emotion, R.id.msv_head, R.id.msv_neck, R.id.msv_heart,
                R.id.msv_intestines_stomach, R.id.msv_belly, R.id.msv_skin, R.id.msv_defecation, R.id.msv_body_sensation}) {
            tags(step4.findViewById(id), "平和", "无", "正常");
        }
        type(step4, R.id.iiv_exercise_condition, "慢跑");
        type(step4, R.id.iiv_personal_hobby, "书法");
        choose(step4.findViewById(R.id.ssv_fixation_time_defecation), 0);
        choose(step4.findViewById(R.id.ssv_smoking), 0);
        // Choosing row 0 for smoking reveals the smoking-count field, which stays hidden
        // otherwise.
        assertEquals(View.VISIBLE, step4.findViewById(R.id.iiv_smoking_count).getVisibility());
        type(step4, R.id.iiv_smoking_count, "每天5支");
        // Row 1 for drinking leaves its count unasked, and the details then hide the
        // drinking-count row.
        choose(step4.findViewById(R.id.ssv_drinking), 1);
        // Saved by hand instead of with saveStep, because the next screen must be opened as a
        // controller so photo can deliver picker results to it.
        Backend.click(step4.findViewById(R.id.bt_save));
        Backend.await(() -> dialog().isShowing() && dialog().findViewById(R.id.ll_affirm) != null
                && "完善外部体征".equals(text(dialog().getWindow().getDecorView(), R.id.tv_text)));
        Backend.click(dialog().findViewById(R.id.ll_affirm));
        // Opens the external-features step from the intent step4 started, which carries the
        // archive id.
        ActivityController<ExternalFeatureActivity> step5 = Backend.open(ExternalFeatureActivity.class,
                shadowOf(step4).getNextStartedActivity());

        // The first three cells are tongue photos and the last three are face photos; the URL
        // check below depends on this order.
        int[] cells = {R.id.isv_tongue_one, R.id.isv_tongue_two, R.id.isv_tongue_three, R.id.isv_face_one, R.id.isv_face_two, R.id.isv_face_three};
        for (int id : cells) {
            photo(step5, step5.get().findViewById(id));
        }
        // The final dialog has no next-step label and leads to the archive's details.
        ArchivesDetailsActivity details = saveStep(step5.get(), "档案已完善，医生将尽快为您出具健康报告", null, ArchivesDetailsActivity.class);

        // Details load asynchronously; the first row turning non-empty marks the end of loading.
        Backend.await(() -> !row(details, R.id.tiv_common_medical_history).isEmpty());
        assertEquals("高血压、胃炎", row(details, R.id.tiv_common_medical_history));
        assertEquals("肝阳上亢", row(details, R.id.tiv_tcm_diagnosis));
        // The allergy row joins the checked tag and the remark in the order they were entered.
        assertEquals("花粉、尘螨", row(details, R.id.tiv_common_allergy));
        assertEquals("是", row(details, R.id.tiv_eat_on_time));
        assertEquals("偏咸、喜冷饮", row(details, R.id.tiv_habit));
        assertEquals("多梦", row(details, R.id.tiv_sleep));
        assertEquals("23:30", row(details, R.id.tiv_sleep_time));
        assertEquals("07:00", row(details, R.id.tiv_up_time));
        assertEquals("否", row(details, R.id.tiv_sleep_regular));
        assertEquals("平和", row(details, R.id.tiv_common_emotion));
        assertEquals("书法", row(details, R.id.tiv_personal_hobby));
        assertEquals("每天5支", row(details, R.id.tiv_smoking_count));
        assertEquals(View.GONE, details.findViewById(R.id.tiv_dringking_count).getVisibility());
        // The server record is read to confirm that the shown photo URL is the one that was
        // stored.
        JsonObject feature = server.archives.archive(details.getIntent().getStringExtra("archivesId"))
                .getAsJsonObject("external_characteristic");
        for (int i = 0; i < cells.length; i++) {
            String url = ((ImageSelectView) details.findViewById(cells[i])).getImageUrl();
            assertEquals(((ImageSelectView) step5.get().findViewById(cells[i])).getImageUrl(), url);
            // Each uploaded photo lands under a tongue or face path by its cell's index: indices 0
            // to 2 are tongue, 3 to 5 face.
            assertTrue(url, url.contains("/tongue/") == i < 3 && url.contains("/face/") == i >= 3);
        }
        String face = ((ImageSelectView) details.findViewById(R.id.isv_face_three)).getImageUrl();
        assertEquals(face, feature.get("face_e_url").getAsString());
        // The stored URL must serve real bytes from the stub server, not just be a string.
        try (InputStream photo = new URL(face).openStream()) {
            assertTrue(photo.read() != -1);
        }

        // the list row went along with each step
        details.finish();
        // The tab's list is checked after the details close; the row for the new archive shows
        // full progress.
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        assertEquals("已完成100%", text(list, R.id.tv_progress));
    }

    @Test
    public void listsArchivesUnderADateHeaderPageByPageResumesOneAtItsStepAndDeletesOne() {
        String userId = signIn("13915000004");
        // Created oldest first, so "档案16" is the newest. Only that one has two steps saved; the
        // others are created empty.
        for (int i = 1; i <= 16; i++) {
            archive(userId, "档案" + i, i == 16 ? 2 : 0);
        }
        openMain();
        HealthArchivesFragment tab = archivesTab();
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // The first page shows 15 archives plus the date header, so 16 items.
        Backend.await(() -> rows(list).size() == 16);
        assertTrue(rows(list).get(0).isHeader);
        assertEquals("档案16", rows(list).get(1).getTitle());
        // Scrolling to the end of the first page loads the next one, which adds the last archive:
        // 17 items with the oldest at index 16.
        list.scrollToPosition(15);
        Backend.await(() -> rows(list).size() == 17);
        assertEquals("档案1", rows(list).get(16).getTitle());
        list.scrollToPosition(0);
        // Lets the list lay out again after scrolling back, so child 1 is the first archive row.
        shadowOf(Looper.getMainLooper()).idle();

        // two steps saved: the archive goes on at its food habits
        assertEquals("已完成33%", text(list.getChildAt(1), R.id.tv_progress));
        // With two of six steps saved (33%), tapping the row resumes at the third step, food
        // habits.
        tapRow(tab, "档案16", false);
        FoodHabitsActivity food = Backend.next(main, FoodHabitsActivity.class);
        // The resumed screen carries the tapped archive's id, checked against the server's record.
        assertEquals(server.archives.archive(food.getIntent().getStringExtra("archivesId")).get("title").getAsString(), "档案16");

        // A long press asks for delete confirmation instead of opening the archive.
        tapRow(tab, "档案15", true);
        assertEquals("确定删除?", text(dialog().getWindow().getDecorView(), R.id.tv_message));
        Backend.click(dialog().findViewById(R.id.btn_confirm));
        // Deleting one archive takes the list from 17 items back to 16.
        Backend.await(() -> rows(list).size() == 16);
        assertFalse(rows(list).stream().anyMatch(item -> "档案15".equals(item.getTitle())));
    }

    @Test
    public void editsASectionFromTheDetailsWhichReloadUntilTheDoctorHasFinishedTheArchive() {
        // A complete archive with all six sections saved and no doctor's report yet.
        String id = archive(signIn("13915000005"), "复诊", 6);
        openMain();
        ArchivesDetailsActivity details = details("复诊");
        assertEquals("偏咸", row(details, R.id.tiv_habit));
        // Each section row has its own edit button; it starts the section screen for a result.
        Backend.click(details.findViewById(R.id.tiv_eat_on_time).findViewById(R.id.tv_edit));
        ShadowActivity.IntentForResult edit = shadowOf(details).getNextStartedActivityForResult();
        FoodHabitsActivity food = Backend.open(FoodHabitsActivity.class, edit.intent).get();
        assertEquals("是", text(food.findViewById(R.id.ssv_eat_on_time), R.id.tv_content));
        // Replaces the saved habit tag with a single new one, because tags unchecks the rest.
        tags(food.findViewById(R.id.msv_habit), "偏甜");
        Backend.click(food.findViewById(R.id.bt_save));
        Backend.await(food::isFinishing);
        // A successful save reports RESULT_OK, which tells the details to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(food).getResultCode());
        // The result is delivered by hand, as Robolectric does not pass it back between activities
        // on its own.
        shadowOf(details).receiveResult(edit.intent, Activity.RESULT_OK, null);
        Backend.await(() -> "偏甜".equals(row(details, R.id.tiv_habit)));
        // The change reaches the server record as well as the screen.
        assertEquals("偏甜", server.archives.archive(id).getAsJsonObject("food_habit").get("habit").getAsString());

        // the doctor finishes the archive while a section is being edited
        Backend.click(details.findViewById(R.id.tiv_sleep).findViewById(R.id.tv_edit));
        SleepStateActivity sleep = Backend.open(SleepStateActivity.class,
                shadowOf(details).getNextStartedActivityForResult().intent).get();
        // The edit screen opens prefilled from the saved archive.
        assertEquals("23:00", text(sleep.findViewById(R.id.dsv_sleep_time), R.id.tv_content));
        // Marks the archive finished on the server while the edit screen is still open, so the app
        // only learns of it when saving.
        server.archives.finish(id, "李医生", "12");
        Backend.click(sleep.findViewById(R.id.bt_save));
        // The server refuses the save for a finished archive, and the app shows that as a toast.
        Backend.await(() -> "档案已生成报告，不能修改".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused save the screen stays open instead of returning to the details.
        assertFalse(sleep.isFinishing());
    }

    @Test
    public void buysTheReportFromTheBalanceThenOpensIt() throws Exception {
        String id = archive(signIn("13915000006"), "年度体检", 6);
        server.archives.finish(id, "李医生", "12");
        // Balance of 200 against a report priced at 120, so the purchase can go through.
        server.wallet.setBalance(Local.getUserId(), 200);
        openMain();
        ArchivesDetailsActivity details = details("年度体检");
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_report).getVisibility());
        // A finished archive's sections can no longer be edited, so their edit buttons are hidden.
        assertEquals(View.GONE, details.findViewById(R.id.tiv_habit).findViewById(R.id.tv_edit).getVisibility());
        Backend.click(details.findViewById(R.id.iv_report));
        View offer = dialog().getWindow().getDecorView();
        assertEquals("120.0", text(offer, R.id.tv_price));
        assertEquals("李医生", text(offer, R.id.tv_specialist));
        // Buying charges the balance and then starts the report reader.
        Backend.click(offer.findViewById(R.id.bt_buy));
        Backend.await(() -> shadowOf(details).peekNextStartedActivity() != null);

        // 200 - 120 = 80 left after the purchase.
        assertEquals(80, server.wallet.balance(Local.getUserId()));
        // The purchase leaves a bill record of the archives type for the same amount.
        JsonObject bill = server.wallet.bills(Local.getUserId()).get(0);
        assertEquals("archives", bill.get("type").getAsString());
        assertEquals("120", bill.get("price").getAsString());
        // the report is downloaded and handed to the PDF viewer
        ReaderPdfActivity reader = Backend.next(details, ReaderPdfActivity.class);
        // The reader downloads the report, hands it to a PDF viewer and closes itself.
        Backend.await(reader::isFinishing);
        Intent view = shadowOf(reader).getNextStartedActivity();
        // The report is handed off by MIME type, so any PDF viewer can open it.
        assertEquals("application/pdf", view.getType());
        try (InputStream pdf = reader.getContentResolver().openInputStream(view.getData())) {
            // The file the viewer receives must match the seed report byte for byte.
            assertArrayEquals(Files.readAllBytes(new File("stubs/seed/files/report.pdf").toPath()), pdf.readAllBytes());
        }

        // bought: the report opens at once
        Backend.click(details.findViewById(R.id.iv_report));
        // Once the report has been paid for, clicking the icon opens the reader straight away,
        // without an offer dialog.
        Backend.next(details, ReaderPdfActivity.class);
        // A second open does not charge again.
        assertEquals(80, server.wallet.balance(Local.getUserId()));
    }

    @Test
    public void aReportIsRefusedForTooSmallABalanceAndTheRechargeIsOffered() {
        String id = archive(signIn("13915000007"), "体质报告", 6);
        server.archives.finish(id, "李医生", "12");
        // Balance of 100 is below the 120 price, so the purchase must be refused.
        server.wallet.setBalance(Local.getUserId(), 100);
        openMain();
        ArchivesDetailsActivity details = details("体质报告");
        Backend.click(details.findViewById(R.id.iv_report));
        Backend.click(dialog().findViewById(R.id.bt_buy));
        // Waits for the message dialog that replaces the offer after the refused purchase.
        Backend.await(() -> dialog().isShowing() && dialog().findViewById(R.id.tv_message) != null);
        assertEquals("账户余额不足,请前去充值", text(dialog().getWindow().getDecorView(), R.id.tv_message));
        assertEquals(100, server.wallet.balance(Local.getUserId()));
        // Neither the balance nor the archive's paid flag changed.
        assertEquals("0", server.archives.archive(id).get("is_paid").getAsString());
        // Confirming the message leads to the recharge screen.
        Backend.click(dialog().findViewById(R.id.btn_confirm));
        assertEquals(DepositActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsAndSendsCommentsAndAFinishedArchiveShowsTheReportDialog() {
        String id = archive(signIn("13915000008"), "咨询", 6);
        // Seeds one reply from the doctor, which the comment list shows first.
        server.archives.reply(id, "李医生", "请注意清淡饮食");
        openMain();
        ArchivesDetailsActivity details = details("咨询");
        Backend.click(details.findViewById(R.id.fl_comment));
        ArchivesCommentActivity comments = Backend.next(details, ArchivesCommentActivity.class);
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        // Comments load asynchronously; the one seeded reply is the whole list.
        Backend.await(() -> list.getChildCount() == 1);
        assertEquals("李医生", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("请注意清淡饮食", text(list.getChildAt(0), R.id.tv_content));

        // A message of spaces only is sent and must not be posted; the count of two below proves
        // it added nothing.
        type(comments, R.id.et_content, "  ");
        Backend.click(comments.findViewById(R.id.bt_send));
        type(comments, R.id.et_content, "好的，谢谢医生");
        Backend.click(comments.findViewById(R.id.bt_send));
        // Only the real message adds a row, shown under the signed-in user's name.
        Backend.await(() -> list.getChildCount() == 2);
        assertEquals("张三", text(list.getChildAt(1), R.id.tv_name));
        assertEquals("好的，谢谢医生", text(list.getChildAt(1), R.id.tv_content));
        assertEquals(2, server.archives.archive(id).getAsJsonArray("comments").size());

        server.archives.finish(id, "李医生", "12");
        // details opens the tab and taps the row again, so the finished state is loaded fresh.
        ArchivesDetailsActivity finished = details("咨询");
        Backend.click(finished.findViewById(R.id.fl_comment));
        ArchivesCommentActivity over = Backend.next(finished, ArchivesCommentActivity.class);
        // A finished archive no longer takes comments, so the input is hidden.
        assertEquals(View.GONE, over.findViewById(R.id.fl_comment).getVisibility());
        // Advances the clock so the report dialog, which the comment screen shows after a delay,
        // gets to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Backend.await(() -> dialog() instanceof ViewReportDialog && dialog().isShowing());
    }

    @Test
    public void emptyFieldsAndAnArchiveBeforeTheBasicInfoAreRefused() {
        Backend.signIn("13915000009", "abc123");
        openMain();
        View page = archivesTab().getView();
        // This user has no basic info yet, so the fill-in prompt is visible.
        Backend.await(() -> page.findViewById(R.id.tv_replenish).getVisibility() == View.VISIBLE);
        Backend.click(page.findViewById(R.id.bt_create));
        // Confirming without a title is refused locally, with a toast and no request.
        Backend.click(dialog().findViewById(R.id.btn_confirm));
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(dialog().getWindow().getDecorView(), R.id.et_title, "初诊");
        Backend.click(dialog().findViewById(R.id.btn_confirm));
        // A title alone is not enough: without basic info the archive is refused and no step
        // screen starts.
        Backend.await(() -> "请先完善基本信息".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Fills the basic info through the API while the tab stays open.
        String userId = basicInfo("王五");
        Backend.click(page.findViewById(R.id.bt_create));
        type(dialog().getWindow().getDecorView(), R.id.et_title, "初诊");
        Backend.click(dialog().findViewById(R.id.btn_confirm));
        Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        MedicalHistoryActivity step0 = Backend.next(main, MedicalHistoryActivity.class);
        // The medical-history step checks its fields in order; the common-history tags come first.
        Backend.click(step0.findViewById(R.id.bt_save));
        assertEquals("请选择常见病史", ShadowToast.getTextOfLatestToast());
        tags(step0.findViewById(R.id.msv_common_medical_history), "无");
        type(step0, R.id.iiv_check_result, "正常");
        type(step0, R.id.iiv_long_time_medications, "无");
        Backend.click(step0.findViewById(R.id.bt_save));
        // With neither diagnosis filled, saving is refused until one of the two is filled.
        assertEquals("请填写中医诊断或西医诊断(二选一)", ShadowToast.getTextOfLatestToast());

        // Five steps saved, so this archive resumes at the last step, external features.
        archive(userId, "复查", 5);
        // A new main screen is opened so the tab loads the list that now includes the new archive.
        openMain();
        HealthArchivesFragment tab = archivesTab();
        Backend.await(() -> views(tab.getView(), TextView.class).stream().anyMatch(v -> "复查".equals(v.getText().toString())));
        tapRow(tab, "复查", false);
        ExternalFeatureActivity photos = Backend.next(main, ExternalFeatureActivity.class);
        // Saving with no photos is refused with a toast asking for tongue and face photos.
        Backend.click(photos.findViewById(R.id.bt_save));
        assertEquals("请上传舌象和面象照片", ShadowToast.getTextOfLatestToast());
    }

}
