package pl.jaltetro.mowca.ui.part;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.model.Part;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditPartActivityTest {

    @Test
    public void backWithoutChangesReturnsPartWithoutToastAndNeverStoresPlaceholderEmoji() {
        Part part = new Part(5, 2, "Hej", "Powitanie", "Dzień dobry", 1, 0, null, 60, 15, "", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPartActivity.class).putExtra("part", part);
        EditPartActivity editor = Robolectric.buildActivity(EditPartActivity.class, intent).setup().get();

        editor.findViewById(R.id.ic_back).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Part returned = (Part) shadowOf(editor).getResultIntent().getSerializableExtra("part");
        assertEquals("Hej", returned.getTitle());
        assertEquals(Integer.valueOf(60), returned.getDuration());
        assertNull(returned.getEmoji());
        assertNull(ShadowToast.getLatestToast());
    }
}
