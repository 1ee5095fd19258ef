package nl.lanvoro.easyblue.app.rotarywheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel that shows its entries' icons on a ring, one per equal slice, clockwise from the top. The
 * entry at the top is the selected one. Tapping an icon turns it to the top; a dragged wheel turns
 * with the finger and stops at the entry nearest the top. The listener hears each change the user
 * makes.
 */
public class RotaryWheelView extends View {

    /** Degrees a finger may turn the wheel and still count as a tap. */
    private static final float TAP_SLOP = 5f;

    private final List<RotaryWheelEntryInterface> mEntries = new ArrayList<RotaryWheelEntryInterface>();
    private final List<Drawable> mIcons = new ArrayList<Drawable>();
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RotaryWheelViewListener mListener;
    private int mSelected = 0;

    // Degrees the wheel is turned clockwise; entry i is at the top when this is -i slices.
    private float mRotation = 0;
    private float mTouchAngle;
    private float mTurned;

    public RotaryWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(0x66FFFFFF);
    }

    public void setRotaryWheelViewListener(RotaryWheelViewListener listener) {
        mListener = listener;
    }

    public void addMenuEntry(RotaryWheelEntryInterface entry) {
        mEntries.add(entry);
        mIcons.add(getResources().getDrawable(entry.getIcon()));
        invalidate();
    }

    /** The entry at the top: the first one until the wheel is turned. */
    public RotaryWheelEntryInterface getSelectedRotaryWheelEntry() {
        return mEntries.isEmpty() ? null : mEntries.get(mSelected);
    }

    /**
     * Turns the entry with this stream to the top without telling the listener. A stream no entry
     * has leaves the wheel as it is.
     */
    public void setSelectedRotaryWheelEntry(int stream) {
        for (int i = 0; i < mEntries.size(); i++) {
            if (mEntries.get(i).getStream() == stream) {
                mSelected = i;
                mRotation = -i * slice();
                invalidate();
            }
        }
    }

    /** The square around the hole inside the ring, in this view's coordinates. */
    public Rect getInnerCircleRect() {
        int radius = (int) innerRadius();
        return new Rect(getWidth() / 2 - radius, getHeight() / 2 - radius,
                getWidth() / 2 + radius, getHeight() / 2 + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ringWidth = outerRadius() - innerRadius();
        float ringRadius = innerRadius() + ringWidth / 2;
        mRingPaint.setStrokeWidth(ringWidth);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, ringRadius, mRingPaint);

        int half = (int) (ringWidth * 0.4f);
        for (int i = 0; i < mIcons.size(); i++) {
            double angle = Math.toRadians(i * slice() + mRotation);
            int x = (int) (getWidth() / 2f + ringRadius * Math.sin(angle));
            int y = (int) (getHeight() / 2f - ringRadius * Math.cos(angle));
            mIcons.get(i).setBounds(x - half, y - half, x + half, y + half);
            mIcons.get(i).draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mEntries.isEmpty()) {
            return false;
        }
        float angle = angleOf(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTurned = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = angle - mTouchAngle;
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                mTurned += Math.abs(delta);
                mRotation += delta;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mTurned >= TAP_SLOP) {
                    select(entryAt(0));
                } else {
                    double distance = Math.hypot(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
                    if (distance >= innerRadius() && distance <= outerRadius()) {
                        select(entryAt(angle));
                    }
                }
                break;
        }
        mTouchAngle = angle;
        return true;
    }

    private void select(int index) {
        mRotation = -index * slice();
        invalidate();
        if (index != mSelected) {
            mSelected = index;
            if (mListener != null) {
                mListener.onRotaryWheelEntryChanged(mEntries.get(index));
            }
        }
    }

    /** The entry whose slice holds this angle. */
    private int entryAt(float angle) {
        int n = mEntries.size();
        int index = Math.round((angle - mRotation) / slice()) % n;
        return index < 0 ? index + n : index;
    }

    /** Degrees clockwise from the top of the wheel's centre to this point. */
    private float angleOf(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
    }

    private float slice() {
        return 360f / mEntries.size();
    }

    private float outerRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float innerRadius() {
        return outerRadius() / 2;
    }
}
