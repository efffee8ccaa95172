/*
 * Single-line TextView that shrinks its text to fit its width and refits on every size or text
 * change. It starts from the size it had at construction and steps down 1px at a time, never below
 * half of that size.
 */
package com.synero.module.library.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行文字，放不下时缩小字号（最小为原字号的一半）直到放下
 */
public class AutofitTextView extends TextView {
    private final float maxSize;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxSize = getTextSize();
        setSingleLine();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        refit(getWidth());
    }

    private void refit(int width) {
        int avail = width - getPaddingLeft() - getPaddingRight();
        if (avail <= 0 || maxSize == 0) {
            return;
        }
        // Measuring on a copy leaves the view's own paint untouched until the final size is set.
        Paint paint = new Paint(getPaint());
        float size = maxSize;
        paint.setTextSize(size);
        // Example: with maxSize 40px, text 250px wide at that size and avail 200, the size drops
        // 1px per pass until the text fits or the size reaches 20.
        while (size > maxSize / 2 && paint.measureText(getText().toString()) > avail) {
            size -= 1;
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
