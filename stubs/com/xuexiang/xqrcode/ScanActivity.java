// Stand-in for XQRCode, which no registry here serves; the scan screen stands in for the camera: see README.
package com.xuexiang.xqrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The camera: the field holds what the camera sees. Scanning answers RESULT_SUCCESS with it, or
 * RESULT_FAILED when nothing readable is in view; back cancels.
 */
public class ScanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText inView = new EditText(this);
        inView.setId(android.R.id.input);
        inView.setHint("二维码内容");
        Button scan = new Button(this);
        scan.setId(android.R.id.button1);
        scan.setText("扫描");
        scan.setOnClickListener(v -> {
            String content = inView.getText().toString();
            Bundle result = new Bundle();
            result.putInt(XQRCode.RESULT_TYPE, content.isEmpty() ? XQRCode.RESULT_FAILED : XQRCode.RESULT_SUCCESS);
            result.putString(XQRCode.RESULT_DATA, content);
            setResult(RESULT_OK, new Intent().putExtras(result));
            finish();
        });
        layout.addView(inView);
        layout.addView(scan);
        setContentView(layout);
    }
}
