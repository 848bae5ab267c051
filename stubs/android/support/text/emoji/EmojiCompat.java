/*
 * Stand-in for EmojiCompat of android.support.text.emoji (support library emoji 28): not served
 * by a registry here; written from this app's callers. The emoji font comes from a device font
 * service that is absent, so this only records the configuration and does nothing else.
 */
package android.support.text.emoji;

/** Holds the emoji configuration the app initialises at start-up; no emoji processing is done. */
public class EmojiCompat {

    private static final Object LOCK = new Object();
    private static volatile EmojiCompat instance;

    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    /**
     * Records {@code config} and returns the single instance. Only the first call creates the
     * instance; later calls return it unchanged.
     */
    public static EmojiCompat init(Config config) {
        if (config == null) {
            throw new IllegalArgumentException("config must not be null");
        }
        EmojiCompat current = instance;
        if (current == null) {
            synchronized (LOCK) {
                current = instance;
                if (current == null) {
                    current = new EmojiCompat(config);
                    instance = current;
                }
            }
        }
        return current;
    }

    /** Base class of the emoji configurations passed to {@link #init(Config)}. */
    public abstract static class Config {
        protected Config() {
        }
    }
}
