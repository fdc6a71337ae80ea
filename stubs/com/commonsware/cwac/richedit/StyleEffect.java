/*
 * Part of the small replacement for CWAC RichEditText; the library is not served.
 */
package com.commonsware.cwac.richedit;

import android.text.style.StyleSpan;

/**
 * Bold or italic, as a StyleSpan of the given Typeface style.
 */
class StyleEffect extends SpanEffect {

    private final int style;

    StyleEffect(int style) {
        this.style = style;
    }

    @Override
    boolean isEffectSpan(Object span) {
        return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == style;
    }

    @Override
    Object newSpan() {
        return new StyleSpan(style);
    }
}
