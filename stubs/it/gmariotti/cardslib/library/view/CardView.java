/*
 * Small replacement for cardslib's CardView, written from this app's calls; the library is not served.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

/**
 * Shows a Card: the header title (with a popup menu button when the header has a menu) above the
 * card's inner layout. The inner layout is inflated into this view, so findViewById finds its views.
 * Clicks and long clicks go to the card's listeners.
 */
public class CardView extends LinearLayout {

    protected Card mCard;
    protected LinearLayout mHeaderLayout;
    protected TextView mTitleView;
    protected ImageButton mPopupButton;
    protected FrameLayout mInnerFrame;
    protected View mInnerView;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(8);

        mHeaderLayout = new LinearLayout(context);
        mHeaderLayout.setOrientation(HORIZONTAL);
        mHeaderLayout.setGravity(Gravity.CENTER_VERTICAL);
        mHeaderLayout.setPadding(pad * 2, pad, pad, 0);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mHeaderLayout.addView(mTitleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mPopupButton = new ImageButton(context);
        mPopupButton.setImageResource(android.R.drawable.ic_menu_more);
        mPopupButton.setBackgroundColor(Color.TRANSPARENT);
        mHeaderLayout.addView(mPopupButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mInnerFrame = new FrameLayout(context);
        mInnerFrame.setPadding(pad * 2, pad, pad * 2, pad);
        addView(mInnerFrame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Binds the card to this view and inflates its inner layout.
     */
    public void setCard(Card card) {
        mCard = card;
        card.setCardView(this);
        mInnerFrame.removeAllViews();
        mInnerView = null;
        if (card.getInnerLayout() > 0) {
            // Unlike cardslib, whose CardView also calls the card's setupInnerViewElements to fill
            // the inflated layout, this stub only inflates and attaches it, so the caller must set
            // the inner views' values itself, for example through findViewById on this view.
            mInnerView = LayoutInflater.from(getContext()).inflate(card.getInnerLayout(), mInnerFrame, false);
            mInnerFrame.addView(mInnerView);
        }
        refreshCard(card);
    }

    /**
     * Redraws the header and the click wiring; the inner views keep the values set on them.
     */
    public void refreshCard(Card card) {
        if (card != mCard) {
            setCard(card);
            return;
        }
        final CardHeader header = card.getCardHeader();
        if (header != null) {
            mHeaderLayout.setVisibility(VISIBLE);
            mTitleView.setText(header.getTitle());
            if (header.getPopupMenu() > 0) {
                mPopupButton.setVisibility(VISIBLE);
                mPopupButton.setOnClickListener(new PopupButtonListener(card, header));
            } else {
                mPopupButton.setVisibility(GONE);
                mPopupButton.setOnClickListener(null);
            }
        } else {
            mHeaderLayout.setVisibility(GONE);
        }

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(2));
        // Unlike cardslib, which draws a separate shadow under the card, this stub shows the
        // shadow setting only as a one-dp light gray outline on the white, rounded background.
        if (card.isShadow()) {
            background.setStroke(dp(1), Color.LTGRAY);
        }
        setBackgroundDrawable(background);

        if (card.getOnClickListener() != null) {
            setOnClickListener(new CardClickListener(card));
        } else {
            setOnClickListener(null);
            setClickable(false);
        }
        if (card.getOnLongClickListener() != null) {
            setOnLongClickListener(new CardLongClickListener(card));
        } else {
            setOnLongClickListener(null);
            setLongClickable(false);
        }
    }

    public Card getCard() {
        return mCard;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static class CardClickListener implements View.OnClickListener {
        private final Card card;

        CardClickListener(Card card) {
            this.card = card;
        }

        @Override
        public void onClick(View v) {
            if (card.getOnClickListener() != null) {
                card.getOnClickListener().onClick(card, v);
            }
        }
    }

    private static class CardLongClickListener implements View.OnLongClickListener {
        private final Card card;

        CardLongClickListener(Card card) {
            this.card = card;
        }

        @Override
        public boolean onLongClick(View v) {
            return card.getOnLongClickListener() != null && card.getOnLongClickListener().onLongClick(card, v);
        }
    }

    private static class PopupButtonListener implements View.OnClickListener {
        private final Card card;
        private final CardHeader header;

        PopupButtonListener(Card card, CardHeader header) {
            this.card = card;
            this.header = header;
        }

        @Override
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(v.getContext(), v);
            popup.getMenuInflater().inflate(header.getPopupMenu(), popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (header.getPopupMenuListener() != null) {
                        header.getPopupMenuListener().onMenuItemClick(card, item);
                    }
                    return true;
                }
            });
            popup.show();
        }
    }
}
