/*
 * Renders navigation drawer rows and defines the entries they display. DrawerItem holds a label,
 * either a literal string or a string resource, plus an icon resource and a selected flag. Item
 * adds Checkable state and calls onSelected only when that state turns to checked. FragmentItem
 * uses that hook to swap a fragment into a container, and ItemClickable is for entries that run an
 * action when clicked. The concrete items report drawer_item as their type and supply a
 * DrawerItemVH as their renderer, and its render colours the label and icon from the selected
 * flag.
 */
package com.belvenex.customer.activity.fragment.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.belvenex.common.GATracker;
import com.belvenex.common.utils.renderer.RendererVH;
import com.belvenex.common.utils.renderer.TypedArrayListAdapter;
import com.belvenex.customer.R;
import com.belvenex.customer.activity.MainActivity;

public class DrawerItemVH extends RendererVH<DrawerItemVH.DrawerItem> {
	/**
	 * Shared by all holders. Only a positive value is treated as already fetched.
	 */
	private static int accentColor = 0;
	public abstract static class DrawerItem implements TypedArrayListAdapter.Typed {
		/**
		 * ITEM is the layout id itself and matches the value the concrete items return from
		 * getType.
		 */
		public static final int ITEM = R.layout.drawer_item;
		public static final int SEPARATOR = 2;
		public static final int TITLE = 3;
		public String name;
		/**
		 * render uses this string resource when it is positive; at 0 or below it shows name
		 * instead.
		 */
		public int name_res;
		public int icon_res;
		/**
		 * Drives the accent or black colouring in render and the checked state in Item.
		 */
		public boolean selected = false;
	}

	public static class Item extends DrawerItem implements Checkable {
		/**
		 * Setting name_res to 0 makes render show the literal name.
		 */
		public Item(String name, int icon) {
			name_res = 0;
			this.name= name;
			icon_res = icon;
		}

		/**
		 * Called by setChecked when the item goes from unchecked to checked; the body is empty
		 * here.
		 */
		public void onSelected() {
		}

		public Item(int name, int icon) {
			name_res = name;
			icon_res = icon;
		}

		/**
		 * render only draws items whose type equals this layout id.
		 */
		public int getType() { return R.layout.drawer_item; }

		@Override
		public DrawerItemVH getRenderer(ViewGroup parent) {
			return new DrawerItemVH(parent, R.layout.drawer_item);
		}

		@Override
		public boolean isChecked() {
			return selected;
		}

		/**
		 * Change the checked state of the view to the inverse of its current state
		 */
		@Override
		public void toggle() {
			// Flips the flag without calling onSelected, unlike setChecked.
			selected = !selected;
		}

		@Override
		public void setChecked(boolean checked) {
			// onSelected fires only on a false-to-true change. Calling setChecked(true) twice
			// triggers it once, and setChecked(false) never triggers it.
			boolean wasSelected = selected;
			selected = checked;
			if (checked && !wasSelected) {
				onSelected();
			}
		}
	}

	public static class FragmentItem extends Item {
		private final FragmentManager mFragmentManager;
		private final Fragment mFragment;
		private final int mContainerId;
		private final int mTitle;
		private final String hardName;
		/**
		 * hardName is used only as the analytics label. The visible label comes from the name
		 * resource passed to Item(int, int).
		 */
		public FragmentItem(String hardName, int name, int icon, FragmentManager fragmentManager, Fragment fragment, int containerId, int title) {
			super(name, icon);
			this.hardName = hardName;
			mFragmentManager = fragmentManager;
			mFragment = fragment;
			mContainerId = containerId;
			mTitle = title;
		}

		public Integer getTitle() {
			return mTitle;
		}

		@Override
		public void onSelected() {
			// For example, hardName "search" sends the label "DrawerSelect_search".
			GATracker.event("Goal", "Navigate", "DrawerSelect_" + hardName);
			FragmentTransaction t = mFragmentManager.beginTransaction();
			// While MainActivity.root is true, this replacement stays off the back stack and the
			// flag is cleared. Each later selection is pushed, so Back returns to the previous
			// fragment.
			if (!MainActivity.root)
				t.addToBackStack(null);
			else
				MainActivity.root = false;
			// Replaces whatever is in the container, tags the fragment "main", and reuses the same
			// fragment instance on every selection.
			t.replace(mContainerId, mFragment, "main").commit();
		}
	}

	public interface Clickable {
		void onClick();
	}

	/**
	 * For entries that run an action instead of becoming checked. MainDrawerFragment wires them to
	 * onClick rather than to the selection logic.
	 */
	public static abstract class ItemClickable extends DrawerItem implements Clickable {
		public ItemClickable(int name, int icon) {
			name_res = name;
			icon_res = icon;
		}

		public int getType() { return R.layout.drawer_item; }

		@Override
		public DrawerItemVH getRenderer(ViewGroup parent) {
			return new DrawerItemVH(parent, R.layout.drawer_item);
		}
	}


	/**
	 * Every type maps to drawer_item, so the layout passed to the constructor is replaced whatever
	 * its value.
	 */
	public static int layoutSwitch(int type) {
		switch (type) {
			default:
				return R.layout.drawer_item;
		}
	}

	public final TextView name;
	public DrawerItemVH(View parent, int layout) {
		super(parent,
				layoutSwitch(layout)
		);
		name = (TextView) itemView.findViewById(R.id.name);
	}

	/**
	 * Reads colorAccent from the context's theme and caches it in the static field. A result of 0
	 * or below is read again on the next call.
	 */
	private int fetchAccentColor(Context ctx) {
		if (accentColor > 0) {
			return accentColor;
		}
		TypedValue typedValue = new TypedValue();

		TypedArray a = ctx.obtainStyledAttributes(typedValue.data, new int[] { R.attr.colorAccent });

		accentColor = a.getColor(0, 0);

		// The TypedArray must be recycled once the colour has been read.
		a.recycle();
		return accentColor;
	}

	@Override
	public void render(final Activity a, DrawerItem n) {

		// Rows of any other type are left untouched.
		if (n.getType() == R.layout.drawer_item) {

			// The colour chosen here tints both the label text and the icon, so a selected row
			// shows entirely in the accent colour.
			int colorRes = n.selected ? R.color.accent : R.color.black;
			int textColor = a.getResources().getColor(colorRes);
			name.setTextColor(textColor);
			// A name_res of 0 or below shows the literal name.
			if (n.name_res <= 0)
				name.setText(n.name);
			else
				name.setText(n.name_res);

			// A zero icon_res leaves the TextView's compound drawable as it was.
			if (n.icon_res > 0) {
				Drawable d = a.getResources().getDrawable(n.icon_res);
				// MULTIPLY tints the icon with the text colour so that it follows the selection
				// state.
				d.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
				name.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
			}
			// A fresh listener is set on every bind.
			itemView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// forward the touch event to the TextView
					name.dispatchTouchEvent(event);
					// Returning false leaves the event unconsumed, so itemView still handles it,
					// including the click listener the adapter attaches.
					return false;
				}
			});

		} // nothing else is yet implemented

	}
}
