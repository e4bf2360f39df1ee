/*
 * Shows one page per string in mList inside a ViewPager, treating each non-empty string as an
 * image path appended to HttpConstants.BASE_IMAGE_URL and loaded with Coil. instantiateItem
 * inflates the page, chooses the image, wires the click to listener and adds the page to the
 * container. destroyItem removes that same view. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged discards every page and rebuilds it from the current mList.
 */
package com.briverex.mztoday.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import coil.load

import com.tencent.liteav.trtccalling.ui.common.RoundCornerImageView
import com.briverex.mztoday.R
import com.briverex.mztoday.constants.HttpConstants

import java.util.ArrayList

import pro.wt.mvplib.inner.IOnItemClick

class GroupBannerPagerAdapter : PagerAdapter {

    var mContext: AppCompatActivity
    var mList: ArrayList<String>
    var listener: IOnItemClick<String>

    constructor(
        mContext: AppCompatActivity,
        mList: ArrayList<String>,
        listener: IOnItemClick<String>
    ) : super() {
        this.mContext = mContext
        this.mList = mList
        this.listener = listener
    }

    override fun getCount(): Int {
        return mList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        //最外层容器
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.item_group_banner, container, false)
        val ivPic = view.findViewById<RoundCornerImageView>(R.id.ivCover)
        // Null or empty entries show a local shape drawable instead of requesting the bare base
        // URL.
        if (mList[position].isNullOrEmpty()) {
            ivPic.setImageResource(R.drawable.shape_so_eeeeee_cor_20)
        } else {
            ivPic.load(HttpConstants.BASE_IMAGE_URL + mList[position]) {
                target(ivPic)
            }
        }

        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The position and entry are captured when the page is built; they stay correct
                // because pages are rebuilt whenever the data changes.
                listener.onItemClick(position, 0, mList[position])
            }
        })

        // PagerAdapter requires the page to be added before it is returned. The returned view is
        // also the key that isViewFromObject compares by identity.
        container.addView(view)
        return view
    }

    /**
     * The object here is the view returned by instantiateItem, so casting it to View and removing
     * it undoes the addView.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    // Forces pages to be recreated whenever the data set changes
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

}
