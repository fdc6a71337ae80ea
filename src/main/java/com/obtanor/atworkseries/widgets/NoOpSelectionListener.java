package com.obtanor.atworkseries.widgets;

import com.commonsware.cwac.richedit.j;

import java.util.List;

/**
 * Listener with an empty callback, so selection changes trigger nothing.
 */
class NoOpSelectionListener implements j {
    @Override
    public void a(int start, int end, List<com.commonsware.cwac.richedit.e<?>> styles) {
    }
}
