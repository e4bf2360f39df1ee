// Stand-in for RichText, which no registry here serves: see README.
package com.zzhoujay.richtext;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/** Renders HTML into a TextView through android.text.Html. */
public class RichText {
    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText from(String html) {
        return new RichText(html == null ? "" : html);
    }

    public RichText singleLoad(boolean singleLoad) {
        return this;
    }

    /**
     * Images are not loaded here, unlike RichText, which fetches img sources.
     */
    public void into(TextView textView) {
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
