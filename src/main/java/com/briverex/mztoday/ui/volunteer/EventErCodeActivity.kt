/*
 * Shows a QR code built from the "id" extra and lets the user save it as an image file named after
 * the "title" extra. A long press opens a confirmation dialog, and confirming runs a storage
 * permission check. The check either saves at once or requests the permissions, and
 * onRequestPermissionsResult resumes the save once every permission is granted. The bitmap field
 * is set once in initEveryOne and read by each save, so saving depends on initEveryOne having run.
 */
package com.briverex.mztoday.ui.volunteer

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.util.Log

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.sxu.shadowdrawable.ShadowDrawable
import com.briverex.mztoday.R
import com.briverex.mztoday.utils.FileUtil
import com.xuexiang.xqrcode.XQRCode

import kotlinx.android.synthetic.main.activity_home_ercode.*

import pro.wt.mvplib.basemvp.BaseViewAdapter
import pro.wt.mvplib.basemvp.EmptyPresenter
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorUtil
import pro.wt.mvplib.util.DisplayUtil
import pro.wt.mvplib.util.ToastUtil

// 活动的二维码
class EventErCodeActivity : BaseActivity<BaseViewAdapter, EmptyPresenter>() {

    // 图片
    var bitmap: Bitmap? = null

    override fun bindViewAndModel() {

    }

    override fun addListener() {
        // 返回
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }
        // 长按
        ivErCode.setOnLongClickListener {
            showConfirmDialog()
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
    }

    private fun showConfirmDialog() {
        AlertDialog.Builder(this).setMessage("是否保存二维码").setPositiveButton("确定", object :
            DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                permissionCheck()
            }
        }).setNegativeButton("取消", null).show()
    }


    // 权限检查
    private fun permissionCheck() {
        // Runtime permission prompts exist only from API 23 (M). On older versions the
        // install-time grant applies and saving starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            //验证是否许可权限
            var isPermission = true
            // Each permission is checked, and any single missing one clears the flag. Both
            // permissions are then requested together under request code 100.
            for (str in permissions) {
                if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                    isPermission = false
                }
            }
            if (!isPermission) {
                ActivityCompat.requestPermissions(this, permissions, 100)
            } else {
                saveErCode()
            }
        } else {
            saveErCode()
        }
    }

    private fun saveErCode() {
        // The file name is the title extra plus ".jpg", so a title of "Run" gives "Run.jpg" under
        // FileUtil.QRCODE. The toast and the gallery scan below rebuild that same path.
        FileUtil.saveErcodeBitmap(intent.getStringExtra("title") + ".jpg", bitmap)
        ToastUtil.showToast(
            this,
            "保存成功,路径: ${FileUtil.QRCODE}/${intent.getStringExtra("title") + ".jpg"}"
        )
        /**
         * 最后通知图库更新
         */
        scanFile("${FileUtil.QRCODE}/${intent.getStringExtra("title") + ".jpg"}")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Saving resumes only when every returned result is granted. Each denied permission is
        // logged by name, and the user is asked to allow access.
        var isPermission = true
        permissions.forEachIndexed { index, _ ->
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                Log.e("权限错误》》》》", permissions[index])
                isPermission = false
            }
        }
        if (isPermission) {
            saveErCode()
        } else {
            ToastUtil.showToast(this, "请同意权限")
        }
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(
            true,
            ColorUtil.getInstance().getColor(R.color.white),
            bar_view
        )
        title_name_view.text = "打卡二维码"
        // The 4 and 10 values go through dip2px, so the card's shadow sizes scale with screen
        // density. Both offsets are zero.
        ShadowDrawable.setShadowDrawable(
            clErCode, Color.parseColor("#FFFFFF"), DisplayUtil.dip2px(this, 4f), Color.parseColor("#29BBBDBE"),
            DisplayUtil.dip2px(this, 10f), 0, 0
        )
        // The QR content is the "id" extra as given, with null passed for the logo argument. The
        // result is kept in bitmap so that later saves write this same image.
        bitmap = XQRCode.createQRCodeWithLogo(intent.getStringExtra("id"), null)
        tvDes.text = "活动签到时间&签退时间到,打卡才有效哦~"
        ivErCode.setImageBitmap(bitmap)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_home_ercode
    }
}
