package com.belvenex.common.utils.renderer;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * This class add typed renderers and manage them. It also provide a higher method to instantiate new typed view holder
 * upon requirements.
 */
@SuppressWarnings("unchecked")
public class TypedArrayListAdapter<X extends TypedArrayListAdapter.Typed> extends ArrayListAdapter<X> {

    /**
     * Keeps the first item seen per view type; that item later builds view holders for its type.
     */
    private SparseArray<Typed> typeSamples = new SparseArray<>();

    public TypedArrayListAdapter(Activity activity) {
        super(activity);
    }

    /*
    We had to override to coup the renderer to the new elements
     */
    @Override
    public synchronized void insert(X o) {
        super.insert(o);
        // Only the first item of a type is kept, so later items never replace its renderer source.
        if (typeSamples.indexOfKey(o.getType()) < 0)
            typeSamples.put(o.getType(), o);
    }

    @Override
    public synchronized void insert(X o, boolean first) {
        super.insert(o, first);
        if (typeSamples.indexOfKey(o.getType()) < 0)
            typeSamples.put(o.getType(), o);
    }

    @Override
    public synchronized void insertAt(X o, int position) {
        super.insertAt(o, position);
        if (typeSamples.indexOfKey(o.getType()) < 0)
            typeSamples.put(o.getType(), o);
    }


    /**
     * Uses the Typed interface to query the type of the item at the given position.
     *
     * @param position position of the item
     */
    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself; a position with no item throws here.
        return getItem(position).getType();
    }

    @Override
    public RendererVH<X> onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type is only known once an item of that type went through insert or insertAt.
        return typeSamples.get(viewType).getRenderer(parent);
    }

    /**
     * This interface is a base for typed object, Typed used a special renderer, usually those renderer are added by the
     * {@link TypedArrayListAdapter#insert} method.
     */
    public static interface Typed {
        public int getType();

        /**
         * Called on a stored sample item to build the holder for every item of the same type.
         */
        RendererVH getRenderer(ViewGroup parent);
    }

}
