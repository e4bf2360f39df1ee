/*
 * Lets the user edit an activity's content text and passes it back through EventBus rather than
 * through a result intent. The edit box is prefilled from the "content" extra. Confirming posts an
 * InputEventContentEvent carrying the current text and closes the screen, while the back control
 * closes without posting, so listeners only receive confirmed edits.
 */
package com.briverex.mztoday.ui.my.event

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.briverex.mztoday.R
import com.briverex.mztoday.event.InputEventContentEvent

import org.greenrobot.eventbus.EventBus

import pro.wt.mvplib.basemvp.BaseViewAdapter
import pro.wt.mvplib.basemvp.EmptyPresenter
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorExt

class InputEventContentActivity : BaseActivity<BaseViewAdapter,EmptyPresenter>(){
    override fun bindViewAndModel() {
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }

        findViewById<ConstraintLayout>(R.id.right_but_view).setOnClickListener {
            // finish() only schedules the close, so the EditText is still readable when the event
            // is built on the next line.
            finish()
            EventBus.getDefault().post(InputEventContentEvent(findViewById<EditText>(R.id.etContent).text.toString()))
        }
    }

    override fun initEveryOne() {
        initBar(findViewById<LinearLayout>(R.id.bar_view))
        setImmersiveStatusBar(true,ColorExt.getColorExt(this,R.color.white),findViewById<LinearLayout>(R.id.bar_view))

        findViewById<TextView>(R.id.title_name_view).text="活动内容"

        findViewById<TextView>(R.id.tv_right_text).text="确认"
        findViewById<TextView>(R.id.tv_right_text).setTextColor(ColorExt.getColorExt(this,R.color.color_4590fd))
        // If the extra is missing, the box starts empty.
        findViewById<EditText>(R.id.etContent).setText(intent.getStringExtra("content"))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_input_event_content
    }
}
