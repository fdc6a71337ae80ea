/*
 * Part of the small replacement for CWAC RichEditText; the library is not served.
 */
package com.commonsware.cwac.richedit;

import android.text.style.UnderlineSpan;

/**
 * Underline, as an UnderlineSpan.
 */
class UnderlineEffect extends SpanEffect {

    @Override
    boolean isEffectSpan(Object span) {
        return span instanceof UnderlineSpan;
    }

    @Override
    Object newSpan() {
        return new UnderlineSpan();
    }
}
