/*
 * Stand-in for EmojiTextView of android.support.text.emoji.widget (support library emoji 28): not
 * served by a registry here; written from this app's callers and layouts. A plain TextView: emoji
 * are drawn with whatever font the system has.
 */
package android.support.text.emoji.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** A text view used for emoji in the app's layouts; behaves as an AppCompatTextView. */
public class EmojiTextView extends AppCompatTextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
