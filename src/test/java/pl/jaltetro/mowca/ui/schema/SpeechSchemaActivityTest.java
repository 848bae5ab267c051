package pl.jaltetro.mowca.ui.schema;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.model.Part;
import pl.jaltetro.mowca.ui.structure.Seed;
import pl.jaltetro.mowca.ui.structure.SpeechStructureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.jaltetro.mowca.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class SpeechSchemaActivityTest {

    @Before
    public void setUp() throws Exception {
        Seed.freshViewModelFactory();
    }

    static RecyclerView.ViewHolder row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i);
    }

    static String title(RecyclerView rv, int i) {
        return ((TextView) row(rv, i).itemView.findViewById(R.id.title_text_view)).getText().toString();
    }

    /** Seeds Powitanie, Teza, Podsumowanie and opens the schema screen from the structure screen's menu. */
    public static SpeechSchemaActivity openFromStructure(int[] sidOut) throws Exception {
        int sid = Seed.speech("Ruch", "", "", 300, false,
                Seed.part("Powitanie", "Hej", "", "", 60, 0),
                Seed.part("Teza", "", "", "", 90, 1),
                Seed.part("Podsumowanie", "", "", "", 30, 2));
        sidOut[0] = sid;
        SpeechStructureActivity structure = Seed.structure(sid, null).get();
        RecyclerView parts = structure.findViewById(R.id.recycler);
        waitFor("structure", () -> parts.getAdapter() != null);
        Seed.pickMenuItem(structure, R.id.change_scheme);
        Intent intent = shadowOf(structure).getNextStartedActivity();
        assertEquals(SpeechSchemaActivity.class.getName(), intent.getComponent().getClassName());
        SpeechSchemaActivity activity = Robolectric.buildActivity(SpeechSchemaActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.speech_recyclerview);
        waitFor("schema rows", () -> rv.getAdapter().getItemCount() == 3);
        return activity;
    }

    private static void drag(RecyclerView rv, int from, int to) {
        new ItemCallback((ListSchemaAdapter) rv.getAdapter()).onMove(rv, row(rv, from), row(rv, to));
    }

    @Test
    public void dragDeleteAndSaveStoreShownOrderAsNewSchema() throws Exception {
        int[] sid = new int[1];
        SpeechSchemaActivity activity = openFromStructure(sid);
        int oldSchema = Seed.load(sid[0]).getSchemaId();
        RecyclerView rv = activity.findViewById(R.id.speech_recyclerview);
        assertEquals("Powitanie", title(rv, 0));
        assertEquals("1:30", ((TextView) row(rv, 1).itemView.findViewById(R.id.duration_text_view)).getText().toString());

        drag(rv, 0, 2);
        assertEquals("Teza", title(rv, 0));
        assertEquals("Powitanie", title(rv, 2));

        row(rv, 1).itemView.findViewById(R.id.delete_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(2, rv.getAdapter().getItemCount());

        activity.findViewById(R.id.save_order).performClick();
        waitFor("saved", activity::isFinishing);
        assertEquals(activity.getString(R.string.toast_schema_updated), ShadowToast.getTextOfLatestToast());
        List<Part> stored = Seed.load(sid[0]).getParts();
        assertTrue(Seed.load(sid[0]).getSchemaId() != oldSchema);
        assertEquals(2, stored.size());
        assertEquals("Teza", stored.get(0).getOriginalTitle());
        assertEquals(Integer.valueOf(0), stored.get(0).getOrder());
        assertEquals("Powitanie", stored.get(1).getOriginalTitle());
        assertEquals(Integer.valueOf(1), stored.get(1).getOrder());
    }

    @Test
    public void backAsksOnlyWhenOrderChanged() throws Exception {
        int[] sid = new int[1];
        SpeechSchemaActivity unchanged = openFromStructure(sid);
        unchanged.findViewById(R.id.ic_back).performClick();
        assertTrue(unchanged.isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeechSchemaActivity.class).putExtra("speech_id", sid[0]);
        SpeechSchemaActivity activity = Robolectric.buildActivity(SpeechSchemaActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.speech_recyclerview);
        waitFor("schema rows", () -> rv.getAdapter().getItemCount() == 3);
        drag(rv, 2, 0);
        activity.findViewById(R.id.ic_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
