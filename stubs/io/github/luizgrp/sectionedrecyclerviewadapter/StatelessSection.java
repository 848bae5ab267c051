/*
 * Stand-in for StatelessSection of io.github.luizgrp.sectionedrecyclerviewadapter (the
 * SectionedRecyclerViewAdapter library): not served by a registry here; written from this app's
 * callers. A Section without loading/failed/empty states: just a header and items.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

/** A section that only has a header (optional) and content items. */
public abstract class StatelessSection extends Section {

    public StatelessSection(SectionParameters sectionParameters) {
        super(sectionParameters);
    }
}
