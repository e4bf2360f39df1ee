// Stand-in for Tencent's IM, TUIKit and calling SDKs, which need Tencent's servers and native libraries: see README.
package com.tencent.liteav.trtccalling;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A plain call screen naming the callee, with a hang-up button. */
public class CallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView callee = new TextView(this);
        callee.setTextSize(20);
        callee.setGravity(Gravity.CENTER);
        callee.setText(getIntent().getStringExtra("type") + " " + String.join(",", getIntent().getStringArrayExtra("userIds")));
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(v -> finish());
        layout.addView(callee);
        layout.addView(hangUp);
        setContentView(layout);
    }
}
