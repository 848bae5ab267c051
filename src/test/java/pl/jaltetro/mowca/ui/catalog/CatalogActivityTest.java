/*
 * Drives the part catalog through its adapter: rows are grouped by difficulty level 1 to 5, each
 * section is headed by a row whose widget fills as many circles as its level, and a search bar
 * filters parts by name. Checked parts go back as the activity result, which the schema screen
 * appends to its list.
 */
package pl.jaltetro.mowca.ui.catalog;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.ui.schema.SpeechSchemaActivity;
import pl.jaltetro.mowca.ui.schema.SpeechSchemaActivityTest;
import pl.jaltetro.mowca.ui.widgets.DifficultyWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.jaltetro.mowca.ui.structure.Seed.*;
import static pl.jaltetro.mowca.TestSupport.row;
import static pl.jaltetro.mowca.TestSupport.text;

@RunWith(RobolectricTestRunner.class)
public class CatalogActivityTest {

    /**
     * Counts the header's circles whose background was inflated from the filled circle drawable,
     * so a level-3 header gives 3.
     */
    private static int filledCircles(View header) {
        int filled = 0;
        for (int id : new int[]{R.id.difficulty_1, R.id.difficulty_2, R.id.difficulty_3, R.id.difficulty_4, R.id.difficulty_5}) {
            if (shadowOf(header.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.difficulty_circle) filled++;
        }
        return filled;
    }

    /**
     * The menu icon inside the toolbar toggles the search, opening it on one click and closing it
     * on the next.
     */
    private static void toggleSearch(CatalogActivity activity) {
        activity.findViewById(R.id.toolbar).findViewById(R.id.ic_menu).performClick();
    }

    private static void type(CatalogActivity activity, String query) {
        ((EditText) activity.findViewById(R.id.searchbar)).setText(query);
    }

    @Test
    public void searchedPartsAreCheckedAndAppendedToTheSchema() throws Exception {
        SpeechSchemaActivity schema = SpeechSchemaActivityTest.openFromStructure(new int[1]);
        schema.findViewById(R.id.add_part).performClick();
        Intent open = next(schema);
        assertEquals(CatalogActivity.class.getName(), open.getComponent().getClassName());
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, open).setup().get();
        RecyclerView rv = catalog.findViewById(R.id.recycler_view);

        // the sections of levels 1 to 5 hold 3, 2, 3, 2 and 2 parts, each headed by its level
        assertEquals(17, rv.getAdapter().getItemCount());
        // Each header follows the previous section: 0, then 0+1+3=4, 4+1+2=7, 7+1+3=11 and
        // 11+1+2=14.
        int[] headers = {0, 4, 7, 11, 14};
        for (int level = 1; level <= 5; level++) {
            View header = row(rv, headers[level - 1]);
            assertTrue(header.findViewById(R.id.difficulty_widget) instanceof DifficultyWidget);
            assertEquals(level, filledCircles(header));
        }
        // Row 8 is the first part of level 3, right after its header at 7.
        assertEquals("Argument", text(row(rv, 8), R.id.part_name));

        toggleSearch(catalog);
        type(catalog, "pod");
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("Podsumowanie", text(row(rv, 3), R.id.part_name));
        // The add button stays hidden until at least one part is checked.
        assertEquals(View.GONE, catalog.findViewById(R.id.add_selected_parts_btn).getVisibility());
        ((CheckBox) row(rv, 3).findViewById(R.id.part_proto_cb)).setChecked(true);
        assertEquals(View.VISIBLE, catalog.findViewById(R.id.add_selected_parts_btn).getVisibility());
        // the checked row bound again to another part shows it unchecked, and then its own part checked
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(3);
        // Binding the same holder to another position must show that part's own state, so the
        // checked state belongs to the part, not to the recycled view.
        rv.getAdapter().bindViewHolder(holder, 1);
        assertFalse(((CheckBox) holder.itemView.findViewById(R.id.part_proto_cb)).isChecked());
        rv.getAdapter().bindViewHolder(holder, 3);
        assertTrue(((CheckBox) holder.itemView.findViewById(R.id.part_proto_cb)).isChecked());
        catalog.findViewById(R.id.add_selected_parts_btn).performClick();
        assertTrue(catalog.isFinishing());

        // Hands the catalog's result to the schema screen as if it had returned, since Robolectric
        // does not deliver it by itself.
        shadowOf(schema).receiveResult(open, shadowOf(catalog).getResultCode(), shadowOf(catalog).getResultIntent());
        RecyclerView parts = schema.findViewById(R.id.speech_recyclerview);
        // The checked part lands at the end of the schema's list, at position 3, with its duration
        // shown as 0:30.
        assertEquals(4, parts.getAdapter().getItemCount());
        assertEquals("Podsumowanie", text(row(parts, 3), R.id.title_text_view));
        assertEquals("0:30", text(row(parts, 3), R.id.duration_text_view));
    }

    @Test
    public void filterIgnoresCaseHidesEmptySectionsAndClosingSearchRestoresAll() {
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        RecyclerView rv = catalog.findViewById(R.id.recycler_view);
        toggleSearch(catalog);
        type(catalog, "ARG");
        // Argument (level 3) and Kontrargument (level 4)
        assertEquals(4, rv.getAdapter().getItemCount());
        // With empty sections hidden, the rows are the level-3 header, Argument, the level-4
        // header and Kontrargument, so Kontrargument sits at 3.
        assertEquals("Kontrargument", text(row(rv, 3), R.id.part_name));
        type(catalog, "zzz");
        // No part matches, so no headers remain either.
        assertEquals(0, rv.getAdapter().getItemCount());
        toggleSearch(catalog);
        assertEquals(View.GONE, catalog.findViewById(R.id.searchbar).getVisibility());
        // Closing the search drops the filter and gives back all 17 rows.
        assertEquals(17, rv.getAdapter().getItemCount());
    }
}
