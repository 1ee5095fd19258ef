/*
 * Draws a fixed-size paper-clip label: a bordered background rectangle, a coloured right-angled
 * triangle in a strip to its right, and a grey header text with a bold body text over the
 * rectangle. The sizes come from dimension resources that init reads once. The two text views sit
 * in a LinearLayout that is never attached to the view tree, so init measures and lays it out by
 * hand and onDraw draws it straight onto the canvas. The setters change the text and invalidate
 * the view so that the next onDraw shows it, and onMeasure always reports the size from resources.
 */
package nl.lanvoro.easyblue.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import nl.lanvoro.easyblue.app.R;

/**
 * Clip with background
 * <p/>
 * Extends view to draw paper clip with background
 * It takes 2 strings, one for the header and one for the body, both in grey.
 * <p/>
 */
public class ClipView extends View {

    /**
     * Dimension values in pixels, cut down to int, so a fraction of a pixel is lost.
     */
    private int clipViewWidth = 0;
    private int clipViewHeight = 0;

    /**
     * The triangle strip is on the right; the background and text fill the width that is left, for
     * example 200 - 40 = 160.
     */
    private int clipViewTriangleWidth = 0;
    private int clipViewTriangleHeight = 0;

    /**
     * Shared across draws, so the style and antialias set for the triangle stay in effect at the
     * start of the next onDraw.
     */
    private Paint paint = new Paint();

    /**
     * Reused by calling reset in each onDraw instead of allocating a path per frame.
     */
    private Path mTrianglePath;

    //views
    private LinearLayout layout;
    private LanvoroTextView headerTextView;
    private LanvoroTextView bodyTextView;

    public ClipView(Context context) {
        super(context);
        init();
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clipViewWidth = (int) getResources().getDimension(R.dimen.clip_view_width);
        clipViewHeight = (int) getResources().getDimension(R.dimen.clip_view_height);

        clipViewTriangleWidth = (int) getResources().getDimension(R.dimen.clip_view_triangle_width);
        clipViewTriangleHeight = (int) getResources().getDimension(R.dimen.clip_view_triangle_height);

        //init path
        mTrianglePath = new Path();

        //create 2 textview with default text
        layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(clipViewWidth, clipViewHeight);
        layout.setLayoutParams(lp);

        // Default texts shown until setHeaderText or setBodyText is called.
        headerTextView = getHeaderTextView("tip");
        layout.addView(headerTextView);

        bodyTextView = getBodyTextView("01");
        layout.addView(bodyTextView);

        // The layout has no parent to measure or place it, so without these two calls its children
        // would be drawn with no size.
        layout.measure(clipViewWidth - clipViewTriangleWidth, clipViewHeight);
        layout.layout(0, 0, clipViewWidth - clipViewTriangleWidth, clipViewHeight);
    }

    public void setHeaderText(final String headerText){
        if(headerTextView != null){
            headerTextView.setText(headerText);
            // The text views are drawn only inside onDraw, so the view must be invalidated for the
            // new text to appear.
            invalidate();
        }
    }

    public void setBodyText(final String bodyText){
        if(bodyTextView != null){
            bodyTextView.setText(bodyText);
            invalidate();
        }
    }

    /**
     * Draws the clip and its text onto the canvas
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewBackgroundColor = getResources().getColor(R.color.clip_view_background);
        int viewBorderColor = getResources().getColor(R.color.clip_view_border);
        int viewTransparentColor = getResources().getColor(android.R.color.transparent);
        int viewTriangleColor = getResources().getColor(R.color.clip_triangle_color);

        // The top, bottom and left border lines are 4 px wide and the right divider is 2 px; each
        // line is centred on the rectangle edge, so half of it falls outside.
        int borderWidth = 4;
        // x1 is the right edge of the background, for example 200 - 40 = 160 for a 200 px view
        // with a 40 px strip.
        int x1 = 0 + (clipViewWidth - clipViewTriangleWidth);
        int y1 = 0 + clipViewHeight;

        paint.setColor(viewBackgroundColor);
        canvas.drawRect(0 , 0, x1, y1, paint);

        paint.setStrokeWidth(borderWidth);
        paint.setColor(viewBorderColor);
        canvas.drawLine(0, 0, x1, 0, paint);

        paint.setStrokeWidth(2);
        canvas.drawLine(x1, 0, x1, y1, paint);

        paint.setStrokeWidth(borderWidth);
        canvas.drawLine(x1, y1, 0, y1, paint);
        canvas.drawLine(0, y1, 0, 0, paint);

        paint.setColor(viewTransparentColor);
        canvas.drawRect(x1, 0, clipViewWidth, y1, paint);

        //draw triangle
        paint.setColor(viewTriangleColor);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);

        // Starts 2 px right of the divider so the triangle does not cover it; with x1 = 160 the
        // triangle runs from 162 to the full width.
        int xleft = x1 + 2;
        int xright = clipViewWidth;

        mTrianglePath.reset();
        mTrianglePath.setFillType(Path.FillType.EVEN_ODD);
        // The vertices are top-left, bottom-right and bottom-left of the strip, down to the
        // triangle height, so the right angle is at the bottom left and the slope runs from the
        // top-left corner down to the right.
        mTrianglePath.moveTo(xleft, 0);
        mTrianglePath.lineTo(xright, clipViewTriangleHeight);
        mTrianglePath.lineTo(xleft, clipViewTriangleHeight);
        mTrianglePath.lineTo(xleft, 0);
        mTrianglePath.close();

        canvas.drawPath(mTrianglePath, paint);

        //draw linear layout
        layout.draw(canvas);
    }

    private LanvoroTextView getHeaderTextView(final String text){
        LanvoroTextView tv = new LanvoroTextView(getContext());
        tv.setVisibility(VISIBLE);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.clip_view_header_text_size));
        tv.setTextColor(getResources().getColor(R.color.paper_text_color_grey));
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The header takes one third of the height and the body two thirds, with integer division,
        // for example 30 and 60 px of a 90 px clip.
        tv.setHeight(clipViewHeight * 1 / 3);
        tv.setWidth(clipViewWidth - clipViewTriangleWidth);
        return tv;
    }

    private LanvoroTextView getBodyTextView(final String text){
        LanvoroTextView tv = new LanvoroTextView(getContext());
        tv.setVisibility(VISIBLE);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.clip_view_body_text_size));
        tv.setTextColor(getResources().getColor(R.color.paper_text_color_grey));
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        tv.setHeight(clipViewHeight * 2 / 3);
        tv.setPadding(0, 0, 0, 0);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setWidth(clipViewWidth - clipViewTriangleWidth);
        // Removes the extra top and bottom font padding so the bold body text starts right under
        // the header.
        tv.setIncludeFontPadding(false);
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //Note : /!\ 1 decimal is not taken into account, that may cause error.
        setMeasuredDimension(clipViewWidth, clipViewHeight);
    }
}
