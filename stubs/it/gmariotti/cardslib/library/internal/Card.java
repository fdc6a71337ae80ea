/*
 * Small replacement for cardslib's Card, written from this app's calls; the library is not served.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.base.BaseCard;
import it.gmariotti.cardslib.library.view.CardView;

/**
 * A card: an optional header plus an inner layout, shown by a CardView.
 */
public class Card extends BaseCard {

    /** Called when the card is clicked. */
    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    /** Called when the card is long-clicked; returns true when it consumed the press. */
    public interface OnLongCardClickListener {
        boolean onLongClick(Card card, View view);
    }

    protected int mInnerLayout;
    protected CardHeader mCardHeader;
    protected CardView mCardView;
    protected boolean mShadow = true;
    protected OnCardClickListener mOnClickListener;
    protected OnLongCardClickListener mOnLongClickListener;

    public Card(Context context, int innerLayout) {
        super(context);
        mInnerLayout = innerLayout;
    }

    public int getInnerLayout() {
        return mInnerLayout;
    }

    public void addCardHeader(CardHeader cardHeader) {
        mCardHeader = cardHeader;
    }

    public CardHeader getCardHeader() {
        return mCardHeader;
    }

    public CardView getCardView() {
        return mCardView;
    }

    public void setCardView(CardView cardView) {
        mCardView = cardView;
    }

    public void setOnClickListener(OnCardClickListener listener) {
        mOnClickListener = listener;
    }

    public OnCardClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnLongClickListener(OnLongCardClickListener listener) {
        mOnLongClickListener = listener;
    }

    public OnLongCardClickListener getOnLongClickListener() {
        return mOnLongClickListener;
    }

    public void setShadow(boolean shadow) {
        mShadow = shadow;
    }

    public boolean isShadow() {
        return mShadow;
    }
}
