/*
 * Drives the news screens and the home tab's sub-screens under Robolectric against a backend that
 * is started again before each test. Each test builds its activity from an intent carrying an item
 * id or a flag. It then taps views or fires a search from the keyboard, and waits on a condition
 * over the screen's texts, a list's row count or the latest toast. The claim test also reads the
 * server's store to check what the screen sent.
 */
package com.briverex.mztoday;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briverex.mztoday.ui.home.HomeEventActivity;
import com.briverex.mztoday.ui.home.HomeSearchActivity;
import com.briverex.mztoday.ui.news.ApplyProjectActivity;
import com.briverex.mztoday.ui.news.NewDetailActivity;
import com.briverex.mztoday.ui.news.NewResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * News and the home tab's sub-screens: detail, results and forum, search, all news, and claiming
 * a project.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /**
     * Kept from setUp so a test can read what the backend stored, as the claim test does at its
     * end.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /**
     * Returns -1 when the list has no adapter yet, so a wait for an exact count such as 2 cannot
     * pass before the list is wired, and an unwired list is told apart from an empty one (0).
     */
    private static int count(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void newsDetailShowsTheArticleAndItsHtml() {
        // The "id" extra picks the article; the wait on its title comes first because the content
        // arrives after setup returns.
        NewDetailActivity detail = Robolectric.buildActivity(NewDetailActivity.class,
                new Intent().putExtra("id", "n2")).setup().get();
        TestBackend.await(() -> Screens.texts(detail).contains("蒙自石榴喜获丰收"));
        // The view with the webView id is read as a TextView here, so the article's HTML body is
        // checked as plain text.
        TextView html = detail.findViewById(R.id.webView);
        assertTrue(html.getText().toString().contains("蒙自市融媒体中心报道"));
        assertTrue(Screens.texts(detail).contains("蒙自发布"));
    }

    @Test
    public void resultsShowTheAwardsAndTheForumIsTitledAsSuch() {
        NewResultActivity result = Robolectric.buildActivity(NewResultActivity.class,
                new Intent().putExtra("id", "p2")).setup().get();
        // Two award rows are expected for project "p2"; the title is checked only after the rows
        // arrive.
        TestBackend.await(() -> count(result, R.id.recyclerview) == 2);
        assertTrue(Screens.texts(result).contains("米线产业升级项目"));
        assertEquals("成果展示", ((TextView) result.findViewById(R.id.title_name_view)).getText().toString());

        // The same activity with "isNum" set to true becomes the forum screen, which the second
        // title check tells apart.
        NewResultActivity forum = Robolectric.buildActivity(NewResultActivity.class,
                new Intent().putExtra("id", "f2").putExtra("isNum", true)).setup().get();
        TestBackend.await(() -> Screens.texts(forum).contains("城市大脑应用案例"));
        assertEquals("数字论坛", ((TextView) forum.findViewById(R.id.title_name_view)).getText().toString());
    }

    /**
     * Settles the screen, then types and fires IME_ACTION_SEARCH as the keyboard would, and lets
     * 100 ms pass so a toast or request can start before the caller checks.
     */
    private static void search(HomeEventActivity search, String text) {
        Screens.settle(search);
        EditText box = search.findViewById(R.id.etSearch);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.pass(Duration.ofMillis(100));
    }

    @Test
    public void searchFindsNewsByTitleAndActivitiesByKeyword() {
        HomeEventActivity search = Robolectric.buildActivity(HomeEventActivity.class).setup().get();
        // An empty word only raises a prompt toast and sends no search.
        search(search, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search(search, "石榴");
        TestBackend.await(() -> count(search, R.id.recyclerview) == 1);
        // tvParam2 switches to the activities tab, so the next word is matched against activities.
        search.findViewById(R.id.tvParam2).performClick();
        search(search, "老人");
        TestBackend.await(() -> Screens.texts(search).contains("敬老院陪伴老人"));
        assertEquals(1, count(search, R.id.recyclerview));
        // The news tab, taken while the activities for a new word are still to come, searches the news for it.
        Screens.settle(search);
        ((EditText) search.findViewById(R.id.etSearch)).setText("蒙自");
        ((EditText) search.findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.refreshAsked(search);
        search.findViewById(R.id.tvParam1).performClick();
        TestBackend.await(() -> Screens.texts(search).contains("蒙自北站客流创新高"));
    }

    @Test
    public void allNewsHasFourPagedTabs() {
        HomeSearchActivity all = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        TestBackend.await(() -> count(all, R.id.recyclerview) == 10);
        // Tabs and expected row counts pair by index: the second tab gives 10, the third 3 and the
        // fourth 1.
        int[] tabs = {R.id.tvParam2, R.id.tvParam3, R.id.tvParam4};
        int[] sizes = {10, 3, 1};
        for (int i = 0; i < tabs.length; i++) {
            Screens.settle(all);
            all.findViewById(tabs[i]).performClick();
            // Copied into a local because the lambda cannot capture the changing loop index.
            int size = sizes[i];
            TestBackend.await(() -> count(all, R.id.recyclerview) == size);
        }
        // A tab taken while the last one's first page is still to come shows its own list.
        Screens.settle(all);
        all.findViewById(R.id.tvParam2).performClick();
        Screens.refreshAsked(all);
        all.findViewById(R.id.tvParam3).performClick();
        // Three rows is the third tab's size, not the second tab's 10, so a late answer for the
        // second tab has not replaced the list.
        TestBackend.await(() -> count(all, R.id.recyclerview) == 3);
        Screens.settle(all);
        ((RecyclerView) all.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first forum row opens the detail screen; Screens.next picks up that started
        // activity.
        NewDetailActivity forum = Screens.next(all, NewDetailActivity.class);
        TestBackend.await(() -> Screens.texts(forum).contains("数字政府建设经验交流"));
        assertEquals("a forum item has no claim", android.view.View.GONE, forum.findViewById(R.id.clBottom).getVisibility());
    }

    @Test
    public void claimingAProjectNeedsEachFieldAndIsStored() {
        TestBackend.user("13800000601", true);
        ApplyProjectActivity claim = Robolectric.buildActivity(ApplyProjectActivity.class,
                new Intent().putExtra("id", "p1")).setup().get();
        // Each tap with a field still empty gives a toast for the first missing one, in the order
        // company, person in charge, phone; filling one field per step shows every prompt.
        claim.findViewById(R.id.tvOper).performClick();
        assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());
        ((EditText) claim.findViewById(R.id.etCompany)).setText("蒙自米线公司");
        claim.findViewById(R.id.tvOper).performClick();
        assertEquals("请输入负责人", ShadowToast.getTextOfLatestToast());
        ((EditText) claim.findViewById(R.id.etMaster)).setText("赵六");
        claim.findViewById(R.id.tvOper).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) claim.findViewById(R.id.etPhone)).setText("13900000601");
        claim.findViewById(R.id.tvOper).performClick();
        TestBackend.await(() -> "申领成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(claim.isFinishing());
        // The newest claim is the list's last element, which this submit added.
        List<com.google.gson.JsonObject> claims = server.getStore().getClaims();
        assertEquals("蒙自米线公司", claims.get(claims.size() - 1).get("companyName").getAsString());
    }
}
