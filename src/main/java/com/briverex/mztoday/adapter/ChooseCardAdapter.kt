/*
 * Binds a RecyclerView of chosen images, where an entry flagged empty is drawn as an add tile
 * instead of a picture. Each bind shows a local file when imagePath is set and otherwise a remote
 * image under BASE_IMAGE_URL, with a grey placeholder and error drawable. One IOnItemClick
 * listener receives every tap. Action code 0 means the item itself and 1 means its delete icon, so
 * callers tell add, open and delete apart by the bean's empty flag and the code.
 */
package com.briverex.mztoday.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.ChooseImageBean
import com.briverex.mztoday.constants.HttpConstants

import java.io.File
import java.util.ArrayList

import pro.wt.mvplib.inner.IOnItemClick

class ChooseCardAdapter(
        var mContext: Context,
        var list: ArrayList<ChooseImageBean>,
        var mIOnItemClick: IOnItemClick<ChooseImageBean>
) : RecyclerView.Adapter<ChooseCardAdapter.ViewHolder>() {

    /**
     * Read only while binding, so a change shows on screen only after the items are rebound, for
     * example through notifyDataSetChanged.
     */
    var showDelete: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_choose_vard, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover = itemView.findViewById<ImageView>(R.id.ivCover)
        private val ivDelete = itemView.findViewById<ImageView>(R.id.ivDelete)

        /**
         * position and bean are captured by the click lambdas at bind time. If items shift without
         * a rebind, callbacks report the old index.
         */
        fun setView(position: Int, bean: ChooseImageBean) {
            if (bean.empty) {
                ivCover.setBackgroundResource(R.drawable.shape_so_eeeeee_cor_4)
                ivCover.scaleType = ImageView.ScaleType.CENTER
                ivCover.setImageResource(R.mipmap.ic_add_image)
                ivDelete.visibility = View.INVISIBLE
            } else {
                ivCover.scaleType = ImageView.ScaleType.FIT_XY
                ivCover.setBackgroundResource(R.drawable.shape_so_transparent)
                // A local path takes precedence. imageUrl is used only when no local file is set.
                if (bean.imagePath.isEmpty()) {
                    ivCover.load(HttpConstants.BASE_IMAGE_URL + bean.imageUrl) {
                        placeholder(R.drawable.shape_so_eeeeee_cor_4)
                        error(R.drawable.shape_so_eeeeee_cor_4)
                    }
                } else {
                    ivCover.load(File(bean.imagePath)) {
                        placeholder(R.drawable.shape_so_eeeeee_cor_4)
                        error(R.drawable.shape_so_eeeeee_cor_4)
                    }
                }
            }
            // Applied after both branches; the empty "add" tile keeps its delete icon hidden
            // whatever showDelete is.
            ivDelete.visibility = if (showDelete && !bean.empty) View.VISIBLE else View.INVISIBLE
            itemView.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
            // Code 1 marks a delete request for this bean.
            ivDelete.setOnClickListener {
                mIOnItemClick.onItemClick(position, 1, bean)
            }
        }
    }
}
