package com.belvenex.common.utils.renderer;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.belvenex.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List adapter over an ArrayList; items are matched by equals, so each distinct value appears at
 * most once.
 */
public abstract class ArrayListAdapter<X> extends RecyclerView.Adapter<RendererVH<X>> implements Iterable<X> {

	protected final LogUtil log = LogUtil.tagOf(getClass());

	private ArrayList<X> mDataset = new ArrayList<X>();
	private String route;

	private final Activity mActivity;

	public ArrayListAdapter(Activity activity) {
		super();
		mActivity = activity;
	}

	public X getItem(int position) {
		// Out-of-range positions, negative included, give null instead of throwing.
		return position < mDataset.size() && position >= 0 ? mDataset.get(position) : null;
	}

	@Override
	public Iterator<X> iterator() {
		return mDataset.iterator();
	}

	/**
	 * Insert or update an item into the underlying dataset.
	 * @param o the object to insert, matched with equals
	 *
	 * 如果存在相同对象，原地更新，
	 *
	 */
	public synchronized void insert(X o) {
		insert(o, false);
	}

	public synchronized void insert(X o, boolean first) {
		// An equal item already present is replaced in place and keeps its position.
		int idx = mDataset.indexOf(o);
		if (idx >= 0) {
			mDataset.set(idx, o);
			notifyItemChanged(idx);
		} else if(first) {
			// Prepending shifts every existing position, so the whole set is refreshed rather than
			// one insert.
			mDataset.add(0, o);
			notifyDataSetChanged();
		} else {
			mDataset.add(o);
			notifyItemInserted(mDataset.size() - 1);
		}
	}

	/**
	 * Inserting or moving the given element to the given position
	 * @param o
	 * @param position
	 *
	 * 如果对象已经存在于某一位置上，以所插入的最后位置算，低于该对象的位置都会temp - 1
	 */
	public synchronized void insertAt(X o, int position) {
		// When the item already sits before the target, removing it first shifts the target down
		// by one; e.g. idx 1, position 4 gives np 3.
		int idx = mDataset.indexOf(o),
			np = position - (idx >= 0 && idx < position ? 1 : 0);
		if (idx >= 0) {
			mDataset.remove(idx);
		}
		// Targets past the end append; negative targets clamp to 0.
		if (np >= mDataset.size()) {
			mDataset.add(o);
			np = mDataset.size() - 1;
		} else {
			if (np < 0)
				np = 0;
			mDataset.add(np, o);
		}
		// idx 0 is not reported as a move and falls through to a full refresh.
		if (idx == position) {
			/* Replaced */
			notifyItemChanged(np);
		} else if (idx > 0) {
			notifyItemMoved(idx, np);
		} else {
			/* yield notify dataset changed*/
			notifyDataSetChanged();
		}
	}

	public synchronized void delete(X o) {
		int i = mDataset.indexOf(o);
		if (i >= 0) {
			mDataset.remove(i);
			notifyItemRemoved(i);
		}
	}

	public void clear() {
		int size = getItemCount();
		if (size > 0) {
			mDataset.clear();
			// A full refresh follows the range removal, so every view is rebound anyway.
			notifyItemRangeRemoved(0, size);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onBindViewHolder(RendererVH<X> holder, int position) {
		/**
		 * Generified the cast by a unchecked cast war against RendererVH<Object>
		 * a renderer that claim to render on Object (so any subtypes of X)
		 */
		@SuppressWarnings("unchecked")
		RendererVH<Object> vh = (RendererVH<Object>) holder;
		vh.render(mActivity, getItem(position));
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	/**
	 * Goes through insert, so duplicates in the list update rather than add; returns this for
	 * chaining.
	 */
	public ArrayListAdapter<X> withAll(List<X> elems) {
		for (X x : elems)
			insert(x);
		return this;
	}

	public String getRoute() {
		return route;
	}
}
