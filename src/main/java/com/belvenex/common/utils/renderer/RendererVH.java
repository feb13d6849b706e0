package com.belvenex.common.utils.renderer;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvenex.common.utils.LogUtil;

/**
 * Base class for all renderer.
 *
 */
public abstract class RendererVH<X> extends RecyclerView.ViewHolder {

	protected final LogUtil log = LogUtil.tagOf(getClass());

	public final int layoutId;
	public static final int AUTO_INFLATE = 0;
	public static final int USE_VIEW = -1;

	public RendererVH(View view, int layout) {
		// With USE_VIEW the given view becomes the item view; any other value is inflated as a
		// layout into the view, which must then be a ViewGroup, without attaching.
		super(layout != USE_VIEW ? LayoutInflater.from(view.getContext()).inflate(layout, (ViewGroup) view, false) : view);
		layoutId = layout;
	}

	/**
	 * No-op hook for subclasses; render is what the adapter calls.
	 */
	public void onRender(X t) {}
	/**
	 * Function to render the given object
	 * @param context activity context
	 * @param t object to render
	 */
	public abstract void render(Activity context, X t);
}
