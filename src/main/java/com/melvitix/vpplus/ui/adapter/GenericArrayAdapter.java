/*
 * Shows any item list in a spinner or list, one TextView per item from item_spinner, using
 * CharSequence items as they are and toString for others. On first use, filtering snapshots the
 * full list into originalValues, always filters that snapshot, and replaces objects with the
 * result, so clearing the filter text brings the full list back. A value matches when its
 * lowercased text or its PinyinHelper pinyin contains the lowercased filter text anywhere, not
 * only at the start, or when one of its space-separated words does.
 */
package com.melvitix.vpplus.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.util.PinyinHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据适配器
 */
public final class GenericArrayAdapter<T> extends BaseAdapter implements Filterable, SpinnerAdapter {

    /**
     * Guards copies of originalValues, since performFiltering runs on the Filter's worker thread.
     */
    private final Object lock = new Object();
    private Context context;
    private GenericArrayAdapter<T>.ArrayFilter filter;
    private final LayoutInflater inflater;
    private LayoutInflater dropDownInflater;
    private int dropDownResource;
    private int resource;
    private List<T> objects;
    /**
     * Stays 0 in this class, so each inflated row must itself be the TextView.
     */
    private int textViewResourceId = 0;
    /**
     * Null until the first filter pass; after that it is the unfiltered source that every pass
     * copies.
     */
    private ArrayList<T> originalValues;
    private boolean dataChanged = true;

    /**
     * Arrays.asList wraps the array without copying, so later writes to the array show through
     * until a filter replaces objects.
     */
    public GenericArrayAdapter(Context context, T[] objects) {
        this(context, Arrays.asList(objects));
    }

    private GenericArrayAdapter(Context context, List<T> objects) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dropDownResource = R.layout.item_spinner;
        this.resource = R.layout.item_spinner;
        this.objects = objects;
        this.textViewResourceId = 0;
    }

    /**
     * Reuses convertView when given, otherwise inflates the layout without attaching it, then
     * binds getItem(position) into the TextView.
     */
    private View createViewFromResource(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int resource) {
        View view;
        TextView text;

        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }
        try {
            if (this.textViewResourceId == 0) {
                //  If no custom field is assigned, assume the whole resource is a TextView
                text = (TextView) view;
            } else {
                //  Otherwise, find the TextView field within the layout
                text = (TextView) view.findViewById(this.textViewResourceId);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
        }
        T item = getItem(position);
        if (item instanceof CharSequence) {
            text.setText((CharSequence) item);
        } else {
            text.setText(item.toString());
        }
        return view;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows use the same item_spinner layout; dropDownInflater is never set here, so
        // the main inflater is used.
        return createViewFromResource(dropDownInflater == null ? inflater : dropDownInflater, position, convertView, parent, dropDownResource);
    }

    /**
     * Returns a filter that can be used to constrain the filter result to a subset of the
     * entries.
     * @return A filter.
     */
    @Override
    public final Filter getFilter() {
        // One ArrayFilter is created on first request and returned on every later call.
        if (filter == null) {
            filter = new ArrayFilter();
        }
        return filter;
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(inflater, position, convertView, parent, resource);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        dataChanged = true;
    }

    private final class ArrayFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            final FilterResults result = new FilterResults();
            // The snapshot is taken once; later passes filter this copy rather than the current,
            // possibly filtered, objects.
            if (originalValues == null) {
                synchronized (lock) {
                    originalValues = new ArrayList<>(objects);
                }
            }
            // Null or empty filter text restores a copy of the full snapshot.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<T> list;
                synchronized (lock) {
                    list = new ArrayList<>(originalValues);
                }
                result.values = list;
                result.count = list.size();
            } else {
                // Both sides are lowercased with the default locale.
                String prefixString = prefix.toString().toLowerCase();
                ArrayList<T> values;
                synchronized (lock) {
                    values = new ArrayList<>(originalValues);
                }
                final int count = values.size();
                final ArrayList<T> newValues = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    final T value = values.get(i);
                    final String valueText = value.toString().toLowerCase();
                    final String valuePinyin = PinyinHelper.toPinyin(value.toString()).toLowerCase(); //中文转换拼音

                    // First match against the whole, non-splitted value
                    if (valueText.contains(prefixString) || valuePinyin.contains(prefixString)) {
                        newValues.add(value);
                    } else {
                        // A word's text is a substring of the whole text, so this loop only adds
                        // matches through per-word pinyin. That happens when the pinyin of a
                        // single word contains the filter text but the whole value's pinyin does
                        // not.
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;
                        // Start at index 0,do not skip the first word
                        for (int k = 0; k < wordCount; k++) {
                            // 将每个词表示为拼音
                            if (words[k].contains(prefixString) || PinyinHelper.toPinyin(words[k]).toLowerCase().contains(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }
                result.values = newValues;
                result.count = newValues.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            objects = (List<T>) results.values;
            // An empty result invalidates the list instead of notifying a change; objects is
            // replaced either way.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
