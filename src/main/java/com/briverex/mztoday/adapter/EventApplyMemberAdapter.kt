/*
 * Shows event applications, one item_event_apply_member row each, with agree, disagree and scan
 * buttons. Taps on all three go to a single IOnItemClick<EventApplyMemberBean>. onBindViewHolder
 * fetches the bean at the bound position and passes it to ViewHolder.setView. setView fills the
 * index, name, type and count fields and wires the three buttons. The row itself gets no click
 * listener, so only the buttons report taps.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.EventApplyMemberBean

import java.util.ArrayList

import pro.wt.mvplib.inner.IOnItemClick

class EventApplyMemberAdapter(
    var list: ArrayList<EventApplyMemberBean>,
    var mIOnItemClick: IOnItemClick<EventApplyMemberBean>
) : RecyclerView.Adapter<EventApplyMemberAdapter.ViewHolder>() {

    inner class ViewHolder : RecyclerView.ViewHolder {
        private var tvIndex: TextView
        private var tvName: TextView
        private var tvType: TextView
        private var tvCount: TextView
        private var tvScan: TextView
        private var tvAgree: TextView
        private var tvDisagree: TextView

        constructor(itemView: View) : super(itemView) {
            tvName = itemView.findViewById(R.id.tvName)
            tvIndex = itemView.findViewById(R.id.tvIndex)
            tvScan = itemView.findViewById(R.id.tvScan)
            tvType = itemView.findViewById(R.id.tvType)
            tvCount = itemView.findViewById(R.id.tvCount)
            tvAgree = itemView.findViewById(R.id.tvAgree)
            tvDisagree = itemView.findViewById(R.id.tvDisagree)
        }

        /**
         * The name column depends on volunteerTeamId: if it is null or empty, the row shows
         * contactName; any other value makes it show name.
         */
        fun setView(position: Int, bean: EventApplyMemberBean) {
            // The index is one-based and padded to two digits. Position 0 shows 01, position 8
            // shows 09 and position 9 shows 10, which needs no padding.
            tvIndex.text = (position + 1).let { if (it < 10) "0$it" else it.toString() }
            //contactName 申请人  name  团队名称
            tvName.text =
                if (bean.volunteerTeamId.isNullOrEmpty()) bean.contactName else bean.name
            tvType.text = bean.applyType_dictText
            // toString is needed because text takes a CharSequence, not the Int count.
            tvCount.text = bean.planApplyNum.toString()
            // The second argument tells the listener which button was pressed: 0 for agree, 1 for
            // disagree and 2 for scan. Each value is paired with the same position and bean.
            tvAgree.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
            tvDisagree.setOnClickListener { mIOnItemClick.onItemClick(position, 1, bean) }
            tvScan.setOnClickListener { mIOnItemClick.onItemClick(position, 2, bean) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_event_apply_member, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.setView(position, data)
    }

}
