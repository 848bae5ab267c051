/*
 * Robolectric tests of SpeechStructureActivity. They cover the compose tab's layout and duration
 * report, opening a tab by extra, closing on a denied permission, editing a part through
 * EditPartActivity, and the menu's edit, archive, delete and checklist actions. Each test seeds a
 * speech through Seed and opens the screen. It waits with waitFor for the asynchronous loads and
 * saves before asserting. Screens the activity starts are built from the captured intents, and
 * their results are fed back with receiveResult.
 */
package pl.jaltetro.mowca.ui.structure;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import org.zeroturnaround.zip.ZipUtil;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.model.Part;
import pl.jaltetro.mowca.ui.create.CreateSpeechActivity;
import pl.jaltetro.mowca.ui.part.EditPartActivity;
import pl.jaltetro.mowca.ui.start.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.jaltetro.mowca.TestSupport.waitFor;
import static pl.jaltetro.mowca.ui.structure.Seed.*;
import static pl.jaltetro.mowca.TestSupport.row;
import static pl.jaltetro.mowca.TestSupport.text;

@RunWith(RobolectricTestRunner.class)
public class SpeechStructureActivityTest {

    /**
     * Returns once the compose tab's list shows exactly this many rows; with 0 it returns as soon
     * as an empty adapter is attached.
     */
    private static SpeechStructureActivity open(int sid, int parts) throws Exception {
        SpeechStructureActivity activity = structure(sid, null);
        // the compose tab's list exists once the speech has loaded
        waitFor("parts", () -> {
            RecyclerView rv = activity.findViewById(R.id.recycler);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == parts;
        });
        return activity;
    }

    @Test
    public void structureScreenShowsTitleDurationBarTabsGoalAndParts() throws Exception {
        // Given order 0 but passed second to speech(), the greeting still appears as row 0, so the
        // list follows part order.
        Part greeting = part("Powitanie", "Moje intro", "Dzień dobry", "Przywitaj się.", 60, 0);
        greeting.setEmoji("👋");
        // The empty title makes the toolbar show the placeholder string.
        int sid = speech("", "Przekonać do ruchu", "", 300, false,
                part("Teza", "", "", "Jasno sformułuj myśl.", 90, 1), greeting);
        SpeechStructureActivity activity = open(sid, 2);

        assertEquals(activity.getString(R.string.speech_name_placeholder), text(activity.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.correct_duration_bar).getVisibility());
        // 90 + 60 = 150 seconds shows as 2:30 against 300 seconds shown as 5 min, which falls
        // within the limit and shows the correct bar.
        assertEquals("2:30 / 5 min", text(activity.findViewById(R.id.duration_bar), R.id.correct_duration_text_view));
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs_main)).getTabCount());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager_main)).getCurrentItem());

        assertEquals(View.GONE, activity.findViewById(R.id.goal_placeholder).getVisibility());
        assertEquals("Przekonać do ruchu", text(activity.findViewById(R.id.goal), R.id.text_view));
        // The empty takeaway shows its placeholder, while the goal's placeholder is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.takeaway_placeholder).getVisibility());

        RecyclerView rv = activity.findViewById(R.id.recycler);
        assertEquals("Powitanie: Moje intro", text(row(rv, 0), R.id.title));
        assertEquals("1:00", text(row(rv, 0), R.id.duration_textview));
        assertEquals("Dzień dobry", text(row(rv, 0), R.id.description));
        // An empty title leaves only the original title and a colon.
        assertEquals("Teza:", text(row(rv, 1), R.id.title));
        assertEquals("", text(row(rv, 1), R.id.description));
        // An empty description shows the part's proto as its hint.
        assertEquals("Jasno sformułuj myśl.", ((TextView) row(rv, 1).findViewById(R.id.description)).getHint().toString());
        // a row bound again to the other part shows only that part's emoji and description
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        rv.getAdapter().bindViewHolder(holder, 1);
        assertEquals(activity.getString(R.string.emoji_placeholder), text(holder.itemView, R.id.emoji_textview));
        assertEquals("", text(holder.itemView, R.id.description));
        rv.getAdapter().bindViewHolder(holder, 0);
        assertEquals("👋", text(holder.itemView, R.id.emoji_textview));
        // A set emoji is shown at full opacity.
        assertEquals(1f, holder.itemView.findViewById(R.id.emoji_textview).getAlpha(), 0f);

        activity.findViewById(R.id.duration_bar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Within the limit, the duration bar's dialog reports enough time and uses the thumb-up
        // icon.
        assertEquals("Masz wystarczającą ilość czasu na wszystkie elementy Twojej mowy", text(dialog.getWindow().getDecorView(), R.id.speech_time_report));
        assertEquals(R.drawable.ic_thumb_up_24dp,
                shadowOf(((ImageView) dialog.findViewById(R.id.report_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tabIdOpensThatTabAndHidesTheMenu() throws Exception {
        int sid = speech("Ruch", "", "", 60, false, part("Teza", "", "", "", 60, 0));
        // tab_id 2 selects the third of the three tabs.
        SpeechStructureActivity activity = structure(sid, 2);
        ViewPager pager = activity.findViewById(R.id.viewpager_main);
        waitFor("pager", () -> pager.getAdapter() != null);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.ic_menu).getVisibility());
        // 60 of 60 seconds is over the limit: the incorrect bar
        assertEquals(View.VISIBLE, activity.findViewById(R.id.incorrect_duration_bar).getVisibility());
    }

    @Test
    public void deniedRecordPermissionClosesTheScreen() throws Exception {
        // Opened without Seed.structure, so RECORD_AUDIO is not granted and the screen requests
        // it.
        int sid = speech("Ruch", "", "", 60, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeechStructureActivity.class).putExtra("speech_id", sid);
        SpeechStructureActivity activity = Robolectric.buildActivity(SpeechStructureActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // The denial is delivered by hand with the request code the activity used.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editedPartIsStoredUnderNewSchemaAndShownInTheList() throws Exception {
        int sid = speech("Ruch", "", "", 300, false,
                part("Powitanie", "", "Dzień dobry", "", 60, 0), part("Teza", "", "", "", 90, 1));
        // Saved now to compare after the edit, which stores the parts under a new schema.
        int oldSchema = load(sid).getSchemaId();
        SpeechStructureActivity activity = open(sid, 2);
        RecyclerView rv = activity.findViewById(R.id.recycler);

        row(rv, 0).findViewById(R.id.ic_edit).performClick();
        // next() skips the permission request made on create.
        Intent edit = next(activity);
        assertEquals(EditPartActivity.class.getName(), edit.getComponent().getClassName());
        EditPartActivity editor = Robolectric.buildActivity(EditPartActivity.class, edit).setup().get();
        assertEquals("Dzień dobry", text(editor.findViewById(R.id.form), R.id.content_edit_text));
        ((EditText) editor.findViewById(R.id.name_edit_text)).setText("Hej");
        ((EditText) editor.findViewById(R.id.content_edit_text)).setText("Cześć wszystkim");
        ((EditText) editor.findViewById(R.id.duration_edit_text)).setText("45");
        editor.findViewById(R.id.emoji_frame).performClick();
        // The second entry of the emoji array, which row 1 of the picker should select.
        String emoji = editor.getResources().getStringArray(R.array.emojis)[1];
        row(editor.findViewById(R.id.emoji_recyclerview), 1).performClick();
        editor.findViewById(R.id.save_part).performClick();

        assertEquals(editor.getString(R.string.toast_part_updated), ShadowToast.getTextOfLatestToast());
        // The two activities were built separately, so the editor's result is handed back to the
        // structure screen by hand.
        shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // The save runs asynchronously; the new schema id shows it has finished.
        waitFor("new schema", () -> load(sid).getSchemaId() != oldSchema);
        assertEquals(2, load(sid).getParts().size());
        Part stored = load(sid).getParts().get(0);
        assertEquals("Hej", stored.getTitle());
        assertEquals("Cześć wszystkim", stored.getDescription());
        assertEquals(Integer.valueOf(45), stored.getDuration());
        assertEquals(emoji, stored.getEmoji());
        waitFor("list shows change", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2
                && text(row(rv, 0), R.id.title).equals("Powitanie: Hej")
                && text(row(rv, 0), R.id.description).equals("Cześć wszystkim")
                && text(row(rv, 0), R.id.emoji_textview).equals(emoji));
        // 45 + 90 = 135 seconds shows as 2:15 against the 5 minute limit.
        assertEquals("2:15 / 5 min", text(activity.findViewById(R.id.duration_bar), R.id.correct_duration_text_view));
    }

    @Test
    public void editDetailsOpensCreateSpeechInEditMode() throws Exception {
        // A speech with no parts, so open() waits for an empty list.
        SpeechStructureActivity activity = open(speech("Ruch", "", "", 60, false), 0);
        menu(activity, R.id.edit_details, true);
        Intent next = next(activity);
        assertEquals(CreateSpeechActivity.class.getName(), next.getComponent().getClassName());
        CreateSpeechActivity create = Robolectric.buildActivity(CreateSpeechActivity.class, next).setup().get();
        // The create screen's title shows it was opened for editing.
        assertEquals(create.getString(R.string.edit_speech), text(create.getWindow().getDecorView(), R.id.toolbar_title));
    }

    @Test
    public void archiveThenUnarchiveStoreFlagAndOpenStartScreen() throws Exception {
        int sid = speech("Ruch", "", "", 60, false);
        SpeechStructureActivity activity = open(sid, 0);
        // Before archiving, the item's title offers archiving.
        assertEquals(activity.getString(R.string.archive_speech), menu(activity, R.id.archive, true));
        Intent[] start = new Intent[1];
        // The array lets the lambda keep the intent it found.
        waitFor("start screen", () -> (start[0] = next(activity)) != null);
        assertEquals(StartActivity.class.getName(), start[0].getComponent().getClassName());
        assertEquals(activity.getString(R.string.toast_speech_archived), ShadowToast.getTextOfLatestToast());
        assertEquals(Boolean.TRUE, load(sid).isArchived());

        // Opened again on the archived speech, the same item now offers unarchiving.
        SpeechStructureActivity archived = open(sid, 0);
        assertEquals(activity.getString(R.string.unarchive_speech), menu(archived, R.id.archive, true));
        waitFor("start screen again", () -> next(archived) != null);
        assertEquals(activity.getString(R.string.toast_speech_unarchived), ShadowToast.getTextOfLatestToast());
        assertEquals(Boolean.FALSE, load(sid).isArchived());
    }

    @Test
    public void deleteAsksThenRemovesSpeechAndReturnsToStart() throws Exception {
        int sid = speech("Ruch", "", "", 60, false, part("Teza", "", "", "", 30, 0));
        SpeechStructureActivity activity = open(sid, 1);
        menu(activity, R.id.delete, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only the dialog's confirm button deletes; opening the menu item alone shows the dialog.
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(StartActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals(activity.getString(R.string.toast_speech_removed), ShadowToast.getTextOfLatestToast());
        // The removal completes after the start screen is launched, so the test waits until load()
        // finds no speech.
        waitFor("speech removed", () -> load(sid) == null);
    }

    @Test
    public void checklistSendsZipWithSpeechHtml() throws Exception {
        int sid = speech("Zdrowy ruch", "Cel", "", 300, false, part("Powitanie", "Hej", "Dzień dobry", "", 60, 0));
        SpeechStructureActivity activity = open(sid, 1);
        menu(activity, R.id.checklist, true);
        Intent send = next(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The subject is filled from a string resource with the speech title.
        assertEquals(activity.getString(R.string.checklist_mail_subject, "Zdrowy ruch"), send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The zip is named after the title, and the space is encoded as %20 in the content URI.
        assertEquals("content://" + activity.getPackageName() + "/files/Zdrowy%20ruch.zip", uri.toString());

        // read from filesDir: opening the content URI needs --add-opens java.base/java.io here
        File zip = new File(activity.getFilesDir(), "Zdrowy ruch.zip");
        assertTrue(ZipUtil.containsEntry(zip, "README.txt"));
        // The HTML entry's name is the title in lower case with the space turned into a hyphen.
        String html = new String(ZipUtil.unpackEntry(zip, "zdrowy-ruch.html"), "UTF-8");
        // The part's 60 seconds appear as (1:00) next to its title and description.
        assertTrue(html, html.contains("<h1>Zdrowy ruch</h1>") && html.contains("Hej") && html.contains("(1:00)") && html.contains("Dzień dobry"));
    }
}
