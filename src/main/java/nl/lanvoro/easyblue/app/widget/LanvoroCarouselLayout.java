package nl.lanvoro.easyblue.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A carousel page that draws its children scaled around its centre, so the centred bottle shows
 * full size and its neighbours smaller.
 */
public class LanvoroCarouselLayout extends LinearLayout {

	private float scale = 1.0f;

	public LanvoroCarouselLayout(Context context) {
		super(context);
	}

	public LanvoroCarouselLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScaleBoth(float scale) {
		this.scale = scale;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}
