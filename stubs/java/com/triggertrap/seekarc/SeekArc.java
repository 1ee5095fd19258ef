/* Small working replacement of the SeekArc library (com.triggertrap.seekarc), which is not served: called members only. */
package com.triggertrap.seekarc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round slider: a full circle from the top, clockwise, with the progress drawn over the arc and
 * a thumb at its end. Its maximum is the layout's android:max (100 without it). Dragging moves the
 * progress to the finger's angle and tells the listener.
 */
public class SeekArc extends View {

	public interface OnSeekArcChangeListener {
		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);
	}

	private static final float ARC_WIDTH = 12f;

	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private int max = 100;
	private int progress;
	private Drawable thumb;
	private boolean reserveSpace;
	private OnSeekArcChangeListener listener;

	public SeekArc(Context context) {
		this(context, null);
	}

	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.max });
		max = a.getInt(0, max);
		a.recycle();
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(ARC_WIDTH);
		arcPaint.setColor(Color.LTGRAY);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(ARC_WIDTH);
		progressPaint.setColor(Color.rgb(10, 77, 162));
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
		this.listener = listener;
	}

	/** Sets the progress, kept within 0..max, and tells the listener (fromUser false). */
	public void setProgress(int progress) {
		updateProgress(progress, false);
	}

	public void setProgressColor(int color) {
		progressPaint.setColor(color);
		invalidate();
	}

	public void setArcColor(int color) {
		arcPaint.setColor(color);
		invalidate();
	}

	/** The thumb drawn at the end of the progress; reserveSpace keeps the arc inside it. */
	public void setThumb(Drawable thumb, boolean reserveSpace) {
		this.thumb = thumb;
		this.reserveSpace = reserveSpace;
		requestLayout();
		invalidate();
	}

	private void updateProgress(int value, boolean fromUser) {
		progress = Math.max(0, Math.min(max, value));
		if (listener != null) {
			listener.onProgressChanged(this, progress, fromUser);
		}
		invalidate();
	}

	private float inset() {
		float inset = ARC_WIDTH;
		if (thumb != null && reserveSpace) {
			inset = Math.max(inset, Math.max(thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight()) / 2f);
		}
		return inset;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = size / 2f - inset();
		if (radius <= 0) {
			return;
		}
		arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		float sweep = 360f * progress / max;
		canvas.drawArc(arcRect, -90f, 360f, false, arcPaint);
		canvas.drawArc(arcRect, -90f, sweep, false, progressPaint);
		if (thumb != null) {
			double angle = Math.toRadians(sweep - 90f);
			int tx = (int) (cx + radius * Math.cos(angle));
			int ty = (int) (cy + radius * Math.sin(angle));
			int hw = thumb.getIntrinsicWidth() / 2;
			int hh = thumb.getIntrinsicHeight() / 2;
			thumb.setBounds(tx - hw, ty - hh, tx + hw, ty + hh);
			thumb.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			updateProgress(progressAt(event.getX(), event.getY()), true);
			return true;
		case MotionEvent.ACTION_MOVE:
			updateProgress(progressAt(event.getX(), event.getY()), true);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** The progress at a point: its clockwise angle from the top of the circle. */
	private int progressAt(float x, float y) {
		double dx = x - getWidth() / 2f;
		double dy = y - getHeight() / 2f;
		double angle = Math.toDegrees(Math.atan2(dx, -dy));
		if (angle < 0) {
			angle += 360;
		}
		return (int) Math.round(angle / 360 * max);
	}
}
