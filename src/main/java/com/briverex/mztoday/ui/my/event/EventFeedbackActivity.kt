/*
 * Collects feedback text plus up to nine photos for an activity and submits them, uploading the
 * photos one at a time before the report is sent. The photo grid is backed by imageList, which
 * always ends with an empty placeholder entry; tapping that entry opens the picker, and picked
 * paths are inserted before it. Submitting checks the text, then either reports at once or starts
 * a chain: uploadImage for index 0, then each uploadImageSucc callback stores the URL, moves
 * uploadIndex to the next real entry and uploads it. When no entries remain it calls
 * reportFeedBack, and on success it posts SignEventSuccEvent and closes.
 */
package com.briverex.mztoday.ui.my.event

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.ChooseImageAdapter
import com.briverex.mztoday.bean.ChooseImageBean
import com.briverex.mztoday.event.SignEventSuccEvent
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.request.EventFeedbackRequestBean
import com.briverex.mztoday.request.EventFeedbackRequestBean2
import com.briverex.mztoday.utils.MyImageEngine
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

import org.greenrobot.eventbus.EventBus

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class EventFeedbackActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {
    override fun bindViewAndModel() {
        // Links the presenter to viewadapter, whose callbacks drive the upload chain and the
        // report outcome.
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }


        findViewById<TextView>(R.id.tvOper).setOnClickListener {

            if(findViewById<EditText>(R.id.etContent).text.toString().isNullOrEmpty()){
                ToastUtil.showToast(this,"请输入反馈内容")

                return@setOnClickListener
            }

            // Because the placeholder is always last, index 0 is a real image whenever the count
            // is above zero, so the first upload can start there without skipping anything.
            if(getImageCount()>0){
                //如果要上传图片，那就先上传图片，之后再提交反馈
                uploadIndex=0
                ToastUtil.showToast(this,"正在上传第${(uploadIndex+1).toString()}张图片")
                presenter?.uploadImage(File(imageList[uploadIndex].imagePath))
            }else{
                //如果不上传图片，就直接提交
                reportFeedBack()
            }

        }
    }

    /**
     * Index into imageList of the image being uploaded. It is reset to 0 on each submit and
     * advanced only by the upload callbacks.
     */
    private var uploadIndex=0

    private fun reportFeedBack(){
        // The isOffice extra picks the request type and presenter call. Both send the same text,
        // the same URL list and the "id" extra, which falls back to an empty id.
        var isOffice=intent.getBooleanExtra("isOffice",false)
        if(isOffice){
            //如果是政府活动
            presenter?.reportEventFeedback2(EventFeedbackRequestBean2(findViewById<EditText>(R.id.etContent).text.toString(),getImageUrl(),intent.getStringExtra("id")?:""))
        }else{
            presenter?.reportEventFeedback(EventFeedbackRequestBean(findViewById<EditText>(R.id.etContent).text.toString(),getImageUrl(),intent.getStringExtra("id")?:""))
        }
    }

    /**
     * 只有非空的图片才会被上传，所以返回的是一个非空对象list，我们取所有对象的url字符串
     */
    private fun getImageUrl():ArrayList<String>{
        // Skips the placeholder by its empty flag. The !! expects every real entry to carry a
        // non-null imageUrl by the time the report is built.
        var imageUrlArr=ArrayList<String>()
        for (index in imageList.indices){
            if(!imageList[index].empty){
                imageUrlArr.add(imageList[index].imageUrl!!)
            }
        }

        return imageUrlArr
    }


    /**
     * Grid entries for the picker; the trailing entry whose empty flag is true is the placeholder.
     */
    private var imageList=ArrayList<ChooseImageBean>()
    override fun initEveryOne() {
        initBar(findViewById<LinearLayout>(R.id.bar_view))
        setImmersiveStatusBar(true,ColorExt.getColorExt(this,R.color.white),findViewById<LinearLayout>(R.id.bar_view))
        findViewById<TextView>(R.id.title_name_view).text="活动反馈"

        imageList.add(ChooseImageBean("","",true))

        findViewById<RecyclerView>(R.id.recyclerviewImage).apply {
            layoutManager=GridLayoutManager(this@EventFeedbackActivity,3)
            adapter=ChooseImageAdapter(this@EventFeedbackActivity,imageList,object:IOnItemClick<ChooseImageBean>{
                override fun onItemClick(position: Int, view_id: Int, entity: ChooseImageBean) {
                    // view_id 0 on the placeholder starts the permission check, and view_id 1 on a
                    // real image removes it. A 0 on an image or a 1 on the placeholder does
                    // nothing.
                    when(view_id){
                        0->{
                            if(entity.empty){
                                permissionCheck()
                            }
                        }

                        1->{
                            if(!entity.empty){
                                // Example: removing position 1 from [a, b, c, placeholder] leaves
                                // 3 entries, so the range refresh covers 3 - 1 = 2 items starting
                                // at 1.
                                imageList.removeAt(position)
                                adapter?.notifyItemRemoved(position)
                                //position位置删除后，后面的项位置会自动往前顶，但是缓存中的信息还是会存在，可以更新相应position展示的内容
                                adapter?.notifyItemRangeChanged(position,imageList.size-position)
                            }
                        }
                    }
                }
            })
        }
    }


    //从相册选择1
    internal fun permissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions =
                arrayOf<String>(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
            // All three permissions must already be held. If any one is missing, the full set is
            // requested and the answer arrives in onRequestPermissionsResult.
            var allGranted = true
            for (item in permissions) {
                allGranted =
                    allGranted && (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                        this,
                        item
                    ))
            }
            if (!allGranted) {
                ActivityCompat.requestPermissions(this, permissions, 100)
            } else {
                chooseImage()
            }
        } else {
            chooseImage()
        }
    }

    //从相册选择2
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // A denied entry blocks the picker and is logged by name. The request code is not read, so
        // every permission result on this screen is handled the same way.
        var allGranted = true
        for (index in permissions.indices) {
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                Log.e("权限错误》》》》",permissions[index])
            }
        }

        if (allGranted) {
            chooseImage()
        } else {
            ToastUtil.showToast(this,"请同意权限")
        }
    }

    private fun chooseImage(){
        // Only real images are counted, so the placeholder never uses up one of the nine slots.
        if (getImageCount()>=9) {
            ToastUtil.showToast(this,"最多选择9张图片")
            return
        }

        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(9-getImageCount())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .capture(false)
                .captureStrategy(CaptureStrategy(true,"com.briverex.mztoday.fileprovider"))
                .imageEngine(MyImageEngine())
                .forResult(100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(resultCode){
            RESULT_OK->{
                val imagePath= Matisse.obtainPathResult(data)
                if (imagePath != null &&imagePath.isNotEmpty()) {
                    // The placeholder is removed, the new paths are appended, and the placeholder
                    // is re-added so it stays last. For example, [a, placeholder] plus two picks
                    // becomes [a, b, c, placeholder], and the counter then reads 3/9.
                    imageList.removeAt(imageList.size-1)
                    for (index in imagePath.indices){
                        imageList.add(ChooseImageBean(imagePath[index],"",false))
                    }
                    imageList.add(ChooseImageBean("","",true))
                    findViewById<TextView>(R.id.tvImageCount).text="${getImageCount()}/9"
                    findViewById<RecyclerView>(R.id.recyclerviewImage).adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun getImageCount():Int{
        var count=0
        for (item in imageList){
            if(!item.empty){
                count++
            }
        }

        return count
    }

    /**
     * The presenter callbacks are created in a property initializer, so the object exists before
     * any lifecycle method hands it to the presenter.
     */
    private var viewadapter=object: VolunteerViewAdapter(){

        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@EventFeedbackActivity,displayMessage)
        }


        // If the server returns an empty URL, the entry keeps its empty imageUrl and still goes
        // into the report. Trace for [a, b, placeholder]: a uploads and the index moves to 1; b
        // uploads and the index moves to 2; getUploadImage then skips the placeholder to 3 and
        // returns false, so the report is sent.
        override fun uploadImageSucc(imageUrl: String?) {
            //接收到服务器返回的图片地址，就赋值给imageUrl。
            if(!imageUrl.isNullOrEmpty()){
                // Stores the URL on the image just uploaded; an empty URL leaves it unchanged.
                imageList[uploadIndex].imageUrl=imageUrl
            }
            // Moves on to the next index either way.
            uploadIndex++

            //表示还有未上传的图片
            if(getUploadImage()){
                ToastUtil.showToast(this@EventFeedbackActivity,"正在上传第${(uploadIndex+1).toString()}张图片")
                presenter?.uploadImage(File(imageList[uploadIndex].imagePath))
            }else{
                //否则，就代表全部上传完毕了，就直接提交反馈
                reportFeedBack()
            }
        }

        // Posts SignEventSuccEvent on the default EventBus before the screen closes.
        override fun reportEventFeedbackSucc() {
            ToastUtil.showToast(this@EventFeedbackActivity,"提交成功")
            EventBus.getDefault().post(SignEventSuccEvent())
            finish()
        }

        //并且跳过空对象,判断是否还有
        private fun getUploadImage():Boolean{
            // Moves uploadIndex past entries with an empty path, such as the placeholder, and
            // returns true at the next entry that has a path, leaving the index on it. Reaching
            // the end returns false.
            while(uploadIndex<imageList.size){
                if(imageList[uploadIndex].imagePath.length>0){
                    return true
                }

                uploadIndex+=1
            }

            return false
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_event_feedback
    }
}
