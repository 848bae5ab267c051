/*
 * Stand-in for SectionedRecyclerViewAdapter of io.github.luizgrp.sectionedrecyclerviewadapter (the
 * SectionedRecyclerViewAdapter library): not served by a registry here; written from this app's
 * callers. Only what the app uses: the no-arg constructor, addSection, getCopyOfSectionsMap and
 * the RecyclerView.Adapter contract (notifyDataSetChanged is inherited).
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A RecyclerView adapter whose rows come from an ordered list of sections. Each visible section
 * contributes its header (if it has a header layout) followed by its content items; hidden
 * sections contribute nothing. Every section gets two view types of its own (header and item),
 * so the layouts of different sections never share recycled holders.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPES_PER_SECTION = 2;
    private static final int HEADER_OFFSET = 0;
    private static final int ITEM_OFFSET = 1;

    /** Sections in insertion order, keyed by tag. */
    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    /** First view type of each section, keyed by tag. */
    private final Map<String, Integer> viewTypeBases = new LinkedHashMap<>();
    private int nextViewTypeBase = 0;

    public SectionedRecyclerViewAdapter() {
    }

    /** Adds a section under a generated tag, after the existing ones, and returns that tag. */
    public String addSection(Section section) {
        String tag = UUID.randomUUID().toString();
        sections.put(tag, section);
        viewTypeBases.put(tag, nextViewTypeBase);
        nextViewTypeBase += VIEW_TYPES_PER_SECTION;
        return tag;
    }

    /** A copy of the tag-to-section map, in the order the sections were added. */
    public Map<String, Section> getCopyOfSectionsMap() {
        return new LinkedHashMap<>(sections);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            count += section.getRowCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            int rows = section.getRowCount();
            if (position >= start && position < start + rows) {
                int base = viewTypeBases.get(entry.getKey());
                boolean isHeader = section.hasHeader() && position == start;
                return base + (isHeader ? HEADER_OFFSET : ITEM_OFFSET);
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int offset = viewType % VIEW_TYPES_PER_SECTION;
        int base = viewType - offset;
        for (Map.Entry<String, Integer> entry : viewTypeBases.entrySet()) {
            if (entry.getValue() != base) {
                continue;
            }
            Section section = sections.get(entry.getKey());
            if (section == null) {
                break;
            }
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (offset == HEADER_OFFSET) {
                View view = inflater.inflate(section.getHeaderResourceId(), parent, false);
                return section.getHeaderViewHolder(view);
            } else {
                View view = inflater.inflate(section.getItemResourceId(), parent, false);
                return section.getItemViewHolder(view);
            }
        }
        throw new IllegalArgumentException("Invalid view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int rows = section.getRowCount();
            if (position >= start && position < start + rows) {
                if (section.hasHeader()) {
                    if (position == start) {
                        section.onBindHeaderViewHolder(holder);
                    } else {
                        section.onBindItemViewHolder(holder, position - start - 1);
                    }
                } else {
                    section.onBindItemViewHolder(holder, position - start);
                }
                return;
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }
}
