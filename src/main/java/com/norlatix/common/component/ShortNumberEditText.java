/*
 * Draws one child TextView per digit, styles each from the numberBackground, numberColor,
 * numberSize and numberHeight attributes, and reports itself as a text editor so the soft keyboard
 * opens a number input on it. The entered digits are kept in mInputCount and mInputBuilder, which
 * subclasses such as PasswordEditText read. setNumberVisibility switches every box between plain
 * and masked digits.
 */
package com.norlatix.common.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatix.counter.R;

/**
 * A row of boxes, one TextView per digit, filled by the keyboard through
 * {@link ShortNumberInputConnection}. numberLength sets the number of boxes (6 if not given);
 * without numberWidth the boxes share the row equally.
 */
public class ShortNumberEditText extends LinearLayout {

    /**
     * Digits entered so far; PasswordEditText treats it equal to mMaxInputCount as complete.
     */
    int mInputCount;
    /**
     * Box count from numberLength, fixed at construction; it also sizes mInputBuilder.
     */
    final int mMaxInputCount;
    final StringBuilder mInputBuilder;

    public ShortNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShortNumberEditText);
        mMaxInputCount = a.getInt(R.styleable.ShortNumberEditText_numberLength, 6);
        // 0 when numberBackground is absent, which setBackgroundResource takes as no background.
        int background = a.getResourceId(R.styleable.ShortNumberEditText_numberBackground, 0);
        int width = a.getDimensionPixelSize(R.styleable.ShortNumberEditText_numberWidth, 0);
        int height = a.getDimensionPixelSize(R.styleable.ShortNumberEditText_numberHeight,
                LayoutParams.MATCH_PARENT);
        boolean visible = a.getBoolean(R.styleable.ShortNumberEditText_numberVisibility, false);
        ColorStateList color = a.getColorStateList(R.styleable.ShortNumberEditText_numberColor);
        float size = a.getDimension(R.styleable.ShortNumberEditText_numberSize, 0);
        // The TypedArray is recycled only after every attribute has been read; it must not be used
        // afterwards.
        a.recycle();

        mInputBuilder = new StringBuilder(mMaxInputCount);
        for (int i = 0; i < mMaxInputCount; i++) {
            TextView number = new TextView(context);
            number.setGravity(Gravity.CENTER);
            number.setBackgroundResource(background);
            // Without numberColor or numberSize a box keeps the TextView's default color and size.
            if (color != null) {
                number.setTextColor(color);
            }
            if (size > 0) {
                number.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
            // With width 0 each box gets weight 1, so six boxes take a sixth of the row each; with
            // a set width the weight is 0 and the boxes keep that width.
            addView(number, new LayoutParams(width, height, width == 0 ? 1 : 0));
        }
        // Runs after all boxes exist because it walks the children; numberVisibility defaults to
        // false, so digits start masked.
        setNumberVisibility(visible);
        // Needed so that requestFocus in onTouchEvent can take focus from a touch.
        setFocusableInTouchMode(true);
    }

    /**
     * Shows the entered digits, or masks them when visible is false.
     */
    public void setNumberVisibility(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTransformationMethod(
                    visible ? null : PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true lets the input method attach to this layout although it is not a
        // TextView.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks the keyboard for digits in the password variation.
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        return new ShortNumberInputConnection(this, this, false);
    }

    /**
     * A touch takes the focus and opens the keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only when the finger lifts, so one tap requests focus and the keyboard once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this, 0);
        }
        // Returning true for every action, ACTION_DOWN included, keeps delivering the gesture's
        // later events, so ACTION_UP arrives here.
        return true;
    }
}
