/*
 * Shows a paged, searchable list of applicants for the activity whose id comes from the intent,
 * and can export the loaded list to a text file. initEveryOne attaches the RecyclerView to the
 * shared mList and starts an automatic refresh. The refresh layout's callbacks set the page number
 * and the clean flag, then loadData asks the presenter for a page. The presenter answers through
 * viewadapter, whose getEventApplySucc merges the records into mList according to clean and
 * updates the empty view, the counter and the adapter. Row taps open one of two detail screens,
 * chosen by the member's applyType and team id.
 */
package com.briverex.mztoday.ui.volunteer

import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.EventMemberAdapter
import com.briverex.mztoday.bean.EventApplyMemberBean
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.utils.FileUtil
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class EventMemberActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {


    /**
     * Backing list owned by this activity and shared by reference with EventMemberAdapter, so it
     * is changed in place and the adapter is notified instead of being replaced.
     */
    private var mList = ArrayList<EventApplyMemberBean>()

    /**
     * True for a refresh (page 1) and false for load-more. getEventApplySucc reads it to decide
     * whether the incoming page replaces mList or extends it.
     */
    private var clean = true

    /**
     * Callback object handed to the presenter in bindViewAndModel. The presenter reports loading
     * state, errors and results through it.
     */
    private val viewadapter = object : VolunteerViewAdapter() {

        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@EventMemberActivity, displayMessage)
        }

        override fun getEventApplySucc(records: List<EventApplyMemberBean>?) {
            // On refresh the old rows are dropped even when records is null or empty, so a search
            // with no hits leaves an empty list and shows the no-data view.
            if (clean) mList.clear()
            records?.let {
                if (it.isNotEmpty()) mList.addAll(it)
            }
            findViewById<ConstraintLayout>(R.id.clNoData).visibility =
                if (mList.isEmpty()) View.VISIBLE else View.GONE
            // Shows the loaded count over the applyNum extra, with the total defaulting to 0. For
            // example, 12 loaded rows and applyNum 30 give "…12/30". mList.size counts only the
            // pages loaded so far.
            findViewById<TextView>(R.id.tvCount).text =
                "招募进展: ${mList.size}/${intent.getIntExtra("applyNum", 0)}"
            findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
        }


    }

    override fun bindViewAndModel() {
        // Must run before any request so that presenter results reach viewadapter.
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }

        findViewById<ConstraintLayout>(R.id.right_but_view).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.clSearch).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.clSearch).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvOut).setOnClickListener {
            writeDataOut()
        }

        // Returning true consumes every editor action, not just search. A search action with empty
        // text does nothing.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (findViewById<EditText>(R.id.etSearch).text.toString().isNotEmpty()) {
                    // autoRefresh triggers onRefresh below, which reloads page 1 and sends the
                    // search text as contactName.
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
                    saveEditTextAndCloseIMM()
                }
            }
            true
        }


        findViewById<TextView>(R.id.tvScan).setOnClickListener {
            // Forwards the activity id and title, substituting empty strings for missing extras
            // because arrayOf<Serializable> cannot hold null.
            ActivityGoExt.goActivity(
                this, EventMemberApplyActivity::class.java, arrayOf(
                    "id", "title"
                ), arrayOf<Serializable>(intent.getStringExtra("id") ?: "", intent.getStringExtra("title") ?: "")
            )
        }



        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                clean = true
                // The page counter lives in the base activity. For example, after two load-mores
                // it is 3, and a refresh sets it back to 1.
                setPageNum(1)
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                clean = false
                // Increments before the request, so the first load-more after a refresh asks for
                // pageNo 2.
                setPageNum(getPageNum() + 1)
                loadData()
            }
        })

    }

    /**
     * Builds one line per loaded member: the 1-based index, contact name, apply type text and
     * planned number, separated by runs of spaces. Only rows already in mList are written, and
     * toString on a null field writes the text "null".
     */
    private fun writeDataOut() {
        if (mList.isEmpty()) {
            ToastUtil.showToast(this, "活动无成员")
            return
        }
        // The loading dialog is dismissed in writeData's finally block, on success or failure.
        showLoadingDialog()
        val builder = StringBuilder()
        mList.forEachIndexed { index, eventApplyMemberBean ->
            builder.append((index + 1).toString())
            builder.append("              ")
            builder.append(eventApplyMemberBean.contactName.toString())
            builder.append("              ")
            builder.append(eventApplyMemberBean.applyType_dictText.toString())
            builder.append("              ")
            builder.append(eventApplyMemberBean.planApplyNum.toString())
            builder.append("\n")
        }
        writeData(builder.toString())
    }

    private fun writeData(data: String) {
        var fileOutputStream: FileOutputStream? = null
        try {
            // The file name is the title extra plus a fixed suffix under FileUtil.LOG_FILE. A
            // missing title is interpolated as the text "null".
            val file: File = File(
                FileUtil.LOG_FILE + "/" + "${intent.getStringExtra("title")}成员名单" + ".txt"
            )
            // An earlier export with the same title is replaced, not appended to.
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()

            fileOutputStream = FileOutputStream(file)
            // Kotlin's toByteArray encodes as UTF-8 by default.
            fileOutputStream.write(data.toByteArray())
            fileOutputStream.close()
            fileOutputStream.flush()
            ToastUtil.showToast(this, "保存成功,路径" + file.absolutePath)
            Log.e("wt", "保存成功")
        } catch (e: Exception) {
            // Failures are only logged, so the user sees no toast; the dialog still closes in
            // finally.
            Log.e("wt", "失败")
            e.printStackTrace()
        } finally {
            dismissLoadingDialog()
        }
    }

    /**
     * Builds the query for the current page. applyState is fixed at 1, the activity id defaults to
     * an empty string, and contactName is sent only when the search box has text.
     */
    private fun loadData() {
        val map = HashMap<String, Any>()
        map["pageNo"] = getPageNum()
        map["pageSize"] = getPageSize()
        map["applyState"] = 1
        map["volunteerActivityId"] = intent.getStringExtra("id") ?: ""
        if (findViewById<EditText>(R.id.etSearch).text.toString().isNotEmpty()) {
            map["contactName"] = findViewById<EditText>(R.id.etSearch).text.toString()
        }
        // Passes the clean flag and the refresh layout along with the query.
        presenter?.getEventMemberList(
            map, clean, findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        )
    }

    override fun initEveryOne() {
        initBar(findViewById<LinearLayout>(R.id.bar_view))
        setImmersiveStatusBar(
            true, ColorExt.getColorExt(
                this@EventMemberActivity,
                R.color.white
            ), findViewById<LinearLayout>(R.id.bar_view)
        )

        findViewById<TextView>(R.id.title_name_view).text = "查看报名成功名单"


        findViewById<ImageView>(R.id.right_img_view).setImageResource(
            R.mipmap.ic_search_black
        )
//构建视图
        findViewById<RecyclerView>(R.id.recyclerview).also {
            it.layoutManager = LinearLayoutManager(this)
            // The adapter reports clicks with a type code. Only type 2 is handled here, and all
            // other types are ignored.
            it.adapter = EventMemberAdapter(mList, object : IOnItemClick<EventApplyMemberBean> {
                override fun onItemClick(
                    position: Int, type: Int, bean: EventApplyMemberBean?
                ) {
                    when (type) {
                        2 -> {
                            bean?.let {
                                // applyType 1 or 3 is routed by team: a null or empty
                                // volunteerTeamId goes to CompanyEventApplyActivity2, and a
                                // non-empty one goes to OfficeEventApplyActivity2. Every other
                                // applyType goes to CompanyEventApplyActivity2. The bean itself is
                                // passed as the Serializable "bean" extra.
                                when (it.applyType) {
                                    1, 3 -> {
                                        if (it.volunteerTeamId.isNullOrEmpty()) {
                                            ActivityGoExt.goActivity(
                                                /* from = */ this@EventMemberActivity,
                                                /* toClass = */ CompanyEventApplyActivity2::class.java,
                                                /* keys = */arrayOf(
                                                    "title", "bean"
                                                ),
                                                /* args = */ arrayOf<Serializable>(
                                                    intent.getStringExtra("title") ?: "", it
                                                )
                                            )
                                        } else {
                                            ActivityGoExt.goActivity(
                                                /* from = */ this@EventMemberActivity,
                                                /* toClass = */ OfficeEventApplyActivity2::class.java,
                                                /* keys = */arrayOf(
                                                    "title", "bean"
                                                ),
                                                /* args = */ arrayOf<Serializable>(
                                                    intent.getStringExtra("title") ?: "", it
                                                )
                                            )
                                        }
                                    }
                                    else -> {
                                        ActivityGoExt.goActivity(
                                            /* from = */ this@EventMemberActivity,
                                            /* toClass = */ CompanyEventApplyActivity2::class.java,
                                            /* keys = */arrayOf(
                                                "title", "bean"
                                            ),
                                            /* args = */ arrayOf<Serializable>(
                                                intent.getStringExtra("title") ?: "", it
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }

                }
            })
        }




        // Starts the first load through onRefresh, so the initial page takes the same path as
        // pull-to-refresh.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()

    }

    override fun getLayoutId(): Int = R.layout.activity_event_member


}
