/*
 * Lists team members from VolunteerGroupMemberBean in item_team_member rows, reading the phone
 * from the nested mzUser when there is one. A tap calls mIOnItemClick with 0 first and the row
 * position second, the reverse order of TeamApplyAdapter.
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
 * A team's members: name, phone and volunteer type; a tap reports the row.
 */
class TeamMemberAdapter(var list: ArrayList<VolunteerGroupMemberBean>, var mIOnItemClick: IOnItemClick<VolunteerGroupMemberBean>) :
    RecyclerView.Adapter<TeamMemberAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_team_member, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvPhone: TextView = itemView.findViewById(R.id.tvPhone)
        private val tvType: TextView = itemView.findViewById(R.id.tvType)

        fun setView(position: Int, bean: VolunteerGroupMemberBean) {
            tvName.text = bean.name
            // A member without mzUser shows no phone, because ?. yields null.
            tvPhone.text = bean.mzUser?.mobile
            tvType.text = bean.volunteerType_dictText
            itemView.setOnClickListener { mIOnItemClick.onItemClick(0, position, bean) }
        }
    }
}
