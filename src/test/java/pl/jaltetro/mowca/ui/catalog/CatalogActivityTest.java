package pl.jaltetro.mowca.ui.catalog;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.ui.schema.SpeechSchemaActivity;
import pl.jaltetro.mowca.ui.schema.SpeechSchemaActivityTest;
import pl.jaltetro.mowca.ui.structure.Seed;
import pl.jaltetro.mowca.ui.widgets.DifficultyWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CatalogActivityTest {

    @Before
    public void setUp() throws Exception {
        Seed.freshViewModelFactory();
    }

    private static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int filledCircles(View header) {
        int filled = 0;
        for (int id : new int[]{R.id.difficulty_1, R.id.difficulty_2, R.id.difficulty_3, R.id.difficulty_4, R.id.difficulty_5}) {
            if (shadowOf(header.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.difficulty_circle) filled++;
        }
        return filled;
    }

    private static void search(CatalogActivity activity, String query) {
        activity.findViewById(R.id.toolbar).findViewById(R.id.ic_menu).performClick();
        ((EditText) activity.findViewById(R.id.searchbar)).setText(query);
    }

    @Test
    public void searchedPartsAreCheckedAndAppendedToTheSchema() throws Exception {
        SpeechSchemaActivity schema = SpeechSchemaActivityTest.openFromStructure(new int[1]);
        schema.findViewById(R.id.add_part).performClick();
        Intent open = shadowOf(schema).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), open.getComponent().getClassName());
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, open).setup().get();
        RecyclerView rv = catalog.findViewById(R.id.recycler_view);

        // five difficulty sections (3, 2, 3, 2 and 2 parts), each headed by its level
        assertEquals(17, rv.getAdapter().getItemCount());
        int[] headers = {0, 4, 7, 11, 14};
        for (int level = 1; level <= 5; level++) {
            View header = row(rv, headers[level - 1]);
            assertTrue(header.findViewById(R.id.difficulty_widget) instanceof DifficultyWidget);
            assertEquals(level, filledCircles(header));
        }
        assertEquals("Argument", ((TextView) row(rv, 8).findViewById(R.id.part_name)).getText().toString());

        search(catalog, "pod");
        assertEquals(View.VISIBLE, catalog.findViewById(R.id.searchbar).getVisibility());
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("Podsumowanie", ((TextView) row(rv, 3).findViewById(R.id.part_name)).getText().toString());

        assertEquals(View.GONE, catalog.findViewById(R.id.add_selected_parts_btn).getVisibility());
        ((CheckBox) row(rv, 3).findViewById(R.id.part_proto_cb)).setChecked(true);
        assertEquals(View.VISIBLE, catalog.findViewById(R.id.add_selected_parts_btn).getVisibility());
        catalog.findViewById(R.id.add_selected_parts_btn).performClick();
        assertTrue(catalog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(catalog).getResultCode());

        shadowOf(schema).receiveResult(open, Activity.RESULT_OK, shadowOf(catalog).getResultIntent());
        RecyclerView parts = schema.findViewById(R.id.speech_recyclerview);
        assertEquals(4, parts.getAdapter().getItemCount());
        parts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        parts.layout(0, 0, 1080, 1920);
        View added = parts.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Podsumowanie", ((TextView) added.findViewById(R.id.title_text_view)).getText().toString());
        assertEquals("0:30", ((TextView) added.findViewById(R.id.duration_text_view)).getText().toString());
    }

    @Test
    public void filterIgnoresCaseHidesEmptySectionsAndClearingRestoresAll() {
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        RecyclerView rv = catalog.findViewById(R.id.recycler_view);
        search(catalog, "ARG");
        // Argument (level 3) and Kontrargument (level 4)
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("Kontrargument", ((TextView) row(rv, 3).findViewById(R.id.part_name)).getText().toString());
        ((EditText) catalog.findViewById(R.id.searchbar)).setText("zzz");
        assertEquals(0, rv.getAdapter().getItemCount());
        catalog.findViewById(R.id.toolbar).findViewById(R.id.ic_menu).performClick();
        assertEquals(View.GONE, catalog.findViewById(R.id.searchbar).getVisibility());
        assertEquals(17, rv.getAdapter().getItemCount());
    }
}
