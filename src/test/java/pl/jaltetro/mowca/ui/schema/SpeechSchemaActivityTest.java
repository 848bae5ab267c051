/*
 * Tests the schema editing screen reached from a speech's structure screen. Rows can be reordered
 * by drag, deleted after a confirmation dialog, extended with parts returned by the catalog
 * screen, and saved as a new schema. openFromStructure seeds a three-part speech, opens the
 * structure screen, picks the change-schema menu entry and builds the schema activity from the
 * intent that entry started, so every test begins from the same three rows. Saved results are
 * checked through load(sid).
 */
package pl.jaltetro.mowca.ui.schema;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.model.Part;
import pl.jaltetro.mowca.model.PartProto;
import pl.jaltetro.mowca.ui.structure.SpeechStructureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.jaltetro.mowca.TestSupport.waitFor;
import static pl.jaltetro.mowca.ui.structure.Seed.*;
import static pl.jaltetro.mowca.TestSupport.row;
import static pl.jaltetro.mowca.TestSupport.text;

@RunWith(RobolectricTestRunner.class)
public class SpeechSchemaActivityTest {

    /** Seeds Powitanie, Teza, Podsumowanie; opens the schema screen from the structure screen's menu. */
    public static SpeechSchemaActivity openFromStructure(int[] sidOut) throws Exception {
        // The parts plan 60, 90 and 30 s; Teza's 90 s is later expected to show as 1:30.
        int sid = speech("Ruch", "", "", 300, false, part("Powitanie", "Hej", "", "", 60, 0),
                part("Teza", "", "", "", 90, 1), part("Podsumowanie", "", "", "", 30, 2));
        // The sid goes out through the one-element array because the method already returns the
        // activity.
        sidOut[0] = sid;
        SpeechStructureActivity structure = structure(sid, null);
        // Waits until the structure screen's parts list has an adapter before the test uses that
        // screen's menu.
        waitFor("structure", () -> {
            RecyclerView parts = structure.findViewById(R.id.recycler);
            return parts != null && parts.getAdapter() != null;
        });
        menu(structure, R.id.change_scheme, true);
        Intent intent = next(structure);
        assertEquals(SpeechSchemaActivity.class.getName(), intent.getComponent().getClassName());
        SpeechSchemaActivity activity = Robolectric.buildActivity(SpeechSchemaActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.speech_recyclerview);
        // Rows arrive after setup, so the count is polled until the three seeded parts appear.
        waitFor("schema rows", () -> rv.getAdapter().getItemCount() == 3);
        return activity;
    }

    /** What ItemTouchHelper calls while a row is dragged over others. */
    private static void drag(RecyclerView rv, int from, int to) {
        // Calls ItemCallback.onMove directly with the two rows' view holders instead of simulating
        // touch, so the adapter's move logic runs without any gesture handling.
        new ItemCallback((ListSchemaAdapter) rv.getAdapter())
                .onMove(rv, rv.getChildViewHolder(row(rv, from)), rv.getChildViewHolder(row(rv, to)));
    }

    @Test
    public void dragDeleteAndSaveStoreShownOrderAsNewSchema() throws Exception {
        int[] sid = new int[1];
        SpeechSchemaActivity activity = openFromStructure(sid);
        int oldSchema = load(sid[0]).getSchemaId();
        RecyclerView rv = activity.findViewById(R.id.speech_recyclerview);
        assertEquals("Powitanie", text(row(rv, 0), R.id.title_text_view));
        assertEquals("1:30", text(row(rv, 1), R.id.duration_text_view));

        // Dragging row 0 onto row 2 moves Powitanie to the end and shifts the others up, giving
        // Teza, Podsumowanie, Powitanie.
        drag(rv, 0, 2);
        assertEquals("Teza", text(row(rv, 0), R.id.title_text_view));
        assertEquals("Powitanie", text(row(rv, 2), R.id.title_text_view));

        // Row 1 is now Podsumowanie; the row is removed only after the dialog's confirm button is
        // pressed.
        row(rv, 1).findViewById(R.id.delete_button).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(2, rv.getAdapter().getItemCount());

        // Saving stores a new schema, so the schema id changes, and the stored parts take orders 0
        // and 1 from the order shown on screen.
        activity.findViewById(R.id.save_order).performClick();
        waitFor("saved", activity::isFinishing);
        assertEquals(activity.getString(R.string.toast_schema_updated), ShadowToast.getTextOfLatestToast());
        assertNotEquals(oldSchema, (int) load(sid[0]).getSchemaId());
        List<Part> stored = load(sid[0]).getParts();
        assertEquals(2, stored.size());
        assertEquals("Teza", stored.get(0).getOriginalTitle());
        assertEquals(Integer.valueOf(0), stored.get(0).getOrder());
        assertEquals("Powitanie", stored.get(1).getOriginalTitle());
        assertEquals(Integer.valueOf(1), stored.get(1).getOrder());
    }

    private static PartProto proto(String name) {
        // Builds a catalog part prototype with the given name and otherwise fixed values.
        return new PartProto(name, "", "", Collections.emptyList(), "", "", 30, 1, 1);
    }

    /** Parts added from the catalog have no pid yet and no title of their own. */
    @Test
    public void deletingAnAddedPartRemovesTheTappedRowAndNamesIt() throws Exception {
        SpeechSchemaActivity activity = openFromStructure(new int[1]);
        ArrayList<PartProto> added = new ArrayList<>();
        added.add(proto("Anegdota"));
        added.add(proto("Cytat"));
        // The add button starts the catalog screen. That intent is answered with RESULT_OK and a
        // parts extra holding the two prototypes, which appear as rows 3 and 4.
        activity.findViewById(R.id.add_part).performClick();
        shadowOf(activity).receiveResult(next(activity), android.app.Activity.RESULT_OK, new Intent().putExtra("parts", added));
        RecyclerView rv = activity.findViewById(R.id.speech_recyclerview);
        assertEquals(5, rv.getAdapter().getItemCount());

        // Row 4 is the second added part, Cytat. The dialog must name it and the speech Ruch, so
        // with no title of its own the part is named by its prototype.
        row(rv, 4).findViewById(R.id.delete_button).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.delete_dialog_content, "Cytat", "Ruch"), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(4, rv.getAdapter().getItemCount());
        // Anegdota stays at row 3, showing that the tapped row was removed and not the other added
        // part.
        assertEquals("Anegdota", text(row(rv, 3), R.id.title_text_view));
    }

    @Test
    public void backAsksOnlyWhenOrderChanged() throws Exception {
        SpeechSchemaActivity unchanged = openFromStructure(new int[1]);
        // With the order untouched, back finishes the screen at once without a dialog.
        unchanged.findViewById(R.id.ic_back).performClick();
        assertTrue(unchanged.isFinishing());

        // A fresh activity is built from the same intent, so the changed-order case starts again
        // from the three seeded rows.
        SpeechSchemaActivity activity = Robolectric.buildActivity(SpeechSchemaActivity.class, unchanged.getIntent()).setup().get();
        RecyclerView rv = activity.findViewById(R.id.speech_recyclerview);
        waitFor("schema rows", () -> rv.getAdapter().getItemCount() == 3);
        drag(rv, 2, 0);
        activity.findViewById(R.id.ic_back).performClick();
        // Back after a drag shows a dialog, and the activity keeps running until confirm is
        // pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
