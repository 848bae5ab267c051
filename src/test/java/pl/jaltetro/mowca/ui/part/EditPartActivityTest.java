/*
 * Tests the part editor, which takes a Part in the part extra and hands it back as the result in
 * the same extra. Leaving without edits must return the part unchanged with no toast, and a part
 * without an emoji must come back still without one. Picking an emoji swaps the save button for
 * the grid while the grid is open, and brings the button back after the pick.
 */
package pl.jaltetro.mowca.ui.part;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.model.Part;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static pl.jaltetro.mowca.TestSupport.row;
import static pl.jaltetro.mowca.TestSupport.text;

@RunWith(RobolectricTestRunner.class)
public class EditPartActivityTest {

    @Test
    public void backWithoutChangesReturnsPartWithoutToastAndNeverStoresPlaceholderEmoji() {
        Part part = new Part(5, 2, "Hej", "Powitanie", "Dzień dobry", 1, 0, null, 60, 15, "", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPartActivity.class).putExtra("part", part);
        EditPartActivity editor = Robolectric.buildActivity(EditPartActivity.class, intent).setup().get();

        // The back icon ends editing and sets the result, which the shadow exposes even without a
        // calling activity.
        editor.findViewById(R.id.ic_back).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Part returned = (Part) shadowOf(editor).getResultIntent().getSerializableExtra("part");
        assertEquals("Hej", returned.getTitle());
        assertEquals(Integer.valueOf(60), returned.getDuration());
        // The editor may show a placeholder for a missing emoji, but that placeholder must not be
        // written into the part.
        assertNull(returned.getEmoji());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void emojiFrameShowsTheGridAndAPickedEmojiIsSetWithSaveBack() {
        Part part = new Part(5, 2, "Hej", "Powitanie", "Dzień dobry", 1, 0, null, 60, 15, "", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPartActivity.class).putExtra("part", part);
        EditPartActivity editor = Robolectric.buildActivity(EditPartActivity.class, intent).setup().get();
        RecyclerView grid = editor.findViewById(R.id.emoji_recyclerview);

        editor.findViewById(R.id.emoji_frame).performClick();
        assertTrue(grid.isShown());
        assertEquals(View.GONE, editor.findViewById(R.id.save_part).getVisibility());

        String first = editor.getResources().getStringArray(R.array.emojis)[0];
        // Clicking the grid's first cell picks the first entry of the emojis array.
        row(grid, 0).performClick();
        assertEquals(first, text(editor.getWindow().getDecorView(), R.id.selected_emoji));
        assertFalse(grid.isShown());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.save_part).getVisibility());
    }
}
