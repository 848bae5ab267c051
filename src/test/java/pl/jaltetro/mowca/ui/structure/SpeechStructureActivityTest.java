package pl.jaltetro.mowca.ui.structure;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import pl.jaltetro.mowca.ui.create.CreateSpeechActivity;
import pl.jaltetro.mowca.ui.start.StartActivity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import pl.jaltetro.mowca.model.Part;
import pl.jaltetro.mowca.ui.part.EditPartActivity;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.jaltetro.mowca.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static pl.jaltetro.mowca.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechStructureActivityTest {

    @Before
    public void setUp() throws Exception {
        Seed.freshViewModelFactory();
    }

    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    static String rowText(RecyclerView rv, int row, int id) {
        return ((TextView) laidOut(rv).findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void structureScreenShowsTitleDurationBarTabsGoalAndParts() throws Exception {
        int sid = Seed.speech("", "Przekonać do ruchu", "", 300, false,
                Seed.part("Teza", "", "", "Jasno sformułuj myśl.", 90, 1),
                Seed.part("Powitanie", "Moje intro", "Dzień dobry", "Przywitaj się.", 60, 0));
        SpeechStructureActivity activity = Seed.structure(sid, null).get();
        RecyclerView rv = activity.findViewById(R.id.recycler);
        waitFor("parts", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);

        assertEquals(activity.getString(R.string.speech_name_placeholder),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.correct_duration_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.neutral_duration_bar).getVisibility());
        assertEquals("2:30 / 5 min",
                ((TextView) activity.findViewById(R.id.correct_duration_text_view)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs_main);
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager_main)).getCurrentItem());

        assertEquals(View.GONE, activity.findViewById(R.id.goal_placeholder).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.takeaway_placeholder).getVisibility());
        assertEquals("Przekonać do ruchu", ((TextView) activity.findViewById(R.id.goal).findViewById(R.id.text_view)).getText().toString());

        assertEquals("Powitanie: Moje intro", rowText(rv, 0, R.id.title));
        assertEquals("1:00", rowText(rv, 0, R.id.duration_textview));
        assertEquals("Dzień dobry", rowText(rv, 0, R.id.description));
        assertEquals("Teza:", rowText(rv, 1, R.id.title));
        TextView description = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.description);
        assertEquals("", description.getText().toString());
        assertEquals("Jasno sformułuj myśl.", description.getHint().toString());

        activity.findViewById(R.id.duration_bar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Masz wystarczającą ilość czasu na wszystkie elementy Twojej mowy",
                ((TextView) dialog.findViewById(R.id.speech_time_report)).getText().toString());
        assertEquals(R.drawable.ic_thumb_up_24dp,
                shadowOf(((ImageView) dialog.findViewById(R.id.report_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editedPartIsStoredUnderNewSchemaAndShownInTheList() throws Exception {
        int sid = Seed.speech("Ruch", "", "", 300, false,
                Seed.part("Powitanie", "", "Dzień dobry", "Przywitaj się.", 60, 0),
                Seed.part("Teza", "", "", "Myśl.", 90, 1));
        int oldSchema = Seed.load(sid).getSchemaId();
        SpeechStructureActivity activity = Seed.structure(sid, null).get();
        RecyclerView rv = activity.findViewById(R.id.recycler);
        waitFor("parts", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);

        laidOut(rv).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ic_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPartActivity.class.getName(), edit.getComponent().getClassName());

        EditPartActivity editor = Robolectric.buildActivity(EditPartActivity.class, edit).setup().get();
        assertEquals("Dzień dobry", ((EditText) editor.findViewById(R.id.content_edit_text)).getText().toString());
        ((EditText) editor.findViewById(R.id.name_edit_text)).setText("Hej");
        ((EditText) editor.findViewById(R.id.content_edit_text)).setText("Cześć wszystkim");
        ((EditText) editor.findViewById(R.id.duration_edit_text)).setText("45");
        editor.findViewById(R.id.emoji_frame).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.emoji_selector).getVisibility());
        String emoji = editor.getResources().getStringArray(R.array.emojis)[1];
        laidOut(editor.findViewById(R.id.emoji_recyclerview)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.emoji_selector).getVisibility());
        editor.findViewById(R.id.save_part).performClick();

        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.toast_part_updated), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        waitFor("new schema", () -> Seed.load(sid).getSchemaId() != oldSchema);
        Part stored = Seed.load(sid).getParts().get(0);
        assertEquals("Hej", stored.getTitle());
        assertEquals("Cześć wszystkim", stored.getDescription());
        assertEquals(Integer.valueOf(45), stored.getDuration());
        assertEquals(emoji, stored.getEmoji());
        assertEquals(2, Seed.load(sid).getParts().size());
        waitFor("list shows change", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2
                && rowText(rv, 0, R.id.title).equals("Powitanie: Hej")
                && rowText(rv, 0, R.id.description).equals("Cześć wszystkim")
                && rowText(rv, 0, R.id.emoji_textview).equals(emoji));
        assertEquals("2:15 / 5 min", ((TextView) activity.findViewById(R.id.correct_duration_text_view)).getText().toString());
    }

    @Test
    public void tabIdOpensThatTabAndHidesTheMenu() throws Exception {
        int sid = Seed.speech("Ruch", "", "", 60, false, Seed.part("Teza", "", "", "", 60, 0));
        SpeechStructureActivity activity = Seed.structure(sid, 2).get();
        ViewPager pager = activity.findViewById(R.id.viewpager_main);
        waitFor("pager", () -> pager.getAdapter() != null);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.ic_menu).getVisibility());
        // 60 of 60 seconds is over the limit: the incorrect bar
        assertEquals(View.VISIBLE, activity.findViewById(R.id.incorrect_duration_bar).getVisibility());
    }

    @Test
    public void deniedRecordPermissionClosesTheScreen() throws Exception {
        int sid = Seed.speech("Ruch", "", "", 60, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeechStructureActivity.class).putExtra("speech_id", sid);
        SpeechStructureActivity activity = Robolectric.buildActivity(SpeechStructureActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    private SpeechStructureActivity openWithParts(int sid) throws Exception {
        SpeechStructureActivity activity = Seed.structure(sid, null).get();
        RecyclerView rv = activity.findViewById(R.id.recycler);
        waitFor("parts", () -> rv.getAdapter() != null);
        return activity;
    }

    @Test
    public void editDetailsOpensCreateSpeechInEditMode() throws Exception {
        int sid = Seed.speech("Ruch", "", "", 60, false);
        SpeechStructureActivity activity = openWithParts(sid);
        Seed.pickMenuItem(activity, R.id.edit_details);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateSpeechActivity.class.getName(), next.getComponent().getClassName());
        CreateSpeechActivity create = Robolectric.buildActivity(CreateSpeechActivity.class, next).setup().get();
        assertEquals(create.getString(R.string.edit_speech),
                ((TextView) create.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void archiveStoresFlagAndOpensStartScreen() throws Exception {
        int sid = Seed.speech("Ruch", "", "", 60, false);
        SpeechStructureActivity activity = openWithParts(sid);
        assertEquals(activity.getString(R.string.archive_speech), Seed.menuTitle(activity, R.id.archive));
        Seed.pickMenuItem(activity, R.id.archive);
        waitFor("start screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.toast_speech_archived), ShadowToast.getTextOfLatestToast());
        assertEquals(Boolean.TRUE, Seed.load(sid).isArchived());
    }

    @Test
    public void unarchiveOfArchivedSpeechClearsFlag() throws Exception {
        int sid = Seed.speech("Ruch", "", "", 60, true);
        SpeechStructureActivity activity = openWithParts(sid);
        assertEquals(activity.getString(R.string.unarchive_speech), Seed.menuTitle(activity, R.id.archive));
        Seed.pickMenuItem(activity, R.id.archive);
        waitFor("start screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(activity.getString(R.string.toast_speech_unarchived), ShadowToast.getTextOfLatestToast());
        assertEquals(Boolean.FALSE, Seed.load(sid).isArchived());
    }

    @Test
    public void deleteAsksThenRemovesSpeechAndReturnsToStart() throws Exception {
        int sid = Seed.speech("Ruch", "", "", 60, false, Seed.part("Teza", "", "", "", 30, 0));
        SpeechStructureActivity activity = openWithParts(sid);
        Seed.pickMenuItem(activity, R.id.delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.getString(R.string.toast_speech_removed), ShadowToast.getTextOfLatestToast());
        waitFor("speech removed", () -> Seed.load(sid) == null);
    }

    @Test
    public void checklistSendsZipWithSpeechHtml() throws Exception {
        int sid = Seed.speech("Zdrowy ruch", "Cel", "Przesłanie", 300, false,
                Seed.part("Powitanie", "Hej", "Dzień dobry", "", 60, 0));
        SpeechStructureActivity activity = openWithParts(sid);
        Seed.pickMenuItem(activity, R.id.checklist);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.checklist_mail_subject, "Zdrowy ruch"),
                send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(activity.getPackageName(), uri.getAuthority());

        Map<String, String> entries = new HashMap<>();
        assertEquals("/files/Zdrowy ruch.zip", uri.getPath());
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(activity.getFilesDir(), "Zdrowy ruch.zip")))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = zip.read(buf)) > 0; ) out.write(buf, 0, n);
                entries.put(e.getName(), out.toString("UTF-8"));
            }
        }
        assertTrue(entries.containsKey("README.txt"));
        String html = entries.get("zdrowy-ruch.html");
        assertNotNull(entries.keySet().toString(), html);
        assertTrue(html, html.contains("<h1>Zdrowy ruch</h1>"));
        assertTrue(html, html.contains("Hej") && html.contains("(1:00)") && html.contains("Dzień dobry"));
    }
}
