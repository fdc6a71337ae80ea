/*
 * Part of the small replacement for CWAC RichEditText; the library is not served.
 */
package com.commonsware.cwac.richedit;

import android.text.Spannable;

/**
 * An on/off effect made of one kind of span. Switching it on covers the selection with a new span;
 * switching it off takes the selection out of the spans that cover it.
 */
abstract class SpanEffect extends Effect<Boolean> {

    /** Whether the span is one of this effect's. */
    abstract boolean isEffectSpan(Object span);

    abstract Object newSpan();

    @Override
    boolean existsInSelection(RichEditText editor) {
        Spannable text = editor.getText();
        int start = editor.getSelectionStart();
        int end = editor.getSelectionEnd();
        for (Object span : text.getSpans(start, end, Object.class)) {
            if (isEffectSpan(span) && text.getSpanStart(span) <= start && text.getSpanEnd(span) >= end) {
                return true;
            }
        }
        return false;
    }

    @Override
    void applyToSelection(RichEditText editor, Boolean add) {
        Spannable text = editor.getText();
        int start = editor.getSelectionStart();
        int end = editor.getSelectionEnd();
        if (start < 0 || start == end) {
            return;
        }
        for (Object span : text.getSpans(start, end, Object.class)) {
            if (!isEffectSpan(span)) {
                continue;
            }
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            text.removeSpan(span);
            if (spanStart < start) {
                text.setSpan(newSpan(), spanStart, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (spanEnd > end) {
                text.setSpan(newSpan(), end, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (Boolean.TRUE.equals(add)) {
            text.setSpan(newSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }
}
