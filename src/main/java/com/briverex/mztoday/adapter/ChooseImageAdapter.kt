/*
 * Binds a RecyclerView of chosen images, where an entry flagged empty shows a centred add icon
 * instead of a picture. Filled entries load a local file when imagePath is set and otherwise a
 * remote image under BASE_IMAGE_URL, with no placeholder or error drawable. Taps reach one
 * IOnItemClick listener, with code 0 for the item and 1 for the delete icon. The delete event also
 * depends on showDelete at the moment of the tap.
 */
package com.briverex.mztoday.adapter

import android.content.Context
import android.util.Log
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

class ChooseImageAdapter(
        var mContext: Context,
        var list: ArrayList<ChooseImageBean>,
        var mIOnItemClick: IOnItemClick<ChooseImageBean>
) : RecyclerView.Adapter<ChooseImageAdapter.ViewHolder>() {

    var showDelete: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_choose_image, parent, false))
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

        fun setView(position: Int, bean: ChooseImageBean) {
            if (bean.empty) {
                ivCover.setBackgroundResource(R.drawable.shape_so_eeeeee_cor_4)
                ivCover.scaleType = ImageView.ScaleType.CENTER
                ivCover.setImageResource(R.mipmap.ic_add_image)
                ivDelete.visibility = View.INVISIBLE
            } else {
                ivCover.scaleType = ImageView.ScaleType.FIT_XY
                ivCover.setBackgroundResource(R.drawable.shape_so_transparent)
                // isNullOrEmpty also sends a null path to the remote URL branch.
                if (bean.imagePath.isNullOrEmpty()) {
                    Log.e("wt", "${HttpConstants.BASE_IMAGE_URL + bean.imageUrl}")
                    ivCover.load(HttpConstants.BASE_IMAGE_URL + bean.imageUrl)
                } else {
                    ivCover.load(File(bean.imagePath))
                }
                // Only filled entries consult showDelete. The empty branch has already hidden the
                // icon.
                ivDelete.visibility = if (showDelete) View.VISIBLE else View.INVISIBLE
            }
            itemView.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
            ivDelete.setOnClickListener {
                // This is checked again at tap time, so turning showDelete off stops delete events
                // even on rows that were bound while it was on and still show the icon.
                if (showDelete) {
                    mIOnItemClick.onItemClick(position, 1, bean)
                }
            }
        }
    }
}
