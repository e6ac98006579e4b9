// Stand-in for MIUI's miui.widget.NumberPicker: the platform picker. The position state (first,
// last or middle of a row of pickers) only changes MIUI's drawing, so it is ignored here.
package miui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {
    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPositionState(int positionState) {
    }
}
