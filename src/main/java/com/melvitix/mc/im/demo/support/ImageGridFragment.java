/*
 * Queries the media store for the external videos in its default sort order and fills a
 * three-column grid with their titles. It keeps one VideoEntity per title in videoList, in the
 * same order. A tap reads the entity at the tapped position, hands its file path and duration back
 * as the hosting activity's result, then finishes that activity.
 */
package com.melvitix.mc.im.demo.support;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.melvitix.mc.im.datamodel.VideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Video picker of ImageGridActivity: lists the videos of the media store; a tap returns the
 * video's "path" and its duration "dur" (ms) to the caller.
 */
public class ImageGridFragment extends Fragment {
    /**
     * Filled in the same order as the titles adapter, so grid row i on the first build is
     * videoList.get(i).
     */
    private List<VideoEntity> videoList = new ArrayList<VideoEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        List<String> titles = new ArrayList<String>();
        // A null projection returns all columns. query may return null, and then the grid stays
        // empty.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Video.Media.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                VideoEntity entity = new VideoEntity();
                // getColumnIndexOrThrow throws if a column is missing rather than returning -1.
                entity.ID = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                entity.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                entity.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                entity.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // SIZE is read as a long and narrowed to the entity's int field.
                entity.size = (int) cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                videoList.add(entity);
                titles.add(entity.title);
            }
            cursor.close();
        }
        gridView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoEntity entity = videoList.get(position);
                // The duration stays in the media store's milliseconds and goes out as an int
                // extra.
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("path", entity.filePath).putExtra("dur", entity.duration));
                getActivity().finish();
            }
        });
        return gridView;
    }
}
