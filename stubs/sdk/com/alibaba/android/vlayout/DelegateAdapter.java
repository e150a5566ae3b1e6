/*
 * Stand-in for vlayout (not on Maven Central): one RecyclerView adapter made of section adapters,
 * shown one after the other. View types are kept apart per section.
 */
package com.alibaba.android.vlayout;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A section: a normal adapter that also names its LayoutHelper.
     */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final List<Adapter> adapters = new ArrayList<>();
    private final List<LayoutHelper> helpers = new ArrayList<>();

    public DelegateAdapter(VirtualLayoutManager layoutManager) {
    }

    public void setAdapters(List<Adapter> sections) {
        adapters.clear();
        helpers.clear();
        for (Adapter section : sections) {
            adapters.add(section);
            helpers.add(section.onCreateLayoutHelper());
        }
        notifyDataSetChanged();
    }

    public void addAdapter(Adapter section) {
        adapters.add(section);
        helpers.add(section.onCreateLayoutHelper());
        notifyDataSetChanged();
    }

    public void clear() {
        adapters.clear();
        helpers.clear();
        notifyDataSetChanged();
    }

    public int getAdaptersCount() {
        return adapters.size();
    }

    /**
     * {section index, position inside the section} of a global position.
     */
    private int[] locate(int position) {
        int start = 0;
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (position < start + count) {
                return new int[]{i, position - start};
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    LayoutHelper findLayoutHelper(int position) {
        return helpers.get(locate(position)[0]);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter section : adapters) {
            count += section.getItemCount();
        }
        return count;
    }

    /**
     * The section index goes into the high bits, the section's own view type into the low 16.
     */
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        int type = adapters.get(at[0]).getItemViewType(at[1]);
        return (at[0] << 16) | (type & 0xFFFF);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Adapter section = adapters.get(viewType >>> 16);
        return section.onCreateViewHolder(parent, (short) (viewType & 0xFFFF));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        adapters.get(at[0]).onBindViewHolder(holder, at[1]);
    }
}
