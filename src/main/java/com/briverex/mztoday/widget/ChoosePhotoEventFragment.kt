/*
 * A bottom-anchored dialog lets the user pick an event in two levels, a parent list and a child
 * list showing the current parent's children. onCreate reads the button labels and the parent
 * beans from the argument bundle, marks the first parent selected and copies its children into
 * childList. setSubView binds both lists to adapters that share those same list objects, so
 * refilling childList in place and notifying the child adapter redraws it. parentIndex and
 * childIndex hold the current selection, and the right button passes the chosen child's name and
 * id to the registered listener.
 */
package com.briverex.mztoday.widget

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.PhotoEventChildAdapter
import com.briverex.mztoday.adapter.PhotoEventParentAdapter
import com.briverex.mztoday.bean.PhotoEventBean
import com.briverex.mztoday.bean.PhotoEventChildBean
import com.briverex.mztoday.utils.ScreenUtil
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ToastUtil

class ChoosePhotoEventFragment : BaseDialogFragment(), WheelView.OnValueChangeListener {
    var parentIndex = 0
    /**
     * A value of -1 means no child is chosen yet; the confirm button and the child click handler
     * both test for it.
     */
    var childIndex = -1
    var recyclerViewChild: RecyclerView? = null
    private var onEventSelectListener: OnEventSelectListener? = null
    private var tvLeft: TextView? = null
    private var tvRight: TextView? = null
    private var recyclerViewParent: RecyclerView? = null
    private var dialogLeft: String? = null
    private var dialogRight: String? = null
    private var parentList = arrayListOf<PhotoEventBean>()
    private var childList = arrayListOf<PhotoEventChildBean>()
    /**
     * Bundle keys that onCreate reads, so any bundle passed to createFragment must carry all
     * three.
     */
    val DIALOG_LEFT = "dialog_left"
    val DIALOG_RIGHT = "dialog_right"
    val DIALOG_WHEEL = "dialog_wheel"

    /**
     * Pins the window to the bottom with the dialog animation and stretches it to full screen
     * width while keeping the height it already has.
     */
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {
                this.setGravity(Gravity.BOTTOM)
                this.attributes.apply {
                    this.windowAnimations = R.style.Dialog_Animation
                }
                this.setLayout(
                    ScreenUtil.getScreenWidth(activity as Context),
                    dialog?.window?.attributes?.height!!
                )
            }
        }
    }

    fun createFragment(bundle: Bundle): ChoosePhotoEventFragment {
        return newInstance(ChoosePhotoEventFragment::class.java, bundle) as ChoosePhotoEventFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogLeft = bundle.getString(DIALOG_LEFT)
        dialogRight = bundle.getString(DIALOG_RIGHT)
        // parentList must hold at least one bean, because index 0 is read without a check.
        parentList = bundle.getSerializable(DIALOG_WHEEL) as ArrayList<PhotoEventBean>
        parentList[0].select = true
        childList.clear()
        // childList stays the same object the child adapter holds, so later parent switches clear
        // and refill it rather than replacing it.
        childList.addAll(parentList[0].children)
    }

    override fun initView(view: View) {
        tvLeft = view.findViewById<View>(R.id.tv_wheel_dialog_left) as TextView
        tvRight = view.findViewById<View>(R.id.tv_wheel_dialog_right) as TextView
        recyclerViewParent = view.findViewById(R.id.recyclerviewParent)
        recyclerViewChild = view.findViewById(R.id.recyclerviewChild)
    }

    override fun getLayoutID(): Int {
        return R.layout.view_dialog_event_type
    }

    override fun onValueChange(picker: WheelView, oldVal: Int, newVal: Int) {

    }

    override fun setSubView() {
        tvLeft?.text = dialogLeft
        tvRight?.text = dialogRight
        recyclerViewParent?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = PhotoEventParentAdapter(parentList, object : IOnItemClick<PhotoEventBean> {
                override fun onItemClick(position: Int, subPosition: Int, bean: PhotoEventBean?) {
                    // Tapping the parent already selected does nothing and keeps the child choice.
                    // For example, with parentIndex 0 and a tap on position 2, row 0 is unmarked
                    // and redrawn, row 2 is marked, and the children of bean 2 are loaded with all
                    // flags cleared.
                    if (parentIndex != position) {
                        parentList[parentIndex].select = false
                        adapter?.notifyItemChanged(parentIndex)
                        parentIndex = position
                        parentList[parentIndex].select = true
                        adapter?.notifyItemChanged(parentIndex)

                        // Switching parent resets the child choice and clears stale select flags
                        // on the new children, since the beans keep their flags across switches.
                        childIndex = -1
                        childList.clear()
                        childList.addAll(parentList[parentIndex].children)
                        childList.forEach {
                            it.select = false
                        }
                        recyclerViewChild?.adapter?.notifyDataSetChanged()
                    }

                }
            })
        }
        recyclerViewChild?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = PhotoEventChildAdapter(childList, object : IOnItemClick<PhotoEventChildBean> {
                override fun onItemClick(position: Int, subPosition: Int, bean: PhotoEventChildBean?) {
                    // The first pick only marks the new row; later picks unmark the old row first.
                    // Tapping the chosen row again leaves it selected.
                    if (childIndex == -1) {
                        childIndex = position
                        childList[childIndex].select = true
                        adapter?.notifyItemChanged(childIndex)
                    } else if (childIndex != position) {
                        childList[childIndex].select = false
                        adapter?.notifyItemChanged(childIndex)
                        childIndex = position
                        childList[childIndex].select = true
                        adapter?.notifyItemChanged(childIndex)
                    }
                }
            })
        }

    }

    override fun initEvent() {
        tvLeft?.setOnClickListener { dismiss() }
        tvRight?.setOnClickListener {
            if (onEventSelectListener != null) {
                // Confirming without a child shows a toast and returns without calling the
                // listener. Without a listener, the tap does nothing, and this handler never
                // dismisses the dialog itself.
                if (childIndex == -1) {
                    ToastUtil.showToast(this!!, "请选择事件类型")
                    return@setOnClickListener
                } else {
                    onEventSelectListener?.onClickRight(this!!, childList[childIndex].name, childList[childIndex].id)
                }
            }
        }
    }

    override fun onCancel() {}

    fun setOnRegionDialogListener(onEventSelectListener: OnEventSelectListener) {
        this.onEventSelectListener = onEventSelectListener
    }

    /**
     * The dialog is handed over so the receiver can dismiss it; value is the child's name and code
     * its id.
     */
    interface OnEventSelectListener {
        fun onClickRight(dialog: DialogFragment?, value: String?, code: String?)
    }
}
