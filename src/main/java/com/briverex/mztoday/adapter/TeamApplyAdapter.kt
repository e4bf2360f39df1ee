/*
 * Binds each VolunteerGroupMemberBean of list to an item_team_apply row that shows the name,
 * volunteer type and apply state. A tap on the row calls mIOnItemClick with the position first and
 * click type 0.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.VolunteerGroupMemberBean

import pro.wt.mvplib.inner.IOnItemClick

/**
 * Requests to join a team: the applicant, their volunteer type and the request's state; a tap
 * reports the row.
 */
class TeamApplyAdapter(var list: ArrayList<VolunteerGroupMemberBean>, var mIOnItemClick: IOnItemClick<VolunteerGroupMemberBean>) :
    RecyclerView.Adapter<TeamApplyAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_team_apply, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // list is read directly, so a caller that changes it must notify this adapter itself.
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvType: TextView = itemView.findViewById(R.id.tvType)
        private val tvState: TextView = itemView.findViewById(R.id.tvState)

        fun setView(position: Int, bean: VolunteerGroupMemberBean) {
            tvName.text = bean.name
            tvType.text = bean.volunteerType_dictText
            tvState.text = bean.applyState_dictText
            // The listener is set again on every bind, so a recycled row reports its current bean
            // and never a previous one.
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }
}
