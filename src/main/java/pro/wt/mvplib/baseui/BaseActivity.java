/*
 * Sets up every screen in one fixed order: content view, optional EventBus registration,
 * presenter, a non-cancelable loading dialog, then the subclass's three hooks. onDestroy undoes
 * these steps: it dismisses the dialog, drops pending handler messages, clears the presenter's
 * subscriptions and unregisters from EventBus. The remaining methods are helpers that subclasses
 * call for paging state, the status bar, the soft keyboard, media scanning, maps, the dialler and
 * input checks.
 */
package pro.wt.mvplib.baseui;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;
import java.util.regex.Pattern;

import pro.wt.mvplib.R;
import pro.wt.mvplib.basemvp.BasePresenter;
import pro.wt.mvplib.basemvp.BaseViewAdapter;
import pro.wt.mvplib.util.DisplayUtil;

/**
 * Base activity with the same pattern as BaseFragment: the presenter is built by reflection from
 * the second type argument, then bindViewAndModel, initEveryOne and addListener run in that order.
 */
public abstract class BaseActivity<V extends BaseViewAdapter, T extends BasePresenter<V>> extends AppCompatActivity {

    /**
     * Paging starts at page 1 with ten rows per page. Subclasses move pageNum themselves, and
     * pageSize has no setter.
     */
    protected int pageNum = 1;
    protected int pageSize = 10;

    protected T presenter;

    private AlertDialog loadingDialog;

    /**
     * Runs on the main thread and passes every message to handleMyMessage. onDestroy removes
     * whatever is still queued.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            handleMyMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the presenter and the hooks, so bindViewAndModel and the later
        // hooks can already find views.
        setContentView(getLayoutId());
        // Registration follows needEvent, and onDestroy asks it again to unregister. That is why
        // it must return the same answer for the activity's whole life.
        if (needEvent()) {
            EventBus.getDefault().register(this);
        }
        // Index 1 is the second type argument of the direct superclass. For a screen declared as
        // extending BaseActivity<SomeAdapter, SomePresenter>, this creates a new SomePresenter. A
        // subclass without concrete type arguments leaves presenter null.
        presenter = getT(this, 1);
        // Built before the hooks, so initEveryOne can already call showLoadingDialog.
        initDialog();
        bindViewAndModel();
        initEveryOne();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog's window is not left attached to a destroyed activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A null token removes every pending message and runnable, so handleMyMessage never runs
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            // clear disposes every running subscription but leaves the container usable.
            presenter.mDisposable.clear();
        }
        if (needEvent()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Any failure, such as no public no-argument constructor or a superclass without type
     * arguments, prints the stack trace and returns null.
     */
    @SuppressWarnings("unchecked")
    private <P> P getT(Object o, int i) {
        try {
            return ((Class<P>) ((ParameterizedType) o.getClass().getGenericSuperclass())
                    .getActualTypeArguments()[i]).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public T getPresenter() {
        return presenter;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    @SuppressWarnings("unchecked")
    public <E extends View> E getViewById(int id) {
        return (E) findViewById(id);
    }

    private void initDialog() {
        // The dialog cannot be cancelled by the user; only dismissLoadingDialog or onDestroy
        // closes it. Its transparent background leaves just the loading layout visible.
        loadingDialog = new AlertDialog.Builder(this)
                .setView(LayoutInflater.from(this).inflate(R.layout.loading, null, false))
                .setCancelable(false)
                .create();
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void showLoadingDialog() {
        // Skips showing while the activity is finishing, when its window may already be going
        // away.
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Gives the status bar placeholder the status bar's height and shows it.
     */
    protected void initBar(View barView) {
        // A screen without a placeholder view passes null, and nothing happens.
        if (barView == null) {
            return;
        }
        ViewGroup.LayoutParams params = barView.getLayoutParams();
        params.height = DisplayUtil.INSTANCE.getStatusBarHeight(this);
        barView.setLayoutParams(params);
        barView.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the content under a transparent status bar, with dark icons when fontIconDark, and
     * fills the placeholder view with statusBarColor.
     */
    protected void setImmersiveStatusBar(boolean fontIconDark, int statusBarColor, View statusBarView) {
        // The translucent flag is cleared and system bar drawing is enabled, so the transparent
        // status bar colour set next takes effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lays the content out beneath the status bar. The
        // placeholder view sized by initBar is what shows behind the bar.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark status bar icons are only available from Android 6.0 on; on older systems the flag
        // is left out and the icons stay light.
        if (fontIconDark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(statusBarColor);
        }
    }

    /**
     * Takes the focus from the field being edited and hides the soft keyboard.
     */
    protected void saveEditTextAndCloseIMM() {
        // With no focused view, nothing is cleared and the keyboard is left as it is.
        View focus = getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Tells the media store of a new file, so that the gallery shows it.
     */
    protected void scanFile(String path) {
        // The null MIME types let the scanner infer the type from the file, and no callback is
        // wanted.
        MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
    }

    /**
     * Opens a map app at the point, labelled with name.
     */
    protected void openMap(double latitude, double longitude, String name) {
        // The URI has the form geo:lat,lng?q=lat,lng(label), with the name percent-encoded so
        // spaces or brackets in it cannot break the query. Latitude 23.3688 and longitude 103.3857
        // give geo:23.3688,103.3857?q=23.3688,103.3857( followed by the encoded name and ).
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + Uri.encode(name) + ")"));
        // With no app able to show the URI, nothing is started instead of throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Opens the dialler with the number filled in.
     */
    protected void callPhone(String phone) {
        // ACTION_DIAL only fills in the dialler; the user still has to place the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and 3 to 9.
     */
    public boolean isPhone(String phone) {
        // 13900000000 matches. 12900000000 fails on its second digit, and a ten-digit number fails
        // on its length.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    public boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /**
     * Whether this activity receives EventBus events; it must not change during the activity's life.
     */
    public boolean needEvent() {
        return false;
    }

    /**
     * Does nothing by default; subclasses override it to handle the messages they post to handler.
     */
    public void handleMyMessage(Message msg) {
    }

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Called once from onCreate, after the presenter and the loading dialog exist.
     */
    public abstract void bindViewAndModel();

    public abstract void initEveryOne();

    public abstract void addListener();
}
