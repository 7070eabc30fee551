package com.calldorado.ui.views.textview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The single-line text field InputFieldFrame draws its border around: no background of its own,
 * the given hint, and the given input type (0 keeps plain text).
 */
public class CEditText extends AppCompatEditText {

    public CEditText(Context context, String hint, int inputType) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setHint(hint);
        if (inputType != 0) {
            setInputType(inputType);
        }
    }
}
