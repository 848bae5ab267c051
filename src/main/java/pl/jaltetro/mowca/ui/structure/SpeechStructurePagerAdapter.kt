/*
 * Supplies the three pages of a speech screen: structure, practice and recordings, each built for
 * the same speechId.
 */
package pl.jaltetro.mowca.ui.structure

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import pl.jaltetro.mowca.ui.player.RecordingListFragment

class SpeechStructurePagerAdapter(fragmentManager: FragmentManager, private val speechId: Int)
    : FragmentPagerAdapter(fragmentManager) {
    companion object {
        /**
         * Must match the number of branches in getItem that return a fragment.
         */
        const val NUMBER_OF_TABS = 3
    }

    override fun getCount(): Int {
        return NUMBER_OF_TABS
    }

    /**
     * Position 0 is structure, 1 is practice and 2 is recordings; the null branch is unreachable
     * while getCount returns 3.
     */
    override fun getItem(position: Int): Fragment? {
        return when (position) {
            0 -> SpeechStructureFragment.newInstance(speechId)
            1 -> PracticeFragment.newInstance(speechId)
            2 -> RecordingListFragment.newInstance(speechId)
            else -> null
        }
    }
}
