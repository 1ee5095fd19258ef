/*
 * Draws nothing itself, so only its background shows; on its first draw it creates an empty Path
 * that is then never used.
 */
package nl.lanvoro.easyblue.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class HoleView extends View {

	private Path holePath;

	public HoleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		
		if (holePath == null) {
			holePath = new Path();
		}
	}
}
