package com.belvenex.common.google;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenex.common.AppState;

/**
 * Tab strip for a ViewPager: one tab per page, titled from the adapter (with the adapter's icon
 * when it is a PagerAdapterIcon). A tap on a tab selects its page, and an indicator under the
 * tabs follows the page as it scrolls.
 */
public class SlidingTabLayout extends LinearLayout {

    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    public interface PagerAdapterIcon {
        int getPageIcon(int position);
    }

    private final Paint paint = new Paint();
    private final int indicatorHeight;
    private final int dividerWidth;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private TabColorizer colorizer;
    /**
     * Page under the indicator and how far (0 to 1) it has scrolled towards the next one.
     */
    private int position;
    private float offset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        indicatorHeight = AppState.dpToPx(3, getResources());
        dividerWidth = AppState.dpToPx(1, getResources());
    }

    /**
     * Each tab is inflated from layoutResId; its title goes into the TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
        invalidate();
    }

    /**
     * The pager must already have its adapter.
     */
    public void setViewPager(final ViewPager pager) {
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = inflater.inflate(tabViewLayoutId, this, false);
            TextView title = (TextView) tab.findViewById(tabViewTextViewId);
            title.setText(adapter.getPageTitle(i));
            if (adapter instanceof PagerAdapterIcon) {
                title.setCompoundDrawablesWithIntrinsicBounds(0, ((PagerAdapterIcon) adapter).getPageIcon(i), 0, 0);
            }
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                SlidingTabLayout.this.position = position;
                offset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int page) {
        position = page;
        offset = 0f;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == page);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (colorizer == null || position >= getChildCount()) {
            return;
        }
        int h = getHeight();
        View tab = getChildAt(position);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Between two pages the indicator sits part way to the next tab.
        if (offset > 0f && position < getChildCount() - 1) {
            View next = getChildAt(position + 1);
            left += offset * (next.getLeft() - left);
            right += offset * (next.getRight() - right);
        }
        paint.setColor(colorizer.getIndicatorColor(position));
        canvas.drawRect(left, h - indicatorHeight, right, h, paint);
        for (int i = 1; i < getChildCount(); i++) {
            int x = getChildAt(i).getLeft();
            paint.setColor(colorizer.getDividerColor(i - 1));
            canvas.drawRect(x, h / 4, x + dividerWidth, h * 3 / 4, paint);
        }
    }
}
