/*
 * Drives the speech-creation flow from start to finish under Robolectric: the creation screen
 * opens the template list, clicking the second template opens its overview, and choosing it opens
 * the structure screen. Each screen is built from the intent that `TestSupport.nextStarted`
 * captured from the screen before it, so the steps must run in this order. Data that loads
 * asynchronously is polled with `waitFor` before any adapter is read. At the end, the database
 * must hold exactly one speech with five parts, and the structure screen must show those parts.
 */
package pl.jaltetro.mowca.ui.templates;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.TestSupport;
import pl.jaltetro.mowca.model.AppDatabase;
import pl.jaltetro.mowca.model.Part;
import pl.jaltetro.mowca.model.SpeechWithParts;
import pl.jaltetro.mowca.ui.create.CreateSpeechActivity;
import pl.jaltetro.mowca.ui.structure.SpeechStructureActivity;
import pl.jaltetro.mowca.ui.template_overview.TemplateOverviewActivity;

import static org.junit.Assert.assertEquals;
import static pl.jaltetro.mowca.TestSupport.row;
import static pl.jaltetro.mowca.TestSupport.text;

@RunWith(RobolectricTestRunner.class)
public class SpeechTemplatesActivityTest {

    @Test
    public void chosenTemplateBecomesTheNewSpeechStructure() throws Exception {
        CreateSpeechActivity create = Robolectric.buildActivity(CreateSpeechActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.speech_title).findViewById(R.id.edit_text)).setText("Projekt");
        create.findViewById(R.id.use_existing_schema_btn).performClick();
        // `nextStarted` returns the intent the activity just started, and that intent becomes the
        // launch intent of the next screen.
        Intent toTemplates = TestSupport.nextStarted(create);
        assertEquals(SpeechTemplatesActivity.class.getName(), toTemplates.getComponent().getClassName());

        SpeechTemplatesActivity templates =
                Robolectric.buildActivity(SpeechTemplatesActivity.class, toTemplates).setup().get();
        RecyclerView list = templates.findViewById(R.id.templates_recyclerview);
        // The adapter stays null until the templates have loaded, so calling `getItemCount` before
        // this wait could fail.
        TestSupport.waitFor("template list", () -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // Index 1 is the second of the three templates; the same template's name must reappear
        // later as the overview's toolbar title.
        View second = row(list, 1);
        assertEquals("Prezentacja projektu", text(second, R.id.title));
        assertEquals("Rzeczowe przedstawienie pomysłu w pracy lub na uczelni.", text(second, R.id.description));

        second.performClick();
        Intent toOverview = TestSupport.nextStarted(templates);
        assertEquals(TemplateOverviewActivity.class.getName(), toOverview.getComponent().getClassName());

        TemplateOverviewActivity overview =
                Robolectric.buildActivity(TemplateOverviewActivity.class, toOverview).setup().get();
        assertEquals("Prezentacja projektu", ((TextView) overview.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView parts = overview.findViewById(R.id.parts_recycler_view);
        assertEquals(5, parts.getAdapter().getItemCount());
        assertEquals("Powitanie", text(row(parts, 0), R.id.name));
        // Durations are shown in minutes:seconds form, so "0:15" is fifteen seconds and "1:00" is
        // sixty seconds.
        assertEquals("0:15", text(row(parts, 0), R.id.duration));
        assertEquals("Argument", text(row(parts, 3), R.id.name));
        assertEquals("1:00", text(row(parts, 3), R.id.duration));

        View choose = overview.findViewById(R.id.choose_btn);
        // `performClick` does nothing while the button has no listener, so the test waits until
        // the overview has attached one.
        TestSupport.waitFor("speech loaded", choose::hasOnClickListeners);
        choose.performClick();
        Intent toStructure = TestSupport.nextStarted(overview);
        assertEquals(SpeechStructureActivity.class.getName(), toStructure.getComponent().getClassName());
        // The `speech_id` sent to the templates screen must reach the structure screen unchanged,
        // showing that the same speech is carried through.
        assertEquals(toTemplates.getSerializableExtra("speech_id"), toStructure.getSerializableExtra("speech_id"));

        AppDatabase db = AppDatabase.Companion.getDb(templates);
        // `offMain` runs the DAO query off the main thread and returns its result to the test.
        List<SpeechWithParts> stored = TestSupport.offMain(() -> db.speechDao().getAll());
        assertEquals(1, stored.size());
        assertEquals(5, stored.get(0).getParts().size());
        // Every stored part must point at the schema id of the single stored speech.
        for (Part part : stored.get(0).getParts()) {
            assertEquals(stored.get(0).getSchemaId(), part.getSid());
        }

        SpeechStructureActivity structure =
                Robolectric.buildActivity(SpeechStructureActivity.class, toStructure).setup().get();
        // The recycler or its adapter may not exist yet, so the condition guards both and waits
        // until all five rows are present.
        TestSupport.waitFor("structure rows", () -> {
            RecyclerView rv = structure.findViewById(R.id.recycler);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5;
        });
        RecyclerView shown = structure.findViewById(R.id.recycler);
        View first = row(shown, 0);
        // Unlike the overview's part names, the structure screen's titles end with a colon.
        assertEquals("Powitanie:", text(first, R.id.title));
        assertEquals("0:15", text(first, R.id.duration_textview));
        assertEquals("Podsumowanie:", text(row(shown, 4), R.id.title));
    }
}
