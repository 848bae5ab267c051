/*
 * Stand-in for Section of io.github.luizgrp.sectionedrecyclerviewadapter (the
 * SectionedRecyclerViewAdapter library): not served by a registry here; written from this app's
 * callers. Base class of the sections held by SectionedRecyclerViewAdapter.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One section of a SectionedRecyclerViewAdapter: an optional header row followed by
 * getContentItemsTotal() item rows. A section that is not visible takes no rows at all.
 */
public abstract class Section {

    private final int itemResourceId;
    private final Integer headerResourceId;
    private boolean visible = true;

    protected Section(SectionParameters sectionParameters) {
        this.itemResourceId = sectionParameters.itemResourceId;
        this.headerResourceId = sectionParameters.headerResourceId;
    }

    /** Number of content items (header not counted). */
    public abstract int getContentItemsTotal();

    /** Creates the holder for an item view inflated from the item layout. */
    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** Binds the item at {@code position}, counted from the first item of this section. */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Creates the holder for the header view; must be overridden when there is a header layout. */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        throw new UnsupportedOperationException(
                "This section has a header layout but does not override getHeaderViewHolder");
    }

    /** Binds the header; does nothing unless overridden. */
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    final boolean hasHeader() {
        return headerResourceId != null;
    }

    final int getItemResourceId() {
        return itemResourceId;
    }

    final int getHeaderResourceId() {
        return headerResourceId == null ? 0 : headerResourceId;
    }

    /** Rows this section occupies in the adapter: 0 when hidden, else header (if any) plus items. */
    final int getRowCount() {
        if (!visible) {
            return 0;
        }
        return (hasHeader() ? 1 : 0) + getContentItemsTotal();
    }
}
