/*
 * Small replacement for cardslib's CardHeader, written from this app's calls; the library is not served.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.MenuItem;

import it.gmariotti.cardslib.library.internal.base.BaseCard;

/**
 * The header of a card: a title and, optionally, a popup menu behind a button.
 */
public class CardHeader extends BaseCard {

    /** Called when an item of the header's popup menu is chosen. */
    public interface OnClickCardHeaderPopupMenuListener {
        void onMenuItemClick(BaseCard card, MenuItem item);
    }

    protected int mPopupMenu = -1;
    protected OnClickCardHeaderPopupMenuListener mPopupMenuListener;

    public CardHeader(Context context) {
        super(context);
    }

    public void setPopupMenu(int menuRes, OnClickCardHeaderPopupMenuListener listener) {
        mPopupMenu = menuRes;
        mPopupMenuListener = listener;
    }

    public int getPopupMenu() {
        return mPopupMenu;
    }

    public OnClickCardHeaderPopupMenuListener getPopupMenuListener() {
        return mPopupMenuListener;
    }
}
