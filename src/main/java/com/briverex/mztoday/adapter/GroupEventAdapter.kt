/*
 * Lists group events in a RecyclerView, drawing each row from the nested mzVolunteerActivity of a
 * GroupEventBean. onBindViewHolder passes the bean at the bound position to ViewHolder.setView.
 * setView fills the cover, title, sponsor and date range, and routes clicks on the detail view to
 * mIOnItemClick. The adapter reads the list it was given by reference, so whoever changes that
 * list must call the RecyclerView notify methods for the rows to refresh.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.GroupEventBean
import com.briverex.mztoday.constants.HttpConstants

import java.util.ArrayList

import pro.wt.mvplib.inner.IOnItemClick

class GroupEventAdapter : RecyclerView.Adapter<GroupEventAdapter.ViewHolder> {

    constructor(
        list: ArrayList<GroupEventBean>,
        mIOnItemClick: IOnItemClick<GroupEventBean>
    ) : super() {
        this.list = list
        this.mIOnItemClick = mIOnItemClick
    }

    /**
     * This is the caller's list object, not a copy; getItemCount and onBindViewHolder read it on
     * every call.
     */
    var list: ArrayList<GroupEventBean>

    var mIOnItemClick: IOnItemClick<GroupEventBean>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupEventAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_my_event,
            parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: GroupEventAdapter.ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The eight child views are looked up once per holder, and each bind after that only sets
     * their contents.
     */
    inner class ViewHolder : RecyclerView.ViewHolder {
        private var ivCover: ImageView
        private var tvState: TextView
        private var tvTitle: TextView
        private var tvCompany: TextView
        private var tvDate: TextView
        private var tvDetail: TextView
        private var tvCancel: TextView
        private var tvOperBlue: TextView

        constructor(itemView: View) : super(itemView) {
            this.ivCover = itemView.findViewById(R.id.ivCover)
            this.tvState = itemView.findViewById(R.id.tvState)
            this.tvTitle = itemView.findViewById(R.id.tvTitle)
            this.tvCompany = itemView.findViewById(R.id.tvCompany)
            this.tvDate = itemView.findViewById(R.id.tvDate)
            this.tvDetail = itemView.findViewById(R.id.tvDetail)
            this.tvCancel = itemView.findViewById(R.id.tvCancel)
            this.tvOperBlue = itemView.findViewById(R.id.tvOperBlue)
        }

        fun setView(position: Int, bean: GroupEventBean) {
            // Holders are recycled across rows, so the action views and state text are reset on
            // every bind. Nothing in setView shows these views again, so they stay hidden and
            // blank for every row.
            tvOperBlue.visibility = View.GONE
            tvCancel.visibility = View.GONE
            tvState.text = ""

            // The cover URL is the base URL followed by coverFile; for example, coverFile
            // "a/b.jpg" requests BASE_IMAGE_URL + "a/b.jpg".
            ivCover.load(HttpConstants.BASE_IMAGE_URL + bean.mzVolunteerActivity.coverFile) {
                target(ivCover)
            }
            tvTitle.text = bean.mzVolunteerActivity.title
            tvCompany.text = bean.mzVolunteerActivity.sponsor
            // The start and end strings are shown as they arrive, joined as "start 至 end".
            tvDate.text =
                bean.mzVolunteerActivity.activityTimeStart + " 至 " + bean.mzVolunteerActivity.activityTimeEnd

            // Each bind replaces the previous listener. The callback therefore reports the
            // position and bean from the latest bind, with 0 as its second argument.
            tvDetail.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    mIOnItemClick.onItemClick(position, 0, bean)
                }
            })
        }
    }
}
