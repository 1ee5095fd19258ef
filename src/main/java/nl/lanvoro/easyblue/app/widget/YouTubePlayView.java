/*
 * Draws a rounded button with a vertical gradient and a filled play triangle, centred over a solid
 * background colour. init reads the colours and sizes once from resources. onSizeChanged rebuilds
 * the button rectangle, the gradient and the triangle path for the new size. onDraw only paints
 * these, so it relies on onSizeChanged having set them first.
 */
package nl.lanvoro.easyblue.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import nl.lanvoro.easyblue.app.R;

/**
 * An rounded rectangular YouTube play view, with a gradient, and other properties
 */
public class YouTubePlayView extends View {


    private Paint paint;
    private int backgroundColor;
    private int gradientStartColor;
    private int gradientEndColor;
    private Shader buttonShader;
    private int buttonWidth;
    private int buttonHeight;
    private int buttonCornerRadius;
    private RectF buttonRect;
    private int xRight;
    private int yBottom;
    private int triangleWidth;
    private int triangleHeight;
    private int triangleColor;
    private Path trianglePath;


    public YouTubePlayView(Context context) {
        super(context);
        init();
    }

    public YouTubePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        paint = new Paint();
        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);

        Resources r = getResources();

        trianglePath = new Path();

        gradientStartColor = r.getColor(R.color.youtube_button_gradient_start);
        gradientEndColor = r.getColor(R.color.youtube_button_gradient_end);

        backgroundColor = r.getColor(R.color.youtube_backgroundcolor);

        // getDimension returns pixels, which are truncated here to whole pixels.
        buttonWidth = (int) getResources().getDimension(R.dimen.youtube_button_width);
        buttonHeight = (int) getResources().getDimension(R.dimen.youtube_button_height);
        buttonCornerRadius = (int) getResources().getDimension(R.dimen.youtube_button_corner_radius);

        triangleWidth = (int) getResources().getDimension(R.dimen.youtube_triangle_width);
        triangleHeight = (int) getResources().getDimension(R.dimen.youtube_triangle_height);

        triangleColor = getResources().getColor(R.color.youtube_triangle);

        setBackgroundColor(backgroundColor);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        xRight = w;
        yBottom = h;

        // Centred using integer halving; for example, a 400 px wide view and a 100 px button give
        // left 150 and right 250.
        buttonRect = new RectF(xRight /2 - buttonWidth /2, yBottom /2 - buttonHeight /2, xRight /2 + buttonWidth /2, yBottom /2 + buttonHeight /2);

        // The gradient spans the full view height rather than just the button, so the button shows
        // only the middle part of it.
        buttonShader = new LinearGradient(xRight / 2, 0, xRight /2, yBottom, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);


        // One third of the triangle's width lies left of centre and two thirds right, with the tip
        // at the vertical centre; for example, a width of 30 gives a left edge at centre minus 10
        // and a tip at centre plus 20.
        float xLeftTriangle = xRight /2 - (triangleWidth * 1/3);
        float yLeftTriangle = yBottom /2 - triangleHeight /2;
        float xRightTriangle = xRight /2 + (triangleWidth * 2/3);
        float yRightTriangle = yBottom /2;
        float xBottomTriangle = xRight /2 - (triangleWidth * 1/3);
        float yBottomTriangle = yBottom /2 + triangleHeight /2;

        // The same Path is reused, so it is cleared before each rebuild.
        trianglePath.reset();
        trianglePath.setFillType(Path.FillType.EVEN_ODD);
        trianglePath.moveTo(xLeftTriangle, yLeftTriangle);
        trianglePath.lineTo(xRightTriangle, yRightTriangle);
        trianglePath.lineTo(xBottomTriangle, yBottomTriangle);
        trianglePath.lineTo(xLeftTriangle, yLeftTriangle);
        trianglePath.close();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);

        // While a shader is set, the gradient supplies the colour, and opaque white keeps it fully
        // opaque.
        paint.setColor(Color.WHITE);
        paint.setShader(buttonShader);
        canvas.drawRoundRect(buttonRect, buttonCornerRadius, buttonCornerRadius, paint);

        paint.setColor(triangleColor);
        // The paint is shared by both shapes, so the shader is cleared here; otherwise it would
        // override triangleColor.
        paint.setShader(null);
        // This style stays on the paint, so from the second frame on the button is drawn with it
        // as well.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(trianglePath, paint);

    }
}
