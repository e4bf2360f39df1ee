/*
 * Fills one group's grid of navigation entries, each cell showing a name and an icon loaded from
 * the base image URL plus the entry's icon path. FindAdapter creates one of these per outer row
 * and supplies the group index stored in index. Every tap reports that index first, the cell
 * position second and the tapped bean last.
 */
package com.briverex.mztoday.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.FindsChildBean
import com.briverex.mztoday.constants.HttpConstants
import pro.wt.mvplib.inner.IOnItemClick

class FindChildAdapter(
    var mContext: Context,
    var index: Int,
    var list: ArrayList<FindsChildBean>,
    var mIOnItemClick: IOnItemClick<FindsChildBean>
) :
    RecyclerView.Adapter<FindChildAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_find_child, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position stays within bounds only while the list matches the size last reported by
        // getItemCount.
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val tvChild: TextView = itemView.findViewById(R.id.tvChild)
        private val tvChildIcon: ImageView = itemView.findViewById(R.id.tvChildIcon)

        fun setView(position: Int, bean: FindsChildBean) {
            tvChild.text = bean.navigationName
            // The path is joined with no empty check, so an empty navigationIcon requests the base
            // URL by itself.
            tvChildIcon.load(HttpConstants.BASE_IMAGE_URL + bean.navigationIcon)
            // Reports the parent group index together with the child position
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mIOnItemClick.onItemClick(index, position, bean)
                }
            })
        }

    }
}
