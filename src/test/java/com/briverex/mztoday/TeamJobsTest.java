/*
 * Covers the volunteer-team screens against a backend started fresh for each test. These are a
 * company's team tiles, the member list with search, export and profile, join requests agreed or
 * refused, the teams a member joined, log entries and the team's activities. Users come from
 * VolunteerJobsTest.volunteer and ActivityJobsTest.teamWithMember, other data is seeded with
 * TestBackend.backOffice requests, and results are read back from the server's store. Each
 * getNextStartedActivity call consumes the intent it returns, so every click must be followed by
 * its own check, in order.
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
import com.briverex.mztoday.event.ChooseLocationEvent;
import com.briverex.mztoday.ui.my.MyEventMenuActivity;
import com.briverex.mztoday.ui.my.team.MyTeamManageActivity;
import com.briverex.mztoday.ui.my.team.ReportTeamLogActivity;
import com.briverex.mztoday.ui.my.team.ScanTeamApplyActivity;
import com.briverex.mztoday.ui.my.team.TeamLogActivity;
import com.briverex.mztoday.ui.my.team.TeamManageActivity;
import com.briverex.mztoday.ui.my.team.TeamMemberActivity;
import com.briverex.mztoday.ui.volunteer.CompanyVolunteerInfoActivity;
import com.briverex.mztoday.ui.volunteer.GroupEventActvity;
import com.briverex.mztoday.ui.volunteer.ScanNormalVolunteerInfoActivity;
import com.briverex.mztoday.ui.volunteer.VolunteerEventDetailActivity;
import com.briverex.mztoday.utils.FileUtil;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.qcloud.tuicore.TUILogin;

import org.junit.After;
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
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

import static com.briverex.mztoday.Screens.row;
import static com.briverex.mztoday.VolunteerJobsTest.tap;
import static com.briverex.mztoday.VolunteerJobsTest.volunteer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Teams: the company's management of its team, members and their export, join requests, the
 * teams a volunteer joined, the activity log and the team's activities.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

    /**
     * Replaced by setUp for every test; used to look up teams, members and logs directly in the
     * store.
     */
    private BackendServer server;

    @Before
    public void setUp() throws IOException {
        // Calls MyApplication's initAfter before any screen is built. It then grants camera and
        // storage permissions up front so that no prompt interrupts the flows.
        server = TestBackend.start();
        MyApplication.instances.initAfter();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Writes a small file, log.jpg, into the app's external pictures folder, where it can be
        // found when the log entry picks a photo.
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "log.jpg"))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
    }

    @After
    public void tearDown() {
        // Passes one second after each test so that work still queued by it runs before the next
        // test starts.
        TestBackend.pass(Duration.ofSeconds(1));
    }

    /** The user's IM login, with the sig that the backend gives the app. */
    static void imLogin(UserInfoBean user) {
        // Fetches the user sig from the backend for the user's id. The login itself uses the
        // mobile number as the IM id, and its callbacks are empty because the await below checks
        // the outcome.
        String sig = TestBackend.backOffice("GET", "tencentRtc/getIMUserSig?mzUserId=" + user.getId(), null)
                .getAsJsonObject("result").get("userSig").getAsString();
        TUILogin.login(user.getMobile(), sig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        TestBackend.await(() -> user.getMobile().equals(TUILogin.getLoginUser()));
    }

    /**
     * Returns the id of the first team whose volunteerEnterpriseId matches the company's
     * enterprise id; get() throws NoSuchElementException if there is none.
     */
    private String teamOf(UserInfoBean company) {
        return server.getStore().getTeams().values().stream()
                .filter(t -> t.get("volunteerEnterpriseId").getAsString().equals(company.getMzVolunteerEnterprise().getId()))
                .findFirst().get().get("id").getAsString();
    }

    /** A volunteer of this phone asks to join the team through the app's path. */
    private static UserInfoBean asksToJoin(String phone, String teamId) {
        // Makes a volunteer user, then posts applyUser with that user's volunteer id and the team
        // id. The JSON is built by joining strings, so the ids must contain no quotes.
        UserInfoBean person = volunteer(phone, "mzVolunteerUser", 1);
        TestBackend.backOffice("POST", "mzVolunteerTeamMember/applyUser", "{\"volunteerUserId\":\""
                + person.getMzVolunteerUser().getId() + "\",\"volunteerTeamId\":\"" + teamId + "\"}");
        return person;
    }

    /**
     * Consumes the next started intent, so a second call returns the one started after it.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theCompanyManagesItsTeamFromItsTiles() {
        UserInfoBean company = volunteer("13800001101", "mzVolunteerEnterprise", 1);
        String teamId = teamOf(company);
        imLogin(company);
        // For a company the menu shows team management and hides the my-team tile; the await
        // covers the time until the user data has loaded.
        MyEventMenuActivity menu = Robolectric.buildActivity(MyEventMenuActivity.class).setup().get();
        TestBackend.await(() -> menu.findViewById(R.id.tvTeamManage).getVisibility() == View.VISIBLE
                && menu.findViewById(R.id.tvMyTeam).getVisibility() == View.GONE);
        menu.findViewById(R.id.tvTeamManage).performClick();
        TeamManageActivity manage = Screens.next(menu, TeamManageActivity.class);
        RecyclerView tiles = manage.findViewById(R.id.recyclerview);
        // Half a second lets the tiles fill in; a hidden clNoData confirms that some are there.
        TestBackend.pass(Duration.ofMillis(500));
        assertEquals(View.GONE, manage.findViewById(R.id.clNoData).getVisibility());
        // Tiles by row: 0 opens members, 1 the company's volunteer info, 2 the team log with the
        // team id, 3 another screen with the team id, and 4 the team chat. The chat is started
        // from the application context after an asynchronous step, hence the await on peek.
        row(tiles, 0, 0).performClick();
        assertEquals(TeamMemberActivity.class.getName(), started(manage));
        row(tiles, 1, 0).performClick();
        assertEquals(CompanyVolunteerInfoActivity.class.getName(), started(manage));
        row(tiles, 2, 0).performClick();
        Intent log = shadowOf(manage).getNextStartedActivity();
        assertEquals(TeamLogActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(teamId, log.getStringExtra("id"));
        row(tiles, 3, 0).performClick();
        assertEquals(teamId, shadowOf(manage).getNextStartedActivity().getStringExtra("id"));
        row(tiles, 4, 0).performClick();
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(teamId, chat.getStringExtra("chatId"));
    }

    @Test
    public void membersAreListedSearchedExportedAndOpened() throws IOException {
        // Returns the id of a team that has the second phone's user as its only member.
        String teamId = ActivityJobsTest.teamWithMember("13800001102", "13800001103");
        TeamMemberActivity members = Robolectric.buildActivity(TeamMemberActivity.class).setup().get();
        RecyclerView list = members.findViewById(R.id.recyclerview);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        Screens.settle(members);
        ((EditText) members.findViewById(R.id.etSearch)).setText("无此人");
        ((EditText) members.findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 0);
        Screens.settle(members);
        ((EditText) members.findViewById(R.id.etSearch)).setText("1103");
        ((EditText) members.findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        // tvOut writes the team name followed by the list suffix as a .txt file under FileUtil's
        // LOG_FILE folder, and its UTF-8 text must name the member.
        members.findViewById(R.id.tvOut).performClick();
        String team = server.getStore().getTeams().get(teamId).get("name").getAsString();
        File exported = new File(FileUtil.INSTANCE.getLOG_FILE(), team + "成员名单.txt");
        assertTrue(new String(Files.readAllBytes(exported.toPath()), "UTF-8").contains("用户1103"));
        row(list, 0, 0).performClick();
        Intent profile = shadowOf(members).getNextStartedActivity();
        assertEquals(ScanNormalVolunteerInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The read defaults to true, so the profile intent must carry showOper set explicitly to
        // false.
        assertTrue(!profile.getBooleanExtra("showOper", true));
    }

    @Test
    public void joinRequestsAreAgreedOrRefusedFromTheApplicantsProfile() {
        UserInfoBean company = volunteer("13800001104", "mzVolunteerEnterprise", 1);
        String teamId = teamOf(company);
        UserInfoBean agreed = asksToJoin("13800001105", teamId);
        UserInfoBean refused = asksToJoin("13800001106", teamId);
        // Acting as the company, the requests screen lists the applicants of the team whose id is
        // in the intent; both applicants must appear.
        MyApplication.instances.setUserInfoBean(company);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanTeamApplyActivity.class).putExtra("id", teamId);
        ScanTeamApplyActivity requests = Robolectric.buildActivity(ScanTeamApplyActivity.class, intent).setup().get();
        RecyclerView list = requests.findViewById(R.id.recyclerview);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);

        row(list, 0, 0).performClick();
        ScanNormalVolunteerInfoActivity first = Screens.next(requests, ScanNormalVolunteerInfoActivity.class);
        // Waiting for the card type shows that the applicant's details have loaded before the
        // agree button is used.
        TestBackend.await(() -> ((TextView) first.findViewById(R.id.tvCardType)).getText().toString().equals("居民身份证"));
        // Agreeing removes the request from the list and makes the applicant a team member in the
        // store.
        first.findViewById(R.id.tvAgree).performClick();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(server.getStore().isTeamMember(teamId, agreed.getId()));

        row(list, 0, 0).performClick();
        ScanNormalVolunteerInfoActivity second = Screens.next(requests, ScanNormalVolunteerInfoActivity.class);
        TestBackend.pass(Duration.ofMillis(300));
        // Refusing also removes the request, and the store holds no membership for the refused
        // user.
        second.findViewById(R.id.tvRefuse).performClick();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(server.getStore().getTeamMembers().stream().noneMatch(m -> m.get("mzUserId").getAsString().equals(refused.getId())));

        // Switches to the accepted member: that member's own team list then holds this team, and
        // tvGroup4 opens its chat with the team id.
        MyApplication.instances.setUserInfoBean(agreed);
        imLogin(agreed);
        MyTeamManageActivity mine = Robolectric.buildActivity(MyTeamManageActivity.class).setup().get();
        RecyclerView teams = mine.findViewById(R.id.recyclerview);
        TestBackend.await(() -> teams.getAdapter().getItemCount() == 1);
        row(teams, 0, R.id.tvGroup4).performClick();
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(teamId, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("chatId"));
    }

    @Test
    public void theTeamsIJoinedLeadToMembersLogAndActivities() {
        String teamId = ActivityJobsTest.teamWithMember("13800001107", "13800001108");
        // The member's joined teams are listed. tvGroup1 opens members with scan set to true,
        // tvGroup2 passes the team id, and tvGroup3 opens the team's activities.
        UserInfoBean member = TestBackend.user("13800001108", true);
        MyTeamManageActivity mine = Robolectric.buildActivity(MyTeamManageActivity.class).setup().get();
        RecyclerView teams = mine.findViewById(R.id.recyclerview);
        TestBackend.await(() -> teams.getAdapter().getItemCount() == 1);
        row(teams, 0, R.id.tvGroup1).performClick();
        Intent members = shadowOf(mine).getNextStartedActivity();
        assertEquals(TeamMemberActivity.class.getName(), members.getComponent().getClassName());
        assertTrue(members.getBooleanExtra("scan", false));
        row(teams, 0, R.id.tvGroup2).performClick();
        assertEquals(teamId, shadowOf(mine).getNextStartedActivity().getStringExtra("id"));
        row(teams, 0, R.id.tvGroup3).performClick();
        assertEquals(GroupEventActvity.class.getName(), started(mine));
        // Opening these screens leaves the current user as the member.
        assertEquals(member.getId(), MyApplication.instances.getUserInfoBean().getId());
    }

    @Test
    public void aLogEntryNeedsContentAndPlaceLinksAnActivityAndIsDeletedAfterTheConfirm() {
        UserInfoBean company = volunteer("13800001109", "mzVolunteerEnterprise", 1);
        String teamId = teamOf(company);
        // showDelete is set so that entries in the log list carry a delete action.
        Intent logs = new Intent(RuntimeEnvironment.getApplication(), TeamLogActivity.class).putExtra("id", teamId).putExtra("showDelete", true);
        TeamLogActivity log = Robolectric.buildActivity(TeamLogActivity.class, logs).setup().get();
        RecyclerView list = log.findViewById(R.id.recyclerview);
        log.findViewById(R.id.right_but_view).performClick();
        ReportTeamLogActivity report = Screens.next(log, ReportTeamLogActivity.class);
        // tap returns the resulting toast. Content is checked before place, so an empty form
        // reports the content first and, once content is filled in, the place.
        assertEquals("请输入内容", tap(report.findViewById(R.id.tvOper)));
        ((EditText) report.findViewById(R.id.etContent)).setText("清扫南湖步道");
        assertEquals("请选择地址", tap(report.findViewById(R.id.tvOper)));
        // With no activity joined, linking only shows a toast. After applyTeam registers the team
        // for a1, the picker offers it and entry 0 is chosen.
        report.findViewById(R.id.tvLinkActivityGuide).performClick();
        TestBackend.await(() -> "您的团队还未参加任何活动".equals(ShadowToast.getTextOfLatestToast()));
        TestBackend.backOffice("POST", "mzVolunteerActivityApply/applyTeam", "{\"volunteerActivityId\":\"a1\",\"volunteerTeamId\":\""
                + teamId + "\",\"contactName\":\"队长\",\"volunteerTeamMemberIdList\":[\"x\"]}");
        VolunteerJobsTest.pick(report, report.findViewById(R.id.tvLinkActivityGuide), 0);
        // The place is supplied by posting a ChooseLocationEvent on the default EventBus.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ChooseLocationEvent(23.3688, 103.3857, "南湖公园北门"));
        RecyclerView images = report.findViewById(R.id.recyclerviewImage);
        // The first image cell opens photo picking; after 100 ms PhotoJobsTest.pickFirst chooses
        // the first image.
        row(images, 0, 0).performClick();
        TestBackend.pass(Duration.ofMillis(100));
        PhotoJobsTest.pickFirst(report);
        report.findViewById(R.id.tvOper).performClick();
        TestBackend.await(report::isFinishing);
        List<JsonObject> stored = server.getStore().getLogs();
        JsonObject entry = stored.get(stored.size() - 1);
        // Coordinates are stored as strings with six decimals, so 23.3688 becomes 23.368800 and
        // 103.3857 becomes 103.385700.
        assertEquals("23.368800", entry.get("latitude").getAsString());
        assertEquals("103.385700", entry.get("longitude").getAsString());
        assertEquals("a1", entry.get("volunteerActivityId").getAsString());
        assertEquals(1, entry.getAsJsonArray("photoFile").size());

        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        // Deleting asks for a confirmation first; its positive button removes the entry both from
        // the list and from the store.
        row(list, 0, R.id.tvDelete).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(server.getStore().getLogs().stream().noneMatch(l -> l.get("volunteerTeamId").getAsString().equals(teamId)));
    }

    @Test
    public void theTeamsActivitiesOpenTheirDetail() {
        UserInfoBean company = volunteer("13800001110", "mzVolunteerEnterprise", 1);
        String teamId = teamOf(company);
        // Registering the team for activity a2 gives its activity list one entry, whose detail
        // screen opens with id a2.
        TestBackend.backOffice("POST", "mzVolunteerActivityApply/applyTeam", "{\"volunteerActivityId\":\"a2\",\"volunteerTeamId\":\""
                + teamId + "\",\"contactName\":\"队长\",\"volunteerTeamMemberIdList\":[\"x\"]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupEventActvity.class).putExtra("id", teamId);
        GroupEventActvity events = Robolectric.buildActivity(GroupEventActvity.class, intent).setup().get();
        RecyclerView list = events.findViewById(R.id.recyclerview);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0, R.id.tvDetail).performClick();
        assertEquals("a2", Screens.next(events, VolunteerEventDetailActivity.class).getIntent().getStringExtra("id"));
    }
}
