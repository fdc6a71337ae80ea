/*
 * Small replacement for cardslib's BaseCard, written from this app's calls; the library is not served.
 */
package it.gmariotti.cardslib.library.internal.base;

import android.content.Context;

/**
 * What cards and card headers share: the context and a title.
 */
public abstract class BaseCard {

    protected Context mContext;
    protected String mTitle;

    public BaseCard(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
