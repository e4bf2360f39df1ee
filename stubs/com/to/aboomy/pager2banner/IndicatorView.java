// Stand-in for Pager2Banner, which no registry here serves: see README.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** A row of dots, one a page, the current page's dot in the selected colour and radius. */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0x88FFFFFF;
    private int selectedColor = 0xFFFFFFFF;
    private float radius = 6;
    private float selectedRadius = -1;
    private float spacing = 12;
    private int count;
    private int current;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView setIndicatorColor(int color) {
        this.color = color;
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        this.selectedColor = color;
        return this;
    }

    public IndicatorView setIndicatorRadius(float radius) {
        this.radius = dp(radius);
        return this;
    }

    public IndicatorView setIndicatorSelectedRadius(float radius) {
        this.selectedRadius = dp(radius);
        return this;
    }

    public IndicatorView setIndicatorSpacing(float spacing) {
        this.spacing = dp(spacing);
        return this;
    }

    void update(int count, int current) {
        this.count = count;
        this.current = current;
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float selected = selectedRadius < 0 ? radius : selectedRadius;
        float width = count * 2 * selected + (count - 1) * spacing;
        float x = (getWidth() - width) / 2 + selected;
        float y = getHeight() - selected * 3;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : color);
            canvas.drawCircle(x, y, i == current ? selected : radius, paint);
            x += 2 * selected + spacing;
        }
    }
}
