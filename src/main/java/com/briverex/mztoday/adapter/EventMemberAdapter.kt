/*
 * Lists event applications as rows numbered from 01, with a name, application type, planned count
 * and state text taken from each bean. Each row sends taps on three views to the shared callback
 * and tells them apart by the second argument: 2 for the scan text, 0 for agree and 1 for
 * disagree. Agree and disagree are set to GONE on every bind, so in this code they cannot be
 * tapped, though their listeners are still set.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.EventApplyMemberBean
import pro.wt.mvplib.inner.IOnItemClick

class  EventMemberAdapter(var list: ArrayList<EventApplyMemberBean>,var mIOnItemClick: IOnItemClick<EventApplyMemberBean>) :
    RecyclerView.Adapter<EventMemberAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_event_apply_member, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val tvName: TextView =itemView.findViewById(R.id.tvName)
        private val tvIndex: TextView =itemView.findViewById(R.id.tvIndex)
        private val tvScan: TextView =itemView.findViewById(R.id.tvScan)
        private val tvType: TextView =itemView.findViewById(R.id.tvType)
        private val tvState: TextView =itemView.findViewById(R.id.tvState)
        private val tvCount: TextView =itemView.findViewById(R.id.tvCount)
        private val tvAgree: TextView =itemView.findViewById(R.id.tvAgree)
        private val tvDisagree: TextView =itemView.findViewById(R.id.tvDisagree)

        fun setView(position: Int, bean: EventApplyMemberBean) {
            var index = position+1
            // The index is one-based and gets a leading zero below 10, so position 0 shows 01,
            // position 8 shows 09 and position 9 shows 10; three-digit values show as they are.
            tvIndex.text = if ( index < 10) "0$index" else "$index"
            // Team applications show the team name, individual ones the contact name
            tvName.text = when{
                // A null team id counts the same as an empty one and falls through to the contact
                // name.
                !bean.volunteerTeamId.isNullOrEmpty()->bean.name
                else->bean.contactName
            }
            tvType.text = bean.applyType_dictText
            // A string template formats the number, where setText with a plain Int would be read
            // as a string resource id.
            tvCount.text = "${bean.planApplyNum}"
            // Reset on each bind because rows are recycled, so no row keeps visibility left over
            // from an earlier binding.
            tvAgree.visibility = View.GONE
            tvDisagree.visibility = View.GONE
            tvState.text = bean.activityApplyState_dictText
            // Positions captured in these listeners are bind-time values, so a row that shifts
            // without being rebound reports its old position.
            tvScan.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mIOnItemClick.onItemClick(position, 2, bean)
                }
            })
            tvAgree.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mIOnItemClick.onItemClick(position, 0, bean)
                }
            })
            tvDisagree.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mIOnItemClick.onItemClick(position, 1, bean)
                }
            })
        }

    }
}
