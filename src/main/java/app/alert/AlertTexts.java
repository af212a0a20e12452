/*
 * Maps intensity levels to twelve Roman-numeral labels; level 12 reads index 11.
 */
package app.alert;

import java.util.Arrays;
import java.util.List;

/** 진도 표기: mmi 1-12 는 INTENSITY_LABELS[mmi-1]. */
public final class AlertTexts {
    public static final List<String> INTENSITY_LABELS = Arrays.asList(
            "Ⅰ", "Ⅱ", "Ⅲ", "Ⅳ", "Ⅴ", "Ⅵ", "Ⅶ", "Ⅷ", "Ⅸ", "Ⅹ", "Ⅺ", "Ⅻ");
}
