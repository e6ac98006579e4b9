package com.norlatix.common.component;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A field for an amount in yuan with at most two decimals and at most mMaxFen fen.
 */
public class DenominationEditText extends EditText {

    long mMaxFen = Long.MAX_VALUE;

    public DenominationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[] {new DenominationInputFilter(this)});
    }

    /**
     * Reads an amount in yuan as fen: "12.5" gives 1250. Digits after the second decimal are
     * dropped, and text that is no number, such as ".", gives 0.
     */
    long toFen(String yuan) {
        try {
            return new BigDecimal(yuan).movePointRight(2).setScale(0, RoundingMode.DOWN)
                    .longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
