/*
 * Applies text styling from XML attributes to a TextView subclass. Both constructors pass their
 * attributes to init, which reads the isCaps, font and style attributes once, applies them and
 * recycles the TypedArray. setText then upper-cases later text while isCaps holds. The font
 * attribute and setFont load a typeface from an asset path. When LanvoroApplication.isFrance is
 * set, the style attribute is mapped through Style to one typeface name for Typefaces.get and one
 * color, and none of this runs in the layout editor.
 */
package nl.lanvoro.easyblue.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.TextView;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.content.Typefaces;

/**
 * TextView that, from XML attributes, can force upper case, load a font asset and, when
 * LanvoroApplication.isFrance is set, apply one of the typeface and color pairs listed in Style.
 */
public class LanvoroTextView extends TextView {
	/**
	 * Read from the isCaps attribute in init and consulted by setText, so only text set after init
	 * has read the attribute is upper-cased.
	 */
	private boolean isCaps = false;

	/**
	 * With no AttributeSet the layout gives no values, so isCaps stays false, no font is loaded
	 * and, in France mode, the style resolves to DEFAULT, which changes nothing.
	 */
	public LanvoroTextView(Context context) {
		super(context);
		init(context, null);
	}

	public LanvoroTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

    /**
     * Upper-casing goes through toString, so spans in styled text are dropped, and toUpperCase
     * uses the default locale; null text is passed on unchanged.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(isCaps && text != null ? text.toString().toUpperCase() : text, type);
    }

    private void init(Context context, AttributeSet attrs) {

        // The layout editor preview skips all of init, so neither fonts nor styles show there.
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LanvoroTextView);
            Typeface tf;

            // Set caps mode if specified
            this.isCaps = a.getBoolean(R.styleable.LanvoroTextView_isCaps, false);
            if (isCaps) {
                // The multi-line flag is included because setInputType would otherwise switch the
                // view to single-line; the cap-characters flag only affects keyboard input, while
                // displayed text is upper-cased by setText.
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            }
            // Set font if specified
            String font = a.getString(R.styleable.LanvoroTextView_font);
            // The font attribute is an asset path, and a new Typeface is created for each view
            // that sets it; a path with no matching asset makes createFromAsset throw.
            if (font != null) {
                tf = Typeface.createFromAsset(context.getAssets(), font);
                setTypeface(tf);
            }

            // Runs after the font attribute is applied, so a style here replaces that typeface.
            if (LanvoroApplication.isFrance) {
                // Set font style
                String styleString = a.getString(R.styleable.LanvoroTextView_style);
                // A missing style attribute becomes DEFAULT, which has no case in the switch,
                // leaves typeface null and so keeps the current typeface and color.
                if (null == styleString) {
                    styleString = Style.DEFAULT.toString();
                }
                // A string matching no Style makes fromString return null, and switching on null
                // throws NullPointerException.
                Style style = Style.fromString(styleString);
                Typeface typeface = null;
                // Placeholder only: every case that sets a typeface also sets a color, and the
                // color is applied only when a typeface was set.
                int color = -1;
                switch (style) {
                    case HELVETICA_WHITE:
                        typeface = Typefaces.get(context, "sans-serif-light");
                        color = context.getResources().getColor(R.color.france_selected);
                        break;
                    case HELVETICA_BLUE:
                        typeface = Typefaces.get(context, "sans-serif-light");
                        color = context.getResources().getColor(R.color.france_blue);
                        break;
                    case HELVETICA_GRAY:
                        typeface = Typefaces.get(context, "sans-serif-light");
                        color = context.getResources().getColor(R.color.france_light_gray);
                        break;
                    case LIGHT_WHITE:
                        typeface = Typefaces.get(context, "segoeuil_0-webfont");
                        color = context.getResources().getColor(R.color.france_selected);
                        break;
                    case LIGHT_BLUE:
                        typeface = Typefaces.get(context, "segoeuil_0-webfont");
                        color = context.getResources().getColor(R.color.france_blue);
                        break;
                    case LIGHT_GRAY:
                        typeface = Typefaces.get(context, "segoeuil_0-webfont");
                        color = context.getResources().getColor(R.color.france_light_gray);
                        break;
                    case BOLD_WHITE:
                        typeface = Typefaces.get(context, "segoeuib_1-webfont");
                        color = context.getResources().getColor(R.color.france_selected);
                        break;
                    case BOLD_BLUE:
                        typeface = Typefaces.get(context, "segoeuib_1-webfont");
                        color = context.getResources().getColor(R.color.france_blue);
                        break;
                    case BOLD_BLACK:
                        typeface = Typefaces.get(context, "segoeuib_1-webfont");
                        color = context.getResources().getColor(android.R.color.black);
                        break;
                    case BOLD_GRAY:
                        typeface = Typefaces.get(context, "segoeuib_1-webfont");
                        color = context.getResources().getColor(R.color.france_light_gray);
                        break;
                    case REGULAR_WHITE:
                        typeface = Typefaces.get(context, "segoeui0-webfont");
                        color = context.getResources().getColor(R.color.france_selected);
                        break;
                    case REGULAR_BLUE:
                        typeface = Typefaces.get(context, "segoeui0-webfont");
                        color = context.getResources().getColor(R.color.france_blue);
                        break;
                    case REGULAR_BLACK:
                        typeface = Typefaces.get(context, "segoeui0-webfont");
                        color = context.getResources().getColor(android.R.color.black);
                        break;
                    case REGULAR_GRAY:
                        typeface = Typefaces.get(context, "segoeui0-webfont");
                        color = context.getResources().getColor(R.color.france_light_gray);
                        break;
                    case ITALIC_WHITE:
                        typeface = Typefaces.get(context, "segoeuii-webfont");
                        color = context.getResources().getColor(R.color.france_selected);
                        break;
                    case ITALIC_BLUE:
                        typeface = Typefaces.get(context, "segoeuii-webfont");
                        color = context.getResources().getColor(R.color.france_blue);
                        break;
                    case ITALIC_GRAY:
                        typeface = Typefaces.get(context, "segoeuii-webfont");
                        color = context.getResources().getColor(R.color.france_light_gray);
                        break;
                    // The themed color is picked from Config.ACTIVE_THEME once, at inflation, so a
                    // later theme change does not recolor this view.
                    case REGULAR_THEMED:
                        typeface = Typefaces.get(context, "segoeui0-webfont");
                        color = Config.ACTIVE_THEME==Config.Theme.HOME ?
                                context.getResources().getColor(R.color.france_color_home) :
                                context.getResources().getColor(R.color.france_color_prof);
                        break;
                    case ITALIC_THEMED:
                        typeface = Typefaces.get(context, "segoeuii-webfont");
                        color = Config.ACTIVE_THEME==Config.Theme.HOME ?
                                context.getResources().getColor(R.color.france_color_home) :
                                context.getResources().getColor(R.color.france_color_prof);
                        break;
                }

                if (typeface != null) {
                    setTypeface(typeface);
                    setTextColor(color);
                }
            }

            // Recycled only after every attribute is read; the TypedArray must not be used after
            // this call.
            a.recycle();
        }
    }

    /**
     * Same asset loading as the font attribute, for use from code; null is ignored and the France
     * style is not reapplied.
     */
    public void setFont(String font) {
        if (font != null) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), font);
            setTypeface(tf);
        }
    }

    /**
     * Values of the style attribute; the switch in init decides the typeface and color for each
     * constant.
     */
    private static enum Style {

        DEFAULT("default"),
        REGULAR_THEMED("regular_themed"),
        REGULAR_BLACK("regular_black"),
        REGULAR_WHITE("regular_white"),
        REGULAR_BLUE("regular_blue"),
        REGULAR_GRAY("regular_gray"),
        ITALIC_THEMED("italic_themed"),
        ITALIC_WHITE("italic_white"),
        ITALIC_BLUE("italic_blue"),
        ITALIC_GRAY("italic_gray"),
        LIGHT_WHITE("light_white"),
        LIGHT_BLUE("light_blue"),
        LIGHT_GRAY("light_gray"),
        BOLD_WHITE("bold_white"),
        BOLD_BLUE("bold_blue"),
        BOLD_BLACK("bold_black"),
        BOLD_GRAY("bold_gray"),
        HELVETICA_WHITE("helvetica_white"),
        HELVETICA_BLUE("helvetica_blue"),
        HELVETICA_GRAY("helvetica_gray");

        private final String style;

        private Style(String style) {
            this.style = style;
        }

        /**
         * Linear scan comparing text, ignoring case, with each constant's style string, so
         * "Bold_Blue" gives BOLD_BLUE; null or unknown text returns null.
         */
        public static Style fromString(String text) {

            if (null != text) {
                for (Style j : Style.values()) {
                    if (text.equalsIgnoreCase(j.style)) {
                        return j;
                    }
                }
            }
            return null;
        }
    }
}
