/*
 * Small replacement for WizardPager's StepPagerStrip, written from this app's calls; the library is
 * not served.
 */
package co.juliansuarez.libwizardpager.wizard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of tabs, one per wizard page. Pages before the current one are drawn in a light colour,
 * the current one stands out, and the ones after it are grey. Tapping a tab reports its position.
 */
public class StepPagerStrip extends View {

    /** Told which tab was tapped. */
    public interface OnPageSelectedListener {
        void onPageStripSelected(int position);
    }

    private int mPageCount;
    private int mCurrentPage;
    private OnPageSelectedListener mOnPageSelectedListener;

    private final float mTabWidth;
    private final float mTabHeight;
    private final float mTabSpacing;
    private final Paint mPrevTabPaint = new Paint();
    private final Paint mSelectedTabPaint = new Paint();
    private final Paint mNextTabPaint = new Paint();
    private final RectF mTempRectF = new RectF();

    public StepPagerStrip(Context context) {
        this(context, null);
    }

    public StepPagerStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabWidth = dp(32);
        mTabHeight = dp(4);
        mTabSpacing = dp(2);
        mPrevTabPaint.setColor(0xff93c6e6);
        mSelectedTabPaint.setColor(0xff0099cc);
        mNextTabPaint.setColor(0x40888888);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        mOnPageSelectedListener = listener;
    }

    public void setPageCount(int count) {
        mPageCount = count;
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
        invalidate();
    }

    /** Width of one tab: the fixed width, or less when the tabs would not fit. */
    private float tabWidth() {
        if (mPageCount == 0) {
            return mTabWidth;
        }
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        float fit = (available - (mPageCount - 1) * mTabSpacing) / mPageCount;
        return Math.min(mTabWidth, fit);
    }

    /** The tabs are centred; this is where the first one starts. */
    private float tabsLeft(float tabWidth) {
        float total = mPageCount * tabWidth + (mPageCount - 1) * mTabSpacing;
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageCount == 0) {
            return;
        }
        float tabWidth = tabWidth();
        float left = tabsLeft(tabWidth);
        mTempRectF.top = getHeight() - getPaddingBottom() - mTabHeight;
        mTempRectF.bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < mPageCount; i++) {
            mTempRectF.left = left + i * (tabWidth + mTabSpacing);
            mTempRectF.right = mTempRectF.left + tabWidth;
            Paint paint = i < mCurrentPage ? mPrevTabPaint : (i > mCurrentPage ? mNextTabPaint : mSelectedTabPaint);
            canvas.drawRect(mTempRectF, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = (int) (mPageCount * (mTabWidth + mTabSpacing)) + getPaddingLeft() + getPaddingRight();
        int minHeight = (int) (mTabHeight + dp(8)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(minWidth, widthMeasureSpec), resolveSize(minHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnPageSelectedListener != null && mPageCount > 0) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                float tabWidth = tabWidth();
                float offset = event.getX() - tabsLeft(tabWidth);
                int position = (int) (offset / (tabWidth + mTabSpacing));
                if (offset >= 0 && position < mPageCount) {
                    mOnPageSelectedListener.onPageStripSelected(position);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
