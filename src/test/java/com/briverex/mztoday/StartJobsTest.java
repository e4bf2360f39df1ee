/*
 * Drives the app's first screens under Robolectric, against a backend started fresh before each
 * test, and checks both the views and the server's store. Tests build activities directly, then
 * either move the clock with TestBackend.pass or poll with TestBackend.await until answers arrive,
 * and they follow started activities with Screens.next. Preferences such as showPrivate, and the
 * user held by MyApplication, carry state between a test's steps, so the order of steps inside
 * each test matters.
 */
package com.briverex.mztoday;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briverex.mztoday.bean.UserInfoBean;
import com.briverex.mztoday.ui.MainActivity;
import com.briverex.mztoday.ui.SplashActivity;
import com.briverex.mztoday.ui.WebViewActivity;
import com.briverex.mztoday.ui.find.FindFragment;
import com.briverex.mztoday.ui.home.HomeFragment;
import com.briverex.mztoday.ui.login.LoginActivity;
import com.briverex.mztoday.ui.my.MyCenterFragment;
import com.briverex.mztoday.ui.near.MyNearActivity;
import com.briverex.mztoday.ui.news.NewsFragment;
import com.briverex.mztoday.ui.photo.PhotoFragment;
import com.briverex.mztoday.ui.volunteer.AppointmentActivity;
import com.briverex.mztoday.model.PreventModel;
import com.briverex.mztoday.request.CreateHomeRequestBean;
import com.tencent.qcloud.tuicore.TUILogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import pro.wt.mvplib.util.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: splash and privacy, the main screen's tabs and what each shows from the server,
 * family location sharing and the agreements.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Replaced by setUp for every test; tests reach into its store to seed or check users, family
     * members and locations.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /**
     * One second is passed after setup() so that the first loads can arrive before callers inspect
     * fragments.
     */
    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.pass(Duration.ofSeconds(1));
        return main;
    }

    /**
     * requireView throws if the fragment has no view, so callers use this only on the tab that is
     * shown.
     */
    private static RecyclerView list(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    @Test
    public void firstLaunchAsksForPrivacyThenOpensMainAndLaterLaunchesDoNot() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        TextView content = privacy.findViewById(R.id.tvContent);
        // Takes the first clickable span in the privacy text. It must open AppointmentActivity
        // with type 3, which agreementsShowTheirTitleAndText maps to the privacy policy title.
        ClickableSpan link = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0];
        link.onClick(content);
        assertEquals(3, Screens.next(splash, AppointmentActivity.class).getIntent().getIntExtra("type", 0));

        privacy.findViewById(R.id.tvAgree).performClick();
        // The read defaults to true, so this fails both if agreeing left the key missing and if it
        // stored true.
        assertFalse(PreferenceUtil.getBoolean("showPrivate", true));
        // tvGo turning visible marks the splash as ready. Five more seconds then let it move on to
        // MainActivity without a click, whereas the second launch below is moved on by clicking
        // tvGo.
        TestBackend.await(() -> splash.findViewById(R.id.tvGo).getVisibility() == View.VISIBLE);
        TestBackend.pass(Duration.ofSeconds(5));
        Screens.next(splash, MainActivity.class);

        // Clears the recorded dialogs, so the null check below shows that the second launch asked
        // nothing, because showPrivate is now false.
        ShadowDialog.reset();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        TestBackend.await(() -> again.findViewById(R.id.tvGo).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.tvGo).performClick();
        Screens.next(again, MainActivity.class);
    }

    @Test
    public void disagreeingClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Disagreeing finishes the splash and leaves showPrivate reading true, so the prompt comes
        // back on the next launch.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDisagree).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(PreferenceUtil.getBoolean("showPrivate", true));
    }

    @Test
    public void storedUserIsRefreshedAndLoggedIntoImBeforeMain() {
        UserInfoBean user = TestBackend.user("13800000401", true);
        // The name is changed only on the server after the user is stored. Seeing the new name in
        // MyApplication therefore proves that the splash fetched the user again.
        server.getStore().getUsers().get(user.getId()).addProperty("name", "新名字");
        // Skips the privacy dialog so the splash goes straight to the refresh.
        PreferenceUtil.saveBoolean("showPrivate", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The IM login id is the user's mobile number; waiting on it shows that the login happened
        // while still on the splash.
        TestBackend.await(() -> "13800000401".equals(TUILogin.getLoginUser()));
        assertEquals("新名字", MyApplication.instances.getUserInfoBean().getName());
        assertNotNull(MyApplication.instances.getUserInfoBean().getTencentRtcIMVO());
        TestBackend.pass(Duration.ofSeconds(5));
        Screens.next(splash, MainActivity.class);

        // With the user gone from the store, the refresh ends in a toast, yet the splash still
        // hands over to MainActivity.
        server.getStore().getUsers().remove(user.getId());
        SplashActivity stale = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestBackend.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        TestBackend.pass(Duration.ofSeconds(5));
        Screens.next(stale, MainActivity.class);
    }

    /**
     * Runs pending transactions first so that a click's tab switch is applied. It fails if more
     * than one fragment is not hidden, and returns the visible one, or null if none is.
     */
    private static Fragment shown(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment visible = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                assertNull("one tab at a time", visible);
                visible = fragment;
            }
        }
        return visible;
    }

    @Test
    public void tabsSwitchFragmentsAndASecondBackWithinTwoSecondsExits() {
        MainActivity main = main();
        assertTrue(shown(main) instanceof HomeFragment);
        main.findViewById(R.id.tvTab2).performClick();
        assertTrue(shown(main) instanceof NewsFragment);
        main.findViewById(R.id.ivTakePhoto).performClick();
        assertTrue(shown(main) instanceof PhotoFragment);
        main.findViewById(R.id.tvTab3).performClick();
        assertTrue(shown(main) instanceof FindFragment);
        main.findViewById(R.id.tvTab4).performClick();
        assertTrue(shown(main) instanceof MyCenterFragment);
        assertTrue(main.findViewById(R.id.tvTab4).isSelected());
        assertFalse(main.findViewById(R.id.tvTab1).isSelected());

        // The first press shows the exit toast without finishing. After three seconds that press
        // has expired, so the next press only arms the exit again, and the third press, coming at
        // once, finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再点一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        TestBackend.pass(Duration.ofSeconds(3));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse("the first press armed it again", main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());

        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        again.get().findViewById(R.id.tvTab4).performClick();
        // recreate rebuilds the activity from its saved state. Five fragments, one per tab, show
        // that they were restored rather than added a second time, and home is shown again even
        // though tab 4 was picked before.
        MainActivity restored = again.recreate().get();
        assertEquals("restored, not added again", 5, restored.getSupportFragmentManager().getFragments().size());
        assertTrue(shown(restored) instanceof HomeFragment);
    }

    @Test
    public void homeTabShowsTheServersBannersHeadlineServicesNewsAndActivities() {
        MainActivity main = main();
        HomeFragment home = (HomeFragment) shown(main);
        View view = home.requireView();
        // Four activity items mark the home data as loaded; the headline, hot list, banners and
        // service titles are then read with no further wait.
        TestBackend.await(() -> list(home, R.id.recyclerviewEvent).getAdapter().getItemCount() == 4);
        assertEquals("蒙自市召开冬季城市管理工作会议", ((TextView) view.findViewById(R.id.tvTopNews)).getText().toString());
        assertEquals(8, list(home, R.id.recyclerviewHot).getAdapter().getItemCount());
        assertEquals(2, ((com.to.aboomy.pager2banner.Banner) view.findViewById(R.id.viewPagerBanner)).getAdapter().getItemCount());
        assertEquals(2, ((com.to.aboomy.pager2banner.Banner) view.findViewById(R.id.viewPagerBanner2)).getAdapter().getItemCount());
        assertEquals(3, list(home, R.id.recyclerviewServiceTitle).getAdapter().getItemCount());
        // The service list is also cached in preferences under the key service.
        assertTrue(PreferenceUtil.getString("service").contains("社保查询"));
        List<String> texts = Screens.texts(view);
        assertTrue(texts.contains("南湖公园环境清洁"));
        // Opening the first hot item passes its id, n1, to NewDetailActivity.
        list(home, R.id.recyclerviewHot).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("n1", Screens.next(main, com.briverex.mztoday.ui.news.NewDetailActivity.class).getIntent().getStringExtra("id"));

        RecyclerView services = list(home, R.id.recyclerviewService);
        // Service 0 needs a user: with none, it only shows the login toast and starts nothing,
        // while service 2 opens its web page without a login.
        services.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        services.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("https://www.amap.com/", Screens.next(main, WebViewActivity.class).getIntent().getStringExtra("url"));

        // Once a user exists, service 0 opens MyNearActivity, and service 1 opens a URL ending in
        // userId=<the user's id>.
        UserInfoBean user = TestBackend.user("13800000402", true);
        services.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(MyNearActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        services.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("https://si.12333.gov.cn/?userId=" + user.getId(),
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void newsTabPagesProjectsAndShowsTheForum() {
        MainActivity main = main();
        main.findViewById(R.id.tvTab2).performClick();
        NewsFragment news = (NewsFragment) shown(main);
        // The adapter may still be null before the first answer arrives. The first page holds 8
        // items and loading more brings it to 10, while tvRight switches the list to the forum,
        // which has 3.
        TestBackend.await(() -> list(news, R.id.recyclerview).getAdapter() != null
                && list(news, R.id.recyclerview).getAdapter().getItemCount() == 8);
        Screens.settle(main);
        assertTrue(((com.scwang.smart.refresh.layout.SmartRefreshLayout) news.requireView().findViewById(R.id.smartRefresh)).autoLoadMore());
        TestBackend.await(() -> list(news, R.id.recyclerview).getAdapter().getItemCount() == 10);
        Screens.settle(main);
        news.requireView().findViewById(R.id.tvRight).performClick();
        TestBackend.await(() -> list(news, R.id.recyclerview).getAdapter().getItemCount() == 3);
        assertTrue(Screens.texts(news.requireView()).contains("数字政府建设经验交流"));
    }

    @Test
    public void findTabListsTheDirectoryAndTheIndexPicksASection() {
        MainActivity main = main();
        main.findViewById(R.id.tvTab3).performClick();
        FindFragment find = (FindFragment) shown(main);
        // The directory has three sections, and the index has one entry for each. Clicking entry 2
        // selects its title and clears the selection of entry 0 after half a second.
        TestBackend.await(() -> list(find, R.id.recyclerview).getAdapter().getItemCount() == 3);
        RecyclerView index = list(find, R.id.recyclerviewIndex);
        assertEquals(3, index.getAdapter().getItemCount());
        index.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestBackend.pass(Duration.ofMillis(500));
        assertTrue(index.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvTitle).isSelected());
        assertFalse(index.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle).isSelected());
    }

    @Test
    public void myCentreShowsTheUserOrSendsToLogin() {
        MainActivity main = main();
        main.findViewById(R.id.tvTab4).performClick();
        MyCenterFragment my = (MyCenterFragment) shown(main);
        // With no user the nickname shows the not-logged-in text, and a tap on the person area
        // leads to LoginActivity.
        assertEquals("未登录", ((TextView) my.requireView().findViewById(R.id.tvNick)).getText().toString());
        my.requireView().findViewById(R.id.clPerson).performClick();
        Screens.next(main, LoginActivity.class);

        UserInfoBean user = TestBackend.user("13800000403", true);
        // The duration changes only on the server, so it can appear only after an explicit
        // refresh. tvCompany then reads the role text, two spaces and the duration.
        server.getStore().getUsers().get(user.getId()).addProperty("volunteerDurationDesc", "12小时");
        Screens.settle(main);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) my.requireView().findViewById(R.id.smartRefresh)).autoRefresh();
        TestBackend.await(() -> ((TextView) my.requireView().findViewById(R.id.tvCompany)).getText().toString().contains("12小时"));
        assertEquals(user.getName(), ((TextView) my.requireView().findViewById(R.id.tvNick)).getText().toString());
        assertEquals("市民  12小时", ((TextView) my.requireView().findViewById(R.id.tvCompany)).getText().toString());
    }

    @Test
    public void familyMemberSharesTheLocationEveryMinute() {
        UserInfoBean user = TestBackend.user("13800000404", true);
        // Creating a home first makes the user a family member, whose id the shared locations are
        // filed under.
        assertEquals(200, PreventModel.INSTANCE.createHome(
                new CreateHomeRequestBean("23.3700", "103.3800", user.getId(), "王家", "南湖路", "")).blockingFirst().getCode());
        // The location reported in this test follows this property. It is cleared in finally so
        // that it cannot reach later tests in the same JVM.
        System.setProperty("amap.latitude", "23.39621234");
        try {
            MainActivity main = main();
            // The app shows its own permission dialog first; only its positive button leads on to
            // the system request.
            TestBackend.await(() -> permissionDialog() != null);
            permissionDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
            TestBackend.pass(Duration.ofMillis(200));
            String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
            // Answers request code 1000 with both permissions granted, which starts location
            // sharing.
            main.onRequestPermissionsResult(1000, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            TestBackend.pass(Duration.ofSeconds(6));
            String member = server.getStore().getFamilyMembers().stream()
                    .filter(m -> m.get("mzUserId").getAsString().equals(user.getId())).findFirst().get().get("id").getAsString();
            java.util.function.Supplier<List<com.google.gson.JsonObject>> shared = () -> server.getStore().getLocations().stream()
                    .filter(l -> l.get("guardFamilyMemberId").getAsString().equals(member)).collect(java.util.stream.Collectors.toList());
            TestBackend.await(() -> shared.get().size() == 1);
            // The stored latitude is 23.3962, which is 23.39621234 cut down to four decimals; it
            // is compared with zero tolerance.
            assertEquals(23.3962, shared.get().get(0).get("latitude").getAsDouble(), 0);
            // After another 60 seconds a second location appears for the same member, which shows
            // that sending repeats every minute.
            TestBackend.pass(Duration.ofSeconds(60));
            TestBackend.await(() -> shared.get().size() == 2);
        } finally {
            System.clearProperty("amap.latitude");
        }
    }

    /**
     * Returns the showing dialog whose texts include the permission-request title, or null until
     * one appears, so that await can poll it.
     */
    private static androidx.appcompat.app.AlertDialog permissionDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && Screens.texts(dialog).contains("权限申请")) {
                return (androidx.appcompat.app.AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void agreementsShowTheirTitleAndText() {
        // Types 1, 2 and 3 give the user agreement, the volunteer service agreement and the
        // privacy policy. Both the title and the HTML put into the WebView are checked at index
        // type − 1.
        for (int type = 1; type <= 3; type++) {
            AppointmentActivity agreement = Robolectric.buildActivity(AppointmentActivity.class,
                    new Intent().putExtra("type", type)).setup().get();
            int expected = type;
            // Polls until HTML has been loaded into the WebView with a base URL; only then are the
            // title and the text read.
            TestBackend.await(() -> shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
            String title = ((TextView) agreement.findViewById(R.id.title_name_view)).getText().toString();
            String html = shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
            assertEquals(new String[]{"用户协议", "志愿者服务协议", "隐私政策"}[expected - 1], title);
            assertTrue(html.contains(new String[]{"i蒙自用户协议", "志愿者服务协议", "i蒙自隐私政策"}[expected - 1]));
        }
    }
}
