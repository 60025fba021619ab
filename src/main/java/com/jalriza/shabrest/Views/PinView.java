/*
 * A numeric text box for the short codes the server sends. Its constructors chain into the
 * three-argument one, which caps input at PIN_LENGTH digits, centres them and spaces them apart.
 */
package com.jalriza.shabrest.Views;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Box for the 4-digit codes sent by the server. It takes digits only, at most 4, spaced apart.
 */
public class PinView extends AppCompatEditText {

    /**
     * Sets both the length cap and the box width, so changing it resizes the box too.
     */
    private static final int PIN_LENGTH = 4;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        // editTextStyle keeps the platform EditText look when no style is given.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        setGravity(Gravity.CENTER);
        // Letter spacing is in ems, so 1f puts a full em between digits.
        setLetterSpacing(1f);
        // 4 + 2 = 6 ems, which leaves room for the wide letter spacing.
        setEms(PIN_LENGTH + 2);
    }
}
