/*
 * Checks that tapping a part's help icon, on both the template overview list and the catalog list,
 * starts the part detail screen for that same part. Each test taps the icon on the row at adapter
 * position 1 and takes the intent the host activity recorded as started. It then hands that intent
 * to assertShowsHelpOf, which builds the detail activity from it and compares the toolbar title
 * and the HTML loaded into the WebView with the expected part.
 */
package pl.jaltetro.mowca.ui.partproto;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.model.PartProto;
import pl.jaltetro.mowca.model.SpeechTemplate;
import pl.jaltetro.mowca.ui.catalog.CatalogActivity;
import pl.jaltetro.mowca.ui.template_overview.TemplateOverviewActivity;
import pl.jaltetro.mowca.util.ViewUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.jaltetro.mowca.TestSupport.row;

@RunWith(RobolectricTestRunner.class)
public class PartProtoDetailActivityTest {


    /** Opens the screen the help icon asked for and checks it shows that part's help. */
    private static void assertShowsHelpOf(Intent intent, PartProto expected) {
        // The intent must name the detail activity explicitly, because the same intent is then run
        // through a full create, start and resume by setup().
        assertEquals(PartProtoDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(PartProtoDetailActivity.class, intent).setup().get();
        assertEquals(expected.getName(), ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
        WebView web = detail.findViewById(R.id.part_proto_detail_text);
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, so the page
        // content is read back from there rather than rendered.
        String loaded = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Equality with ViewUtils' own wrapper pins the exact HTML. The two contains checks below
        // still fail clearly if the wrapper stops carrying the description or a style block.
        assertEquals(ViewUtils.Companion.getWebViewHtml(expected.getDescription(), detail), loaded);
        assertTrue(loaded.contains(expected.getDescription()));
        assertTrue(loaded.contains("<style"));
    }

    @Test
    public void templatePartHelpIconShowsItsDescription() {
        // Takes the first bundled template. The name assertion on its part at index 1 fails early
        // if the bundled list changes order, instead of checking help for an unexpected part.
        SpeechTemplate template = ViewUtils.Companion.getSpeechTemplates(RuntimeEnvironment.getApplication()).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateOverviewActivity.class)
                .putExtra("speech_id", 1).putExtra("template", template);
        TemplateOverviewActivity overview = Robolectric.buildActivity(TemplateOverviewActivity.class, intent).setup().get();

        row(overview.findViewById(R.id.parts_recycler_view), 1).findViewById(R.id.ic_help).performClick();

        PartProto anecdote = template.getParts().get(1);
        assertEquals("Anegdota", anecdote.getName());
        assertShowsHelpOf(shadowOf(overview).getNextStartedActivity(), anecdote);
    }

    @Test
    public void catalogPartHelpIconShowsItsDescription() {
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        RecyclerView list = catalog.findViewById(R.id.recycler_view);
        // Position 0 is the first section's header, 1 its first part.
        View first = row(list, 1);
        String shownName = ((TextView) first.findViewById(R.id.part_name)).getText().toString();

        first.findViewById(R.id.ic_help).performClick();

        Intent intent = shadowOf(catalog).getNextStartedActivity();
        // The catalog row's part is not known in advance, so it is taken from the intent's
        // partProto extra and must match the name the row displayed.
        PartProto asked = (PartProto) intent.getSerializableExtra("partProto");
        assertEquals(shownName, asked.getName());
        assertShowsHelpOf(intent, asked);
    }
}
