/*
 * An ImageView that fades in every non-null bitmap over 300 ms and can drop all colour through a
 * zero-saturation colour matrix. The two effects are independent: setImageBitmap never touches the
 * colour filter, so a grayed view stays gray when a new bitmap arrives.
 */
package com.belvenex.customer.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Order card image: a bitmap loaded from the network (VolleyQueue.setImage) fades in, and
 * setGrayed shows the image without colour.
 */
public class FadeInNetworkImageView extends ImageView {

    private static final long FADE_IN_MS = 300L;

    public FadeInNetworkImageView(Context context) {
        super(context);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A null bitmap clears the image without starting a fade and leaves alpha as it was.
        if (bm != null) {
            // Alpha is set to 0 before animating so that each new bitmap starts invisible and
            // rises to fully opaque.
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_IN_MS);
        }
    }

    public void setGrayed(boolean grayed) {
        if (grayed) {
            ColorMatrix m = new ColorMatrix();
            // With saturation 0 each pixel becomes a shade of gray while its alpha is kept.
            m.setSaturation(0f);
            setColorFilter(new ColorMatrixColorFilter(m));
        } else {
            clearColorFilter();
        }
    }
}
