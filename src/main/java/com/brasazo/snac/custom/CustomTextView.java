package com.brasazo.snac.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's Raleway font, for code and for layouts. It also loads that font, once,
 * for the other custom views of this package.
 */
public class CustomTextView extends TextView {

    private static final String FONT_PATH = "fonts/Raleway-Regular.otf";
    private static Typeface typefaceRaleway;

    public CustomTextView(Context context) {
        super(context);
        applyRaleway(this);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRaleway(this);
    }

    /**
     * Sets the Raleway font on the view, keeping the style (bold, italic) it already has.
     */
    static void applyRaleway(TextView view) {
        Typeface current = view.getTypeface();
        view.setTypeface(getRaleway(view.getContext()), current != null ? current.getStyle() : Typeface.NORMAL);
    }

    private static synchronized Typeface getRaleway(Context context) {
        if (typefaceRaleway == null) {
            typefaceRaleway = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
        }
        return typefaceRaleway;
    }
}
