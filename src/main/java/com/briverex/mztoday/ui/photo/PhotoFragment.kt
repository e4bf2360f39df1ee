/*
 * Builds the screen that offers a video call with staff, photo and video reports, and a QR-scan
 * entry, and routes each tap by the signed-in user held in MyApplication.instances.userInfoBean.
 * For the video call, permissionCheck verifies camera and microphone access and may ask for it
 * through a dialog and the system prompt. Once access is granted, callGovernment asks the
 * presenter for an online contact, and the reply comes back through the viewadapter callbacks.
 * Request code 100 is shared by the permission request, the call branch and the scanner result, so
 * the permission callback and the result callback both route on it.
 */
package com.briverex.mztoday.ui.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.tencent.liteav.trtccalling.TUICalling
import com.tencent.liteav.trtccalling.TUICallingImpl
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.TencentRtcIMVOBean
import com.briverex.mztoday.presenter.PhotoPresenter
import com.briverex.mztoday.ui.login.LoginActivity
import com.briverex.mztoday.viewadapter.PhotoViewadapter
import com.xuexiang.xqrcode.XQRCode
import pro.wt.mvplib.baseui.BaseFragment
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ToastUtil

class PhotoFragment : BaseFragment<PhotoViewadapter,PhotoPresenter>() {
    /**
     * Callbacks the presenter invokes once bindViewAndModel has handed it this object; they map
     * loading state, errors and the contact lookup onto this fragment.
     */
    private val viewadapter: PhotoViewadapter = object : PhotoViewadapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@PhotoFragment,displayMessage)
        }

        // A null reply only shows a toast; otherwise a one-to-one video call is placed to
        // response.userId through the TUICalling singleton.
        override fun getUserSigSucc(response: TencentRtcIMVOBean?) {
            if (response!=null){
                TUICallingImpl.sharedInstance(requireContext()).call(arrayOf(response.userId), TUICalling.Type.VIDEO)
            }else{
                ToastUtil.showToast(this@PhotoFragment,"获取客服失败")
            }
        }
    }
    override fun lazyLoad() {

    }

    /**
     * Uses requireView, so it must run only after the fragment's view exists; each tile checks
     * login first and returns early if no user is stored.
     */
    override fun initEveryone() {
        requireView().findViewById<ConstraintLayout>(R.id.clVideo).setOnClickListener {
            if (MyApplication.instances.userInfoBean==null){
                ToastUtil.showToast(this,"请先登录")
                ActivityGoExt.goActivity(this,LoginActivity::class.java)
                return@setOnClickListener
            }
            // Code 100 selects the video-call branch in permissionCheck and, if a prompt is
            // needed, in onRequestPermissionsResult.
            permissionCheck(100)
        }
        requireView().findViewById<TextView>(R.id.tvTakeImage).setOnClickListener {
            if (MyApplication.instances.userInfoBean==null){
                ToastUtil.showToast(this,"请先登录")
                ActivityGoExt.goActivity(this,LoginActivity::class.java)
                return@setOnClickListener
            }
            // The identity form is shown only when both realname and idCardNo are empty; either
            // one being set goes straight to the report. The type extra is 1 here, 3 for video and
            // 2 for scans.
            if (MyApplication.instances.userInfoBean.realname.isNullOrEmpty() && MyApplication.instances.userInfoBean.idCardNo.isNullOrEmpty()){
                ActivityGoExt.goActivity(this,InputInfoActivity::class.java, arrayOf("type"),arrayOf(1))
                return@setOnClickListener
            }
            ActivityGoExt.goActivity(this,PhotoReportActivity::class.java)
        }
        // This tile only shows a hint, with no login or permission check.
        requireView().findViewById<TextView>(R.id.tvTakeScan).setOnClickListener {
            ToastUtils.showLong("扫码上报功能请微信搜索小程序“融事通”")
        }
        requireView().findViewById<TextView>(R.id.tvTakeVideo).setOnClickListener {
            if (MyApplication.instances.userInfoBean==null){
                ToastUtil.showToast(this,"请先登录")
                ActivityGoExt.goActivity(this,LoginActivity::class.java)
                return@setOnClickListener
            }
            if (MyApplication.instances.userInfoBean.realname.isNullOrEmpty() && MyApplication.instances.userInfoBean.idCardNo.isNullOrEmpty()){
                ActivityGoExt.goActivity(this,InputInfoActivity::class.java, arrayOf("type"),arrayOf(3))
                return@setOnClickListener
            }
            ActivityGoExt.goActivity(this,VideoReportActivity::class.java)
        }
    }

    /**
     * On API 23 and above, every permission in the list must be granted, or the explanation dialog
     * is shown. Below API 23 the check is skipped, since those permissions are granted at install.
     * A code other than 100 opens the QR scanner instead of calling.
     */
    private fun permissionCheck(code:Int) {
        var permissions1 = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionList = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
            permissionList.forEach {
                if (ContextCompat.checkSelfPermission(requireActivity(), it)!=PackageManager.PERMISSION_GRANTED){
                    permissions1 = false
                }
            }
            if (!permissions1) showPermissionAlertDialog2(code) else if (code==100){
                callGovernment()
            } else XQRCode.startScan(requireActivity() as Activity, 100)
        } else if (code==100) {
            callGovernment()
        }else {
            XQRCode.startScan(requireActivity() as Activity, 100)
        }
    }

    /**
     * 显示权限警告dialog2
     */
    private fun showPermissionAlertDialog2(code:Int) {
        // Both permissions are requested together even if one is already granted; the code is
        // passed through so the result handler takes the same branch.
        val permissionList = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // The dialog has only a confirm button; closing it any other way requests nothing.
        AlertDialog.Builder(requireContext(),R.style.alert_dialog)
            .setTitle("权限申请\n${getString(R.string.app_name)}将要申请摄像头和麦克风权限，用于您与我们的市政专员进行视频通话，请同意权限的申请")
            .setPositiveButton("确定") { dialog, which ->
                ActivityCompat.requestPermissions(requireActivity(),permissionList, code)
            }
            .show()
    }

    private fun callGovernment() {
        // The result arrives asynchronously through viewadapter.getUserSigSucc, or through
        // httpError on failure.
        presenter?.getOnLineGov(1)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var succ = true
        for (i in permissions.indices) {
            // A result other than 0, PackageManager.PERMISSION_GRANTED, marks the whole request as
            // failed; each denied name is logged.
            if (grantResults[i] != 0) {
                Log.e("权限错误》》》》", permissions[i])
                succ = false
            }
        }
        if (succ) {
            if (requestCode==100){
                callGovernment()
            }else {
                // The scanner is started with request code 100, so its result is picked up by
                // onActivityResult.
                XQRCode.startScan(requireActivity() as Activity, 100)
            }
        } else {
            ToastUtil.showToast(this, "请同意权限")
        }
    }


    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed activity results are ignored without a message.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                handleScanResult(data)
            }
        }
    }

    private fun handleScanResult(data: Intent?) {
        if (data == null) {
            return
        }

        /**
         * 返回二维码解析的数据
         */
        data.extras?.let {
            // Any RESULT_TYPE other than success or failure does nothing.
            when (it.getInt(XQRCode.RESULT_TYPE)) {
                XQRCode.RESULT_SUCCESS -> {
                    // Missing data becomes an empty string, which fails the deviceCode check below
                    // and shows the error toast.
                    val results = it.getString(XQRCode.RESULT_DATA) ?: ""
                    Log.e("wt",results)
                    // This is the same identity rule as for the report tiles: without realname and
                    // idCardNo, the user fills the form first and the scanned id travels with it.
                    if (MyApplication.instances.userInfoBean.realname.isNullOrEmpty() && MyApplication.instances.userInfoBean.idCardNo.isNullOrEmpty()){
                        if (results.contains("deviceCode=")){
                            // Only the text after the first "deviceCode=" is kept; for
                            // "a?deviceCode=X1" the id is "X1". Here the id is passed as a direct
                            // string, as with ScanReportActivity.
                            ActivityGoExt.goActivity(this,InputInfoActivity::class.java, arrayOf("type","id"),arrayOf(2,results.split("deviceCode=")[1]))
                        }else{
                            ToastUtil.showToast(this,"二维码信息错误")
                        }
                        return
                    }
                    // Only element 1 of the split is used, so for "x?deviceCode=AB&y=1" the id is
                    // "AB&y=1". A second "deviceCode=" would cut the id at that point.
                    if (results.contains("deviceCode=")){
                        ActivityGoExt.goActivity(this,ScanReportActivity::class.java, arrayOf("id"),arrayOf(results.split("deviceCode=")[1]))
                    }else{
                        ToastUtil.showToast(this,"二维码信息错误")
                    }
                }
                XQRCode.RESULT_FAILED -> ToastUtil.showToast(this,"扫码失败")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_photo
    }
}
