/*
 * Drives the practice-settings tab. initUI creates one RecordingConfig that initView copies onto
 * the widgets and that every listener reads and changes, so the level, timeout and delay spinners
 * and the four checkboxes all edit the same object. A checkbox click on a preset level, or a
 * timeout choice that differs from currentBannerTypeIndex(), switches the config and the level
 * spinner to the custom level. Once the speech loads, init takes the starting level from the
 * activity's "level" extra or computes a suggested one. The start button checks free storage, may
 * warn, and then shows a sound reminder whose Ready button opens CountDownActivity.
 */
package pl.jaltetro.mowca.ui.structure

import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.content.Intent
import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.SpeechWithParts
import pl.jaltetro.mowca.ui.recorder.CountDownActivity
import pl.jaltetro.mowca.ui.reports.getSuggestedLevel
import pl.jaltetro.mowca.ui.widgets.AppSpinner
import pl.jaltetro.mowca.util.BannerType
import pl.jaltetro.mowca.util.DifficultyLevel
import java.io.Serializable

class PracticeFragment : BaseTabFragment() {

    companion object {
        /**
         * Level spinner position of the custom level. The level listener turns a position into
         * DifficultyLevel.values()[position], so the spinner options must follow the enum order
         * for this index and DifficultyLevel.CUSTOM to agree.
         */
        const val CUSTOM_SETTINGS_INDEX = 4

        /**
         * Puts speechId under "speech_id", the key that BaseTabFragment.onStart reads back as an
         * Int.
         */
        fun newInstance(speechId: Int): PracticeFragment {
            return PracticeFragment().also {
                it.arguments = Bundle().apply { putInt("speech_id", speechId) }
            }
        }
    }

    override fun init(speech: SpeechWithParts, view: View) {
        // If the launching activity has a "level" extra, it is used directly as a spinner
        // position. With no extra the value is null and a suggested level is computed instead.
        val level = activity?.intent?.getSerializableExtra("level") as Int?
        if (level == null)
            setSuggestedLevel(speech, view)
        else
            setLevel(level, view)
    }

    private fun setLevel(level: Int, view: View) {
        val levelSpinner = view.findViewById<AppSpinner>(R.id.difficulty_level_spinner)
        levelSpinner.setSelectedOption(level)
    }

    private fun setSuggestedLevel(speech: SpeechWithParts, view: View) {
        // A missing report result or last level counts as 0. Progress goes to getSuggestedLevel
        // unchanged, and its answer is used as the level spinner position.
        val result = speech.reportResult()?.toInt() ?: 0
        val progress = speech.reportProgress()
        val lastLevel = speech.lastLevel()?.toInt() ?: 0
        val suggestedLevel = getSuggestedLevel(result, progress, lastLevel)
        val levelSpinner = view.findViewById<AppSpinner>(R.id.difficulty_level_spinner)
        levelSpinner.setSelectedOption(suggestedLevel)
    }

    override fun initUI(view: View) {
        // A fresh config is made for each created view. initView and the listeners all capture
        // this one instance, so the settings last only as long as the view.
        val recordingConfig = RecordingConfig()
        initView(recordingConfig, view)
        initListeners(recordingConfig, view)
    }


    /**
     * Copies the config onto the widgets. It runs once at setup and again after every level
     * selection, so the checkboxes, timeout spinner and description follow the chosen level.
     */
    fun initView(recordingConfig: RecordingConfig, view: View) {
        val timeoutSpinner: AppSpinner = view.findViewById(R.id.timeout_signal_spinner)
        val levelDescription: TextView = view.findViewById(R.id.difficulty_level_description)
        val checkBoxes = arrayListOf(
                view.findViewById<CheckBox>(R.id.prompter_with_tips_checkbox),
                view.findViewById(R.id.next_part_signal_checkbox),
                view.findViewById(R.id.random_disturb_sounds_checkbox),
                view.findViewById(R.id.ovations_in_the_end_checkbox))
        // Entry i of levelProps goes to the i-th box here, so this order has to agree with the
        // PROMPTER_INDEX, NEXT_PART_SIGNAL_INDEX, RANDOM_SOUNDS_INDEX and OVATIONS_INDEX values
        // the click handlers write to.
        recordingConfig.levelProps.forEachIndexed { i, value -> checkBoxes[i].isChecked = value }
        // Each call replaces timeoutSignal with defaultBanner(), so the spinner below shows that
        // banner rather than a value picked earlier.
        recordingConfig.timeoutSignal = recordingConfig.defaultBanner()
        timeoutSpinner.setSelectedOption(recordingConfig.currentBannerTypeIndex())  // default choice
        levelDescription.text = recordingConfig.currentLevelDescription(view.context)
    }


    private fun initListeners(recordingConfig: RecordingConfig, fragmentView: View) {
        val levelSpinner = fragmentView.findViewById<AppSpinner>(R.id.difficulty_level_spinner)
        val timeoutSpinner = fragmentView.findViewById<AppSpinner>(R.id.timeout_signal_spinner)
        val delaySpinner = fragmentView.findViewById<AppSpinner>(R.id.practice_recording_delay_spinner)
        val startRecordingButton = fragmentView.findViewById<Button>(R.id.start_recording_btn)
        val tipsCheckbox = fragmentView.findViewById<CheckBox>(R.id.prompter_with_tips_checkbox)
        val nextPartSignalCheckbox = fragmentView.findViewById<CheckBox>(R.id.next_part_signal_checkbox)
        val distractionSoundsCheckbox = fragmentView.findViewById<CheckBox>(R.id.random_disturb_sounds_checkbox)
        val completedSpeechSignalCheckbox = fragmentView.findViewById<CheckBox>(R.id.ovations_in_the_end_checkbox)
        levelSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Any preset position drops the custom props. Selecting the custom position itself
                // keeps them, so options copied in by a checkbox or timeout change survive the
                // switch to CUSTOM.
                if (position != CUSTOM_SETTINGS_INDEX) recordingConfig.clearCustomProps()
                recordingConfig.level = DifficultyLevel.values()[position]
                initView(recordingConfig, fragmentView)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
        timeoutSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The choice is stored first. Only a position different from
                // currentBannerTypeIndex() turns the setup custom.
                val bannerType = BannerType[position]
                recordingConfig.timeoutSignal = bannerType
                if (position != recordingConfig.currentBannerTypeIndex()) {
                    // Custom options are seeded from the level still in effect before level
                    // becomes CUSTOM, so the other settings carry over and only the banner type
                    // changes.
                    recordingConfig.copyCustomOptionFrom(recordingConfig.level)
                    recordingConfig.level = DifficultyLevel.CUSTOM
                    recordingConfig.customBannerType = bannerType
                    levelSpinner.setSelectedOption(CUSTOM_SETTINGS_INDEX)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
        delaySpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Spinner positions map to delays 3, 4, 5 and 10. For example, position 3 gives
                // 10, and any position from 4 up leaves delay null.
                val delay = when (position) {
                    0 -> 3
                    1 -> 4
                    2 -> 5
                    3 -> 10
                    else -> null
                }
                recordingConfig.delay = delay
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
        startRecordingButton.setOnClickListener {
            attemptRecording(recordingConfig)
        }
        tipsCheckbox.setOnClickListener {
            handleCheckBoxClick(RecordingConfig.PROMPTER_INDEX, (it as CheckBox).isChecked, recordingConfig)
        }
        nextPartSignalCheckbox.setOnClickListener {
            handleCheckBoxClick(RecordingConfig.NEXT_PART_SIGNAL_INDEX, (it as CheckBox).isChecked, recordingConfig)
        }
        distractionSoundsCheckbox.setOnClickListener {
            handleCheckBoxClick(RecordingConfig.RANDOM_SOUNDS_INDEX, (it as CheckBox).isChecked, recordingConfig)
        }
        completedSpeechSignalCheckbox.setOnClickListener {
            handleCheckBoxClick(RecordingConfig.OVATIONS_INDEX, (it as CheckBox).isChecked, recordingConfig)
        }

    }

    /**
     * The clicked prop is stored at once. When a preset level is active, that level's options are
     * copied into the custom set and the clicked prop is set again so the copy cannot undo the
     * click. The current timeout signal then becomes the custom banner, and the config and spinner
     * switch to CUSTOM_SETTINGS_INDEX.
     */
    private fun handleCheckBoxClick(index: Int, isChecked: Boolean, recordingConfig: RecordingConfig) {
        recordingConfig.setCustomProp(index, isChecked)
        if (!recordingConfig.isCustomLevelSelected()) {
            recordingConfig.copyCustomOptionFrom(recordingConfig.level)
            recordingConfig.setCustomProp(index, isChecked)
            recordingConfig.customBannerType = recordingConfig.timeoutSignal
            recordingConfig.level = DifficultyLevel.CUSTOM
            view!!.findViewById<AppSpinner>(R.id.difficulty_level_spinner).setSelectedOption(CUSTOM_SETTINGS_INDEX)
        }
    }

    private fun attemptRecording(recordingConfig: RecordingConfig) {
        // With less than 50 MB free, a warning comes first. At 50 or more, the sound reminder
        // shows directly.
        if (getAvailableSpaceInMB() < 50) {
            showNotEnoughAvailableSpaceDialog(recordingConfig)
        } else {
            showTurnOnSoundInfoDialog(recordingConfig)
        }
    }

    /**
     * Record anyway continues to the sound reminder and cancel just closes the dialog, so
     * recording always passes through showTurnOnSoundInfoDialog.
     */
    private fun showNotEnoughAvailableSpaceDialog(recordingConfig: RecordingConfig) {
        val alertDialogBuilder = AlertDialog.Builder(this.requireContext(), R.style.Dialog)
        val alertView = LayoutInflater.from(context).inflate(R.layout.not_enough_available_space_dialog, null)
        alertDialogBuilder.setView(alertView)
        val alertDialog = alertDialogBuilder.create()
        alertView.findViewById<TextView>(R.id.record_anyway).setOnClickListener {
            showTurnOnSoundInfoDialog(recordingConfig)
            alertDialog.dismiss()
        }
        alertView.findViewById<TextView>(R.id.cancel_recording).setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    private fun showTurnOnSoundInfoDialog(recordingConfig: RecordingConfig) {
        val alertDialogBuilder = AlertDialog.Builder(this.requireContext(), R.style.Dialog)
        val alertView = LayoutInflater.from(context).inflate(R.layout.turn_on_sound_info_dialog, null)
        alertDialogBuilder.setView(alertView)
        val alertDialog = alertDialogBuilder.create()
        // Ready is the only button wired here. It opens the recording screen and then closes this
        // dialog.
        alertView.findViewById<TextView>(R.id.ready).setOnClickListener {
            openRecordingView(recordingConfig)
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    private fun openRecordingView(recordingConfig: RecordingConfig) {
        // CountDownActivity receives the config under "recording_config" and the loaded speech's
        // sid under "speech_id".
        val intent = Intent(activity, CountDownActivity::class.java).also {
            it.putExtra("recording_config", recordingConfig)
            it.putExtra("speech_id", model.get().sid as Serializable)
        }
        startActivity(intent)
    }

    @Suppress("DEPRECATION")
    private fun getAvailableSpaceInMB(): Long {
        // Free space is measured on the external storage volume as StatFs available blocks times
        // block size.
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        val path = externalStorageDirectory.path
        val statFs = StatFs(path)
        val availableBlocks = statFs.availableBlocksLong
        val blockSize = statFs.blockSizeLong
        // Bytes are divided by 1,000,000 and the remainder is dropped. For example, 12,000 blocks
        // of 4,096 bytes give 49,152,000 bytes, which becomes 49, under the 50 MB limit.
        return availableBlocks * blockSize / 1000_000
    }

    /**
     * Layout that BaseTabFragment.onCreateView inflates for this tab.
     */
    override fun getFragmentLayoutResId() = R.layout.fragment_practice
}
