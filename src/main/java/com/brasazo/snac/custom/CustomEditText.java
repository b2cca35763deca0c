package com.brasazo.snac.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText in the app's Raleway font, for code and for layouts. Screens recognise the boxes
 * they build by the exact class, so it must not be subclassed for them.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
        CustomTextView.applyRaleway(this);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomTextView.applyRaleway(this);
    }
}
