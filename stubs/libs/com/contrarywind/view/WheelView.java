/*
 * Stand-in for the Android-PickerView WheelView library (com.contrarywind.view.WheelView): a
 * vertical picker wheel. It draws the adapter's items in rows (the centre row, the selection, in
 * the centre colour between two divider lines; the rows above and below in the outer colour). A
 * vertical drag moves the rows, a fling keeps them moving, and the wheel always settles on a
 * whole row; when it settles after a touch the selected index is reported to the
 * OnItemSelectedListener. setCurrentItem only sets the index (no callback), as the app expects.
 * An item's text is its toString().
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;

    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int dividerColor = 0xFFD5D5D5;
    private float textSizePx;
    private float lineSpacingMultiplier = 1.6f;

    /** Scroll position in pixels: row i is centred when offset == i * itemHeight. */
    private float offset;
    private int selectedIndex;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float lastY;
    private float downY;
    private boolean dragging;
    private boolean reportWhenSettled;

    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                offset = scroller.getCurrY();
                invalidate();
                if (!scroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            offset = scroller.getFinalY();
            settle();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The library's WheelView reads its own XML attributes when built (text colours, divider
        // colour, text size, line spacing and more). This stub only passes the AttributeSet on to
        // View, so a wheel inflated from a layout starts with the field defaults.
        super(context, attrs, defStyleAttr);
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics());
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        applyPaints();
    }

    // ---- configuration ----

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        applyPaints();
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        applyPaints();
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        applyPaints();
        invalidate();
    }

    /** Text size in sp (scaled like a TextView's setTextSize). */
    public void setTextSize(float size) {
        if (size > 0) {
            textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    getResources().getDisplayMetrics());
            applyPaints();
            offset = selectedIndex * getItemHeight();
            requestLayout();
            invalidate();
        }
    }

    /** Row height as a multiple of the text size (values below 1 are raised to 1). */
    public void setLineSpacingMultiplier(float multiplier) {
        // The library's WheelView keeps the multiplier between 1 and 4. This stub only raises
        // values below 1 and sets no upper limit.
        lineSpacingMultiplier = Math.max(1f, multiplier);
        offset = selectedIndex * getItemHeight();
        requestLayout();
        invalidate();
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        selectedIndex = clamp(selectedIndex);
        offset = selectedIndex * getItemHeight();
        requestLayout();
        invalidate();
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** Moves the selection to index without telling the listener. */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        removeCallbacks(animationStep);
        reportWhenSettled = false;
        selectedIndex = adapter == null ? Math.max(0, index) : clamp(index);
        offset = selectedIndex * getItemHeight();
        invalidate();
    }

    public int getCurrentItem() {
        return clamp(selectedIndex);
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    // ---- geometry ----

    public float getItemHeight() {
        return textSizePx * lineSpacingMultiplier;
    }

    private int clamp(int index) {
        int count = getItemsCount();
        if (count <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private float maxOffset() {
        return Math.max(0, getItemsCount() - 1) * getItemHeight();
    }

    private void applyPaints() {
        centerPaint.setColor(textColorCenter);
        centerPaint.setTextSize(textSizePx * 1.1f);
        outPaint.setColor(textColorOut);
        outPaint.setTextSize(textSizePx);
        dividerPaint.setColor(dividerColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) Math.ceil(getItemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(wanted, heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    // ---- drawing ----

    private String textOf(int index) {
        Object item = adapter.getItem(index);
        if (item == null) {
            return "";
        }
        // The library's WheelView shows an IPickerViewData item's picker text and pads Integer
        // items to two digits. This stub uses toString() for every non-null item.
        return item.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;

        if (Color.alpha(dividerColor) != 0) {
            canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, dividerPaint);
            canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, dividerPaint);
        }
        int count = getItemsCount();
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        int first = (int) Math.floor((offset - centerY) / itemHeight) - 1;
        int last = (int) Math.ceil((offset + centerY) / itemHeight) + 1;
        int centreRow = Math.round(offset / itemHeight);
        for (int i = Math.max(0, first); i <= Math.min(count - 1, last); i++) {
            float rowCentre = centerY + i * itemHeight - offset;
            Paint paint = i == centreRow ? centerPaint : outPaint;
            float baseline = rowCentre - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(textOf(i), centerX, baseline, paint);
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                removeCallbacks(animationStep);
                lastY = downY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    lastY = downY; // the whole movement since the touch went down counts
                }
                if (dragging) {
                    offset = Math.max(0, Math.min(maxOffset(), offset + (lastY - y)));
                    invalidate();
                }
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityY = velocityTracker.getYVelocity();
                if (dragging && Math.abs(velocityY) > minFlingVelocity) {
                    fling(-velocityY);
                } else if (dragging) {
                    snapTo(Math.round(offset / getItemHeight()));
                } else {
                    // A tap on a row above or below the centre moves that row to the centre.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int row = Math.round((offset + event.getY() - centerY) / getItemHeight());
                    snapTo(row);
                }
                recycleTracker();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                snapTo(Math.round(offset / getItemHeight()));
                recycleTracker();
                return true;
            default:
                return true;
        }
    }

    private void recycleTracker() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void fling(float velocity) {
        float itemHeight = getItemHeight();
        scroller.forceFinished(true);
        scroller.fling(0, Math.round(offset), 0, Math.round(velocity), 0, 0, 0, Math.round(maxOffset()));
        int row = clamp(Math.round(scroller.getFinalY() / itemHeight));
        scroller.setFinalY(Math.round(row * itemHeight));
        runScroll();
    }

    private void snapTo(int row) {
        row = clamp(row);
        float target = row * getItemHeight();
        scroller.forceFinished(true);
        int from = Math.round(offset);
        int dy = Math.round(target) - from;
        scroller.startScroll(0, from, 0, dy, Math.max(100, Math.min(300, Math.abs(dy) * 2)));
        runScroll();
    }

    private void runScroll() {
        reportWhenSettled = true;
        removeCallbacks(animationStep);
        postOnAnimation(animationStep);
        invalidate();
    }

    /** The wheel stopped: snap exactly onto the nearest row and report it. */
    private void settle() {
        selectedIndex = clamp(Math.round(offset / getItemHeight()));
        offset = selectedIndex * getItemHeight();
        invalidate();
        if (reportWhenSettled) {
            reportWhenSettled = false;
            if (onItemSelectedListener != null) {
                // This stub calls the listener at once, inside the settling step. The library's
                // WheelView posts the callback to run after a short delay.
                onItemSelectedListener.onItemSelected(selectedIndex);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(animationStep);
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
            offset = scroller.getFinalY();
            settle();
        }
        super.onDetachedFromWindow();
    }
}
