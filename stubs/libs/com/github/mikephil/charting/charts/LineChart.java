/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.LineChart): a View that keeps
 * the LineData it is given and draws it in onDraw: a grid, the left value axis (and the right one
 * while enabled), the x labels (through the x axis' formatter, at the axis' granularity, on the
 * side XAxis.getPosition() names), each data set as a line with circles at its points, the point
 * values in the set's value text colour, the legend entries whose form is not NONE, and the
 * description while enabled. No touch, zoom or animation.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private LineData data;

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(Math.max(1f, density / 2f));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    /** Keeps the data and redraws. */
    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (data == null || data.getEntryCount() == 0) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, labelPaint);
            return;
        }

        // value ranges
        float yMin = Math.min(0f, data.getYMin());
        float yMax = data.getYMax();
        float yStep = niceStep((yMax - yMin) / 5f, 0f);
        yMax = (float) (Math.ceil(yMax / yStep) * yStep);
        if (yMax <= yMin) {
            yMax = yMin + yStep;
        }
        float xMin = data.getXMin();
        float xMax = data.getXMax();
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }

        // content area
        float textHeight = labelPaint.descent() - labelPaint.ascent();
        float gap = 4 * density;
        float leftLabels = axisLeft.isEnabled() ? widestLabel(axisLeft, yMin, yMax, yStep) + gap : 0;
        float rightLabels = axisRight.isEnabled() ? widestLabel(axisRight, yMin, yMax, yStep) + gap : 0;
        XAxis.XAxisPosition pos = xAxis.getPosition();
        boolean labelsTop = xAxis.isEnabled() && (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED);
        boolean labelsBottom = xAxis.isEnabled() && (pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED);
        boolean legend = hasLegend();
        boolean desc = description.isEnabled() && !description.getText().isEmpty();
        float top = getPaddingTop() + gap + textHeight / 2f + (labelsTop ? textHeight + gap : 0);
        float bottom = getPaddingTop() + height - gap - textHeight / 2f - (labelsBottom ? textHeight + gap : 0)
                - (legend || desc ? textHeight + gap : 0);
        float left = getPaddingLeft() + leftLabels + gap;
        float right = getPaddingLeft() + width - rightLabels - gap;
        float xPad = 8 * density;
        if (bottom <= top || right - left <= 2 * xPad) {
            return;
        }
        float plotLeft = left + xPad;
        float plotRight = right - xPad;

        // horizontal grid and y labels
        for (float v = yMin; v <= yMax + yStep / 2f; v += yStep) {
            float y = toY(v, yMin, yMax, top, bottom);
            canvas.drawLine(left, y, right, y, gridPaint);
            float baseline = y - (labelPaint.descent() + labelPaint.ascent()) / 2f;
            if (axisLeft.isEnabled()) {
                labelPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLeft.getFormattedLabel(v), left - gap, baseline, labelPaint);
            }
            if (axisRight.isEnabled()) {
                labelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(axisRight.getFormattedLabel(v), right + gap, baseline, labelPaint);
            }
        }

        // vertical grid and x labels
        float xStep = niceStep((xMax - xMin) / 6f, xAxis.isGranularityEnabled() ? xAxis.getGranularity() : 0f);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (double v = Math.ceil(xMin / xStep) * xStep; v <= xMax + xStep / 1000f; v += xStep) {
            float x = toX((float) v, xMin, xMax, plotLeft, plotRight);
            canvas.drawLine(x, top, x, bottom, gridPaint);
            String label = xAxis.getFormattedLabel((float) v);
            if (labelsBottom) {
                canvas.drawText(label, x, bottom + gap - labelPaint.ascent(), labelPaint);
            }
            if (labelsTop) {
                canvas.drawText(label, x, top - gap - labelPaint.descent(), labelPaint);
            }
        }

        // the lines, their points and values
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getValues();
            if (entries.isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = toX(e.getX(), xMin, xMax, plotLeft, plotRight);
                float y = toY(e.getY(), yMin, yMax, top, bottom);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            linePaint.setColor(set.getColor());
            canvas.drawPath(path, linePaint);
            for (Entry e : entries) {
                float x = toX(e.getX(), xMin, xMax, plotLeft, plotRight);
                float y = toY(e.getY(), yMin, yMax, top, bottom);
                fillPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, 4 * density, fillPaint);
                fillPaint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(x, y, 2 * density, fillPaint);
                // This stub draws the values whenever the set's value text colour is not fully
                // transparent. MPAndroidChart also honours the set's draw-values switch, and it
                // draws no values once more entries are visible than the chart's maximum visible
                // value count.
                if (Color.alpha(set.getValueTextColor()) != 0) {
                    labelPaint.setColor(set.getValueTextColor());
                    labelPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatNumber(e.getY()), x, y - 6 * density, labelPaint);
                    labelPaint.setColor(Color.DKGRAY);
                }
            }
        }

        // legend (left) and description (right) along the bottom edge
        float footerBaseline = getPaddingTop() + height - gap - labelPaint.descent();
        if (legend) {
            float x = getPaddingLeft() + gap;
            float box = textHeight * 0.6f;
            labelPaint.setTextAlign(Paint.Align.LEFT);
            for (LineDataSet set : data.getDataSets()) {
                if (set.getForm() == Legend.LegendForm.NONE || set.getLabel().isEmpty()) {
                    continue;
                }
                if (set.getForm() != Legend.LegendForm.EMPTY) {
                    fillPaint.setColor(set.getColor());
                    float cy = footerBaseline - textHeight / 3f;
                    if (set.getForm() == Legend.LegendForm.CIRCLE) {
                        canvas.drawCircle(x + box / 2f, cy, box / 2f, fillPaint);
                    } else if (set.getForm() == Legend.LegendForm.LINE) {
                        linePaint.setColor(set.getColor());
                        canvas.drawLine(x, cy, x + box, cy, linePaint);
                    } else {
                        canvas.drawRect(x, cy - box / 2f, x + box, cy + box / 2f, fillPaint);
                    }
                }
                x += box + gap;
                canvas.drawText(set.getLabel(), x, footerBaseline, labelPaint);
                x += labelPaint.measureText(set.getLabel()) + 2 * gap;
            }
        }
        if (desc) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getPaddingLeft() + width - gap, footerBaseline, labelPaint);
        }
    }

    private boolean hasLegend() {
        for (LineDataSet set : data.getDataSets()) {
            if (set.getForm() != Legend.LegendForm.NONE && !set.getLabel().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private float widestLabel(YAxis axis, float min, float max, float step) {
        float widest = 0;
        for (float v = min; v <= max + step / 2f; v += step) {
            widest = Math.max(widest, labelPaint.measureText(axis.getFormattedLabel(v)));
        }
        return widest;
    }

    private static float toX(float v, float min, float max, float left, float right) {
        return left + (v - min) / (max - min) * (right - left);
    }

    private static float toY(float v, float min, float max, float top, float bottom) {
        return bottom - (v - min) / (max - min) * (bottom - top);
    }

    /** A round step (1, 2 or 5 times a power of ten) near raw, at least minimum. */
    private static float niceStep(float raw, float minimum) {
        if (!(raw > 0) || Float.isInfinite(raw)) {
            return minimum > 0 ? minimum : 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double residual = raw / magnitude;
        double step = residual > 5 ? 10 * magnitude : residual > 2 ? 5 * magnitude : residual > 1 ? 2 * magnitude : magnitude;
        if (minimum > 0 && step < minimum) {
            step = minimum;
        }
        return (float) step;
    }

    private static String formatNumber(float value) {
        if (value == (long) value) {
            return Long.toString((long) value);
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }
}
