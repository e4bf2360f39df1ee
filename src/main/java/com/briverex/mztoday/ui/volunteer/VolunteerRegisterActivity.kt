/*
 * Hosts volunteer registration as three tabs (citizen, company, government), each backed by its
 * own fragment inside flContent. initEveryOne sets up the title bar and either reuses the
 * fragments the FragmentManager restored or creates and loads all three. addListener's tab
 * handlers switch the selected label, its indicator view and the shown fragment, and record the
 * choice in curIndex. onRequestPermissionsResult uses curIndex to pass permission results to the
 * fragment of the active tab only.
 */
package com.briverex.mztoday.ui.volunteer

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.briverex.mztoday.R
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import kotlinx.android.synthetic.main.activity_volunteer_register.*

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.FragmentTransUtil

/**
 * @describe:志愿注册
 */
class VolunteerRegisterActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {
    /**
     * Set in initEveryOne on both of its paths, so the click handlers below can dereference these
     * with !!.
     */
    private var citizenFragment : CitizenFragment? = null
    private var companyFragment: CompanyFragment? = null
    private var governmentFragment: GovernmentFragment? = null
    /**
     * Index of the active tab: 0 citizen, 1 company, 2 government. This is the same order as the
     * fragments given to loadFragments and the cases in onRequestPermissionsResult.
     */
    private var curIndex = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_volunteer_register
    }

    override fun initEveryOne() {
        initBar(findViewById<LinearLayout>(R.id.bar_view))
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white),findViewById<LinearLayout>(R.id.bar_view))
        val titleNameView = findViewById<TextView>(R.id.title_name_view)
        titleNameView.text = "志愿注册"
        //重建时从FragmentManager取回已有的fragment
        // super.onCreate has restored them by now, under the tags FragmentTransUtil added them
        // with: their class names. New instances are created and loaded only when none were.
        citizenFragment = supportFragmentManager.findFragmentByTag(CitizenFragment::class.java.name) as CitizenFragment?
        companyFragment = supportFragmentManager.findFragmentByTag(CompanyFragment::class.java.name) as CompanyFragment?
        governmentFragment = supportFragmentManager.findFragmentByTag(GovernmentFragment::class.java.name) as GovernmentFragment?
        if (citizenFragment == null || companyFragment == null || governmentFragment == null) {
            citizenFragment = CitizenFragment()
            companyFragment = CompanyFragment()
            governmentFragment = GovernmentFragment()
            // curIndex is passed as the index of the fragment to show first; on a first launch it
            // is 0, so the citizen form appears.
            FragmentTransUtil.loadFragments(this, R.id.flContent, curIndex, citizenFragment!!, companyFragment!!, governmentFragment!!)
        } else {
            // Every fragment was restored, so nothing is added again; the citizen fragment is
            // shown.
            FragmentTransUtil.showHideFragment(this, citizenFragment!!)
        }
    }

    override fun bindViewAndModel() {
    }

    override fun addListener() {
        // Each tab handler follows the same steps: select its own label, show only its own
        // indicator view, and show its fragment.
        tvRegisterType1.setOnClickListener {
            // The guard makes a tap on the tab that is already selected do nothing, so the
            // fragment transaction is not repeated.
            if (!tvRegisterType1.isSelected) {
                curIndex = 0
                tvRegisterType1.isSelected = true
                tvRegisterType2.isSelected = false
                tvRegisterType3.isSelected = false
                viewRegister1.visibility = View.VISIBLE
                viewRegister2.visibility = View.GONE
                viewRegister3.visibility = View.GONE
                FragmentTransUtil.showHideFragment(this@VolunteerRegisterActivity, citizenFragment!!)
            }
        }
        tvRegisterType2.setOnClickListener {
            if (!tvRegisterType2.isSelected) {
                // For example, after this tab is tapped curIndex is 1, so a later permission
                // result goes to companyFragment.
                curIndex = 1
                tvRegisterType1.isSelected = false
                tvRegisterType2.isSelected = true
                tvRegisterType3.isSelected = false
                viewRegister1.visibility = View.GONE
                viewRegister2.visibility = View.VISIBLE
                viewRegister3.visibility = View.GONE
                FragmentTransUtil.showHideFragment(this@VolunteerRegisterActivity, companyFragment!!)
            }
        }
        tvRegisterType3.setOnClickListener {
            if (!tvRegisterType3.isSelected) {
                curIndex = 2
                tvRegisterType1.isSelected = false
                tvRegisterType2.isSelected = false
                tvRegisterType3.isSelected = true
                viewRegister1.visibility = View.GONE
                viewRegister2.visibility = View.GONE
                viewRegister3.visibility = View.VISIBLE
                FragmentTransUtil.showHideFragment(this@VolunteerRegisterActivity, governmentFragment!!)
            }
        }
        // The back button in the title bar closes the screen.
        left_but_view.setOnClickListener {
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the active tab's fragment is told of the result; the other two never see it. Any
        // other curIndex value matches no branch.
        when (curIndex) {
            0 -> {
                citizenFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
            1 -> {
                companyFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }

            2 -> {
                governmentFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only defers to the base class.
        super.onActivityResult(requestCode, resultCode, data)
    }

}
