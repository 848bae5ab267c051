/*
 * Shows a form for one Part received as the "part" intent extra and hands the edited Part back the
 * same way. The system back key, the save button and the back icon all go through saveAndBack.
 * That method compares the form with the Part before copying the form into it, returns RESULT_OK
 * with the Part and shows a toast only when something differed. Opening the emoji selector hides
 * the keyboard and the save button. Picking an emoji or tapping outside the icons shows the save
 * button again.
 */
package pl.jaltetro.mowca.ui.part

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import kotlinx.android.synthetic.main.activity_edit_part.*

import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.Part
import pl.jaltetro.mowca.util.InPure
import pl.jaltetro.mowca.util.Pure
import pl.jaltetro.mowca.util.ViewUtils

class EditPartActivity : AppCompatActivity() {

    /**
     * Holds the incoming Part; updateFromForm changes it in place before it is sent back.
     */
    private lateinit var part: Part

    /**
     * This callback is fired when the emoji selector is displayed
     */
    private val showEmojiSelectorHandler = {
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(name_edit_text.windowToken, 0)
        imm.hideSoftInputFromWindow(content_edit_text.windowToken, 0)
        imm.hideSoftInputFromWindow(duration_edit_text.windowToken, 0)

        duration_edit_text.clearFocus()
        content_edit_text.clearFocus()
        name_edit_text.clearFocus()
        form.requestFocus()

        save_part.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewUtils.initEmojiFont(this)

        setContentView(R.layout.activity_edit_part)

        // With no extra, a fresh Part is edited.
        part = intent.getSerializableExtra("part") as Part? ?: Part()

        toolbar_title.text = getString(R.string.edit_part_title)

        initForm()
        initListeners()
    }

    override fun onBackPressed() {
        saveAndBack()
    }

    /**
     * @return True if part was changed
     */
    @InPure
    private fun contentChanged(): Boolean {
        // Get info from form
        val name = name_edit_text.text.toString()
        val content = content_edit_text.text.toString()
        val emoji = selected_emoji.text.toString()
        // Blank or non-numeric text becomes null, which matches a Part with no duration.
        val duration = duration_edit_text.text.toString().toIntOrNull()

        // Compare
        return isChanged(part.title, name) || isChanged(part.description, content) ||
                isEmojiChanged(part.emoji, emoji) || part.duration != duration
    }

    @Pure
    private fun isEmojiChanged(emoji: String?, emojiInput: String) = if (emoji == null)
            /**
             * When the Part has no emoji, the placeholder text counts as unchanged.
             */
            emojiInput != getString(R.string.emoji_placeholder)
        else
            isChanged(emoji, emojiInput)

    @Pure
    private fun isChanged(value: String?, input: String) = value != input

    @InPure
    private fun initListeners() {
        emoji_frame.setOnClickListener {
            emoji_selector.toggleEmojiSelector(showEmojiSelectorHandler)
        }

        emoji_selector.emojiClickedHandler = { emoji ->
            selected_emoji.text = emoji
            selected_emoji.alpha = 1f
            emoji_selector.hideSelector()
            save_part.visibility = View.VISIBLE
        }

        // Close emoji selector when clicking outside of icons
        emoji_selector.setOnClickListener {
            emoji_selector.hideSelector()
            save_part.visibility = View.VISIBLE
        }

        save_part.setOnClickListener {
            onBackPressed()
        }

        ic_back.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Save changes and go back
     */
    @InPure
    private fun saveAndBack() {
        val intent = Intent()
        // This must run before updateFromForm, which overwrites the fields it compares against.
        var changed = contentChanged()

        updateFromForm()

        intent.putExtra("part", part)

        // The result is RESULT_OK even when nothing changed.
        setResult(RESULT_OK, intent)

        if (changed) {
            Toast.makeText(this, R.string.toast_part_updated, Toast.LENGTH_SHORT).show()
        }

        finish()
    }

    @InPure
    private fun updateFromForm() {
        part.title = name_edit_text.text.toString().trim()
        part.description = content_edit_text.text.toString().trim()
        // An empty or invalid entry clears the duration.
        part.duration = duration_edit_text.text.toString().toIntOrNull()

        // only set emoji if it was selected
        if (selected_emoji.text.toString() != getString(R.string.emoji_placeholder)) {
            part.emoji = selected_emoji.text.toString()
        }
    }

    /**
     * Fill the form with the part's data
     */
    @InPure
    private fun initForm() {
        name_edit_text.setText(part.title)
        content_edit_text.setText(part.description)
        duration_edit_text.setText(part.duration?.toString())

        // Set emoji
        if (part.emoji.isNullOrBlank()) {
            // Leaves the label's current text and dims it; picking an emoji sets the alpha back to
            // 1.
            selected_emoji.alpha = 0.4f
        } else {
            selected_emoji.text = part.emoji
        }
    }
}
