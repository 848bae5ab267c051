/*
 * Stand-in for SectionParameters of io.github.luizgrp.sectionedrecyclerviewadapter (the
 * SectionedRecyclerViewAdapter library): not served by a registry here; written from this app's
 * callers. Only what the app uses: builder().itemResourceId(..).headerResourceId(..).build().
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

/** Layout resources of one section: the item layout (required) and an optional header layout. */
public final class SectionParameters {

    /** Layout resource inflated for each content item. */
    final int itemResourceId;
    /** Layout resource inflated for the header, or null when the section has no header. */
    final Integer headerResourceId;

    private SectionParameters(Builder builder) {
        this.itemResourceId = builder.itemResourceId;
        this.headerResourceId = builder.headerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int itemResourceId;
        private Integer headerResourceId;

        private Builder() {
        }

        public Builder itemResourceId(int itemResourceId) {
            this.itemResourceId = itemResourceId;
            return this;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
