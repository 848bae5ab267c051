/*
 * Builds test data for the player and recordings tests. speech inserts a schema, its parts and a
 * speech, and returns a Seed holding the generated ids, which recording, mark and stored then use.
 * recording also registers a fake audio length with ShadowMediaPlayer under the recording's file
 * path, so a MediaPlayer opened on that file reports the given duration.
 */
package pl.jaltetro.mowca.ui.player;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneOffset;

import java.util.List;

import pl.jaltetro.mowca.model.AppDatabase;
import pl.jaltetro.mowca.model.ExtendedRecording;
import pl.jaltetro.mowca.model.Part;
import pl.jaltetro.mowca.model.Recording;
import pl.jaltetro.mowca.model.RecordingItem;
import pl.jaltetro.mowca.model.Schema;
import pl.jaltetro.mowca.model.Speech;
import static pl.jaltetro.mowca.TestSupport.offMain;

/** Test data: a speech with parts and its recordings, written with the app's DAOs off the main thread. */
public final class Seed {
    /**
     * A fixed creation time with a +1 h offset. Tests derive other times from it with plusDays, so
     * each recording gets its own file name.
     */
    public static final OffsetDateTime MARCH_5 = OffsetDateTime.of(2024, 3, 5, 14, 7, 0, 0, ZoneOffset.ofHours(1));

    public final int sid;
    /**
     * Schema id written into every recording, so each recording refers to the same schema as its
     * speech.
     */
    private final int scid;
    /**
     * Parts whose database ids speech has filled in, indexed the same way as mark's partIndex.
     */
    public final Part[] parts;

    private Seed(int sid, int scid, Part[] parts) {
        this.sid = sid;
        this.scid = scid;
        this.parts = parts;
    }

    /** Measures and lays a list out at 1080x1920 so that its rows are bound. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }


    public static Part part(String name, int order, int duration) {
        // Only name, order and duration vary, and speech later sets the schema id and part id.
        return new Part(null, null, "", name, "", 1, order, "", duration, 0, "", false);
    }

    /**
     * Starts a test's data.
     */
    public static Seed speech(String title, int schemaDuration, Part... parts) throws Exception {
        return offMain(() -> {
            AppDatabase db = AppDatabase.Companion.getDb(context());
            // The schema is inserted first because each part refers to it through sid.
            int scid = db.schemaDao().insertOne(new Schema(null, schemaDuration)).get(0).intValue();
            for (Part p : parts) {
                p.setSid(scid);
            }
            List<Long> pids = db.partDao().insertAll(parts);
            for (int i = 0; i < parts.length; i++) {
                // Ids from insertAll are copied back in input order, so parts[i] gets the id of
                // its own row.
                parts[i].setPid(pids.get(i).intValue());
            }
            int sid = db.speechDao().insertOne(new Speech(null, scid, title, "", "", false)).get(0).intValue();
            return new Seed(sid, scid, parts);
        });
    }

    /** Stores a recording with the given items; its audio file lasts the recording's seconds. */
    public int recording(int level, Integer score, boolean active, int seconds, OffsetDateTime time,
                         RecordingItem... items) throws Exception {
        ExtendedRecording file = new ExtendedRecording();
        // The name is the epoch second of time, so callers give each recording a different time to
        // keep names and audio entries apart.
        String filename = "rec" + time.toEpochSecond();
        file.setFilename(filename);
        // Registered under the path the app resolves for this file, with the length in
        // milliseconds: e.g. 120 s becomes 120000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getFullPath(context())),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return offMain(() -> {
            AppDatabase db = AppDatabase.Companion.getDb(context());
            int rid = db.recordingDao().insert(
                    new Recording(null, filename, time, level, score, active, seconds, scid, sid)).get(0).intValue();
            for (RecordingItem item : items) {
                // Each item is tied to the new recording id before the items are inserted.
                item.setRecording_id(rid);
            }
            db.recordingItemDao().insert(items);
            return rid;
        });
    }

    public RecordingItem mark(int partIndex, Integer second) {
        // A mark ties a part's id to a second, and a null second stands for a part not yet
        // stamped.
        return new RecordingItem(null, parts[partIndex].getPid(), null, second, null, null);
    }

    public static RecordingItem comment(int second, String emoji) {
        // A comment has no part id, empty text and the given emoji at the given second.
        return new RecordingItem(null, null, null, second, "", emoji);
    }

    /** The recording as stored now, read with the app's own query. */
    public ExtendedRecording stored(int rid) throws Exception {
        return offMain(() -> {
            // Uses the app's per-speech query and picks the row by id, returning null when no row
            // matches.
            for (ExtendedRecording r : AppDatabase.Companion.getDb(context()).recordingDao().getAll(sid)) {
                if (r.getRid() == rid) {
                    return r;
                }
            }
            return null;
        });
    }
}
