package pl.jaltetro.mowca;

import android.app.Application;
import android.arch.lifecycle.ViewModelProvider;

import org.robolectric.util.ReflectionHelpers;

/**
 * The Application of every test (robolectric.properties). The lifecycle library keeps the first
 * Application it sees in a static factory, and Robolectric keeps statics from test to test, so each
 * test drops it: its view models then open that test's own database.
 */
public class TestApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }
}
