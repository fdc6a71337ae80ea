/*
 * Small replacement for CWAC RichEditText's Effect, written from this app's calls; the library is
 * not served.
 */
package com.commonsware.cwac.richedit;

/**
 * A formatting effect that can be applied to, and looked for in, the selection of a RichEditText.
 */
public abstract class Effect<T> {

    abstract boolean existsInSelection(RichEditText editor);

    abstract void applyToSelection(RichEditText editor, T add);
}
