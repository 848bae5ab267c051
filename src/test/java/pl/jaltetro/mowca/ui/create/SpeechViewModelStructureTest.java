/*
 * Tests the speech view model against a real database. reportPoint scores how the parts' total
 * length compares with the speech's length. updatePart, on a change that bumps the schema, stores
 * a new schema with copied parts and leaves the old schema, its parts and its recordings as they
 * were.
 */
package pl.jaltetro.mowca.ui.create;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.jaltetro.mowca.model.AppDatabase;
import pl.jaltetro.mowca.model.ExtendedRecording;
import pl.jaltetro.mowca.model.Part;
import pl.jaltetro.mowca.model.Recording;
import pl.jaltetro.mowca.model.SpeechWithParts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static pl.jaltetro.mowca.TestSupport.waitFor;
import static pl.jaltetro.mowca.ui.structure.Seed.*;
import static pl.jaltetro.mowca.TestSupport.offMain;

@RunWith(RobolectricTestRunner.class)
public class SpeechViewModelStructureTest {

    private SpeechViewModel model;

    @Before
    public void setUp() {
        model = new SpeechViewModel(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a speech of max seconds holding one part of total seconds, and scores it.
     */
    private int points(int total, int max) {
        SpeechWithParts s = new SpeechWithParts();
        s.setDuration(max);
        s.setParts(new ArrayList<>(Collections.singletonList(part("Teza", "", "", "", total, 0))));
        return model.reportPoint(s, RuntimeEnvironment.getApplication());
    }

    @Test
    public void reportPointIsPositiveFrom30To60PercentOfTheLength() {
        // With 300 as the length, 30 percent is 90 and 60 percent is 180, so 89 scores 0, 90
        // through 180 score 5, and 181 scores -5.
        assertEquals(0, points(89, 300));
        assertEquals(5, points(90, 300));
        assertEquals(5, points(180, 300));
        assertEquals(-5, points(181, 300));
    }

    @Test
    public void bumpStoresNewSchemaAndKeepsOldOneForRecordings() throws Exception {
        int sid = speech("Ruch", "", "", 300, false, part("Powitanie", "", "", "", 60, 0), part("Teza", "", "", "", 90, 1));
        SpeechWithParts stored = load(sid);
        int oldSchema = stored.getSchemaId();
        AppDatabase db = db();
        // A recording on the old schema, which must still point there after the bump.
        offMain(() -> db.recordingDao().insert(new Recording(null, "r1", null, 1, null, true, 150, oldSchema, sid)));

        model.put(stored);
        Part changed = load(sid).getParts().get(1);
        changed.setDuration(30);
        // Shortening the second part from 90 to 30 is a duration change, so it bumps the schema in
        // the background.
        model.updatePart(changed);

        waitFor("new schema", () -> load(sid).getSchemaId() != oldSchema);
        SpeechWithParts bumped = load(sid);
        assertEquals(2, bumped.getParts().size());
        assertEquals(Integer.valueOf(30), bumped.getParts().get(1).getDuration());
        assertNotEquals(stored.getParts().get(0).getPid(), bumped.getParts().get(0).getPid());
        int oldParts = offMain(() -> {
            // Counts the rows still attached to the old schema with raw SQL on a worker thread;
            // the try block closes the cursor.
            try (Cursor c = db.getOpenHelper().getReadableDatabase()
                    .query("SELECT COUNT(*) FROM part WHERE schema_id = ?", new Object[]{oldSchema})) {
                c.moveToFirst();
                return c.getInt(0);
            }
        });
        assertEquals(2, oldParts);
        List<ExtendedRecording> recordings = offMain(() -> db.recordingDao().getAll(sid));
        assertEquals(Integer.valueOf(oldSchema), recordings.get(0).getSchema().getScid());
    }
}
