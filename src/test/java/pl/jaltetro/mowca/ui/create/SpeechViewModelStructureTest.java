package pl.jaltetro.mowca.ui.create;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.model.AppDatabase;
import pl.jaltetro.mowca.model.ExtendedRecording;
import pl.jaltetro.mowca.model.Part;
import pl.jaltetro.mowca.model.Recording;
import pl.jaltetro.mowca.model.SpeechWithParts;
import pl.jaltetro.mowca.ui.structure.Seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static pl.jaltetro.mowca.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class SpeechViewModelStructureTest {

    @Before
    public void setUp() throws Exception {
        Seed.freshViewModelFactory();
    }

    private static SpeechWithParts speech(int total, int max) {
        SpeechWithParts s = new SpeechWithParts();
        s.setDuration(max);
        java.util.ArrayList<Part> parts = new java.util.ArrayList<>();
        parts.add(Seed.part("Teza", "", "", "", total, 0));
        s.setParts(parts);
        return s;
    }

    @Test
    public void reportPointFollowsShareOfSpeechLength() {
        SpeechViewModel model = new SpeechViewModel(RuntimeEnvironment.getApplication());
        assertEquals(0, model.reportPoint(speech(89, 300), RuntimeEnvironment.getApplication()));
        assertEquals(5, model.reportPoint(speech(90, 300), RuntimeEnvironment.getApplication()));
        assertEquals(5, model.reportPoint(speech(180, 300), RuntimeEnvironment.getApplication()));
        assertEquals(-5, model.reportPoint(speech(181, 300), RuntimeEnvironment.getApplication()));
        assertEquals(R.drawable.ic_feedback_24dp, model.speechDurationReport(speech(0, 300)).getTitleIconResource());
    }

    private static int count(AppDatabase db, String sql, Object arg) throws Exception {
        return Seed.onDb(() -> {
            SupportSQLiteDatabase sqlite = db.getOpenHelper().getReadableDatabase();
            try (Cursor c = sqlite.query(sql, new Object[]{arg})) {
                c.moveToFirst();
                return c.getInt(0);
            }
        });
    }

    @Test
    public void bumpStoresNewSchemaAndKeepsOldOneForRecordings() throws Exception {
        int sid = Seed.speech("Ruch", "", "", 300, false,
                Seed.part("Powitanie", "", "", "", 60, 0), Seed.part("Teza", "", "", "", 90, 1));
        SpeechWithParts stored = Seed.load(sid);
        int oldSchema = stored.getSchemaId();
        AppDatabase db = Seed.db();
        Seed.onDb(() -> db.recordingDao().insert(new Recording(null, "r1", null, 1, null, true, 150, oldSchema, sid)));

        SpeechViewModel model = new SpeechViewModel(RuntimeEnvironment.getApplication());
        model.put(stored);
        Part changed = Seed.load(sid).getParts().get(1);
        changed.setDuration(30);
        model.updatePart(changed);

        waitFor("new schema", () -> Seed.load(sid).getSchemaId() != oldSchema);
        SpeechWithParts bumped = Seed.load(sid);
        assertEquals(2, bumped.getParts().size());
        assertEquals(Integer.valueOf(30), bumped.getParts().get(1).getDuration());
        assertNotEquals(stored.getParts().get(0).getPid(), bumped.getParts().get(0).getPid());
        assertEquals(2, count(db, "SELECT COUNT(*) FROM part WHERE schema_id = ?", oldSchema));
        List<ExtendedRecording> recordings = Seed.onDb(() -> db.recordingDao().getAll(sid));
        assertEquals(1, recordings.size());
        assertEquals(Integer.valueOf(oldSchema), recordings.get(0).getSchema().getScid());
    }

    @Test
    public void titleOrEmojiChangeUpdatesPartInPlace() throws Exception {
        int sid = Seed.speech("Ruch", "", "", 300, false, Seed.part("Teza", "", "", "", 90, 0));
        SpeechWithParts stored = Seed.load(sid);
        SpeechViewModel model = new SpeechViewModel(RuntimeEnvironment.getApplication());
        model.put(stored);
        Part changed = Seed.load(sid).getParts().get(0);
        changed.setTitle("Nowa");
        changed.setEmoji("x");
        model.updatePart(changed);

        waitFor("part updated", () -> "Nowa".equals(Seed.load(sid).getParts().get(0).getTitle()));
        SpeechWithParts after = Seed.load(sid);
        assertEquals(stored.getSchemaId(), after.getSchemaId());
        assertEquals(stored.getParts().get(0).getPid(), after.getParts().get(0).getPid());
        assertEquals("x", after.getParts().get(0).getEmoji());
    }
}
