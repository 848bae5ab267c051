/*
 * Stand-in for FontRequestEmojiCompatConfig of android.support.text.emoji (support library emoji
 * 28): not served by a registry here; written from this app's callers. Only records the context
 * and the font request; no font is fetched (the font provider service is absent here).
 */
package android.support.text.emoji;

import android.content.Context;
import android.support.v4.provider.FontRequest;

/** An EmojiCompat configuration naming a downloadable emoji font. */
public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {

    private final Context context;
    private final FontRequest fontRequest;

    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
        this.context = context.getApplicationContext();
        this.fontRequest = request;
    }
}
