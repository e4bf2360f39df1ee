/*
 * Drives, under Robolectric, the screens for a volunteer's own sign-ups and for a public office's
 * activities, against the backend from TestBackend. Setup registers the test on the default
 * EventBus to collect SignEventSuccEvent posts and grants location, camera and storage
 * permissions. It also leaves a small picture for the pickers. Teardown waits, unregisters and
 * clears the amap.latitude property. Most tests seed state through TestBackend.backOffice calls on
 * the app's routes (sign-up, draft save, publish, audit) or by editing store records in place.
 * They then open screens with intents, wait for loads, and check views, started intents and the
 * stored records.
 */
package com.briverex.mztoday;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briverex.mztoday.bean.UserInfoBean;
import com.briverex.mztoday.bean.VolunteerEventBean;
import com.briverex.mztoday.event.ChooseLocationEvent;
import com.briverex.mztoday.event.SignEventSuccEvent;
import com.briverex.mztoday.ui.MainActivity;
import com.briverex.mztoday.ui.my.MyEventMenuActivity;
import com.briverex.mztoday.ui.my.event.EventFeedbackActivity;
import com.briverex.mztoday.ui.my.event.InputEventContentActivity;
import com.briverex.mztoday.ui.my.event.MyEventActivity;
import com.briverex.mztoday.ui.my.event.ReportVolunteerEventActivity;
import com.briverex.mztoday.ui.my.event.ScanEventFeedbackActivity;
import com.briverex.mztoday.ui.my.event.SignEventActivity;
import com.briverex.mztoday.ui.my.event.UpdateVolunteerEventActivity;
import com.briverex.mztoday.ui.my.event.VolunteerEventManageActivity;
import com.briverex.mztoday.ui.volunteer.EventErCodeActivity;
import com.briverex.mztoday.ui.volunteer.EventMemberActivity;
import com.briverex.mztoday.ui.volunteer.EventMemberApplyActivity;
import com.briverex.mztoday.ui.volunteer.OfficeEventApplyActivity2;
import com.briverex.mztoday.ui.volunteer.VolunteerEventDetailActivity;
import com.briverex.mztoday.utils.FileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xuexiang.xqrcode.XQRCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

import static com.briverex.mztoday.Screens.row;
import static com.briverex.mztoday.Screens.type;
import static com.briverex.mztoday.VolunteerJobsTest.pick;
import static com.briverex.mztoday.VolunteerJobsTest.tap;
import static com.briverex.mztoday.VolunteerJobsTest.volunteer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My volunteer activities (sign-ups, sign-in and sign-out in the fence, feedback) and the public
 * office's management of its activities (create, edit, review sign-ups, the check-in QR).
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    /**
     * The current test's backend; store records are read, and sometimes edited in place to move a
     * sign-up between states.
     */
    private BackendServer server;
    /**
     * Collects every SignEventSuccEvent delivered while the test is registered, including the ones
     * the tests post themselves.
     */
    private final List<Object> posted = new ArrayList<>();

    /**
     * Receives events only after the registration in setUp; EventBus calls it on the posting
     * thread by default.
     */
    @Subscribe
    public void on(SignEventSuccEvent event) {
        posted.add(event);
    }

    @Before
    public void setUp() throws IOException {
        server = TestBackend.start();
        // Must come before any screen posts, or the sign-in test's count of one event would see
        // none.
        EventBus.getDefault().register(this);
        // Granted up front so the sign-in, picture and scan screens go straight to their work.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A five-byte file named scene.jpg goes into the app's external pictures folder for the
        // photo pickers; the edit test later expects the uploaded cover to be exactly five bytes.
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "scene.jpg"))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
    }

    @After
    public void tearDown() {
        // Lets screens finish pending work before the subscriber goes away.
        TestBackend.pass(Duration.ofSeconds(1));
        EventBus.getDefault().unregister(this);
        // Only the fence test sets this property, to report a place away from the activities;
        // clearing it keeps later tests at the default place.
        System.clearProperty("amap.latitude");
    }

    private static String at(long offsetHours) {
        // Formats now plus the offset to the minute: at(-1) is an hour ago, at(2) two hours ahead;
        // the L suffix keeps the multiplication in long.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis() + offsetHours * 3600_000L));
    }

    /** An activity at the device's place that runs from [startHours] to [endHours] from now, open to all without review. */
    private JsonObject activity(String id, long startHours, long endHours) {
        // Starts from a deep copy of the first stored activity so its other fields stay as seeded;
        // only id, title, times, place and review flag are overwritten.
        JsonObject activity = server.getStore().getActivities().get(0).deepCopy();
        activity.addProperty("id", id);
        activity.addProperty("title", "签到活动" + id);
        activity.addProperty("activityTimeStart", at(startHours));
        activity.addProperty("activityTimeEnd", at(endHours));
        activity.addProperty("latitude", 23.3962);
        activity.addProperty("longitude", 103.3748);
        activity.addProperty("isApplyAudit", false);
        // Added straight to the store, so it needs no publishing or audit before screens load it.
        server.getStore().getActivities().add(activity);
        return activity;
    }

    /** The person signs up for the activity through the app's path; the sign-up's id. */
    private String signUp(UserInfoBean person, String activityId) {
        // The JSON is built by joining strings and carries the volunteer user id, the name and the
        // mobile from the bean.
        TestBackend.backOffice("POST", "mzVolunteerActivityApply/applyUser", "{\"volunteerActivityId\":\"" + activityId
                + "\",\"volunteerUserId\":\"" + person.getMzVolunteerUser().getId() + "\",\"contactName\":\""
                + person.getMzVolunteerUser().getName() + "\",\"contactTel\":\"" + person.getMobile() + "\"}");
        List<JsonObject> applies = server.getStore().getApplies();
        // Assumes the route appends one apply record, so the newest entry is this sign-up.
        return applies.get(applies.size() - 1).get("id").getAsString();
    }

    private JsonObject signUpById(String id) {
        // Throws if no sign-up has this id; tests edit the returned object to change a sign-up's
        // state directly in the store.
        return server.getStore().getApplies().stream().filter(a -> a.get("id").getAsString().equals(id)).findFirst().get();
    }

    /**
     * Takes a Serializable so the same helper passes either a string id or a VolunteerEventBean.
     */
    private static <T extends Activity> T open(Class<T> type, String key, java.io.Serializable value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tab(RecyclerView tabs, int position) {
        // The RecyclerView's context must be the Activity; settling first lets a load in flight
        // finish, so the tab's own reload is the last one.
        Screens.settle((Activity) tabs.getContext());
        tabs.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void mySignUpsListByStateWithTheirRowActions() {
        // Signs up for a2 and for e1, which runs from an hour ago to two hours ahead and needs no
        // review.
        UserInfoBean person = volunteer("13800001001", "mzVolunteerUser", 1);
        signUp(person, "a2");
        activity("e1", -1, 2);
        String applyId = signUp(person, "e1");
        MyEventMenuActivity menu = Robolectric.buildActivity(MyEventMenuActivity.class).setup().get();
        TestBackend.pass(Duration.ofMillis(300));
        menu.findViewById(R.id.tvMyEvent).performClick();
        MyEventActivity mine = Screens.next(menu, MyEventActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        // Both sign-ups show before any tab is chosen.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);

        RecyclerView tabs = mine.findViewById(R.id.recyclerviewIndex);
        // Tab 1 is expected to hold the one sign-up still in review.
        tab(tabs, 1);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("审核中", text(row(list, 0, R.id.tvState)));
        // The blue action on a sign-up in review removes it, so the tab empties.
        row(list, 0, R.id.tvOperBlue).performClick();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 0);

        // Tab 2 holds the agreed e1 sign-up; its detail and blue actions each start a screen for
        // e1.
        tab(tabs, 2);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0, R.id.tvDetail).performClick();
        assertEquals(VolunteerEventDetailActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        row(list, 0, R.id.tvOperBlue).performClick();
        assertEquals("e1", shadowOf(mine).getNextStartedActivity().getStringExtra("id"));

        tab(tabs, 0);
        // Moving the stored sign-up to state 2 and posting the event makes the list reload and
        // offer feedback; the settle keeps an earlier load from landing after the reload.
        signUpById(applyId).addProperty("activityApplyState", 2);
        Screens.settle(mine);
        EventBus.getDefault().post(new SignEventSuccEvent());
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1 && "待反馈".equals(text(row(list, 0, R.id.tvState))));
        row(list, 0, R.id.tvOperBlue).performClick();
        // Feedback is opened with the sign-up's id, not the activity's.
        assertEquals(applyId, Screens.next(mine, EventFeedbackActivity.class).getIntent().getStringExtra("id"));
        // State 3 means feedback has been given; the blue action now opens the viewer with the
        // activity id e1.
        signUpById(applyId).addProperty("activityApplyState", 3);
        Screens.settle(mine);
        EventBus.getDefault().post(new SignEventSuccEvent());
        TestBackend.await(() -> "已反馈".equals(text(row(list, 0, R.id.tvState))));
        row(list, 0, R.id.tvOperBlue).performClick();
        assertEquals("e1", Screens.next(mine, ScanEventFeedbackActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void aVolunteerSignsInAndOutInsideTheFenceAndTheTime() {
        UserInfoBean person = volunteer("13800001002", "mzVolunteerUser", 1);
        // The activity sits at the place the device is expected to report, so the sign-in falls
        // inside the fence.
        activity("e2", -1, 2);
        String applyId = signUp(person, "e2");
        SignEventActivity in = open(SignEventActivity.class, "id", "e2");
        // The button is enabled only after location and time have been checked.
        TestBackend.await(() -> in.findViewById(R.id.tvSign).isEnabled());
        assertEquals("立即签到", text(in.findViewById(R.id.tvSign)));
        in.findViewById(R.id.tvSign).performClick();
        TestBackend.await(in::isFinishing);
        JsonObject stored = signUpById(applyId);
        // State 1 is signed in; the stored latitude is the device's, which matches the activity's
        // 23.3962.
        assertEquals(1, stored.get("activityApplyState").getAsInt());
        assertEquals("23.3962", stored.get("signInLatitude").getAsString());
        assertFalse(stored.get("signInAddr").getAsString().isEmpty());
        // The sign-in posts exactly one SignEventSuccEvent.
        assertEquals(1, posted.size());

        // Opening the same activity again for the signed-in volunteer offers sign-out.
        SignEventActivity out = open(SignEventActivity.class, "id", "e2");
        TestBackend.await(() -> out.findViewById(R.id.tvSign).isEnabled());
        assertEquals("立即签退", text(out.findViewById(R.id.tvSign)));
        out.findViewById(R.id.tvSign).performClick();
        TestBackend.await(out::isFinishing);
        // State 2 is signed out, with a sign-out time stored.
        assertEquals(2, signUpById(applyId).get("activityApplyState").getAsInt());
        assertNotNull(signUpById(applyId).get("signOutTime"));
    }

    @Test
    public void signingInIsRefusedOutsideTheFenceOrOutsideTheTime() {
        UserInfoBean person = volunteer("13800001003", "mzVolunteerUser", 1);
        activity("e3", -1, 2);
        // e3 runs now; e4 runs from twenty to twenty-two hours ahead, so only the time rules e4
        // out.
        activity("e4", 20, 22);
        signUp(person, "e3");
        signUp(person, "e4");
        SignEventActivity later = open(SignEventActivity.class, "id", "e4");
        // At the activity's place the fence is reached, yet the label adds that the time does not
        // fit and the button stays off.
        TestBackend.await(() -> text(later.findViewById(R.id.tvState)).contains("已到达电子围栏区域"));
        assertTrue(text(later.findViewById(R.id.tvState)).contains("不符合签到时间"));
        assertFalse(later.findViewById(R.id.tvSign).isEnabled());

        // Moves the reported latitude 0.0338 degrees north of the activity, about 3.8 km at
        // roughly 111 km per degree.
        System.setProperty("amap.latitude", "23.4300");
        SignEventActivity away = open(SignEventActivity.class, "id", "e3");
        TestBackend.await(() -> text(away.findViewById(R.id.tvState)).contains("未到达电子围栏区域"));
        // Six more seconds pass, so the button is checked as still off after time has gone by, not
        // just at first draw.
        TestBackend.pass(Duration.ofSeconds(6));
        assertFalse(away.findViewById(R.id.tvSign).isEnabled());
    }

    @Test
    public void feedbackNeedsContentTakesImagesAndCanBeSeenAfter() {
        UserInfoBean person = volunteer("13800001004", "mzVolunteerUser", 1);
        // e5 ended an hour ago; state 2 marks the sign-up as signed out, which the feedback form
        // needs.
        activity("e5", -3, -1);
        String applyId = signUp(person, "e5");
        signUpById(applyId).addProperty("activityApplyState", 2);
        EventFeedbackActivity feedback = open(EventFeedbackActivity.class, "id", applyId);
        // Content is checked before anything is uploaded.
        assertEquals("请输入反馈内容", tap(feedback.findViewById(R.id.tvOper)));
        ((EditText) feedback.findViewById(R.id.etContent)).setText("活动组织有序");
        RecyclerView images = feedback.findViewById(R.id.recyclerviewImage);
        TestBackend.pass(Duration.ofMillis(200));
        // The first image slot opens the picker, and PhotoJobsTest.pickFirst then takes the first
        // picture.
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestBackend.pass(Duration.ofMillis(100));
        PhotoJobsTest.pickFirst(feedback);
        feedback.findViewById(R.id.tvOper).performClick();
        TestBackend.await(feedback::isFinishing);
        // State 3 records that feedback was given.
        assertEquals(3, signUpById(applyId).get("activityApplyState").getAsInt());

        // The viewer is opened with the activity id and shows the stored content; its count label
        // reads 1/9 after one picked image.
        ScanEventFeedbackActivity seen = open(ScanEventFeedbackActivity.class, "id", "e5");
        TestBackend.await(() -> ((EditText) seen.findViewById(R.id.etContent)).getText().toString().equals("活动组织有序"));
        assertEquals("1/9", text(seen.findViewById(R.id.tvImageCount)));
    }

    /** An approved public office, logged in. */
    private static UserInfoBean office(String phone) {
        return volunteer(phone, "mzVolunteerPublicOffice", 1);
    }

    /** A draft that the office saved through the app's path, with this title and times. */
    private JsonObject draft(UserInfoBean office, String title, long startHours, long endHours) {
        // Times derive from now: applying opened 48 hours ago and closes at the activity's start;
        // the scope is 300 and sign-ups need review.
        String body = "{\"volunteerPublicOfficeId\":\"" + office.getMzVolunteerPublicOffice().getId() + "\",\"title\":\"" + title
                + "\",\"activityType\":2,\"applyTimeStart\":\"" + at(-48) + "\",\"applyTimeEnd\":\"" + at(startHours)
                + "\",\"activityTimeStart\":\"" + at(startHours) + "\",\"activityTimeEnd\":\"" + at(endHours)
                + "\",\"latitude\":\"23.3962\",\"longitude\":\"103.3748\",\"signInScope\":\"300\",\"applyNum\":\"10\","
                + "\"regionCode\":\"532503001000\",\"regionAddr\":\"天马路\",\"content\":\"内容\",\"coverFile\":\"upload/a1.png\","
                + "\"activityPhotoFile\":[],\"activityVideoFile\":\"\",\"sponsor\":\"民政局\",\"principalName\":\"孙七\","
                + "\"principalTel\":\"13800000000\",\"isApplyAudit\":true}";
        // The route replies with the saved activity under result, so callers get its generated id.
        return TestBackend.backOffice("POST", "mzVolunteerActivity/saveByVolunteerPublicOfficeId", body).getAsJsonObject("result");
    }

    private static void publish(JsonObject activity, boolean agreed) {
        // Submitting makes a draft published and pending; only the audit call with applyState 1
        // agrees it, so passing false leaves it waiting.
        TestBackend.backOffice("POST", "mzVolunteerActivity/apply?id=" + activity.get("id").getAsString(), null);
        if (agreed) {
            TestBackend.backOffice("PUT", "backOffice/activity/audit?id=" + activity.get("id").getAsString() + "&applyState=1", null);
        }
    }

    @Test
    public void theOfficeManagesItsActivitiesByTabWithTheirRowActions() {
        UserInfoBean office = office("13800001005");
        // Four activities, one for each tab: a draft, an agreed running one, an agreed ended one
        // and one still in review.
        draft(office, "草稿活动", 24, 26);
        JsonObject running = draft(office, "进行中活动", -1, 2);
        publish(running, true);
        JsonObject ended = draft(office, "已结束活动", -5, -3);
        publish(ended, true);
        publish(draft(office, "待审核活动", 30, 32), false);
        org.robolectric.android.controller.ActivityController<VolunteerEventManageActivity> screen =
                Robolectric.buildActivity(VolunteerEventManageActivity.class).setup();
        VolunteerEventManageActivity manage = screen.get();
        RecyclerView list = manage.findViewById(R.id.recyclerview);
        // The first view lists all four before any tab is chosen.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 4);
        int[] tabs = {R.id.tvParam2, R.id.tvParam3, R.id.tvParam4, R.id.tvParam5};
        String[] titles = {"草稿活动", "进行中活动", "已结束活动", "待审核活动"};
        // Each tab in turn must show exactly its one activity; the settle keeps the previous tab's
        // load from arriving late.
        for (int i = 0; i < tabs.length; i++) {
            Screens.settle(manage);
            manage.findViewById(tabs[i]).performClick();
            String title = titles[i];
            TestBackend.await(() -> list.getAdapter().getItemCount() == 1 && title.equals(text(row(list, 0, R.id.tvTitle))));
        }
        Screens.settle(manage);
        manage.findViewById(R.id.tvParam2).performClick();
        TestBackend.await(() -> "草稿活动".equals(text(row(list, 0, R.id.tvTitle))));
        // A draft's blue action opens the editor.
        row(list, 0, R.id.tvOperBlue).performClick();
        assertEquals(UpdateVolunteerEventActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
        Screens.settle(manage);
        manage.findViewById(R.id.tvParam3).performClick();
        TestBackend.await(() -> "进行中活动".equals(text(row(list, 0, R.id.tvTitle))));
        // For a running activity, the blue action opens the member list, the QR action the
        // check-in code, and detail the public page.
        row(list, 0, R.id.tvOperBlue).performClick();
        assertEquals(EventMemberActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
        row(list, 0, R.id.tvErCode).performClick();
        assertEquals(EventErCodeActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
        row(list, 0, R.id.tvDetail).performClick();
        assertEquals(VolunteerEventDetailActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
        Screens.settle(manage);
        manage.findViewById(R.id.tvParam4).performClick();
        TestBackend.await(() -> "已结束活动".equals(text(row(list, 0, R.id.tvTitle))));
        // For an ended activity the same slot opens the office's feedback form.
        row(list, 0, R.id.tvErCode).performClick();
        EventFeedbackActivity feedback = Screens.next(manage, EventFeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.etContent)).setText("圆满结束");
        feedback.findViewById(R.id.tvOper).performClick();
        TestBackend.await(feedback::isFinishing);
        // The feedback is stored against the ended activity's id.
        assertEquals("圆满结束", server.getStore().getFeedbacks().stream()
                .filter(f -> f.get("volunteerActivityId").getAsString().equals(ended.get("id").getAsString()))
                .findFirst().get().get("content").getAsString());
        // Once feedback exists, the slot reads 查看反馈 and opens the viewer with the activity id.
        TestBackend.await(() -> "查看反馈".equals(text(row(list, 0, R.id.tvErCode))));
        assertEquals(View.VISIBLE, row(list, 0, R.id.tvErCode).getVisibility());
        row(list, 0, R.id.tvErCode).performClick();
        assertEquals(ended.get("id").getAsString(), Screens.next(manage, ScanEventFeedbackActivity.class).getIntent().getStringExtra("id"));
        screen.pause().stop().destroy();
    }

    @Test
    public void theOfficeCreatesAnActivityWithEveryRequiredFieldAndItsHours() {
        UserInfoBean office = office("13800001006");
        // Each tap on save returns the first missing field's message, so the order of these steps
        // follows the form's checks.
        ReportVolunteerEventActivity report = Robolectric.buildActivity(ReportVolunteerEventActivity.class).setup().get();
        View save = report.findViewById(R.id.tvSave);
        assertEquals("请选择活动主题", tap(save));
        pick(report, report.findViewById(R.id.tvEventTypeGuide), 1);
        assertEquals("请输入活动标题", tap(save));
        type(report, R.id.etTitle, "社区义诊");
        assertEquals("请选择活动开始时间", tap(save));
        // Position 0 of each time picker fills in the activity times and the sign-up times.
        for (int id : new int[]{R.id.tvEventStartGuide, R.id.tvEventEndGuide, R.id.tvReportStartGuide, R.id.tvReportEndGuide}) {
            pick(report, report.findViewById(id), 0);
        }
        pick(report, report.findViewById(R.id.tvRegionGuide), 0);
        assertEquals("请输入详细地址", tap(save));
        type(report, R.id.etAddress, "天马路");
        assertEquals("请先择地图定位", tap(save));
        // Supplies the map location by posting the ChooseLocationEvent the form picks up, which
        // clears the location check.
        EventBus.getDefault().post(new ChooseLocationEvent(23.3962, 103.3748, "天马路"));
        assertEquals("请输入电子围栏范围", tap(save));
        type(report, R.id.etScope, "300");
        // Count, sponsor and master are typed together; the next message shows the phone is the
        // next required field.
        type(report, R.id.etCount, "20");
        type(report, R.id.etSponsor, "民政局");
        type(report, R.id.etMaster, "孙七");
        assertEquals("请输入负责人电话", tap(save));
        type(report, R.id.etPhone, "13800001006");
        assertEquals("请输入活动内容", tap(save));
        // The content is written on its own screen and copied back to etDes when confirmed.
        report.findViewById(R.id.etDes).performClick();
        InputEventContentActivity input = Screens.next(report, InputEventContentActivity.class);
        type(input, R.id.etContent, "为社区老人免费体检");
        input.findViewById(R.id.right_but_view).performClick();
        assertEquals("为社区老人免费体检", text(report.findViewById(R.id.etDes)));
        assertEquals("请选择封面", tap(save));
        RecyclerView cover = report.findViewById(R.id.recyclerviewCover);
        // The cover is picked through the first slot and the shared picker.
        cover.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestBackend.pass(Duration.ofMillis(100));
        PhotoJobsTest.pickFirst(report);
        pick(report, report.findViewById(R.id.tvSignStartGuide), 0);
        pick(report, report.findViewById(R.id.tvQuitEndGuide), 0);
        // The sign-in start shown on the form must be saved unchanged, in HH:mm form.
        String signInStart = text(report.findViewById(R.id.tvSignStart));
        save.performClick();
        TestBackend.await(report::isFinishing);
        // Assumes the save appends the new activity at the end of the store's list.
        JsonObject stored = server.getStore().getActivities().get(server.getStore().getActivities().size() - 1);
        assertEquals("社区义诊", stored.get("title").getAsString());
        // Saving keeps the activity a draft, not published.
        assertFalse(stored.get("isIssue").getAsBoolean());
        assertEquals(signInStart, stored.get("signInTimeStart").getAsString());
        assertTrue(stored.get("signInTimeStart").getAsString().matches("\\d\\d:\\d\\d"));
        assertEquals(office.getMzVolunteerPublicOffice().getId(), stored.get("volunteerPublicOfficeId").getAsString());
    }

    @Test
    public void theOfficeEditsADraftAndPublishesIt() {
        UserInfoBean office = office("13800001007");
        JsonObject draft = draft(office, "待编辑活动", 24, 26);
        // Puts a small video in the server's files and points the draft at it, so the editor has a
        // stored video to show.
        server.getStore().getFiles().put("upload/edit.mp4", new byte[]{0, 0, 0, 24});
        draft.addProperty("activityVideoFile", "upload/edit.mp4");
        // The editor takes the activity as a bean extra, converted here from the route's JSON.
        VolunteerEventBean bean = new Gson().fromJson(draft, VolunteerEventBean.class);
        UpdateVolunteerEventActivity edit = open(UpdateVolunteerEventActivity.class, "bean", bean);
        TestBackend.pass(Duration.ofMillis(500));
        // The video already stored shows its own frame, fetched from the server.
        TestBackend.await(() -> TestBackend.askedFor("upload/edit.mp4"));
        type(edit, R.id.etTitle, "已编辑活动");
        RecyclerView cover = edit.findViewById(R.id.recyclerviewCover);
        // Deleting the current cover frees slot 0, which is then clicked to pick a picture; the
        // five-byte length checked below matches scene.jpg from setUp.
        cover.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete).performClick();
        TestBackend.pass(Duration.ofMillis(100));
        cover.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestBackend.pass(Duration.ofMillis(100));
        PhotoJobsTest.pickFirst(edit);
        edit.findViewById(R.id.tvOper).performClick();
        TestBackend.await(edit::isFinishing);
        JsonObject stored = server.getStore().getActivities().stream()
                .filter(a -> a.get("id").getAsString().equals(draft.get("id").getAsString())).findFirst().get();
        assertEquals("已编辑活动", stored.get("title").getAsString());
        assertEquals(5, server.getStore().getFiles().get(stored.get("coverFile").getAsString()).length);
        // Submitting from the editor publishes the activity, and applyState 0 leaves it waiting
        // for audit.
        assertTrue(stored.get("isIssue").getAsBoolean());
        assertEquals(0, stored.get("applyState").getAsInt());
    }

    @Test
    public void theOfficeReviewsSignUpsAgreesRefusesAndExportsTheList() throws IOException {
        UserInfoBean office = office("13800001008");
        JsonObject activity = draft(office, "审核报名活动", 24, 26);
        publish(activity, true);
        String id = activity.get("id").getAsString();
        // Two volunteers sign up; each volunteer call logs that person in, so the office is logged
        // back in before the review screens open.
        String first = signUp(volunteer("13800001009", "mzVolunteerUser", 1), id);
        String second = signUp(volunteer("13800001010", "mzVolunteerUser", 1), id);
        MyApplication.instances.setUserInfoBean(office);

        EventMemberApplyActivity pending = open(EventMemberApplyActivity.class, "id", id);
        RecyclerView requests = pending.findViewById(R.id.recyclerview);
        TestBackend.await(() -> requests.getAdapter().getItemCount() == 2);
        // Rows come in sign-up order: refusing the first sets its applyState to 2, and agreeing
        // the next sets 1; each removes its row from the pending list.
        row(requests, 0, R.id.tvScan).performClick();
        assertEquals(OfficeEventApplyActivity2.class.getName(), shadowOf(pending).getNextStartedActivity().getComponent().getClassName());
        row(requests, 0, R.id.tvDisagree).performClick();
        TestBackend.await(() -> requests.getAdapter().getItemCount() == 1);
        assertEquals(2, signUpById(first).get("applyState").getAsInt());
        row(requests, 0, R.id.tvAgree).performClick();
        TestBackend.await(() -> requests.getAdapter().getItemCount() == 0);
        assertEquals(1, signUpById(second).get("applyState").getAsInt());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventMemberActivity.class).putExtra("id", id).putExtra("title", "审核报名活动");
        EventMemberActivity members = Robolectric.buildActivity(EventMemberActivity.class, intent).setup().get();
        RecyclerView list = members.findViewById(R.id.recyclerview);
        // Only the agreed sign-up is listed among the members.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        Screens.settle(members);
        ((EditText) members.findViewById(R.id.etSearch)).setText("1009");
        ((EditText) members.findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching 1009, the refused volunteer, finds nobody, while 1010 finds the agreed one;
        // each search is settled first so a load cannot overwrite it.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 0);
        Screens.settle(members);
        ((EditText) members.findViewById(R.id.etSearch)).setText("1010");
        ((EditText) members.findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        // The export writes a text file named after the title extra plus 成员名单 into FileUtil's log
        // folder, read back here as UTF-8.
        members.findViewById(R.id.tvOut).performClick();
        File exported = new File(FileUtil.INSTANCE.getLOG_FILE(), "审核报名活动成员名单.txt");
        assertTrue(new String(Files.readAllBytes(exported.toPath()), "UTF-8").contains("用户1010"));
    }

    @Test
    public void theCheckInQrHoldsTheActivityIdIsSavedAndOpensSignIn() throws Exception {
        UserInfoBean person = volunteer("13800001011", "mzVolunteerUser", 1);
        activity("e6", -1, 2);
        signUp(person, "e6");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventErCodeActivity.class).putExtra("id", "e6").putExtra("title", "签到码");
        EventErCodeActivity qr = Robolectric.buildActivity(EventErCodeActivity.class, intent).setup().get();
        // The QR image is decoded and must hold just the activity id.
        assertEquals("e6", PreventJobsTest.decode(qr.findViewById(R.id.ivErCode)));
        // A long press offers to save; confirming writes the image, named after the title extra,
        // into FileUtil's QR folder.
        qr.findViewById(R.id.ivErCode).performLongClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.pass(Duration.ofMillis(200));
        assertTrue(new File(FileUtil.INSTANCE.getQRCODE(), "签到码.jpg").length() > 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The scan button starts the scanner for a result; the test answers with a success bundle
        // carrying e6, and the main screen should then open sign-in for that id.
        main.findViewById(R.id.ivScan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        android.os.Bundle result = new android.os.Bundle();
        result.putInt(XQRCode.RESULT_TYPE, XQRCode.RESULT_SUCCESS);
        result.putString(XQRCode.RESULT_DATA, "e6");
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtras(result));
        assertEquals("e6", Screens.next(main, SignEventActivity.class).getIntent().getStringExtra("id"));
    }
}
