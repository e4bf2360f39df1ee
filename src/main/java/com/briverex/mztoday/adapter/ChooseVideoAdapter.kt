/*
 * Shows video picks in a RecyclerView, where a bean flagged empty is drawn as an add tile and
 * every other bean as a video cover with a delete icon and a video mark. A cover comes from a
 * local file when imagePath is set, else from the server through imageUrl, and both paths use one
 * adapter-wide image loader that can decode video frames. Taps go back through the click callback
 * with action code 0 for the whole item and 1 for the delete icon, so the caller tells them apart
 * by that code.
 */
package com.briverex.mztoday.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.VideoFrameDecoder
import coil.load
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.ChooseImageBean
import com.briverex.mztoday.constants.HttpConstants
import java.io.File
import pro.wt.mvplib.inner.IOnItemClick

/**
 * 选择视频Adapter
 */
class ChooseVideoAdapter(
    var mContext: Context, var list: ArrayList<ChooseImageBean>,
    var mIOnItemClick: IOnItemClick<ChooseImageBean>
) : RecyclerView.Adapter<ChooseVideoAdapter.ViewHolder>() {
    /**
     * Built once per adapter with VideoFrameDecoder registered, so Coil can pull a frame from a
     * video file or URL as the cover; every ViewHolder shares this loader.
     */
    val imageLoader = ImageLoader.Builder(mContext)
        .componentRegistry(ComponentRegistry.Builder().add(VideoFrameDecoder(mContext)).build())
        .build()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //id_ic_game_icon
        private val ivCover = itemView.findViewById<ImageView>(R.id.id_ic_game_icon)
        private val ivDelete = itemView.findViewById<ImageView>(R.id.ivDelete)
        private val ivVideo = itemView.findViewById<ImageView>(R.id.ivVideo)

        @SuppressLint("CheckResult")
        fun setView(position: Int, bean: ChooseImageBean) {
            // The empty bean is the add slot: a centred add icon on the grey rounded background,
            // with delete hidden by INVISIBLE so it still keeps its space.
            if (bean.empty) {
                ivCover.setBackgroundResource(R.drawable.shape_so_eeeeee_cor_4)
                ivCover.scaleType = ImageView.ScaleType.CENTER
                ivCover.setImageResource(R.mipmap.ic_add_image)
                ivDelete.visibility = View.INVISIBLE
            } else {
                // FIT_XY and a transparent background undo the add-slot styling, which a recycled
                // holder may still carry from an earlier empty bean.
                ivCover.scaleType = ImageView.ScaleType.FIT_XY
                ivCover.setBackgroundResource(R.drawable.shape_so_transparent)
                val imagePath = bean.imagePath
                // A local path takes priority; only a null or empty imagePath falls back to the
                // server URL built from imageUrl.
                if (imagePath.isNullOrEmpty()) {
                    // A video already on the server has only its stored path, under BASE_IMAGE_URL.
                    ivCover.load(HttpConstants.BASE_IMAGE_URL + bean.imageUrl, imageLoader) {
                        crossfade(false)
                        // Placeholder and error reuse the grey shape, so a failed or still-loading
                        // cover looks like an unloaded one.
                        placeholder(R.drawable.shape_so_eeeeee_cor_4) // 占位图
                        error(R.drawable.shape_so_eeeeee_cor_4)
                    }
                } else {
                    ivCover.load(File(imagePath), imageLoader) {
                        crossfade(false)
                        placeholder(R.drawable.shape_so_eeeeee_cor_4) // 占位图
                        error(R.drawable.shape_so_eeeeee_cor_4)
                    }
                }
                ivDelete.visibility = View.VISIBLE
                ivVideo.visibility = View.VISIBLE
            }

            itemView.setOnClickListener {
                mIOnItemClick.onItemClick(position, 0, bean)
            }
            ivDelete.setOnClickListener {
                mIOnItemClick.onItemClick(position, 1, bean)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_choose_video, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position indexes list directly, so list must change only with a matching notify call, or
        // this lookup can run past its end.
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }


}
