/*
 * A custom View that animates by redrawing itself. start() sets the flag and invalidates; each
 * onDraw then draws two 100-degree arcs half a turn apart, moves the angle on by 10 degrees and
 * asks for the next frame. The loop keeps going until stop() clears the flag, after which the next
 * onDraw returns early and the view is left blank.
 */
package com.welretia.account;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinner of activity_rotate: two arcs turning while started; nothing is drawn when stopped.
 */
public class RotateLoading extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean isStart = false;
    private int mAngle = 0;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 6 dp converted to pixels, so at density 3 it is 18 px wide.
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        isStart = true;
        invalidate();
    }

    public void stop() {
        isStart = false;
        invalidate();
    }

    public boolean isStart() {
        return isStart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isStart) {
            return;
        }
        float half = mPaint.getStrokeWidth() / 2;
        // The rectangle is inset by half the stroke width so the round caps are not clipped at the
        // view's edges.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mRect, mAngle, 100, false, mPaint);
        canvas.drawArc(mRect, mAngle + 180, 100, false, mPaint);
        // The modulo keeps the angle in 0 to 350, so it cannot grow without bound.
        mAngle = (mAngle + 10) % 360;
        // Without this call the arcs would be drawn once and stand still.
        postInvalidateOnAnimation();
    }
}
