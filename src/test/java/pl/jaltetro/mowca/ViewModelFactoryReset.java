package pl.jaltetro.mowca;

import android.arch.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;

/**
 * ViewModelProviders.of(activity) keeps the first Application it sees in a static factory; the
 * Robolectric sandbox keeps statics across tests, so later tests' view models would open the first
 * test's database. Call from @Before so each test's view models use that test's Application.
 */
public final class ViewModelFactoryReset {

    private ViewModelFactoryReset() {
    }

    public static void reset() throws Exception {
        Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
