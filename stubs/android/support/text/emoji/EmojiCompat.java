/*
 * Stand-in for EmojiCompat of android.support.text.emoji (support library emoji 28): not served
 * by a registry here; written from this app's callers. The emoji font comes from a device font
 * service that is absent, so this only records the configuration and does nothing else.
 */
package android.support.text.emoji;

/** Holds the emoji configuration the app initialises at start-up; no emoji processing is done. */
public class EmojiCompat {

    private static EmojiCompat instance;

    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    /** Records {@code config} on the first call and returns the single instance. */
    public static synchronized EmojiCompat init(Config config) {
        if (instance == null) {
            instance = new EmojiCompat(config);
        }
        return instance;
    }

    /** Base class of the emoji configurations passed to {@link #init(Config)}. */
    public abstract static class Config {
        protected Config() {
        }
    }
}
