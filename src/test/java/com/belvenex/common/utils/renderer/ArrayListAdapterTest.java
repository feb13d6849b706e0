/*
 * Checks TypedArrayListAdapter's insertAt on items that are already in the list, which it moves
 * rather than adds a second time. It also checks that the adapter can build a view holder for the
 * type its rows report.
 */
package com.belvenex.common.utils.renderer;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ArrayListAdapterTest {

    /**
     * Every Row reports type 1 and builds a renderer whose render does nothing, so only the
     * adapter's list and type bookkeeping are exercised.
     */
    static class Row implements TypedArrayListAdapter.Typed {
        final String name;

        Row(String name) {
            this.name = name;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public RendererVH getRenderer(ViewGroup parent) {
            return new RendererVH<Row>(parent, RendererVH.USE_VIEW) {
                @Override
                public void render(Activity context, Row t) {
                }
            };
        }
    }

    @Test
    public void insertAtMovesAnItemToTheGivenPlaceAndRegistersItsType() {
        TypedArrayListAdapter<Row> rows = new TypedArrayListAdapter<>(null);
        Row a = new Row("a"), b = new Row("b"), c = new Row("c"), d = new Row("d"), e = new Row("e");
        // Inserting at getItemCount() appends, giving a, b, c, d, e at positions 0 to 4.
        for (Row r : new Row[]{a, b, c, d, e}) rows.insertAt(r, rows.getItemCount());
        // Creating a holder for type 1 checks that inserting the rows made that type known to the
        // adapter.
        assertNotNull(rows.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 1));

        rows.insertAt(e, 1);   // from after the target: lands at 1
        assertEquals(e, rows.getItem(1));
        // After the first move the list is a, e, b, c, d. Taking a out shifts the rest to e, b, c,
        // d, and inserting before d gives e, b, c, a, d, so a sits at 3.
        rows.insertAt(a, 4);   // from before the target: lands before the item that was at 4
        assertEquals(a, rows.getItem(3));
    }
}
