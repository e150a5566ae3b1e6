package com.melvitix.mc.in.adapter;

import android.view.View;

class PublishDeleteClickListener implements View.OnClickListener {

    final COFPublishGvIvAdapter adapter;

    PublishDeleteClickListener(COFPublishGvIvAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // the delete icon's tag holds the position of its item
        int index = (Integer) v.getTag();
        // The unboxed int selects remove(int index). An Integer argument would call remove(Object)
        // instead.
        adapter.data.remove(index);
        adapter.notifyDataSetChanged();
    }
}
