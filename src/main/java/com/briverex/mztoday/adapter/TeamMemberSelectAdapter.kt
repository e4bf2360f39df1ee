/*
 * Shows each member's name with a tvSelect marker whose selected state mirrors bean.select. Taps
 * are only reported, with the position first and click type 0. The adapter never changes select,
 * so the receiver must flip it and rebind the row before the mark moves.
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
 * Team members to choose: a chosen member's row is marked selected; a tap reports the position.
 */
class TeamMemberSelectAdapter(var list: ArrayList<VolunteerGroupMemberBean>, var mIOnItemClick: IOnItemClick<VolunteerGroupMemberBean>) :
    RecyclerView.Adapter<TeamMemberSelectAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_team_member_select, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvSelect: TextView = itemView.findViewById(R.id.tvSelect)

        fun setView(position: Int, bean: VolunteerGroupMemberBean) {
            tvName.text = bean.name
            // Set on every bind, so a recycled row never keeps another member's mark.
            tvSelect.isSelected = bean.select
            itemView.setOnClickListener { mIOnItemClick.onItemClick(position, 0, bean) }
        }
    }
}
