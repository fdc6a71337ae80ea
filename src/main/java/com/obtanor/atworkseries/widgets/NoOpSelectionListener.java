/*
 * Selection listener for a rich text editor that ignores every selection change and the styles
 * reported with it.
 */
package com.obtanor.atworkseries.widgets;

import com.commonsware.cwac.richedit.Effect;
import com.commonsware.cwac.richedit.RichEditText;

import java.util.List;

class NoOpSelectionListener implements RichEditText.OnSelectionChangedListener {
    @Override
    public void onSelectionChanged(int start, int end, List<Effect<?>> styles) {
    }
}
