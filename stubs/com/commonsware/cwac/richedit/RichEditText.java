/*
 * Small replacement for CWAC RichEditText, written from this app's calls; the library is not served.
 */
package com.commonsware.cwac.richedit;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * An EditText whose selection can be made bold, italic or underlined, with the styles kept as spans
 * in the text.
 */
public class RichEditText extends EditText {

    public static final Effect<Boolean> BOLD = new StyleEffect(Typeface.BOLD);
    public static final Effect<Boolean> ITALIC = new StyleEffect(Typeface.ITALIC);
    public static final Effect<Boolean> UNDERLINE = new UnderlineEffect();

    private static final Effect<?>[] EFFECTS = {BOLD, ITALIC, UNDERLINE};

    /** Told when the selection moves, with the effects the new selection has. */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int start, int end, List<Effect<?>> effects);
    }

    private OnSelectionChangedListener selectionListener;

    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    @Override
    protected void onSelectionChanged(int start, int end) {
        super.onSelectionChanged(start, end);
        if (selectionListener != null) {
            List<Effect<?>> effects = new ArrayList<Effect<?>>();
            for (Effect<?> effect : EFFECTS) {
                if (effect.existsInSelection(this)) {
                    effects.add(effect);
                }
            }
            selectionListener.onSelectionChanged(start, end, effects);
        }
    }

    public <T> void applyEffect(Effect<T> effect, T value) {
        effect.applyToSelection(this, value);
    }

    public boolean hasEffect(Effect<?> effect) {
        return effect.existsInSelection(this);
    }
}
