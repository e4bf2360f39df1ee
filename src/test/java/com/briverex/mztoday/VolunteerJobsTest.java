/*
 * Robolectric tests of the volunteer screens, run against the shared backend from TestBackend.
 * Each test seeds users and applications on the server, builds an activity, taps its views and
 * moves the looper forward with pass or await. It then checks toasts, the activities started and
 * the records the server stored. pick and choose drive the wheel dialogs, tap returns the toast a
 * click shows, and volunteer files an application through the server's routes and optionally
 * audits it. The server and its store live on across tests, so every test uses phone numbers of
 * its own. A reused number would find the account, and any application, that an earlier test left
 * there.
 */
package com.briverex.mztoday;

import android.Manifest;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briverex.mztoday.bean.UserInfoBean;
import com.briverex.mztoday.event.ChooseLocationEvent;
import com.briverex.mztoday.ui.login.LoginActivity;
import com.briverex.mztoday.ui.my.MyEventMenuActivity;
import com.briverex.mztoday.ui.volunteer.CompanyVolunteerInfoActivity;
import com.briverex.mztoday.ui.volunteer.NormalVolunteerInfoActivity;
import com.briverex.mztoday.ui.volunteer.OfficeVolunteerInfoActivity;
import com.briverex.mztoday.ui.volunteer.VolunteerCheckActivity;
import com.briverex.mztoday.ui.volunteer.VolunteerCheckFailActivity;
import com.briverex.mztoday.ui.volunteer.VolunteerEventActivity;
import com.briverex.mztoday.ui.volunteer.VolunteerRegisterActivity;
import com.briverex.mztoday.widget.WheelView;
import com.google.gson.JsonObject;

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

import backend.BackendServer;

import static com.briverex.mztoday.Screens.dialog;
import static com.briverex.mztoday.Screens.text;
import static com.briverex.mztoday.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The volunteer hub, registering as a volunteer (person, team, public office), the registration
 * status, the volunteer menu and editing one's volunteer profile.
 */
@RunWith(RobolectricTestRunner.class)
public class VolunteerJobsTest {

    /**
     * The same instance in every test, since TestBackend keeps a single server for the run.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Runs before each test, so start can see this test's new application and reset the
        // animation handler for it.
        server = TestBackend.start();
    }

    /**
     * Once what the last step started has settled (a list's refresh ends before the next can
     * start), taps the view, waits for the wheel that it opens, turns it to the index and confirms.
     */
    static void pick(FragmentActivity activity, View field, int index) {
        Screens.settle(activity);
        field.performClick();
        choose(activity, index);
    }

    private static void choose(FragmentActivity activity, int index) {
        // The dialog is looked up through the activity's support fragment manager; await fails the
        // test if none appears within its limits.
        TestBackend.await(() -> dialog(activity.getSupportFragmentManager()) != null);
        DialogFragment wheel = dialog(activity.getSupportFragmentManager());
        View view = wheel.requireView();
        WheelView picker = view.findViewById(R.id.wheel);
        // When the dialog has no view with the wheel id, the index is ignored and the dialog is
        // confirmed with its own current choice.
        if (picker != null) {
            // The index counts from the wheel's minimum value, so index 0 is always the first
            // entry, whatever number the range starts at.
            picker.setValue(picker.getMinValue() + index);
        }
        view.findViewById(R.id.tv_wheel_dialog_right).performClick();
        // Gives the confirmed choice time to reach the form before the caller goes on.
        TestBackend.pass(Duration.ofMillis(100));
    }

    static String tap(View view) {
        // Cleared first, so a toast from an earlier step is never returned; the result is null
        // when the click shows no toast within the 200 ms.
        ShadowToast.reset();
        view.performClick();
        TestBackend.pass(Duration.ofMillis(200));
        return ShadowToast.getTextOfLatestToast();
    }

    /** A user of this phone whose volunteer application of this kind the back office has decided. */
    static UserInfoBean volunteer(String mobile, String kind, int applyState) {
        // Created without login, so the app's logged-in user is set only once, at the end, with
        // the record as it stands after the audit.
        UserInfoBean user = TestBackend.user(mobile, false);
        // The same name TestBackend.user gives the account, so the application matches the
        // profile.
        String name = "用户" + mobile.substring(7);
        // One body carries the fields of the person, team and office forms, so the same call
        // serves every kind. kind is both the route prefix and the key the tests later read the
        // stored application under, such as "mzVolunteerUser".
        TestBackend.backOffice("POST", kind + "/apply", "{\"mzUserId\":\"" + user.getId() + "\",\"name\":\"" + name
                + "\",\"regionCode\":\"532503001000\",\"regionAddr\":\"天马路1号\",\"idType\":\"1\",\"idNumber\":\"5325031990\","
                + "\"birthday\":\"1990-01-01 00:00\",\"sex\":1,\"tel\":\"" + mobile + "\",\"idPhotoFile\":[],"
                + "\"enterpriseCode\":\"9153\",\"enterpriseType\":\"1\",\"volunteerServiceType\":\"1\",\"industryCode\":\"1\","
                + "\"businessScope\":\"服务\",\"latitude\":23.39,\"longitude\":103.37,\"employeeNum\":9,\"principalName\":\"" + name
                + "\",\"principalTel\":\"" + mobile + "\",\"logoFile\":\"upload/logo.png\",\"enterpriseIdPhotoFile\":[\"upload/c.png\"],"
                + "\"enterpriseIntro\":\"简介\",\"publicOfficeIdPhotoFile\":[\"upload/c.png\"],\"publicOfficeIntro\":\"简介\"}");
        // 0 leaves the application unaudited. These tests audit with 1, the state under which the
        // hub reports the user as already registered, and 2, which leads to the refusal screen.
        if (applyState > 0) {
            // A reason is sent only for state 2; any other state gets an empty rejectReason.
            TestBackend.backOffice("PUT", "backOffice/volunteer/audit?mzUserId=" + user.getId()
                    + "&applyState=" + applyState + "&rejectReason=" + (applyState == 2 ? "%E8%B5%84%E6%96%99%E4%B8%8D%E5%85%A8" : ""), null);
        }
        // Reads the account back as stored after the apply and the audit, and makes it the app's
        // logged-in user.
        return TestBackend.user(mobile, true);
    }

    @Test
    public void theHubShowsItsBannerTheFeaturedActivityAndTheList() {
        VolunteerEventActivity hub = Robolectric.buildActivity(VolunteerEventActivity.class).setup().get();
        RecyclerView list = hub.findViewById(R.id.recyclerview);
        com.to.aboomy.pager2banner.Banner banner = hub.findViewById(R.id.viewPagerBanner);
        // The list, the banner and the featured title fill from separate answers, so the test
        // waits for all three together.
        TestBackend.await(() -> list.getAdapter().getItemCount() >= 5 && banner.getAdapter().getItemCount() == 2
                && !text(hub, R.id.tvNewTitle).isEmpty());
        assertEquals("南湖公园环境清洁", text(hub, R.id.tvNewTitle));
        hub.findViewById(R.id.viewChange).performClick();
        // Tapping the change view replaces the featured activity, so the test waits for the next
        // title instead of reading it at once.
        TestBackend.await(() -> text(hub, R.id.tvNewTitle).equals("敬老院陪伴老人"));
    }

    @Test
    public void theHubsButtonsLeadOnByRoleAndApplyState() {
        VolunteerEventActivity hub = Robolectric.buildActivity(VolunteerEventActivity.class).setup().get();
        View register = hub.findViewById(R.id.tvVolunteerType1);
        View mine = hub.findViewById(R.id.tvVolunteerType4);
        // No user is logged in yet, so the register button shows a toast and starts the login
        // screen.
        assertEquals("请先登录", tap(register));
        assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // Logging in a user with no application changes what both buttons do from here on.
        TestBackend.user("13800000801", true);
        assertEquals("请先注册成为志愿者", tap(mine));
        register.performClick();
        // The test only peeks, so the started activity is still there for Screens.next to check.
        TestBackend.await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Screens.next(hub, VolunteerRegisterActivity.class);

        // Another phone, whose application is pending, replaces the logged-in user.
        volunteer("13800000802", "mzVolunteerUser", 0);
        assertEquals("您的志愿者注册正在审核", tap(mine));
        register.performClick();
        TestBackend.await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Screens.next(hub, VolunteerCheckActivity.class);

        // An accepted team application: the register button now only shows a toast.
        volunteer("13800000803", "mzVolunteerEnterprise", 1);
        register.performClick();
        TestBackend.await(() -> "您已经注册成为志愿者了".equals(ShadowToast.getTextOfLatestToast()));
        // The accepted user's tap must start no screen at all.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void aPersonRegistersWithEveryRequiredFieldAndWaitsForTheCheck() throws IOException {
        // Must run before the form's picture field is used, so the picker finds a file and holds
        // the permissions it asks for.
        galleryPicture();
        UserInfoBean user = TestBackend.user("13800000804", true);
        VolunteerRegisterActivity screen = Robolectric.buildActivity(VolunteerRegisterActivity.class).setup().get();
        View form = screen.findViewById(R.id.flContent);
        View commit = form.findViewById(R.id.tvOper);
        // Each tap on commit shows the toast for the first required field still empty, in a fixed
        // order: name, sex, political status, ID number, birth date, street, address, phone,
        // agreement. Filling the fields in another order would change which toast each step
        // expects.
        assertEquals("请输入姓名", tap(commit));
        type(form, R.id.etName, "王五");
        assertEquals("请选择性别", tap(commit));
        // Index 1 on the sex wheel is stored as "2", as the checks below expect.
        pick(screen, form.findViewById(R.id.tvSexGuide), 1);
        assertEquals("请选择政治面貌", tap(commit));
        pick(screen, form.findViewById(R.id.tvCardTypeGuide), 0);
        assertEquals("请输入证件号码", tap(commit));
        type(form, R.id.etCardCode, "532503199001011234");
        assertEquals("请选择出生日期", tap(commit));
        pick(screen, form.findViewById(R.id.tvBirthGuide), 0);
        assertEquals("请选择街道", tap(commit));
        // Index 1 on the street wheel is stored as regionCode 532503002000.
        pick(screen, form.findViewById(R.id.tvRegionGuide), 1);
        assertEquals("请输入详细住址", tap(commit));
        type(form, R.id.etAddress, "天马路1号");
        assertEquals("请输入手机号", tap(commit));
        type(form, R.id.etPhone, "13800000804");
        assertEquals("请阅读并同意志愿者协议", tap(commit));

        // The agreement text carries clickable spans; these are clicked directly, since a span
        // can't be reached by clicking the view.
        Spanned agree = (Spanned) ((TextView) form.findViewById(R.id.tvAgree)).getText();
        ClickableSpan[] links = agree.getSpans(0, agree.length(), ClickableSpan.class);
        links[1].onClick(form);
        // getNextStartedActivity also consumes the screen the second span started, so the later
        // peek sees only what the commit starts.
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("type", 0));
        // After the first span is clicked, the commit no longer stops at the agreement check.
        links[0].onClick(form);
        pickPicture(screen, form.findViewById(R.id.tvChooseImage));
        commit.performClick();
        TestBackend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Screens.next(screen, VolunteerCheckActivity.class);

        JsonObject stored = server.getStore().getUsers().get(user.getId());
        // volunteerType 1 marks a person, and applyState 0 an application that waits for its
        // audit.
        assertEquals(1, stored.get("volunteerType").getAsInt());
        JsonObject application = stored.getAsJsonObject("mzVolunteerUser");
        assertEquals(0, application.get("applyState").getAsInt());
        assertEquals("王五", application.get("name").getAsString());
        assertEquals("2", application.get("sex").getAsString());
        assertEquals("532503002000", application.get("regionCode").getAsString());
        assertUploaded(application.getAsJsonArray("idPhotoFile").get(0));
    }

    /** Puts a picture in the gallery and grants what the pickers ask for. */
    private static void galleryPicture() throws IOException {
        // The gallery folder is app-specific external storage, which needs no permission under
        // Robolectric.
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "logo.jpg"))) {
            // Five bytes that start with the JPEG start-of-image marker. assertUploaded checks the
            // length 5 to tell this upload from any other file.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Picks the gallery's first picture for the picker that the field opens. */
    private static void pickPicture(VolunteerRegisterActivity screen, View field) {
        field.performClick();
        TestBackend.pass(Duration.ofMillis(100));
        PhotoJobsTest.pickFirst(screen);
        // Consumes the activity the picker started, so a later peek at started activities sees
        // only what the commit starts.
        shadowOf(screen).getNextStartedActivity();
    }

    /** The path is that of an upload of the gallery's picture. */
    private void assertUploaded(com.google.gson.JsonElement path) {
        // A path the store doesn't hold gives null here, and the test fails with a
        // NullPointerException.
        assertEquals(5, server.getStore().getFiles().get(path.getAsString()).length);
    }

    @Test
    public void aTeamAndAPublicOfficeRegisterOnTheirTabsWithLogoAndPhotos() throws IOException {
        galleryPicture();
        UserInfoBean team = TestBackend.user("13800000805", true);
        VolunteerRegisterActivity screen = Robolectric.buildActivity(VolunteerRegisterActivity.class).setup().get();
        // Switches to the team tab, whose form is the manager's second fragment; the office tab
        // below uses the third.
        screen.findViewById(R.id.tvRegisterType2).performClick();
        TestBackend.pass(Duration.ofMillis(300));
        View form = screen.getSupportFragmentManager().getFragments().get(1).requireView();
        type(form, R.id.etName, "蒙自青年志愿服务队");
        type(form, R.id.etComanyCode, "91532503MA00000000");
        // Index 1 on the company-type wheel is stored as enterpriseType "2", and index 2 on the
        // industry wheel below as industryCode "3".
        pick(screen, form.findViewById(R.id.tvCompanyType), 1);
        pick(screen, form.findViewById(R.id.tvServiceType), 0);
        assertEquals("请选择所属行业", tap(form.findViewById(R.id.tvCommit)));
        pick(screen, form.findViewById(R.id.tvIndustryType), 2);
        type(form, R.id.etMaster, "赵六");
        type(form, R.id.etPhone, "13800000805");
        assertEquals("请选择街道", tap(form.findViewById(R.id.tvCommit)));
        pick(screen, form.findViewById(R.id.tvRegion), 0);
        // The map point is posted on the event bus instead of picked on a map; the server stores
        // the latitude with six decimals, so 23.3688 is checked as "23.368800".
        EventBus.getDefault().post(new ChooseLocationEvent(23.3688, 103.3857, "南湖公园北门"));
        assertEquals("请选择logo", tap(form.findViewById(R.id.tvCommit)));
        pickPicture(screen, form.findViewById(R.id.ivLogo));
        assertEquals("请选择企业证件", tap(form.findViewById(R.id.tvCommit)));
        // The team form needs two pictures, and each picker's started activity is consumed before
        // the next one runs.
        pickPicture(screen, form.findViewById(R.id.tvChooseImage));
        pickPicture(screen, form.findViewById(R.id.tvChooseImage2));
        ((CheckBox) form.findViewById(R.id.cbAgree)).setChecked(true);
        form.findViewById(R.id.tvCommit).performClick();
        TestBackend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Screens.next(screen, VolunteerCheckActivity.class);
        JsonObject enterprise = server.getStore().getUsers().get(team.getId()).getAsJsonObject("mzVolunteerEnterprise");
        assertEquals("蒙自青年志愿服务队", enterprise.get("name").getAsString());
        assertEquals("2", enterprise.get("enterpriseType").getAsString());
        assertEquals("3", enterprise.get("industryCode").getAsString());
        assertEquals("23.368800", enterprise.get("latitude").getAsString());
        assertUploaded(enterprise.get("logoFile"));
        assertUploaded(enterprise.getAsJsonArray("enterpriseIdPhotoFile").get(0));
        assertUploaded(enterprise.getAsJsonArray("enterprisePhotoFile").get(0));

        // A second phone and a new activity, so the office application isn't mixed with the
        // team's.
        UserInfoBean office = TestBackend.user("13800000806", true);
        VolunteerRegisterActivity second = Robolectric.buildActivity(VolunteerRegisterActivity.class).setup().get();
        second.findViewById(R.id.tvRegisterType3).performClick();
        TestBackend.pass(Duration.ofMillis(300));
        View officeForm = second.getSupportFragmentManager().getFragments().get(2).requireView();
        type(officeForm, R.id.etName, "蒙自市民政局");
        type(officeForm, R.id.etOfficeCode, "MZ-0102");
        type(officeForm, R.id.etMaster, "孙七");
        type(officeForm, R.id.etPhone, "13800000806");
        // Index 2 on this street wheel is stored as regionCode 532503003000.
        pick(second, officeForm.findViewById(R.id.tvRegion), 2);
        EventBus.getDefault().post(new ChooseLocationEvent(23.3962, 103.3748, "民政局"));
        assertEquals("请选择logo", tap(officeForm.findViewById(R.id.tvCommit)));
        pickPicture(second, officeForm.findViewById(R.id.ivLogo));
        assertEquals("请选择单位证件", tap(officeForm.findViewById(R.id.tvCommit)));
        pickPicture(second, officeForm.findViewById(R.id.tvChooseImage));
        ((CheckBox) officeForm.findViewById(R.id.cbAgree)).setChecked(true);
        officeForm.findViewById(R.id.tvCommit).performClick();
        // Only that some screen was started is awaited; the stored record is what the test checks,
        // with volunteerType 3 for an office.
        TestBackend.await(() -> shadowOf(second).peekNextStartedActivity() != null);
        JsonObject stored = server.getStore().getUsers().get(office.getId());
        assertEquals(3, stored.get("volunteerType").getAsInt());
        JsonObject publicOffice = stored.getAsJsonObject("mzVolunteerPublicOffice");
        assertEquals("532503003000", publicOffice.get("regionCode").getAsString());
        assertUploaded(publicOffice.get("logoFile"));
        assertUploaded(publicOffice.getAsJsonArray("publicOfficeIdPhotoFile").get(0));
    }

    @Test
    public void aRefusedApplicationShowsItsReasonAndCanBeMadeAgain() {
        // State 2 gives a refused application with a reason, and the applicant is logged in.
        volunteer("13800000807", "mzVolunteerUser", 2);
        VolunteerEventActivity hub = Robolectric.buildActivity(VolunteerEventActivity.class).setup().get();
        hub.findViewById(R.id.tvVolunteerType1).performClick();
        TestBackend.await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        VolunteerCheckFailActivity fail = Screens.next(hub, VolunteerCheckFailActivity.class);
        // The texts are passed as the message so that a failure shows what the screen did display.
        assertTrue(Screens.texts(fail).toString(), Screens.texts(fail).contains("资料不全"));
        fail.findViewById(R.id.tvApplyAgain).performClick();
        Screens.next(fail, VolunteerRegisterActivity.class);
    }

    @Test
    public void theVolunteerMenuChecksTheUserAndShowsEachRoleItsButtons() {
        TestBackend.user("13800000808", true);
        MyEventMenuActivity plain = Robolectric.buildActivity(MyEventMenuActivity.class).setup().get();
        TestBackend.pass(Duration.ofMillis(300));
        // A plain logged-in user gets a different toast from each menu button.
        assertEquals("您尚未加入志愿者", tap(plain.findViewById(R.id.tvMyEvent)));
        assertEquals("您还未成为志愿者", tap(plain.findViewById(R.id.tvPersonInfo)));

        volunteer("13800000809", "mzVolunteerPublicOffice", 1);
        MyEventMenuActivity office = Robolectric.buildActivity(MyEventMenuActivity.class).setup().get();
        // For an accepted office the buttons are shown or hidden only once the user's data has
        // loaded, so the test waits for both states together.
        TestBackend.await(() -> office.findViewById(R.id.tvEventManage).getVisibility() == View.VISIBLE
                && office.findViewById(R.id.tvTeamManage).getVisibility() == View.GONE);
        office.findViewById(R.id.tvPersonInfo).performClick();
        Screens.next(office, OfficeVolunteerInfoActivity.class);

        volunteer("13800000810", "mzVolunteerEnterprise", 0);
        MyEventMenuActivity pending = Robolectric.buildActivity(MyEventMenuActivity.class).setup().get();
        TestBackend.pass(Duration.ofMillis(300));
        // A pending team application makes the team button toast instead of opening a screen.
        assertEquals("您的志愿者注册正在审核", tap(pending.findViewById(R.id.tvMyTeam)));
    }

    @Test
    public void aVolunteerEditsTheirPrefilledProfile() {
        UserInfoBean woman = volunteer("13800000811", "mzVolunteerUser", 1);
        // The apply call always files sex 1, so the stored application is changed to 2 directly.
        // The next line then reloads the app's user so that the edit screen starts from it.
        server.getStore().getUsers().get(woman.getId()).getAsJsonObject("mzVolunteerUser").addProperty("sex", 2);
        UserInfoBean user = TestBackend.user("13800000811", true);
        MyEventMenuActivity menu = Robolectric.buildActivity(MyEventMenuActivity.class).setup().get();
        TestBackend.pass(Duration.ofMillis(300));
        menu.findViewById(R.id.tvPersonInfo).performClick();
        NormalVolunteerInfoActivity edit = Screens.next(menu, NormalVolunteerInfoActivity.class);
        // The card-type text is the sign that the form has been filled from the profile.
        TestBackend.await(() -> text(edit, R.id.tvCardType).equals("居民身份证"));
        assertEquals("用户0811", ((EditText) edit.findViewById(R.id.etName)).getText().toString());
        assertEquals("女", text(edit, R.id.tvSex));
        pick(edit, edit.findViewById(R.id.tvBirthGuide), 0);
        // The address field is searched for from the window's root view.
        type(edit.getWindow().getDecorView(), R.id.etAddress, "银河路8号");
        edit.findViewById(R.id.tvOper).performClick();
        // The screen finishes once the save has gone through, so that is what the test waits for.
        TestBackend.await(edit::isFinishing);
        assertEquals("银河路8号", server.getStore().getUsers().get(user.getId())
                .getAsJsonObject("mzVolunteerUser").get("regionAddr").getAsString());
        // The sex must survive the save unchanged while only the address is edited.
        assertEquals("2", server.getStore().getUsers().get(user.getId()).getAsJsonObject("mzVolunteerUser").get("sex").getAsString());
        // The app's logged-in user is updated with the saved profile as well.
        assertEquals("银河路8号", MyApplication.instances.getUserInfoBean().getMzVolunteerUser().getRegionAddr());
    }

    @Test
    public void aTeamAndAnOfficeEditTheirProfilesWithTheirMapPoint() {
        UserInfoBean team = volunteer("13800000812", "mzVolunteerEnterprise", 1);
        CompanyVolunteerInfoActivity company = Robolectric.buildActivity(CompanyVolunteerInfoActivity.class).setup().get();
        // The industry text is the sign that the team profile has loaded into the form.
        TestBackend.await(() -> text(company, R.id.tvIndustryType).equals("制造业"));
        EventBus.getDefault().post(new ChooseLocationEvent(23.3741, 103.3950, "文澜路"));
        company.findViewById(R.id.tvOper).performClick();
        TestBackend.await(company::isFinishing);
        JsonObject enterprise = server.getStore().getUsers().get(team.getId()).getAsJsonObject("mzVolunteerEnterprise");
        assertEquals("23.374100", enterprise.get("latitude").getAsString());
        // The logo and ID photo that volunteer filed come back from the save unchanged, although
        // no new picture was picked.
        assertEquals("upload/logo.png", enterprise.get("logoFile").getAsString());
        assertEquals("upload/c.png", enterprise.getAsJsonArray("enterpriseIdPhotoFile").get(0).getAsString());

        UserInfoBean office = volunteer("13800000813", "mzVolunteerPublicOffice", 1);
        OfficeVolunteerInfoActivity screen = Robolectric.buildActivity(OfficeVolunteerInfoActivity.class).setup().get();
        // Gives the office profile time to load before its principal field is overwritten.
        TestBackend.pass(Duration.ofMillis(300));
        type(screen.getWindow().getDecorView(), R.id.etMaster, "周八");
        screen.findViewById(R.id.tvOper).performClick();
        TestBackend.await(screen::isFinishing);
        assertEquals("周八", server.getStore().getUsers().get(office.getId())
                .getAsJsonObject("mzVolunteerPublicOffice").get("principalName").getAsString());
    }
}
