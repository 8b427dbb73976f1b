/*
 * A custom View that splits the padded height into 27 equal slots, draws one label per slot and
 * maps a touch's Y position back to a slot index with the same division. onDraw and onTouchEvent
 * share the field selected. Down and move set it and tint the background, while up and cancel
 * clear both. The callback fires only when the slot under the finger changes.
 */
package com.lr.xiaojianke.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar with the letters A–Z and "#". Touching or sliding over it reports the
 * letter under the finger (its index in that list and the letter itself) to the
 * ISideBarSelectCallBack, once each time the letter changes.
 */
public class SideBar extends View {
    /**
     * The array's order fixes the index passed to the callback: 0 is "A" and 26 is "#".
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ISideBarSelectCallBack callBack;
    /**
     * -1 means no slot is highlighted. Because every real index differs from it, the first touch
     * always reports.
     */
    private int selected = -1;
    /**
     * An upper limit of 12sp, converted to pixels once in the constructor.
     */
    private float maxTextSize;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
    }

    public void setOnStrSelectCallBack(ISideBarSelectCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float itemHeight = (float) height / LETTERS.length;
        // When slots get small, text shrinks to 80% of a slot. For example, a padded height of 540
        // px gives 20 px slots and 16 px text, provided 12sp is larger than that.
        paint.setTextSize(Math.min(maxTextSize, itemHeight * 0.8f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Horizontal center of the content area, which works with the CENTER text alignment set in
        // the constructor.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selected ? Color.parseColor("#4694FF") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == selected);
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2f;
            // ascent is negative, so subtracting half of (ascent + descent) moves the baseline
            // down far enough to center the glyph on centerY.
            canvas.drawText(LETTERS[i], x, centerY - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(Color.parseColor("#1A000000"));
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                if (height > 0) {
                    // For example, height 540, top padding 0 and y = 100 give 100 / 540 * 27 = 5,
                    // which is "F". The clamp keeps a finger above or below the bar on "A" or "#".
                    int index = (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
                    index = Math.max(0, Math.min(LETTERS.length - 1, index));
                    if (index != selected) {
                        selected = index;
                        invalidate();
                        if (callBack != null) {
                            callBack.onSelectStr(index, LETTERS[index]);
                        }
                    }
                }
                // Returning true on down is what makes the view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                // Resetting to -1 makes the next touch report even when it lands on the same
                // letter.
                selected = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface ISideBarSelectCallBack {
        void onSelectStr(int index, String selectStr);
    }
}
