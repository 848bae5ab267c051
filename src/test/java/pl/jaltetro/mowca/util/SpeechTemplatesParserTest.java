/*
 * Parses the bundled speech templates through `ViewUtils.getSpeechTemplates` and checks the
 * result: three templates, each keeping its own name and short description even though parts carry
 * the same fields. The templates must hold 4, 5 and 4 parts, showing that parts don't leak between
 * templates. One part is checked field by field, and every part must have a non-empty name and
 * description.
 */
package pl.jaltetro.mowca.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import pl.jaltetro.mowca.model.PartProto;
import pl.jaltetro.mowca.model.SpeechTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SpeechTemplatesParserTest {

    @Test
    public void templatesKeepTheirOwnNamesAndEachTheirOwnFullyReadParts() {
        // The Robolectric application context lets the templates be read from the app's resources
        // as on a device.
        List<SpeechTemplate> templates = ViewUtils.Companion.getSpeechTemplates(RuntimeEnvironment.getApplication());

        assertEquals(3, templates.size());
        // Part-level <name> and <short-description> do not overwrite the template's own.
        assertEquals("Przemówienie okolicznościowe", templates.get(0).getName());
        assertEquals("Krótkie wystąpienie na uroczystość, np. toast lub życzenia.", templates.get(0).getShortDescription());
        // Each template keeps only its own parts after the parser clears its working list.
        assertEquals(4, templates.get(0).getParts().size());
        assertEquals(5, templates.get(1).getParts().size());
        assertEquals(4, templates.get(2).getParts().size());

        // This is the second part of the first template.
        PartProto anecdote = templates.get(0).getParts().get(1);
        assertEquals("Anegdota", anecdote.getName());
        assertEquals("Opowiedz krótką historię związaną z tematem.", anecdote.getShortDescription());
        assertEquals("Opowiedz krótką historię z życia.", anecdote.getContent());
        assertEquals(Arrays.asList("historia", "emocje", "zaangażowanie"), anecdote.getTags());
        // The description keeps its HTML markup verbatim as one string.
        assertEquals("<p>Anegdota przyciąga uwagę i buduje więź ze słuchaczami.</p><h3>Budowa</h3>"
                + "<ul><li>Bohater i sytuacja.</li><li>Problem lub zaskoczenie.</li><li>Puenta związana z tezą.</li></ul>",
                anecdote.getDescription());
        assertEquals("Kiedy pierwszy raz przemawiałem, zapomniałem, jak się nazywam.", anecdote.getExample());
        assertEquals(60, anecdote.getMinDuration());
        assertEquals(4, anecdote.getDifficulty());
        assertEquals(2, anecdote.getStretchFactor());

        // This catches any part the parser left without a name or description, in any template.
        for (SpeechTemplate template : templates) {
            for (PartProto part : template.getParts()) {
                assertFalse(part.getName().isEmpty());
                assertFalse(part.getDescription().isEmpty());
            }
        }
    }
}
