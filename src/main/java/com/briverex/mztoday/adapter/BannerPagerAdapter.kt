/*
 * Feeds a ViewPager with banner pages built from a list of BannerBean, so that two or more banners
 * become an effectively endless carousel. getCount reports an inflated page count. instantiateItem
 * folds each pager position back onto the list, inflates a page, loads its image and adds the page
 * to the container, and destroyItem removes that same view. The page view is its own key object,
 * and isViewFromObject matches it by identity.
 */
package com.briverex.mztoday.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import coil.load

import com.tencent.liteav.trtccalling.ui.common.RoundCornerImageView
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.BannerBean
import com.briverex.mztoday.constants.HttpConstants

import java.util.ArrayList

import pro.wt.mvplib.inner.IOnItemClick

class BannerPagerAdapter(var mContext: AppCompatActivity, var mList: ArrayList<BannerBean>, var listener: IOnItemClick<BannerBean>) : PagerAdapter() {

    /**
     * 返回要滑动的VIew的个数
     */
    override fun getCount(): Int {
        var count = if (mList.size == 0) {
            0
        } else {
            mList.size
        }

        // Zero or one banner is returned as is, so a single banner gives one page that cannot be
        // swiped. From two banners on, the pager sees Int.MAX_VALUE positions.
        return if (count == 0 || count == 1) {
            count
        } else {
            Int.MAX_VALUE//返回int型最大值，实现无限轮播
        }
    }


    override fun isViewFromObject(view: View, o: Any): Boolean {
        // instantiateItem returns the inflated view itself as the key, so a reference check is the
        // match.
        return view === o;
    }

    /**
     * 将一个View对象显示在了PageAdapter中，那么就要将这个View对象从PageAdapter中移除掉
     * (PageAdapter有点像ListView, 只能显示可见的View对象以及可见的前后各一个View对象，
     * 保证最多3个View对象，但我们也要告诉它要移除哪一个View对象)
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View);
    }


    /**
     * 实例化要显示的view
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = LayoutInflater.from(mContext).inflate(R.layout.item_home_banner3, container, false)
        // For example, with 3 banners, pager position 7 maps to 7 % 3 = 1, which is the second
        // banner. An empty list never gets here, because getCount then returns 0 and leaves no
        // positions.
        val truePosition = position % mList.size
        val iv = view.findViewById<RoundCornerImageView>(R.id.ivCover)
        if (mList[truePosition].bannerImage.isNullOrEmpty()) {
            Log.e("wt", "" + truePosition)
            iv.setImageResource(R.drawable.shape_so_eeeeee_cor_4)
        } else {
            Log.e("wt", mList[truePosition].bannerImage.toString())
            iv.load(HttpConstants.BASE_IMAGE_URL + mList[truePosition].bannerImage)
        }
        view.setOnClickListener {
            // The listener receives the raw pager position, which can be far beyond the list size,
            // together with the bean at the folded index and action code 0.
            listener.onItemClick(position, 0, mList[truePosition])
        }
        container.addView(view);
        return view;
    }


    /**
     * 此函数用来决定ViewPager是否重新显示某个View
     * 在ViewPager中当调用notifyDataSetChanged() 这个函数时，系统会调用getItemPosition(Object object)
     * 如果返回POSITION_UNCHANGED，那么就不变，
     * 如果返回POSITION_NONE，那么就重新调用instantiateItem()方法实例化Item View对象
     *
     * 关于其返回值：可以做个简单测试，若返回POSITION_UNCHANGED时，不会调用instantiateItem()方法，
     *               否则instantiateItem()方法都会被调用，所以简单点，我们可以这样使用，
     *               某页View有变化，就重新reset Item View对象，其它页View没变化，就不变，
     *               即调用notifyDataSetChanged()方法，那个位置的View发生变化，就让它重新初始化，
     *               否则就不变, (ViewPager的item viewl对象默认是可左右滑动缓存前后各一个)
     *
     * @param object 参数是ViewPager的Item View对象，即instantiateItem()方法返回的对象
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE;
    }

}
