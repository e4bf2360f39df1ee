/*
 * Runs the family-guard screens, nearby places and my messages end to end under Robolectric,
 * against a back end started fresh for each test. Fixtures are made through back-office calls: a
 * family, join requests, approvals and positions. The screen under test is built only after they
 * exist, and each check then waits on the back end's store or on the views until the expected
 * state shows. The helpers find ids by reading the store's families and members, read map markers
 * by reflection, and decode a shown QR code with ZXing. Where a test switches the app's user, it
 * does so before building the screen that should show that user's view.
 */
package com.briverex.mztoday;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.briverex.mztoday.bean.PreventHomeBean;
import com.briverex.mztoday.bean.UserInfoBean;
import com.briverex.mztoday.event.ChooseLocationEvent;
import com.briverex.mztoday.ui.MainActivity;
import com.briverex.mztoday.ui.my.MyMessageActivity;
import com.briverex.mztoday.ui.my.prevent.HomeApplyListActivity;
import com.briverex.mztoday.ui.my.prevent.HomeCreateActivity;
import com.briverex.mztoday.ui.my.prevent.HomeErCodeActivity;
import com.briverex.mztoday.ui.my.prevent.HomeMemberLocationActivity;
import com.briverex.mztoday.ui.my.prevent.HomeSettingActivity;
import com.briverex.mztoday.ui.my.prevent.InputHomeInfoActivity;
import com.briverex.mztoday.ui.my.prevent.PreventActivity;
import com.briverex.mztoday.ui.near.MyNearActivity;
import com.briverex.mztoday.ui.near.NearDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xuexiang.xqrcode.XQRCode;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;

import static com.briverex.mztoday.Screens.text;
import static com.briverex.mztoday.VolunteerJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The family guard (its three states, creating, joining by QR, requests, settings, a member's
 * track), nearby places and my messages.
 */
@RunWith(RobolectricTestRunner.class)
public class PreventJobsTest {

    /**
     * Back end for this test; its store is read directly to find ids and to check what the app
     * wrote.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Grants location, camera and storage up front so the map, scanner and picture paths run
        // without a permission request stopping the screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Lets a second pass after each test so work the last step started can finish before the
        // next test's back end starts.
        TestBackend.pass(Duration.ofSeconds(1));
    }

    /** The family that this user heads, made through the app's path, at the device's place. */
    private JsonObject family(UserInfoBean head, String name) {
        TestBackend.backOffice("PUT", "mzGuardFamily/editByGuardFamilyId", "{\"mzUserId\":\"" + head.getId() + "\",\"name\":\""
                + name + "\",\"latitude\":\"23.3962\",\"longitude\":\"103.3748\",\"regionAddr\":\"天马路\"}");
        // Finds the family by its head's user id, not by the response; get() throws
        // NoSuchElementException if the PUT made none, so a failed creation fails here.
        return server.getStore().getFamilies().values().stream()
                .filter(f -> f.get("mzUserId").getAsString().equals(head.getId())).findFirst().get();
    }

    /** The user asks to join the family through the app's path; the request's member id. */
    private String asksToJoin(UserInfoBean user, JsonObject family) {
        // Files a request with a remark for the user to the family's id, which leaves it pending
        // until resolved.
        TestBackend.backOffice("POST", "mzGuardFamilyMember/apply", "{\"mzUserId\":\"" + user.getId() + "\",\"name\":\""
                + user.getName() + "\",\"mzGuardFamilyId\":\"" + family.get("id").getAsString() + "\",\"remark\":\"我是家人\"}");
        // The new member row is found by user id; if the user already had a row, the first one in
        // store order is returned instead.
        return memberOf(user).get("id").getAsString();
    }

    /**
     * Gives null once the user has no member row, which the tests use to see a refusal or a quit
     * take effect.
     */
    private JsonObject memberOf(UserInfoBean user) {
        return server.getStore().getFamilyMembers().stream()
                .filter(m -> m.get("mzUserId").getAsString().equals(user.getId())).findFirst().orElse(null);
    }

    /**
     * Each call adds one point, so calls in sequence make the track that the track test checks in
     * order.
     */
    private static void position(String memberId, double latitude, double longitude) {
        TestBackend.backOffice("POST", "mzGuardFamilyMember/addLocation", "{\"guardFamilyMemberId\":\"" + memberId
                + "\",\"latitude\":\"" + latitude + "\",\"longitude\":\"" + longitude + "\"}");
    }

    private static List<Marker> markers(Activity activity, int mapId) {
        AMap map = ((MapView) activity.findViewById(mapId)).getMap();
        // Reads the map's private markers field by reflection; the cast to List<Marker> is
        // unchecked, so a field of another type fails only when its elements are used.
        return ReflectionHelpers.getField(map, "markers");
    }

    /** The text of the QR code that the view shows. */
    static String decode(ImageView view) throws Exception {
        // Works only when the view holds a BitmapDrawable; any other drawable throws
        // ClassCastException here.
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies every pixel as a packed ARGB int, with the row stride equal to the width, the
        // layout RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white, and PURE_BARCODE tells the reader
        // the image is only the code, unrotated; decode throws NotFoundException when no code is
        // found.
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void theFamilyScreenShowsItsThreeStates() {
        // First state: a user with no family sees scan and create, and no settings.
        TestBackend.user("13800001201", true);
        PreventActivity none = Robolectric.buildActivity(PreventActivity.class).setup().get();
        // Settings going hidden is the sign this state has loaded before the other two views are
        // checked.
        TestBackend.await(() -> none.findViewById(R.id.ivSetting).getVisibility() == android.view.View.GONE);
        assertEquals(android.view.View.VISIBLE, none.findViewById(R.id.ivScan).getVisibility());
        assertEquals(android.view.View.VISIBLE, none.findViewById(R.id.tvCreateHome).getVisibility());

        // Second state: a user whose request is still pending sees the create button turned into a
        // disabled notice.
        UserInfoBean head = TestBackend.user("13800001202", false);
        JsonObject family = family(head, "李家");
        UserInfoBean pendingUser = TestBackend.user("13800001203", true);
        asksToJoin(pendingUser, family);
        PreventActivity pending = Robolectric.buildActivity(PreventActivity.class).setup().get();
        TestBackend.await(() -> text(pending, R.id.tvCreateHome).equals("您的加入申请正待审核"));
        assertFalse(pending.findViewById(R.id.tvCreateHome).isEnabled());

        // Third state: an approved member with one position, seen from the head's side.
        UserInfoBean member = TestBackend.user("13800001204", false);
        String memberId = asksToJoin(member, family);
        TestBackend.backOffice("PUT", "mzGuardFamilyMember/applyResolve?id=" + memberId, null);
        // The member is 0.0028 degrees of latitude north of the family's place at the same
        // longitude, about 0.0028 × 111.2 km ≈ 311 m, which the card check below expects.
        position(memberId, 23.3990, 103.3748);
        // Switches the app's user to the head before the screen is built, so it opens in the
        // head's view.
        MyApplication.instances.setUserInfoBean(head);
        PreventActivity home = Robolectric.buildActivity(PreventActivity.class).setup().get();
        // Two members, the head and the approved one; the pending user from the second state is
        // not counted.
        TestBackend.await(() -> text(home, R.id.tvMembetCount).equals("家庭成员(2)"));
        // The titles must include both the home marker and the member's marker.
        List<String> titles = markers(home, R.id.mapView).stream().map(Marker::getTitle).collect(Collectors.toList());
        assertTrue(titles.toString(), titles.contains("家") && titles.contains("用户1204"));
        ViewPager2 cards = home.findViewById(R.id.viewPager);
        // Card 1 is the member's; jumps there without animation and lets 300 ms pass so it is laid
        // out.
        cards.setCurrentItem(1, false);
        TestBackend.pass(Duration.ofMillis(300));
        // ViewPager2's only child is its inner RecyclerView, which holds the card views.
        RecyclerView pages = (RecyclerView) cards.getChildAt(0);
        String shown = Screens.texts(pages.findViewHolderForAdapterPosition(1).itemView).toString();
        // Only the whole metres and the unit are checked, since the decimals depend on the
        // distance formula used.
        assertTrue(shown, shown.contains("311.") && shown.contains("m"));
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.tvAddMember).getVisibility());
    }

    @Test
    public void aFamilyIsCreatedWithANameAndAPlace() {
        UserInfoBean head = TestBackend.user("13800001205", true);
        PreventActivity prevent = Robolectric.buildActivity(PreventActivity.class).setup().get();
        TestBackend.await(() -> prevent.findViewById(R.id.ivSetting).getVisibility() == android.view.View.GONE);
        // The user has no family, so the create button is offered.
        prevent.findViewById(R.id.tvCreateHome).performClick();
        HomeCreateActivity create = Screens.next(prevent, HomeCreateActivity.class);
        // Save with no name must give the name prompt, then with a name but no place the place
        // prompt; the checks rely on this order.
        assertEquals("请输入姓名", tap(create.findViewById(R.id.right_but_view)));
        ((EditText) create.findViewById(R.id.etName)).setText("王家");
        assertEquals("请设置家庭位置", tap(create.findViewById(R.id.right_but_view)));
        // Posting the ChooseLocationEvent on the default bus gives the create screen its place, as
        // a pick on the map would.
        EventBus.getDefault().post(new ChooseLocationEvent(23.3962, 103.3748, "天马路"));
        create.findViewById(R.id.right_but_view).performClick();
        // The create screen closes itself once saved; the store is then checked by the head's id.
        TestBackend.await(create::isFinishing);
        assertEquals("王家", server.getStore().getFamilies().values().stream()
                .filter(f -> f.get("mzUserId").getAsString().equals(head.getId())).findFirst().get().get("name").getAsString());
        // The family screen beneath refreshes to one member, the head alone.
        TestBackend.await(() -> text(prevent, R.id.tvMembetCount).equals("家庭成员(1)"));
    }

    @Test
    public void aFamilyIsJoinedByItsQr() {
        // The family exists before the joining user is made, so its id is there to be scanned.
        JsonObject family = family(TestBackend.user("13800001206", false), "赵家");
        UserInfoBean user = TestBackend.user("13800001207", true);
        PreventActivity prevent = Robolectric.buildActivity(PreventActivity.class).setup().get();
        TestBackend.await(() -> prevent.findViewById(R.id.ivSetting).getVisibility() == android.view.View.GONE);
        prevent.findViewById(R.id.ivScan).performClick();
        // The scanner is started for a result; the test answers that request with a successful
        // XQRCode result whose data is the family id, as a scan of the family's QR would return.
        Intent scan = shadowOf(prevent).getNextStartedActivityForResult().intent;
        android.os.Bundle result = new android.os.Bundle();
        result.putInt(XQRCode.RESULT_TYPE, XQRCode.RESULT_SUCCESS);
        result.putString(XQRCode.RESULT_DATA, family.get("id").getAsString());
        shadowOf(prevent).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtras(result));
        // The scan result leads to the info screen, where the joiner types a name before
        // submitting.
        InputHomeInfoActivity input = Screens.next(prevent, InputHomeInfoActivity.class);
        ((EditText) input.findViewById(R.id.etName)).setText("赵小");
        input.findViewById(R.id.tvOper).performClick();
        TestBackend.await(() -> "等待家人验证".equals(ShadowToast.getTextOfLatestToast()));
        // The request is stored with applyState "0", pending, under the scanned family.
        assertEquals("0", memberOf(user).get("applyState").getAsString());
        assertEquals(family.get("id").getAsString(), memberOf(user).get("mzGuardFamilyId").getAsString());
    }

    @Test
    public void theHeadRefusesOneRequestAndAgreesToAnother() {
        UserInfoBean head = TestBackend.user("13800001208", false);
        JsonObject family = family(head, "周家");
        UserInfoBean refused = TestBackend.user("13800001209", false);
        UserInfoBean agreed = TestBackend.user("13800001210", false);
        // Requests are filed in this order, so the first list row is the refused user's.
        asksToJoin(refused, family);
        asksToJoin(agreed, family);
        MyApplication.instances.setUserInfoBean(head);
        // The family's store JSON becomes the bean that the request list reads from its extras.
        PreventHomeBean bean = new Gson().fromJson(family, PreventHomeBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeApplyListActivity.class).putExtra("bean", bean);
        HomeApplyListActivity requests = Robolectric.buildActivity(HomeApplyListActivity.class, intent).setup().get();
        RecyclerView list = requests.findViewById(R.id.recyclerview);
        // Waits for both pending requests, then lets rows lay out, since
        // findViewHolderForAdapterPosition gives null for rows not yet bound.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
        TestBackend.pass(Duration.ofMillis(300));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRefuse).performClick();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        // Refusing removes the member row entirely rather than marking it.
        assertEquals(null, memberOf(refused));
        TestBackend.pass(Duration.ofMillis(300));
        // The remaining request has moved to position 0; agreeing sets applyState to "1" and
        // empties the list.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAgree).performClick();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("1", memberOf(agreed).get("applyState").getAsString());
    }

    @Test
    public void theFamilyIsRenamedShownAsQrAndQuitWhichStopsSharing() throws Exception {
        UserInfoBean head = TestBackend.user("13800001211", false);
        JsonObject family = family(head, "吴家");
        UserInfoBean member = TestBackend.user("13800001212", false);
        String memberId = asksToJoin(member, family);
        // Approved through the back office so the member joins without going through the request
        // list.
        TestBackend.backOffice("PUT", "mzGuardFamilyMember/applyResolve?id=" + memberId, null);
        MyApplication.instances.setUserInfoBean(head);
        PreventActivity prevent = Robolectric.buildActivity(PreventActivity.class).setup().get();
        TestBackend.await(() -> text(prevent, R.id.tvMembetCount).equals("家庭成员(2)"));
        prevent.findViewById(R.id.ivSetting).performClick();
        HomeSettingActivity setting = Screens.next(prevent, HomeSettingActivity.class);
        ((EditText) setting.findViewById(R.id.etName)).setText("吴氏之家");
        // The new place is posted on the bus as a map pick would; saving then sends both name and
        // place.
        EventBus.getDefault().post(new ChooseLocationEvent(23.3741, 103.3950, "文澜路"));
        setting.findViewById(R.id.tvSave).performClick();
        TestBackend.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("吴氏之家", family.get("name").getAsString());
        assertEquals(23.3741, family.get("latitude").getAsDouble(), 1e-6);
        setting.findViewById(R.id.tvErCode).performClick();
        // The QR screen's image must decode to the family id, the same text the scan test feeds
        // back.
        HomeErCodeActivity qr = Screens.next(setting, HomeErCodeActivity.class);
        assertEquals(family.get("id").getAsString(), decode(qr.findViewById(R.id.ivErCode)));

        MyApplication.instances.setUserInfoBean(member);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // As the member, the main screen starts sharing positions; the wait ends once the store
        // holds one for this member, so there is sharing for the quit to stop.
        TestBackend.await(() -> server.getStore().getLocations().stream().anyMatch(l -> l.get("guardFamilyMemberId").getAsString().equals(memberId)));
        // isMaster false opens settings in the member's form, with the member's own name and quit.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeSettingActivity.class)
                .putExtra("bean", new Gson().fromJson(family, PreventHomeBean.class)).putExtra("isMaster", false);
        HomeSettingActivity mine = Robolectric.buildActivity(HomeSettingActivity.class, intent).setup().get();
        ((EditText) mine.findViewById(R.id.etMyName)).setText("小吴");
        mine.findViewById(R.id.tvSaveMyName).performClick();
        // Saving the member's own name changes the member row, not the family.
        TestBackend.await(() -> "小吴".equals(memberOf(member).get("name").getAsString()));
        mine.findViewById(R.id.tvQuit).performClick();
        // Quitting deletes the member row.
        TestBackend.await(() -> memberOf(member) == null);
        TestBackend.await(() -> prevent.findViewById(R.id.ivSetting).getVisibility() == android.view.View.GONE);
        // The location count is taken after the quit; after 70 seconds it must be unchanged, so no
        // further position reaches the store.
        long shared = server.getStore().getLocations().size();
        TestBackend.pass(Duration.ofSeconds(70));
        assertEquals(shared, server.getStore().getLocations().size());
    }

    @Test
    public void aMembersTrackIsShownInOrder() {
        UserInfoBean head = TestBackend.user("13800001213", false);
        JsonObject family = family(head, "郑家");
        String memberId = asksToJoin(TestBackend.user("13800001214", false), family);
        TestBackend.backOffice("PUT", "mzGuardFamilyMember/applyResolve?id=" + memberId, null);
        // Two positions posted in time order; the track must show them in this order.
        position(memberId, 23.3900, 103.3700);
        position(memberId, 23.3950, 103.3750);
        MyApplication.instances.setUserInfoBean(head);
        PreventActivity prevent = Robolectric.buildActivity(PreventActivity.class).setup().get();
        ViewPager2 cards = prevent.findViewById(R.id.viewPager);
        // Two cards, the family's and the member's.
        TestBackend.await(() -> cards.getAdapter().getItemCount() == 2);
        TestBackend.pass(Duration.ofMillis(300));
        cards.setCurrentItem(1, false);
        TestBackend.pass(Duration.ofMillis(300));
        RecyclerView pages = (RecyclerView) cards.getChildAt(0);
        // Card 1 must name the member; tapping it opens that member's track.
        assertTrue(Screens.texts(pages.findViewHolderForAdapterPosition(1).itemView).toString().contains("1214"));
        pages.findViewHolderForAdapterPosition(1).itemView.performClick();
        HomeMemberLocationActivity track = Screens.next(prevent, HomeMemberLocationActivity.class);
        // Waits for one marker per posted position.
        TestBackend.await(() -> markers(track, R.id.mapView).size() == 2);
        List<Marker> points = markers(track, R.id.mapView);
        // The first marker is titled "1" and sits at the earlier point, the second at the later
        // one, so the track keeps posting order.
        assertEquals("1", points.get(0).getTitle());
        assertEquals(23.3900, points.get(0).getPosition().latitude, 1e-6);
        assertEquals(23.3950, points.get(1).getPosition().latitude, 1e-6);
    }

    @Test
    public void nearbyPlacesOfAKindAreListedNearestFirstAndOpenTheMap() {
        TestBackend.user("13800001215", true);
        // A made-up map app, registered below to answer the navigation intent.
        android.content.pm.ResolveInfo maps = new android.content.pm.ResolveInfo();
        maps.activityInfo = new android.content.pm.ActivityInfo();
        maps.activityInfo.packageName = "maps";
        maps.activityInfo.name = "maps.Map";
        MyNearActivity kinds = Robolectric.buildActivity(MyNearActivity.class).setup().get();
        RecyclerView types = kinds.findViewById(R.id.recyclerView);
        // Three kinds of place; the first kind's screen must carry its title.
        TestBackend.await(() -> types.getAdapter().getItemCount() == 3);
        TestBackend.pass(Duration.ofMillis(300));
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        NearDetailActivity near = Screens.next(kinds, NearDetailActivity.class);
        assertEquals("公共厕所", text(near, R.id.title_name_view));
        RecyclerView places = near.findViewById(R.id.recyclerView);
        // Three places; row 0 must be the named one, since the list is nearest first.
        TestBackend.await(() -> places.getAdapter().getItemCount() == 3);
        TestBackend.pass(Duration.ofMillis(300));
        assertTrue(Screens.texts(places.findViewHolderForAdapterPosition(0).itemView).contains("天马路公厕"));
        // At least one marker per place; more are allowed.
        assertTrue(markers(near, R.id.mapView).size() >= 3);
        // Registers the made-up map app for exactly this view intent, so the intent the navigation
        // tap sends can resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("geo:23.3958,103.3752?q=23.3958,103.3752(%E7%9B%AE%E7%9A%84%E5%9C%B0)")), maps);
        places.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivNavigation).performClick();
        // Only the geo prefix with the place's coordinates is checked, not the query part.
        assertTrue(shadowOf(near).getNextStartedActivity().getData().toString().startsWith("geo:23.3958,103.3752"));
    }

    @Test
    public void myMessagesListTheGroupsOfMyTeamsAndOpenTheirChat() {
        // A team is made through the activity tests' helper with these two numbers, and the second
        // user becomes the current one.
        String teamId = ActivityJobsTest.teamWithMember("13800001216", "13800001217");
        UserInfoBean member = TestBackend.user("13800001217", true);
        // The app finishes its delayed start and the member logs into chat before the screen
        // loads, so it can list groups.
        MyApplication.instances.initAfter();
        TeamJobsTest.imLogin(member);
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.recyclerview);
        // One group for the one team.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        TestBackend.pass(Duration.ofMillis(300));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The chat is started through the application, so its shadow is polled with peek, which
        // leaves the intent for the next call to take.
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The opened chat must carry the team's id as its chatId.
        assertEquals(teamId, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("chatId"));
    }
}
