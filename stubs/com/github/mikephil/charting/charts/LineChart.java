// Stands in for MPAndroidChart (not served): a line chart view that keeps its data and draws it
// plainly: y labels and grid lines on the left axis's range, x labels along the bottom, and each
// data set as a line with a dot on every point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {

    private static final int LABEL_COUNT = 6;

    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private boolean touchEnabled = true;

    public LineChart(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /** Kept for its settings only: this plain chart labels the left axis alone. */
    public YAxis getAxisRight() {
        return axisRight;
    }

    /** This plain chart takes no gestures either way. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** The chart as drawn on screen, on a white ground. Needs a laid-out view. */
    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing at all, whereas MPAndroidChart shows its no-data
        // text in the empty chart.
        if (data == null) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        // Half a step of room at both ends keeps the outer points and their labels inside.
        xMin -= 0.5f;
        xMax += 0.5f;

        boolean fixedMax = !Float.isNaN(axisLeft.getAxisMaximum());
        if (!Float.isNaN(axisLeft.getAxisMinimum())) {
            yMin = axisLeft.getAxisMinimum();
        }
        if (fixedMax) {
            yMax = axisLeft.getAxisMaximum();
        }
        float yStep = step(Math.max(yMax - yMin, 1f) / (LABEL_COUNT - 1), axisLeft.getGranularity());
        if (!fixedMax) {
            // an open top rises to the next label
            yMax = (float) Math.ceil(yMax / yStep) * yStep;
        }
        yMax = Math.max(yMax, yMin + yStep);
        float yEnd = yMax + yStep / 1000;

        float pad = 8 * density;
        paint.setTextSize(axisLeft.getTextSize() * density);
        float yLabelWidth = 0;
        for (float v = firstStep(yMin, yStep); v <= yEnd; v += yStep) {
            yLabelWidth = Math.max(yLabelWidth, paint.measureText(axisLeft.getFormattedLabel(v)));
        }
        paint.setTextSize(xAxis.getTextSize() * density);
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float xLabelHeight = 0;
        float xLabelWidth = 0;
        for (float v = firstStep(xMin, 1f); v <= xMax; v++) {
            float w = paint.measureText(xAxis.getFormattedLabel(v));
            float h = paint.getTextSize();
            xLabelHeight = Math.max(xLabelHeight, (float) (w * Math.abs(Math.sin(angle)) + h * Math.abs(Math.cos(angle))));
            xLabelWidth = Math.max(xLabelWidth, (float) (w * Math.abs(Math.cos(angle)) + h * Math.abs(Math.sin(angle))));
        }

        float left = getPaddingLeft() + yLabelWidth + 2 * pad;
        float right = getWidth() - getPaddingRight() - pad;
        float top = getPaddingTop() + pad;
        float bottom = getHeight() - getPaddingBottom() - xLabelHeight - 2 * pad;
        if (right <= left || bottom <= top) {
            return;
        }
        float xScale = (right - left) / (xMax - xMin);
        float yScale = (bottom - top) / (yMax - yMin);

        // y labels with their grid lines
        paint.setStrokeWidth(density);
        paint.setTextSize(axisLeft.getTextSize() * density);
        paint.setTextAlign(Paint.Align.RIGHT);
        // No axis's enabled switch is read, so a disabled left axis still gets labels here; in
        // MPAndroidChart setEnabled(false) hides the axis.
        for (float v = firstStep(yMin, yStep); v <= yEnd; v += yStep) {
            float y = bottom - (v - yMin) * yScale;
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(Color.DKGRAY);
            canvas.drawText(axisLeft.getFormattedLabel(v), left - pad, y + paint.getTextSize() / 3, paint);
        }
        paint.setColor(Color.DKGRAY);
        if (axisLeft.isDrawZeroLineEnabled() && yMin <= 0 && yMax >= 0) {
            canvas.drawLine(left, bottom + yMin * yScale, right, bottom + yMin * yScale, paint);
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, left, bottom, paint);
        }

        // x labels along the bottom; every n-th one when they would overlap
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        paint.setTextSize(xAxis.getTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        float xStep = Math.max(Math.max(xAxis.getGranularity(), 1f), (float) Math.ceil(Math.min(xLabelWidth, 2 * paint.getTextSize()) / xScale));
        for (float v = firstStep(xMin, xStep); v <= xMax; v += xStep) {
            float x = left + (v - xMin) * xScale;
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, top, x, bottom, paint);
                paint.setColor(Color.DKGRAY);
            }
            float y = bottom + pad + xLabelHeight / 2;
            canvas.save();
            canvas.rotate(xAxis.getLabelRotationAngle(), x, y);
            canvas.drawText(xAxis.getFormattedLabel(v), x, y + paint.getTextSize() / 3, paint);
            canvas.restore();
        }

        // the lines, their points and, where asked for, their values
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (Entry e : set.getEntries()) {
                float x = left + (e.getX() - xMin) * xScale;
                float y = bottom - (e.getY() - yMin) * yScale;
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : set.getEntries()) {
                float x = left + (e.getX() - xMin) * xScale;
                float y = bottom - (e.getY() - yMin) * yScale;
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, 4 * density, paint);
                paint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(x, y, 2 * density, paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(Color.DKGRAY);
                    // Point values are formatted with the left axis's formatter here, while
                    // MPAndroidChart uses the data set's own value formatter.
                    canvas.drawText(axisLeft.getFormattedLabel(e.getY()), x, y - 2 * pad, paint);
                }
            }
        }
    }

    /** A round label step near raw (1, 2 or 5 times a power of ten), no smaller than granularity. */
    private static float step(float raw, float granularity) {
        float magnitude = (float) Math.pow(10, Math.floor(Math.log10(raw)));
        float step = raw <= magnitude ? magnitude : raw <= 2 * magnitude ? 2 * magnitude
                : raw <= 5 * magnitude ? 5 * magnitude : 10 * magnitude;
        return Math.max(step, granularity);
    }

    private static float firstStep(float from, float step) {
        return (float) Math.ceil(from / step) * step;
    }
}
