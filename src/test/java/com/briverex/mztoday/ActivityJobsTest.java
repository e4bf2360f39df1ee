/*
 * Drives the volunteer-activity screens under Robolectric against the in-process backend from
 * TestBackend. Tests seed and read its store directly, while the screens fetch through their
 * normal calls. Each test gets the server in setUp and builds a screen from an Intent or from the
 * activity the previous screen started. It then waits with TestBackend.await or pass for the
 * asynchronous loads. Finally it asserts on views, on the messages that tap returns, or on the
 * records appended to the store. The volunteer, pick and tap helpers come from VolunteerJobsTest.
 */
package com.briverex.mztoday;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.briverex.mztoday.bean.UserInfoBean;
import com.briverex.mztoday.ui.volunteer.CircleDetailActivity;
import com.briverex.mztoday.ui.volunteer.CompanyEventApplyActivity;
import com.briverex.mztoday.ui.volunteer.EventApplyActivity;
import com.briverex.mztoday.ui.volunteer.GroupMemberSelectActivity;
import com.briverex.mztoday.ui.volunteer.MoreEventActivity;
import com.briverex.mztoday.ui.volunteer.OfficeEventApplyActivity;
import com.briverex.mztoday.ui.volunteer.VolunteerCircleActivity;
import com.briverex.mztoday.ui.volunteer.VolunteerEventDetailActivity;
import com.briverex.mztoday.ui.volunteer.VolunteerGroupActivity;
import com.briverex.mztoday.ui.volunteer.VolunteerGroupDetailActivity;
import com.briverex.mztoday.ui.volunteer.VolunteerRegisterActivity;
import com.google.gson.JsonObject;
import com.maning.imagebrowserlibrary.ImageBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

import static com.briverex.mztoday.Screens.text;
import static com.briverex.mztoday.Screens.type;
import static com.briverex.mztoday.VolunteerJobsTest.pick;
import static com.briverex.mztoday.VolunteerJobsTest.tap;
import static com.briverex.mztoday.VolunteerJobsTest.volunteer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Volunteer activities: the filtered list, the detail with its sign-up window and role routing,
 * signing up as a person, an office and a team, the teams and joining one, and volunteer news.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

    /**
     * The backend for the current test; its store is changed to seed activities and read to check
     * what the screens submitted.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Runs before every test so each one can reach the store; the tests rely on its seeded
        // activities such as a1 and a3.
        server = TestBackend.start();
    }

    /** The texts of the list's first row. */
    private static String first(RecyclerView list) {
        // The short pause lets the RecyclerView lay out its rows; without it
        // findViewHolderForAdapterPosition(0) can return null and the call below would throw.
        TestBackend.pass(Duration.ofMillis(200));
        return Screens.texts(list.findViewHolderForAdapterPosition(0).itemView).toString();
    }

    /**
     * Opens the detail for an activity id and returns only once the recruiting-state label has
     * text, which the screen fills after its fetch, so callers can assert on every field.
     */
    private static VolunteerEventDetailActivity detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VolunteerEventDetailActivity.class).putExtra("id", id);
        VolunteerEventDetailActivity screen = Robolectric.buildActivity(VolunteerEventDetailActivity.class, intent).setup().get();
        TestBackend.await(() -> !text(screen, R.id.tvZhaomu).isEmpty());
        return screen;
    }

    /**
     * Opens any of the three sign-up forms for activity a3 with the same id and title extras, so
     * tests can compare the stored volunteerActivityId with a3.
     */
    private static <T extends android.app.Activity> T signUp(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", "a3").putExtra("title", "文明交通劝导");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Assumes each submission appends to the store's apply list, so the last entry is the one just
     * made; an empty list makes get(-1) throw.
     */
    private JsonObject lastSignUp() {
        List<JsonObject> applies = server.getStore().getApplies();
        return applies.get(applies.size() - 1);
    }

    /** How many listed activities (published and agreed) hold this value in this field. */
    private long listed(String field, String value) {
        // A null field counts every published (isIssue) and agreed (applyState 1) activity;
        // otherwise only those whose field string equals value, e.g. listed("activityType", "2")
        // counts the published, agreed activities of type 2.
        return server.getStore().getActivities().stream().filter(a -> a.get("isIssue").getAsBoolean()
                && a.get("applyState").getAsInt() == 1 && (field == null || a.get(field).getAsString().equals(value))).count();
    }

    @Test
    public void activitiesAreFilteredByTypeAndState() {
        MoreEventActivity more = Robolectric.buildActivity(MoreEventActivity.class).setup().get();
        RecyclerView list = more.findViewById(R.id.recyclerview);
        // The list is expected to show at most 10 rows before paging, so the expected count is
        // capped: 14 listed activities give 10, 3 give 3.
        long all = Math.min(10, listed(null, null));
        TestBackend.await(() -> list.getAdapter().getItemCount() == all);
        // Position 2 of the type picker is expected to filter to activityType 2, and listed gives
        // the row count that filter should produce.
        pick(more, more.findViewById(R.id.clParamType), 2);
        TestBackend.await(() -> list.getAdapter().getItemCount() == Math.min(10, listed("activityType", "2")));
        assertTrue(first(list).contains("敬老院陪伴老人"));
        // Position 0 clears the type filter first, so the state count below is over all types;
        // position 4 of the count picker is expected to map to activityState 3.
        pick(more, more.findViewById(R.id.clParamType), 0);
        pick(more, more.findViewById(R.id.clParamCount), 4);
        TestBackend.await(() -> list.getAdapter().getItemCount() == Math.min(10, listed("activityState", "3")));
        assertTrue(first(list).contains("红河学院献血宣传"));
        // Adding the region at position 2 on top of the state filter is expected to match nothing,
        // which checks that filters combine.
        pick(more, more.findViewById(R.id.clParamRegion), 2);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void theDetailShowsTheActivityItsPhotosMapAndPhone() {
        // Registers a map app for the exact geo URI the detail builds, so the package manager
        // resolves the location intent; the URI, including its encoded label, must match what the
        // screen sends.
        android.content.pm.ResolveInfo maps = new android.content.pm.ResolveInfo();
        maps.activityInfo = new android.content.pm.ActivityInfo();
        maps.activityInfo.packageName = "maps";
        maps.activityInfo.name = "maps.Map";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("geo:23.3688,103.3857?q=23.3688,103.3857(%E6%B4%BB%E5%8A%A8%E5%9C%B0%E5%9D%80)")), maps);
        VolunteerEventDetailActivity screen = detail("a1");
        assertEquals("南湖公园环境清洁", text(screen, R.id.tvTitle));
        assertEquals("环境保护", text(screen, R.id.tvEventType));
        com.to.aboomy.pager2banner.Banner banner = screen.findViewById(R.id.viewPagerBanner);
        // The banner's first child is a container whose first child is the RecyclerView holding
        // the pages; both casts depend on that layout.
        RecyclerView pages = (RecyclerView) ((android.view.ViewGroup) banner.getChildAt(0)).getChildAt(0);
        TestBackend.pass(Duration.ofMillis(200));
        pages.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity takes started intents in order, so each click's intent is checked
        // before the next click.
        assertEquals(ImageBrowserActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.tvLocationGuide).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getData().toString().startsWith("geo:23.3688,103.3857"));
        screen.findViewById(R.id.tvEventPhone).performClick();
        assertEquals("tel:13900000000", shadowOf(screen).getNextStartedActivity().getData().toString());
    }

    @Test
    public void theSignUpWindowOpensTheButtonOnlyWhileItLasts() {
        // Both extra activities are deep copies of the first stored one, so they keep its other
        // fields, including the applyTimeEnd this copy leaves unchanged; only the window differs.
        JsonObject later = server.getStore().getActivities().get(0).deepCopy();
        later.addProperty("id", "w1");
        later.addProperty("title", "报名未开始的活动");
        // A start far in the future means the window has not opened yet.
        later.addProperty("applyTimeStart", "2099-01-01 08:00");
        JsonObject past = later.deepCopy();
        past.addProperty("id", "w2");
        // Start and end both lie in the past, so the window has closed.
        past.addProperty("applyTimeStart", "2020-01-01 08:00");
        past.addProperty("applyTimeEnd", "2020-02-01 08:00");
        server.getStore().getActivities().add(later);
        server.getStore().getActivities().add(past);
        VolunteerEventDetailActivity notYet = detail("w1");
        assertEquals("未开始", text(notYet, R.id.tvZhaomu));
        assertFalse(notYet.findViewById(R.id.tvOper).isEnabled());
        VolunteerEventDetailActivity ended = detail("w2");
        assertEquals("已结束", text(ended, R.id.tvZhaomu));
        assertFalse(ended.findViewById(R.id.tvOper).isEnabled());
        VolunteerEventDetailActivity open = detail("a1");
        assertEquals("招募中", text(open, R.id.tvZhaomu));
        assertTrue(open.findViewById(R.id.tvOper).isEnabled());
    }

    @Test
    public void signingUpLeadsEachRoleToItsForm() {
        VolunteerEventDetailActivity screen = detail("a1");
        View oper = screen.findViewById(R.id.tvOper);
        // With no user info the tap must ask for login before any role check.
        MyApplication.instances.setUserInfoBean(null);
        assertEquals("请先登录", tap(oper));
        // Discards whatever intent the login prompt started, so the register screen's intent below
        // is the next one read.
        shadowOf(screen).getNextStartedActivity();
        // A logged-in user with no volunteer registration is told to register and sent to the
        // register screen.
        TestBackend.user("13800000901", true);
        assertEquals("请先注册成为志愿者", tap(oper));
        assertEquals(VolunteerRegisterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // State 0 leaves the volunteer registration under review, which blocks signing up.
        volunteer("13800000902", "mzVolunteerUser", 0);
        assertEquals("您的志愿者注册正在审核", tap(oper));
        // Each role name is paired with the form its approved account should open.
        String[][] roles = {{"mzVolunteerUser", EventApplyActivity.class.getName()},
                {"mzVolunteerPublicOffice", OfficeEventApplyActivity.class.getName()},
                {"mzVolunteerEnterprise", CompanyEventApplyActivity.class.getName()}};
        for (int i = 0; i < roles.length; i++) {
            // Phones 13800000910, 911 and 912: a fresh approved account per role, each logged in
            // before the same button is clicked again.
            volunteer("1380000091" + i, roles[i][0], 1);
            oper.performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(roles[i][1], next.getComponent().getClassName());
            // The activity id is passed on so the form submits for a1.
            assertEquals("a1", next.getStringExtra("id"));
        }
    }

    @Test
    public void aPersonSignsUpWithNamePhoneAndAValidEmail() {
        // The returned bean supplies the volunteer user id the stored sign-up must carry.
        UserInfoBean user = volunteer("13800000903", "mzVolunteerUser", 1);
        EventApplyActivity form = signUp(EventApplyActivity.class);
        // The name field is expected to start filled, here 用户0903 for phone 13800000903.
        assertEquals("用户0903", text(form, R.id.etName));
        // Clearing the name shows that the name check runs before the email check.
        type(form, R.id.etName, "");
        assertEquals("请输入姓名", tap(form.findViewById(R.id.tvOper)));
        type(form, R.id.etName, "王五");
        // An address with nothing after @ must be refused before anything is sent.
        type(form, R.id.etEmail, "wangwu@");
        assertEquals("邮箱不合法", tap(form.findViewById(R.id.tvOper)));
        type(form, R.id.etEmail, "wangwu@example.com");
        form.findViewById(R.id.tvOper).performClick();
        // The form finishes only after a successful submission, so waiting on it makes the store
        // read below see the new record.
        TestBackend.await(form::isFinishing);
        JsonObject stored = lastSignUp();
        assertEquals(user.getMzVolunteerUser().getId(), stored.get("volunteerUserId").getAsString());
        assertEquals("a3", stored.get("volunteerActivityId").getAsString());
        assertEquals("wangwu@example.com", stored.get("contactEmail").getAsString());
    }

    @Test
    public void aPublicOfficeSignsUp() {
        // Logs in an approved public office; the stored sign-up must carry its office id, not a
        // user id.
        UserInfoBean office = volunteer("13800000904", "mzVolunteerPublicOffice", 1);
        OfficeEventApplyActivity form = signUp(OfficeEventApplyActivity.class);
        type(form, R.id.etName, "民政局");
        form.findViewById(R.id.tvOper).performClick();
        TestBackend.await(form::isFinishing);
        assertEquals(office.getMzVolunteerPublicOffice().getId(), lastSignUp().get("volunteerPublicOfficeId").getAsString());
    }

    /** A team of this company's with an agreed member of each phone, who asked to join through the app's path. */
    static String teamWithMember(String companyPhone, String... memberPhones) {
        // Members are registered before the company so the company, made last, is the account
        // logged in when this returns, which the team sign-up form needs.
        List<UserInfoBean> joining = new java.util.ArrayList<>();
        for (String memberPhone : memberPhones) {
            joining.add(volunteer(memberPhone, "mzVolunteerUser", 1));
        }
        UserInfoBean company = volunteer(companyPhone, "mzVolunteerEnterprise", 1);
        // Reads the store of the server TestBackend.start returns, since a static method cannot
        // reach the test's field.
        BackendServer server = TestBackend.start();
        // The company's team is found by volunteerEnterpriseId; findFirst().get() throws if
        // registering the company created none.
        String teamId = server.getStore().getTeams().values().stream()
                .filter(t -> t.get("volunteerEnterpriseId").getAsString().equals(company.getMzVolunteerEnterprise().getId()))
                .findFirst().get().get("id").getAsString();
        for (UserInfoBean member : joining) {
            // Each member asks to join through the applyUser route; then the newest team-member
            // record, the one just appended, is approved with applyResolve.
            TestBackend.backOffice("POST", "mzVolunteerTeamMember/applyUser", "{\"volunteerUserId\":\""
                    + member.getMzVolunteerUser().getId() + "\",\"volunteerTeamId\":\"" + teamId + "\"}");
            List<JsonObject> members = server.getStore().getTeamMembers();
            TestBackend.backOffice("PUT", "mzVolunteerTeamMember/applyResolve?id=" + members.get(members.size() - 1).get("id").getAsString(), null);
        }
        return teamId;
    }

    /** Searches the member picker for this word once its last list has come. */
    private static void searchMembers(GroupMemberSelectActivity select, String word) {
        // Settling first keeps a list still loading from replacing the search results after the
        // word is typed.
        Screens.settle(select);
        type(select, R.id.etSearch, word);
        ((EditText) select.findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aTeamSignsUpWithTheMembersItChooses() {
        // The team has two approved members, with phones ending 0906 and 0920, and the company
        // stays logged in for the form.
        String teamId = teamWithMember("13800000905", "13800000906", "13800000920");
        CompanyEventApplyActivity form = signUp(CompanyEventApplyActivity.class);
        // Submitting with no members chosen is refused.
        assertEquals("请选择团队人员", tap(form.findViewById(R.id.tvOper)));
        form.findViewById(R.id.tvCountGuide).performClick();
        GroupMemberSelectActivity select = Screens.next(form, GroupMemberSelectActivity.class);
        RecyclerView list = select.findViewById(R.id.recyclerview);
        // Both members are listed before any search.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
        searchMembers(select, "nobody");
        TestBackend.await(() -> list.getAdapter().getItemCount() == 0);
        searchMembers(select, "0906");
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        // Confirming with nothing ticked is refused with its own message.
        assertEquals("请选择报名人员", tap(select.findViewById(R.id.right_but_view)));
        TestBackend.pass(Duration.ofMillis(200));
        // Ticks the one member the 0906 search left and confirms, which returns the choice to the
        // form.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        select.findViewById(R.id.right_but_view).performClick();
        // The member chosen first stays chosen when a second is added from a search that leaves them out.
        form.findViewById(R.id.tvCountGuide).performClick();
        GroupMemberSelectActivity again = Screens.next(form, GroupMemberSelectActivity.class);
        RecyclerView members = again.findViewById(R.id.recyclerview);
        TestBackend.await(() -> members.getAdapter().getItemCount() == 2);
        // This search shows only the 0920 member and leaves out the one chosen before.
        searchMembers(again, "0920");
        TestBackend.await(() -> members.getAdapter().getItemCount() == 1);
        TestBackend.pass(Duration.ofMillis(200));
        members.findViewHolderForAdapterPosition(0).itemView.performClick();
        again.findViewById(R.id.right_but_view).performClick();
        form.findViewById(R.id.tvOper).performClick();
        TestBackend.await(form::isFinishing);
        JsonObject stored = lastSignUp();
        assertEquals(teamId, stored.get("volunteerTeamId").getAsString());
        // Two ids show the first choice survived the second, narrower pick.
        assertEquals(2, stored.getAsJsonArray("volunteerTeamMemberIdList").size());
    }

    @Test
    public void teamsAreBrowsedAndAVolunteerAsksToJoinOne() {
        // Company 0907 with member 0908; then 0909 logs in as the volunteer who will ask to join.
        String teamId = teamWithMember("13800000907", "13800000908");
        UserInfoBean user = volunteer("13800000909", "mzVolunteerUser", 1);
        // Gives this team a region code, so the region filter at position 3 is expected to keep
        // only this team.
        server.getStore().getTeams().get(teamId).addProperty("regionCode", "532503003000");
        VolunteerGroupActivity teams = Robolectric.buildActivity(VolunteerGroupActivity.class).setup().get();
        RecyclerView list = teams.findViewById(R.id.recyclerview);
        TestBackend.await(() -> list.getAdapter().getItemCount() > 0);
        // The count control is clicked twice with a settle between, and the pass after lets any
        // reloads finish before the region pick.
        teams.findViewById(R.id.clParamCount).performClick();
        Screens.settle(teams);
        teams.findViewById(R.id.clParamCount).performClick();
        TestBackend.pass(Duration.ofMillis(500));
        pick(teams, teams.findViewById(R.id.clParamRegion), 3);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        TestBackend.pass(Duration.ofMillis(500));
        // The row is expected to show the company's name, 用户0907.
        assertTrue(first(list).contains("用户0907"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        VolunteerGroupDetailActivity detail = Screens.next(teams, VolunteerGroupDetailActivity.class);
        // The detail is awaited until it reports two members.
        TestBackend.await(() -> text(detail, R.id.tvMemberNum).equals("成员: 2人"));
        detail.findViewById(R.id.tvJoin).performClick();
        TestBackend.await(detail::isFinishing);
        // The join request is found by the joining user's id; it must point at this team with
        // applyState 0, still waiting for approval.
        JsonObject request = server.getStore().getTeamMembers().stream()
                .filter(m -> m.get("mzUserId").getAsString().equals(user.getId())).findFirst().get();
        assertEquals(teamId, request.get("volunteerTeamId").getAsString());
        assertEquals("0", request.get("applyState").getAsString());
    }

    @Test
    public void volunteerNewsHasThreeTabsAndEachArticlesPage() {
        // The news list is expected to start with two articles.
        VolunteerCircleActivity news = Robolectric.buildActivity(VolunteerCircleActivity.class).setup().get();
        RecyclerView list = news.findViewById(R.id.recyclerview);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
        // Settling before the tab click stops the first load from overwriting the filtered list.
        Screens.settle(news);
        news.findViewById(R.id.tvCircleType3).performClick();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        TestBackend.pass(Duration.ofMillis(200));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        CircleDetailActivity article = Screens.next(news, CircleDetailActivity.class);
        WebView web = article.findViewById(R.id.webView);
        // The article body reaches the WebView through loadDataWithBaseURL after a fetch, so the
        // test waits until that call has been made.
        TestBackend.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("志愿服务时长认定办法"));
    }
}
