/*
 * Shows a read-only "new member application" form. Fixed field titles are paired index by index
 * with sample values and shown as rows in a vertical list, and two empty-string entries fill a
 * horizontal photo list. Agree and refuse each show the same success toast and close the screen
 * without going through a presenter. A true "scan" extra hides the bottom action bar and its
 * shadow.
 */
package com.briverex.mztoday.ui.my.team

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.CommonImageAdapter
import com.briverex.mztoday.adapter.CommonValueAdapter
import com.briverex.mztoday.bean.CommonValueBean
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_apply_person.*

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class ApplyPersonActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {
    /**
     * titles and values are matched by index, so values must have at least as many entries as
     * titles or the loop in initEveryOne throws; both currently hold nine.
     */
    private val titles = arrayOf("姓名","性别","政治面貌","证件号码","出生日期","街道","详细住址","手机号","擅长")
    // Sample applicant data shown alongside the titles above
    private val values = arrayOf("王小明","女","身份证","123456789456123654","1996-04","示例市/示例区/示例街道","示例路100号","13000000000","交通智慧、医学救护")
    private val mList = ArrayList<CommonValueBean>()
    private val imageList = ArrayList<String>()
    override fun bindViewAndModel() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_person
    }

    override fun addListener() {
        // Agree and refuse behave identically, and neither sets an activity result.
        tvAgree.setOnClickListener {
            ToastUtil.showToast(this,"操作成功")
            finish()
        }
        tvRefuse.setOnClickListener {
            ToastUtil.showToast(this,"操作成功")
            finish()
        }
        left_but_view.setOnClickListener {
            finish()
        }
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(
            true, ColorExt.getColorExt(this, R.color.white),
            bar_view
        )
        title_name_view.text = "新成员申请单"

        // 0..titles.size-1 covers indices 0 to 8 for nine titles, giving rows such as (titles[0],
        // values[0]).
        for (i in 0..titles.size-1) {
            mList.add(CommonValueBean(titles[i],values[i]))
        }
        recyclerviewValue.layoutManager = LinearLayoutManager(this)
        // Item clicks on the value rows are ignored.
        recyclerviewValue.adapter = CommonValueAdapter(mList, object : IOnItemClick<CommonValueBean>
        {
            override fun onItemClick(position: Int, type: Int, bean: CommonValueBean?) {

            }
        })

        // 0..1 runs twice, so the photo list always gets exactly two empty-string entries.
        for (i in 0..1) {
            imageList.add("")
        }
        recyclerviewPhoto.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        recyclerviewPhoto.adapter = CommonImageAdapter(imageList, object : IOnItemClick<String>
        {
            override fun onItemClick(position: Int, type: Int, bean: String?) {
            }
        })
        // When opened in view-only ("scan") mode the agree/refuse bar is hidden
        clBottom.visibility = if(intent.getBooleanExtra("scan",false)) View.GONE else View.VISIBLE
        // Reads the same "scan" extra as the line above, defaulting to false, so both views stay
        // visible when the extra is missing.
        viewShadow.visibility = if(intent.getBooleanExtra("scan",false)) View.GONE else View.VISIBLE
    }
}
