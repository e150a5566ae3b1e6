package com.melvitix.mc.im.demo.imlib;

import android.content.Context;

import java.util.List;

/**
 * The grid of custom expressions (em_1 ...); a tap sends the expression at once.
 */
public class CustomExpressionAdapter extends ExpressionAdapter {

    public CustomExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }
}
