/*
 * Draws a square ring-shaped progress indicator: a full background circle with a gradient arc over
 * it whose length is mCurrent percent of 360 degrees. init reads the styleable attributes for
 * start position, stroke width and colours and prepares both paints. onMeasure forces a square of
 * the smaller spec size, and onDraw rebuilds the gradient from the stored size and progress on
 * every draw. setCurrent redraws at once, while startAnimProgress drives setCurrent from 0 up to a
 * target and reports each value to an optional listener.
 */
package com.lr.xiaojianke.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lr.xiaojianke.R;

public class CircleProgressView extends View {
    //进度开始的位置，取值1-4，默认1（从-180度开始）
    private int locationStart;
    // 画笔
    private Paint mProgressPaint, mBgPaint;
    //圆圈背景色
    private int mProgressColorBg;
    //进度宽度
    private float mProgressWidth;
    // 当前进度
    private int mCurrent;
    /**
     * Per-instance copy of SECTION_COLORS handed to the gradient, so later writes to that shared
     * array leave a view already set up unchanged.
     */
    private int[] colors;
    private float startAngle;
    /**
     * mWidth and mHeight hold the raw spec sizes from onMeasure, before squaring. The gradient end
     * point uses them, while the arc bounds use getWidth and getHeight.
     */
    private int mWidth;
    private int mHeight;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Static, so all instances share it: each init and progressColor overwrites it, and only the
     * colors copy keeps a view's own pair.
     */
    private static final int[] SECTION_COLORS = new int[2];

    /**
     * 渐变颜色
     *
     * @param colorStart 值为颜色值
     * @param colorEnd   值为颜色值
     */
    public void progressColor(int colorStart, int colorEnd) {
        SECTION_COLORS[0] = colorStart;
        SECTION_COLORS[1] = colorEnd;
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);//设置抗锯齿
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mProgressWidth);
        mProgressPaint.setColor(Color.BLACK);
        // 笔刷样式为圆形
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        //渐变颜色
        colors = new int[SECTION_COLORS.length];
        System.arraycopy(SECTION_COLORS, 0, colors, 0, colors.length);
    }

    private void init(Context context, AttributeSet attrs) {
        //读取自定义属性
        TypedArray mTypeArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        //获取默认属性值
        locationStart = mTypeArray.getInt(R.styleable.CircleProgressView_location_start, 1);
        // The default width is 4dp through dp2px, for example 12 pixels at density 3.0.
        mProgressWidth = mTypeArray.getDimension(R.styleable.CircleProgressView_progress_width, dp2px(context, 4));
        mProgressColorBg = mTypeArray.getColor(R.styleable.CircleProgressView_progress_bg_color, Color.parseColor("#F1F1F1"));
        SECTION_COLORS[0] = mTypeArray.getColor(R.styleable.CircleProgressView_progress_start_color, Color.parseColor("#1AD7EB"));
        SECTION_COLORS[1] = mTypeArray.getColor(R.styleable.CircleProgressView_progress_end_color, Color.parseColor("#43A1F6"));
        mTypeArray.recycle();

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStrokeWidth(mProgressWidth);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(mProgressColorBg);
        // 笔刷样式为圆形
        mBgPaint.setStrokeCap(Paint.Cap.ROUND);

        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);//设置抗锯齿
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mProgressWidth);
        mProgressPaint.setColor(Color.BLACK);
        // 笔刷样式为圆形
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        //渐变颜色
        colors = new int[SECTION_COLORS.length];
        System.arraycopy(SECTION_COLORS, 0, colors, 0, colors.length);

        // Maps 1 to 4 onto -180, -90, 0 and 90 degrees, where 0 is the 3 o'clock position and
        // angles grow clockwise, so 1 starts at 9 o'clock and 2 at 12 o'clock. Any other value
        // leaves startAngle at its default of 0.
        if (locationStart == 1) {
            startAngle = -180f;
        } else if (locationStart == 2) {
            startAngle = -90f;
        } else if (locationStart == 3) {
            startAngle = 0f;
        } else if (locationStart == 4) {
            startAngle = 90f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        mWidth = widthSpecSize;
        mHeight = heightSpecSize;
        int final_size;
        // Takes the smaller side, so a 300 by 200 spec measures 200 by 200; the spec modes are
        // ignored.
        if (widthSpecSize >= heightSpecSize) {
            final_size = heightSpecSize;
        } else {
            final_size = widthSpecSize;
        }
        //保证view为正方形
        this.setMeasuredDimension(final_size, final_size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //画上背景颜色
        RectF rectF = new RectF(mProgressWidth / 2, mProgressWidth / 2, this.getWidth() - mProgressWidth / 2, this.getHeight() - mProgressWidth / 2);
        // The rectangle is inset by half the stroke width on each side so the stroke stays inside
        // the view, and the background circle is a full 360-degree sweep from 0.
        canvas.drawArc(rectF, 0f, 360f, false, mBgPaint);
        //计算弧度
        float sweepAngle = mCurrent * 360 / 100;
        //画上开始渐变颜色
        LinearGradient lg = new LinearGradient(3f, 3f, (mWidth - 3) * mCurrent / 100, mHeight - 3, colors, null, Shader.TileMode.MIRROR);
        // The sweep above is computed in int arithmetic before becoming float, so 33 gives 11880 /
        // 100 = 118, not 118.8. The gradient runs from (3,3) to an x that grows with progress, for
        // example 98 for width 200 at 50, and MIRROR reflects it beyond that point.
        mProgressPaint.setShader(lg);
        //画出当前进度的圆弧
        canvas.drawArc(rectF, startAngle, sweepAngle, false, mProgressPaint);
    }

    private OnAnimProgressListener mOnAnimProgressListener;
    /**
     * Starts at -1 so the first frame's 0 counts as new, and keeps its value from one run to the
     * next.
     */
    private int tCurrent = -1;//动画执行中的当前值

    public int getCurrent() {
        return mCurrent;
    }

    /**
     * The value is read as a percentage: 25 draws a 90-degree arc and 100 the full ring.
     */
    public void setCurrent(int current) {
        this.mCurrent = current;
        invalidate();
    }

    private ValueAnimator mAnimator;

    /***
     * 开始动画
     *
     * @param current  运动终点值
     * @param duration 动画时间
     */
    public void startAnimProgress(int current, int duration) {
        // Runs linearly from 0 to current; the listener fires once per distinct integer because
        // repeats are skipped via tCurrent. A run still going is cancelled first, as destroy does.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The animation always starts from 0, not from the current mCurrent.
        mAnimator = ValueAnimator.ofInt(0, current);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (tCurrent != value) {
                    tCurrent = value;
                    setCurrent(tCurrent);
                    if (mOnAnimProgressListener != null)
                        mOnAnimProgressListener.valueUpdate(value);
                }
            }
        });
        mAnimator.start();
    }

    //动画进度监听
    public interface OnAnimProgressListener {
        void valueUpdate(int value);
    }

    public void setOnAnimProgressListener(OnAnimProgressListener OnAnimProgressListener) {
        mOnAnimProgressListener = OnAnimProgressListener;
    }


    /**
     * Cancelling stops further setCurrent and listener calls from the animator, and the ring stays
     * at the last value drawn.
     */
    public void destroy() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, so 3dp at density 1.5 gives 4.5
     * + 0.5, which is 5.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
