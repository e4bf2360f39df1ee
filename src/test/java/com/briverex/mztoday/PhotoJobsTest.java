/*
 * Tests the photo tab under Robolectric: real-name entry before a report, photo and video reports
 * with their required fields and uploads, the map picker, the user's reports filtered by status,
 * and the video call. Before each test a backend is started, the application finishes its setup
 * and camera, audio and storage permissions are granted. Tests set up a user, drive the screens by
 * taps, dialogs and EventBus location events, then check toasts and the server's store. Pickers
 * run as separately built Matisse activities whose result the test hands back to the calling
 * screen. The subscriber method records location events only while the map test has registered
 * this object.
 */
package com.briverex.mztoday;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briverex.mztoday.bean.UserInfoBean;
import com.briverex.mztoday.event.ChooseLocationEvent;
import com.briverex.mztoday.ui.MainActivity;
import com.briverex.mztoday.ui.my.MyPhotoActivity;
import com.briverex.mztoday.ui.photo.InputInfoActivity;
import com.briverex.mztoday.ui.photo.PhotoReportActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.liteav.trtccalling.CallActivity;
import com.zhihu.matisse.MatisseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

import static com.briverex.mztoday.Screens.dialog;
import static com.briverex.mztoday.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo tab: real-name info, a photo report with its required fields, my reports by status,
 * and the video call.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

    /**
     * Kept from setUp so tests can seed and read the backend's store: reports, users, files and
     * officers.
     */
    private BackendServer server;
    /**
     * Filled by the subscriber below; the map test checks that exactly one event arrives.
     */
    private final List<ChooseLocationEvent> chosen = new java.util.ArrayList<>();

    /**
     * EventBus delivers ChooseLocationEvent posts here only while this object is registered, which
     * the map test limits to one tap.
     */
    @org.greenrobot.eventbus.Subscribe
    public void on(ChooseLocationEvent event) {
        chosen.add(event);
    }

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Run after the backend starts and before any screen is built, so the application's setup
        // is done before activities use it.
        MyApplication.instances.initAfter();
        // Granted up front so camera, microphone and storage checks pass without a permission
        // dialog in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Opens the main screen and taps the photo button; executePendingTransactions commits the
     * fragment change at once so its views can be found straight away.
     */
    private static MainActivity photoTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivTakePhoto).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /**
     * The toast is reset first, so the result is null when this tap raises no toast, rather than
     * an earlier toast; 100 ms pass for the response.
     */
    private static String tap(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        TestBackend.pass(Duration.ofMillis(100));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aUserWithoutRealNameGivesItBeforeReporting() {
        UserInfoBean user = TestBackend.user("13800000701", true);
        MainActivity main = photoTab();
        main.findViewById(R.id.tvTakeImage).performClick();
        InputInfoActivity input = Screens.next(main, InputInfoActivity.class);
        // Opening from the photo tab passes type 1 to the info screen; 0 would mean the extra was
        // missing.
        assertEquals(1, input.getIntent().getIntExtra("type", 0));
        ((EditText) input.findViewById(R.id.etName)).setText("李四");
        ((EditText) input.findViewById(R.id.etCardCode)).setText("532503199202021234");
        input.findViewById(R.id.tvOper).performClick();
        // The report screen opens only after the backend accepts the real name, so the test waits
        // for a started activity first.
        TestBackend.await(() -> shadowOf(input).peekNextStartedActivity() != null);
        Screens.next(input, PhotoReportActivity.class);
        // The name must be saved both on the server's user record and on the application's cached
        // user.
        assertEquals("李四", server.getStore().getUsers().get(user.getId()).get("realname").getAsString());
        assertEquals("李四", MyApplication.instances.getUserInfoBean().getRealname());
    }

    @Test
    public void aPhotoReportNeedsEachFieldThenUploadsAndIsStored() throws IOException {
        UserInfoBean user = TestBackend.user("13800000702", true);
        // A 5-byte file is written where the picker looks, and the upload check at the end expects
        // exactly 5 stored bytes, so the whole file was sent.
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "scene.jpg"))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        PhotoReportActivity report = Robolectric.buildActivity(PhotoReportActivity.class).setup().get();
        // Each tap checks one required field at a time: content, image, event type, time, then
        // address.
        assertEquals("请输入上报内容", tap(report, R.id.tvOper));
        ((EditText) report.findViewById(R.id.etContent)).setText("路灯不亮");
        assertEquals("请选择上报图片", tap(report, R.id.tvOper));

        RecyclerView images = report.findViewById(R.id.recyclerviewImage);
        // The first cell of the image grid opens the picker; after one pick the grid holds two
        // cells.
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestBackend.pass(Duration.ofMillis(100));
        // The picker is built from the exact intent the report started, its first file is picked
        // and confirmed, and its result is handed back by hand, because separately built
        // activities do not pass results to each other.
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick).setup().get();
        ListView files = picker.findViewById(android.R.id.list);
        files.performItemClick(files.getChildAt(0), 0, 0);
        picker.findViewById(android.R.id.button1).performClick();
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(2, images.getAdapter().getItemCount());
        assertEquals("请选择事件类型", tap(report, R.id.tvOper));

        report.findViewById(R.id.tvEventGuide).performClick();
        // The event-type dialog appears only after its list loads; 200 ms more let its rows lay
        // out before row 1 is tapped.
        TestBackend.await(() -> dialog(report.getSupportFragmentManager()) != null);
        DialogFragment types = dialog(report.getSupportFragmentManager());
        TestBackend.pass(Duration.ofMillis(200));
        ((RecyclerView) types.requireView().findViewById(R.id.recyclerviewChild)).findViewHolderForAdapterPosition(1).itemView.performClick();
        types.requireView().findViewById(R.id.tv_wheel_dialog_right).performClick();
        assertEquals("请选择事发时间", tap(report, R.id.tvOper));

        report.findViewById(R.id.tvDateGuide).performClick();
        TestBackend.pass(Duration.ofMillis(200));
        // The date dialog is confirmed with its preselected value, which clears the time prompt.
        dialog(report.getSupportFragmentManager()).requireView().findViewById(R.id.tv_wheel_dialog_right).performClick();
        assertEquals("请选择事发地址", tap(report, R.id.tvOper));
        // A location at 0,0 with an empty address still counts as no address, so the prompt stays.
        EventBus.getDefault().post(new ChooseLocationEvent(0.0, 0.0, ""));
        assertEquals("请选择事发地址", tap(report, R.id.tvOper));

        EventBus.getDefault().post(new ChooseLocationEvent(23.3688, 103.3857, "南湖公园北门"));
        report.findViewById(R.id.tvOper).performClick();
        TestBackend.await(() -> "上报成功".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> reports = server.getStore().getReports();
        JsonObject stored = reports.get(reports.size() - 1);
        assertEquals(user.getId(), stored.get("incidentUserId").getAsString());
        assertEquals("占道经营", stored.get("srcName").getAsString());
        assertEquals("南湖公园北门", stored.get("address").getAsString());
        // The first picture's path keys into the server's stored files; a length of 5 matches the
        // bytes written above.
        String path = stored.getAsJsonArray("imgStrs").get(0).getAsJsonObject().get("path").getAsString();
        assertEquals(5, server.getStore().getFiles().get(path).length);
    }

    /** Picks the gallery's first file in the picker that the screen opened, as a person would. */
    static void pickFirst(Activity screen) {
        // Same steps as the inline pick in the photo report test, done on whichever screen started
        // the picker.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick).setup().get();
        ListView files = picker.findViewById(android.R.id.list);
        files.performItemClick(files.getChildAt(0), 0, 0);
        picker.findViewById(android.R.id.button1).performClick();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void aVideoReportTakesOneVideoAndStoresItsUpload() throws IOException {
        UserInfoBean user = TestBackend.user("13800000706", true);
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Eight bytes are written so the stored upload can be matched by length at the end.
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "scene.mp4"))) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        com.briverex.mztoday.ui.photo.VideoReportActivity report =
                Robolectric.buildActivity(com.briverex.mztoday.ui.photo.VideoReportActivity.class).setup().get();
        ((EditText) report.findViewById(R.id.etContent)).setText("井盖缺失");
        RecyclerView videos = report.findViewById(R.id.recyclerviewImage);
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestBackend.pass(Duration.ofMillis(100));
        pickFirst(report);
        TestBackend.pass(Duration.ofMillis(100));
        // Reset so the assertion sees only the toast from tapping the last cell after one video is
        // already chosen.
        ShadowToast.reset();
        videos.findViewHolderForAdapterPosition(videos.getAdapter().getItemCount() - 1).itemView.performClick();
        assertEquals("只能选择一个视频", ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.tvEventGuide).performClick();
        TestBackend.await(() -> dialog(report.getSupportFragmentManager()) != null);
        TestBackend.pass(Duration.ofMillis(200));
        ((RecyclerView) dialog(report.getSupportFragmentManager()).requireView().findViewById(R.id.recyclerviewChild)).findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog(report.getSupportFragmentManager()).requireView().findViewById(R.id.tv_wheel_dialog_right).performClick();
        report.findViewById(R.id.tvDateGuide).performClick();
        TestBackend.pass(Duration.ofMillis(200));
        dialog(report.getSupportFragmentManager()).requireView().findViewById(R.id.tv_wheel_dialog_right).performClick();
        EventBus.getDefault().post(new ChooseLocationEvent(23.3741, 103.3950, "文澜路"));
        report.findViewById(R.id.tvOper).performClick();
        TestBackend.await(() -> "上报成功".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> reports = server.getStore().getReports();
        JsonObject stored = reports.get(reports.size() - 1);
        assertEquals(user.getId(), stored.get("incidentUserId").getAsString());
        // A video report is stored with srcType 2; the seeded picture reports below use 1.
        assertEquals(2, stored.get("srcType").getAsInt());
        String path = stored.getAsJsonArray("imgStrs").get(0).getAsJsonObject().get("path").getAsString();
        assertEquals(8, server.getStore().getFiles().get(path).length);
    }

    @Test
    public void theMapFindsPlacesAndSendsThePickedOneBack() {
        com.briverex.mztoday.ui.volunteer.MapActivity map = Robolectric.buildActivity(
                com.briverex.mztoday.ui.volunteer.MapActivity.class, new Intent().putExtra("title", "家庭位置")).setup().get();
        RecyclerView places = map.findViewById(R.id.recyclerView);
        TestBackend.await(() -> places.getAdapter().getItemCount() > 0);
        // The title view shows the first place found, not the "title" extra given in the intent.
        assertEquals("蒙自市人民政府", ((android.widget.TextView) map.findViewById(R.id.titleTv)).getText().toString());

        EditText search = map.findViewById(R.id.etSearch);
        search.setText("公园");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Searching narrows the list to a single place, which is then picked.
        TestBackend.await(() -> places.getAdapter().getItemCount() == 1);
        TestBackend.pass(Duration.ofMillis(100));
        places.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestBackend.pass(Duration.ofSeconds(5));
        // The test subscribes only around the confirm tap, so just that event is recorded; the
        // finally block unregisters it even if the tap throws, since the default bus is shared and
        // outlives the test.
        try {
            EventBus.getDefault().register(this);
            map.findViewById(R.id.right_but_view).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, chosen.size());
        assertEquals("蒙自南湖公园", chosen.get(0).getAddress());
        // A delta of 0 requires the exact latitude of the picked place.
        assertEquals(23.3688, chosen.get(0).getLatitude(), 0);
        assertTrue(map.isFinishing());
    }

    /**
     * Puts a report straight into the store, skipping the upload path; the remark joins a fixed
     * prefix to the status, so each row can be found by its status in the screen texts.
     */
    private static JsonObject storedReport(BackendServer server, String userId, int status) {
        JsonObject report = new JsonObject();
        report.addProperty("id", server.getStore().newId());
        report.addProperty("incidentUserId", userId);
        report.addProperty("srcName", "路灯损坏");
        report.addProperty("type", "image-text");
        report.addProperty("createTime", "2026-12-10 10:00:00");
        report.add("imgStrs", new com.google.gson.JsonArray());
        report.addProperty("latitude", "23.3688");
        report.addProperty("longitude", "103.3857");
        report.addProperty("remark", "状态" + status);
        report.addProperty("address", "南湖路");
        report.addProperty("srcType", 1);
        report.addProperty("status", status);
        server.getStore().getReports().add(report);
        return report;
    }

    @Test
    public void myReportsOpenOnTheFirstStatusThenAllThenEachStatus() {
        UserInfoBean user = TestBackend.user("13800000703", true);
        storedReport(server, user.getId(), 0);
        JsonArray pictures = storedReport(server, user.getId(), 2).getAsJsonArray("imgStrs");
        // Two pictures are put on the status-2 report so its picture list has a second row to
        // check.
        for (String path : new String[]{"upload/a.png", "upload/b.png"}) {
            JsonObject picture = new JsonObject();
            picture.addProperty("path", path);
            pictures.add(picture);
        }
        MyPhotoActivity mine = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        // The screen opens on the first status, where only the status-0 report shows; tvParam1
        // then shows both and tvParam4 only the status-2 one.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        Screens.settle(mine);
        mine.findViewById(R.id.tvParam1).performClick();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
        Screens.settle(mine);
        mine.findViewById(R.id.tvParam4).performClick();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(Screens.texts(mine).contains("状态2"));
        // The row helper reads a view from inside a list row, here the nested picture list of the
        // first report.
        RecyclerView pictureList = (RecyclerView) row(list, 0, R.id.recyclerviewChild);
        assertEquals(View.VISIBLE, row(pictureList, 1, R.id.ivCover).getVisibility());
        // A status taken while all reports are still to come shows its own reports.
        Screens.settle(mine);
        mine.findViewById(R.id.tvParam1).performClick();
        Screens.refreshAsked(mine);
        mine.findViewById(R.id.tvParam2).performClick();
        // The status-0 text plus a count of one shows that the answer for "all" did not overwrite
        // this status's list.
        TestBackend.await(() -> Screens.texts(mine).contains("状态0"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theVideoCallReachesTheOfficerOnDutyOrSaysNoneIs() {
        TestBackend.user("13800000704", true);
        MainActivity main = photoTab();
        main.findViewById(R.id.clVideo).performClick();
        // No officer is on duty yet, so the call button ends in a failure toast.
        TestBackend.await(() -> "获取客服失败".equals(ShadowToast.getTextOfLatestToast()));

        UserInfoBean officer = TestBackend.user("13800000705", false);
        JsonObject duty = new JsonObject();
        duty.addProperty("id", "o1");
        // The duty record points to the officer's user id; serviceType "1" is the kind looked up
        // for this call.
        duty.addProperty("mzUserId", officer.getId());
        duty.addProperty("serviceType", "1");
        server.getStore().getOfficers().add(duty);
        main.findViewById(R.id.clVideo).performClick();
        // The call screen is started through the application context, so it is read from the
        // application's shadow, not from the main screen's.
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // The call names the officer by the phone number given to TestBackend.user, not by the
        // user id.
        assertEquals("13800000705", call.getStringArrayExtra("userIds")[0]);
    }
}
