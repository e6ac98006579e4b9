package com.norlatix.common;

public final class StyleableIds {
    public static final int[] ShortNumberEditText = {
            2130771968, 2130771969, 2130771970, 2130771971,
            2130771972, 2130771973, 2130771974
    };
    public static final int ShortNumberEditText_numberBackground = 1;
    public static final int ShortNumberEditText_numberColor = 5;
    public static final int ShortNumberEditText_numberHeight = 3;
    public static final int ShortNumberEditText_numberLength = 0;
    public static final int ShortNumberEditText_numberSize = 6;
    public static final int ShortNumberEditText_numberVisibility = 4;
    public static final int ShortNumberEditText_numberWidth = 2;
}
