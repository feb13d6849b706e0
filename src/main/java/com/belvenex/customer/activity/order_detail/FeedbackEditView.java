/*
 * Builds a horizontal star-rating row: a label TextView followed by star ImageViews whose size,
 * padding, count and label weight come from XML attributes or defaults. init reads the attributes
 * first and only then creates the children, so a starCount from XML decides the array length.
 * setRank stores the rank and fills that many stars. While editable, tapping a star calls setRank
 * with its 1-based position and then tells the FeedbackListener. setEditable can switch tapping on
 * or off after construction.
 */
package com.belvenex.customer.activity.order_detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenex.common.AppState;
import com.belvenex.customer.R;

public class FeedbackEditView extends LinearLayout {
    private int starSize;
    private int starPadding;
    private int starCount;
    /**
     * Layout weight of the label; together with starCount it makes up the row's weight sum.
     */
    private int textWeight;
    private int textWidth;
    private boolean editable;
    private int textPadding;
    /**
     * Last value passed to setRank, stored as given with no clamping; init leaves it at -1.
     */
    private int rank = 0;
    private int mTextId;

    /**
     * Star views from left to right; index i stands for rank i + 1. Null only until init builds
     * the array.
     */
    private ImageView[] stars;
    private FeedbackListener listener;

    public FeedbackEditView(Context context) {
        this(context, null);
    }

    public FeedbackEditView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    /**
     * Stores the flag and, once stars exist, rewires every star: editable stars get a listener
     * that sets the rank and notifies the listener, the others lose their listener and stop being
     * clickable. Before the stars exist only the flag is stored, and init applies it later.
     */
    public void setEditable(boolean e) {
        editable = e;
        if (stars != null) {
            for (int i=0;i<stars.length;i++) {
                // star at index i sets a 1-based rank
                final     int starRank    =  i + 1;
                ImageView star = stars[i];
                if (editable) {
                    star.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the current flag at tap time, not the value seen when this
                            // listener was attached.
                            if (editable) {
                                // The stars are redrawn before the listener hears of the change,
                                // so a listener that calls getRank sees the new value.
                                setRank(starRank);
                                if (listener != null) {
                                    listener.onRankSet(starRank);
                                }
                            }
                        }
                    });
                }
                else {
                    // Attaching a listener had made the star clickable and clearing it does not
                    // undo that, so both calls are needed to stop the star taking taps.
                    star.setOnClickListener(null);
                    star.setClickable(false);
                }
            }
        }
    }

    public FeedbackEditView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context, attributeSet);
    }

    @SuppressLint("NewApi")
    private void init(Context    context, AttributeSet    attributeSet) {
        starSize = AppState.dpToPx(20, context.getResources());
        starPadding = AppState.dpToPx(4, context.getResources());
        starCount = 5;
        textWeight = 3;
        textWidth = 0;
        editable = true;

        textPadding = AppState.dpToPx(4, context.getResources());
        // Attribute values replace the defaults above only when the view is inflated from XML; the
        // one-argument constructor passes null and keeps them.
        if(attributeSet != null) {
            initAttributes(context, attributeSet);
        }

        setOrientation(LinearLayout.HORIZONTAL);
        // Zero width plus a weight lets the label take textWeight shares of the free width instead
        // of its measured width.
        LinearLayout.LayoutParams vlp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        vlp.weight = textWeight;
        // The label gets the same attribute set, so TextView attributes written on this view in
        // XML also apply to the label.
        TextView tv = new TextView(context, attributeSet);
        tv.setLayoutParams(vlp);
        tv.setMinWidth(textWidth);
        tv.setPadding(0, 0, textPadding, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        addView(tv);

        stars = new ImageView[starCount];
        // A single LayoutParams object is shared by all the stars.
        LinearLayout.LayoutParams lp = new LayoutParams(starSize, starSize);
        lp.weight = 1.0f;
        // With the defaults the sum is 3 + 5 = 8: after the stars' fixed starSize widths are laid
        // out, the label gets 3/8 of the leftover width and each star adds 1/8 to its own.
        setWeightSum((float) (textWeight + starCount));

        for(int i = 0; i < starCount; ++i) {
            ImageView im = new ImageView(context);
            im.setLayoutParams(lp);
            im.setImageResource(R.drawable.ic_star_empty_l);
            im.setPadding(starPadding, starPadding, starPadding, starPadding);
            stars[i] = im;
            addView(im);
        }

        // Runs after the stars exist so that the editable flag, possibly set from XML, reaches
        // them.
        setEditable(editable);

        // With -1 no index passes i < rank, so every star starts empty and getRank returns -1
        // until a star is tapped or setRank is called.
        setRank(-1);
    }

    /**
     * Gives every star a fresh shared LayoutParams with the new size and weight 1. Only the stars
     * made in init are touched, so starCount must still match the array length.
     */
    public void setStarSize(int size) {
        starSize = size;
        LinearLayout.LayoutParams lp = new LayoutParams(starSize, starSize);
        lp.weight = 1.0f;

        for(int i = 0; i < starCount; ++i) {
            stars[i].setLayoutParams(lp);
        }

        invalidate();
    }

    /**
     * Applies the same padding to all four sides of each star, which shrinks the drawn icon inside
     * the fixed starSize box.
     */
    public void setStarPadding(int size) {
        starPadding = size;

        for(int i = 0; i < starCount; ++i) {
            stars[i].setPadding(size, size, size, size);
        }

        invalidate();
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attr = getTypedArray(context, attributeSet, R.styleable.FeedbackEditView);
        if (attr != null) {
            try {
                // Attributes are read by their index in the FeedbackEditView styleable.
                starSize = attr.getDimensionPixelSize(R.styleable.FeedbackEditView_fev0_starSize, starSize);
                starPadding = attr.getDimensionPixelSize(R.styleable.FeedbackEditView_fev1_starPadding, starPadding);
                starCount = attr.getInt(R.styleable.FeedbackEditView_fev2_starCount, starCount);
                textWeight = attr.getInt(R.styleable.FeedbackEditView_fev3_textWeight, textWeight);
                textWidth = attr.getDimensionPixelSize(R.styleable.FeedbackEditView_fev5_textWidth, textWidth);
                textPadding = attr.getDimensionPixelSize(R.styleable.FeedbackEditView_fev6_textPadding, textPadding);
                editable = attr.getBoolean(R.styleable.FeedbackEditView_fev4_editable, editable);
            } finally {
                attr.recycle();
            }
        }
    }

    public int getRank() {
        return rank;
    }

    /**
     * Stars whose index is below rank show the full icon and the rest show the empty one: rank 3
     * fills indices 0 to 2 of 5, zero or a negative rank empties all of them, and anything above
     * starCount fills all of them.
     */
    public void setRank(int rank) {
        this.rank = rank;
        if (stars != null) {
            for(int i = 0; i < starCount; ++i) {
                if(i < rank) {
                    stars[i].setImageResource(R.drawable.ic_star_full_l);
                } else {
                    stars[i].setImageResource(R.drawable.ic_star_empty_l);
                }
            }
        }
    }

    /**
     * Receives the 1-based rank of a tapped star after the stars have been redrawn.
     */
    public interface FeedbackListener {
        void onRankSet(int value);
    }

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    /**
     * With zero for both the default style attribute and the style resource, values come only from
     * the XML attributes and the theme. The caller must recycle the result, which initAttributes
     * does in its finally block.
     */
    private TypedArray getTypedArray(Context context, AttributeSet attributeSet, int[] attr) {
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0);
    }
}
