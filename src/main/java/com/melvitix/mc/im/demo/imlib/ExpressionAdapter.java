/*
 * Turns each drawable name in the list into a grid cell. It looks the name up as a drawable
 * resource of the app's package and shows it in a recycled mc_row_expression view.
 */
package com.melvitix.mc.im.demo.imlib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.melvitix.mc.imdemo_v2.R;

import java.util.List;

/**
 * One page of the emoji grid: each item is a drawable name (ee_1 ...) shown as its image.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated from mc_row_expression here, not from the layout id passed to the
            // constructor.
            convertView = View.inflate(getContext(), R.layout.mc_row_expression, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        // getIdentifier returns 0 when no drawable has that name.
        int resId = getContext().getResources().getIdentifier(getItem(position), "drawable", getContext().getPackageName());
        imageView.setImageResource(resId);
        return convertView;
    }
}
