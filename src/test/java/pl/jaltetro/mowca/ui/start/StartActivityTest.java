package pl.jaltetro.mowca.ui.start;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.jaltetro.mowca.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void newUserSeesWelcomeAndBuildSpeechButton() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        pl.jaltetro.mowca.TestSupport.waitFor("welcome frame",
                () -> activity.findViewById(R.id.welcome_frame).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_frame).getVisibility());
        assertEquals(activity.getString(R.string.build_speech),
                ((Button) activity.findViewById(R.id.create_speech_button)).getText().toString());
    }
}
