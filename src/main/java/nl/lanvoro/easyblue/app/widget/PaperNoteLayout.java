/*
 * Draws a paper-note background behind its children: a filled body, gradient shadows along the
 * right and bottom edges, and a folded corner at the bottom right. Colours and sizes come from
 * resources, and the shadowWidth attribute can override the shadow width. onSizeChanged turns
 * these into edge coordinates, two paths and three gradients. onDraw then paints them in a fixed
 * order with one shared Paint. The shadow strips lie inside the view's bounds, and the fold cuts a
 * triangleWidth by triangleHeight box out of the body's corner.
 */
package nl.lanvoro.easyblue.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import nl.lanvoro.easyblue.app.R;

public class PaperNoteLayout extends RelativeLayout
{

    private int backgroundColor;
    private int triangleColor;
    private int gradientStartColor;
    private int gradientEndColor;

    private int triangleWidth;
    private int triangleHeight;

    private Paint paint = new Paint();

    private Shader rightShader;
    private Shader bottomShader;
    private Shader triangleShader;

    private int xRight;
    private int yBottom;

    private int mShadowWidth;
    private Path mTrianglePath;
    private Path mTriangleShadowPath;

    public PaperNoteLayout(Context context)
    {
        super(context);
        initAttr(context, null);
        init();
    }

    public PaperNoteLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttr(context, attrs);
        init();
    }

    private void initAttr(Context context, AttributeSet attrs)
    {
        // In the layout editor no attributes are read, so mShadowWidth stays 0.
        if (isInEditMode()) return;

        float shadowWidth;

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.PaperNoteLayout);
        // The XML attribute wins; otherwise the paper_note_shadow_width dimension is used. Either
        // value is in pixels and is truncated to int below.
        shadowWidth = styledAttrs.getDimension(R.styleable.PaperNoteLayout_shadowWidth, context.getResources().getDimension(R.dimen.paper_note_shadow_width));
        styledAttrs.recycle();

        mShadowWidth = (int) shadowWidth;
    }

    private void init()
    {
        // A ViewGroup skips onDraw by default; without this the background would not be painted.
        setWillNotDraw(false);

        Resources res = getResources();
        backgroundColor = getResources().getColor(R.color.paper_background_white);

        triangleColor = res.getColor(R.color.paper_triangle_color);
        gradientStartColor = res.getColor(R.color.paper_shadow_start_color);
        gradientEndColor = res.getColor(android.R.color.transparent);

        triangleWidth = (int) res.getDimension(R.dimen.paper_note_triangle_width);
        triangleHeight = (int) res.getDimension(R.dimen.paper_note_triangle_height);

        mTrianglePath = new Path();
        mTriangleShadowPath = new Path();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        xRight = w;
        yBottom = h;

        // Example: a 400x300 view with shadow 8 and a 40x30 fold gives corners (352,262),
        // (392,262) and (352,292). The right corner lies on the body's right edge, and the bottom
        // corner on its bottom edge.
        int xLeftTriangle = xRight - mShadowWidth - triangleWidth;
        int yLeftTriangle = yBottom - mShadowWidth - triangleHeight;
        int xRightTriangle = xRight - mShadowWidth;
        int yRightTriangle = yLeftTriangle;
        int xBottomTriangle = xLeftTriangle;
        int yBottomTriangle = yBottom - mShadowWidth;

        // The paths are built anew for each size, so no fold of an earlier size stays drawn.
        mTrianglePath.reset();
        mTrianglePath.setFillType(Path.FillType.EVEN_ODD);
        mTrianglePath.moveTo(xLeftTriangle, yLeftTriangle);
        mTrianglePath.lineTo(xRightTriangle, yRightTriangle);
        mTrianglePath.lineTo(xBottomTriangle, yBottomTriangle);
        mTrianglePath.lineTo(xLeftTriangle, yLeftTriangle);
        mTrianglePath.close();

        // The fold's shadow is a quadrilateral along the triangle's long edge, pushed out by
        // mShadowWidth. In the example it is (352,292), (392,262), (400,262), (352,300).
        int xLeftTop = xBottomTriangle;
        int yLeftTop = yBottomTriangle;
        int xLeftBottom = xBottomTriangle;
        int yLeftBottom = yBottomTriangle + mShadowWidth;
        int xRightTop = xRightTriangle;
        int yRightTop = yRightTriangle;
        int xRightBottom = xRightTriangle + mShadowWidth;
        int yRightBottom = yRightTriangle;

        mTriangleShadowPath.reset();
        mTriangleShadowPath.setFillType(Path.FillType.EVEN_ODD);
        mTriangleShadowPath.moveTo(xLeftTop, yLeftTop);
        mTriangleShadowPath.lineTo(xRightTop, yRightTop);
        mTriangleShadowPath.lineTo(xRightBottom, yRightBottom);
        mTriangleShadowPath.lineTo(xLeftBottom, yLeftBottom);
        mTriangleShadowPath.lineTo(xLeftTop, yLeftTop);
        mTriangleShadowPath.close();

        // Horizontal gradient across the right strip, from the start colour at its inner edge to
        // transparent at the view edge. Both y values are equal, so their exact value does not
        // matter.
        rightShader = new LinearGradient(
                xRight - mShadowWidth, (yBottom - mShadowWidth - triangleHeight) / 2, xRight, (yBottom - mShadowWidth - triangleHeight) / 2, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP
        );

        // The vertical counterpart, for the bottom strip.
        bottomShader = new LinearGradient(
                (xRight - mShadowWidth - triangleWidth) / 2, yBottom - mShadowWidth, (xRight - mShadowWidth - triangleWidth) / 2, yBottom, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP
        );

        // Runs from the midpoint of the triangle's long edge to the midpoint of the offset edge,
        // so the fold's shadow fades outward.
        triangleShader = new LinearGradient(
                (xLeftTop + xRightTop) / 2, (yLeftTop + yRightTop) / 2, (xLeftBottom + xRightBottom) / 2, (yLeftBottom + yRightBottom) / 2, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP
        );
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // A ViewGroup draws its children after onDraw, so everything painted here lies behind
        // them.
        super.onDraw(canvas);

        paint.setAntiAlias(true);

        // The shared Paint may still hold a gradient from the last draw, which would override the
        // plain colour.
        paint.setShader(null);
        paint.setColor(backgroundColor);
        // The body is two rectangles: a full-width upper one, and a lower one that stops at the
        // fold, leaving the fold's box unpainted.
        canvas.drawRect(0, 0, xRight - mShadowWidth, yBottom - mShadowWidth - triangleHeight, paint);
        canvas.drawRect(0, yBottom - mShadowWidth - triangleHeight, xRight - mShadowWidth - triangleWidth, yBottom - mShadowWidth, paint);

        // Neither shadow strip reaches the corner: the right one stops above the fold and the
        // bottom one left of it, and the fold's own shadow fills that part.
        paint.setShader(rightShader);
        canvas.drawRect(xRight - mShadowWidth, 0, xRight, yBottom - mShadowWidth - triangleHeight, paint);

        paint.setShader(bottomShader);
        canvas.drawRect(0, yBottom - mShadowWidth, xRight - mShadowWidth - triangleWidth, yBottom, paint);

        // The fold is a solid triangleColor fill; the shader is cleared so the colour takes
        // effect.
        paint.setColor(triangleColor);
        paint.setShader(null);
        canvas.drawPath(mTrianglePath, paint);

        paint.setShader(triangleShader);
        canvas.drawPath(mTriangleShadowPath, paint);
    }
}
