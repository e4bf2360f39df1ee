/*
 * Renders grouped navigation, where each outer row shows a group title above a nested three-column
 * grid of that group's entries. The outer position is handed to FindChildAdapter as its group
 * index. The same callback is passed down, so entry taps reach the caller with both the group
 * index and the entry position. The outer adapter registers no click listener of its own.
 */
package com.briverex.mztoday.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.FindsBean
import com.briverex.mztoday.bean.FindsChildBean
import pro.wt.mvplib.inner.IOnItemClick

class FindAdapter(
    var mContext: Context,
    var list: ArrayList<FindsBean>,
    var mIOnItemClick: IOnItemClick<FindsChildBean>
) :
    RecyclerView.Adapter<FindAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_find, parent, false)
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

        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val recyclerViewChild: RecyclerView = itemView.findViewById(R.id.recyclerviewChild)

        fun setView(position: Int, bean: FindsBean) {
            tvTitle.text = bean.navigationName.toString()
            // A new layout manager and child adapter are created on every bind, so a recycled
            // row's grid keeps no scroll state and always reflects the bean it was last bound to.
            recyclerViewChild.layoutManager = GridLayoutManager(mContext, 3)
            // The bean's navigationList is handed over as the same list object, so later changes
            // to it need a notify on this child adapter.
            var adapter = FindChildAdapter( mContext,position,bean.navigationList,mIOnItemClick)
            recyclerViewChild.adapter = adapter
        }
    }

}
