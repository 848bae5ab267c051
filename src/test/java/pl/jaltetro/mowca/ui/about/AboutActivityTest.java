/*
 * Follows the about screen from the start screen's button: the click must start AboutActivity,
 * that intent is fed to a fresh AboutActivity, whose toolbar title and body text are compared with
 * their string resources, and its back icon must finish it.
 */
package pl.jaltetro.mowca.ui.about;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.jaltetro.mowca.R;
import pl.jaltetro.mowca.ui.start.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutButtonOpensAboutWithTitleTextAndBack() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_about_activity).performClick();
        // Robolectric records started activities instead of launching them, so the test builds the
        // next screen itself from the recorded intent.
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals(about.getString(R.string.about_title),
                ((TextView) about.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(about.getString(R.string.about_text),
                ((TextView) about.findViewById(R.id.about_text)).getText().toString());

        about.findViewById(R.id.ic_back).performClick();
        assertTrue(about.isFinishing());
    }
}
