/* Stand-in for the Facebook Android SDK, which cannot sign in or reach the Graph API here: called members only. */
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.FacebookException;

/** Keeps the object it is set to; it shows nothing. */
public class LikeView extends FrameLayout {
	public enum ObjectType { PAGE }

	public enum Style { BOX_COUNT }

	public enum HorizontalAlignment { RIGHT }

	public enum AuxiliaryViewPosition { INLINE }

	public interface OnErrorListener {
		void onError(FacebookException exception);
	}

	private String objectId;

	public LikeView(Context context) {
		super(context);
	}

	public LikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObjectIdAndType(String objectId, ObjectType type) {
		this.objectId = objectId;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setLikeViewStyle(Style style) {
	}

	public void setHorizontalAlignment(HorizontalAlignment alignment) {
	}

	public void setAuxiliaryViewPosition(AuxiliaryViewPosition position) {
	}

	public void setOnErrorListener(OnErrorListener listener) {
	}
}
