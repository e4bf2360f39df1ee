/*
 * Shows an event's feedback on a read-only screen. On start it asks VolunteerPresenter for the
 * feedback detail, and the presenter answers through the VolunteerViewAdapter object held here.
 * The returned text goes into a disabled input. The returned photo paths are appended to
 * imageList, which the three-column grid displays. Tapping a photo opens every path, prefixed with
 * the image base URL, in a full-screen browser at the tapped index.
 */
package com.briverex.mztoday.ui.my.event

import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.maning.imagebrowserlibrary.MNImageBrowser
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.ChooseImageAdapter
import com.briverex.mztoday.bean.ChooseImageBean
import com.briverex.mztoday.bean.FeedbackDetailBean
import com.briverex.mztoday.constants.HttpConstants
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.utils.PhotoPreviewEngine
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import java.util.ArrayList

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class ScanEventFeedbackActivity:BaseActivity<VolunteerViewAdapter,VolunteerPresenter>() {
    /**
     * Backing list for the photo grid. Only getFeedbackDetailSucc fills it, and each click reads
     * it to build the browser's URL list.
     */
    private var imageList=java.util.ArrayList<ChooseImageBean>()
    private val viewadapter=object :VolunteerViewAdapter(){
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@ScanEventFeedbackActivity,displayMessage)
        }

        // A null detail changes nothing. A null photo list still shows the text but leaves the
        // grid and counter as they were.
        override fun getFeedbackDetailSucc(detail: FeedbackDetailBean?) {
            detail?.let {
                findViewById<EditText>(R.id.etContent).setText(it.content)
                val photoFileList=it.photoFile
                photoFileList?.let {
                    for (photoUrl in it){
                        imageList.add(ChooseImageBean("",photoUrl,false))
                    }
                    // The grid adapter is only notified after all photos are appended, so one
                    // redraw covers the whole batch.
                    findViewById<RecyclerView>(R.id.recyclerviewImage).adapter?.notifyDataSetChanged()
                    // The counter shows the list size over 9, so three photos give "3/9".
                    findViewById<TextView>(R.id.tvImageCount).text="${imageList.size}/9"
                }
            }
        }

    }
    override fun bindViewAndModel() {
        // Attaches the callback object so presenter results such as the feedback detail reach this
        // screen.
        presenter?.bindModeAndView(viewadapter)
    }

    override fun getLayoutId(): Int = R.layout.activity_event_feedback

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }
    }

    override fun initEveryOne() {

        initBar(findViewById(R.id.bar_view))
        ColorExt.getColorExt(this,R.color.white).let {
            setImmersiveStatusBar(true,it
                ,findViewById(R.id.bar_view))
        }
        findViewById<TextView>(R.id.title_name_view).text="活动反馈"
        // The bottom bar is hidden and the input disabled so the screen only displays what was
        // submitted.
        findViewById<ConstraintLayout>(R.id.clBottom).visibility=View.GONE
        findViewById<EditText>(R.id.etContent).isEnabled=false
        findViewById<RecyclerView>(R.id.recyclerviewImage).apply {
            // Three columns, so seven photos fill three rows.
            layoutManager = GridLayoutManager(this@ScanEventFeedbackActivity,3)
            adapter = ChooseImageAdapter(this@ScanEventFeedbackActivity,imageList,object :IOnItemClick<ChooseImageBean>{
                override fun onItemClick(position: Int, type: Int, bean: ChooseImageBean) {
                    // The URL list is rebuilt from imageList on every tap. The tapped grid
                    // position indexes the same order, so the browser opens on the photo that was
                    // touched.
                    var list = ArrayList<String>()
                    for (bean in imageList){
                        list.add(HttpConstants.BASE_IMAGE_URL+bean.imageUrl)
                    }
                    MNImageBrowser.with(this@ScanEventFeedbackActivity)
                        .setCurrentPosition(position) //设置当前显示图片下标位置
                        .setImageEngine(PhotoPreviewEngine()) //设置图片加载引擎
                        .setImageList(list) //设置图片集合数据源
                        .show()
                }
            }).apply {
                // showDelete is switched off on the adapter, keeping the grid as read-only as the
                // text field.
                showDelete=false
            }
        }


        // A missing "id" extra is sent as an empty string, together with the current user's id.
        presenter?.getFeedbackDetail(intent.getStringExtra("id")?:"",MyApplication.instances.userInfoBean.id)
    }
}
