/*
 * Lets the user walk the file tree from external storage and pick a file. files and names are
 * parallel lists kept at the same indexes: names backs the list adapter, and files is read on a
 * tap. showDir rebuilds both for a folder and refreshes the adapter. A tap on a folder, including
 * the parent entry, calls showDir again, while a tap on a file returns its absolute path as the
 * activity result and finishes.
 */
package com.melvitix.mc.im.demo.support;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvitix.mc.im.demo.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * In-app file browser, starting at the external storage. A tap on a folder opens it, ".." goes
 * up, a tap on a file returns its path in the result extra "path".
 */
public class FileSelectActivity extends BaseActivity {
    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Has the same index as names, so position i of the list view is files.get(i).
     */
    private List<File> files = new ArrayList<File>();
    private List<String> names = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        // The adapter holds the names list itself, so showDir only refills it and calls
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.isDirectory()) {
                    showDir(file);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
                    finish();
                }
            }
        });
        showDir(Environment.getExternalStorageDirectory());
    }

    private void showDir(File dir) {
        setTitle(dir.getAbsolutePath());
        files.clear();
        names.clear();
        // The root has no parent, so it shows no ".." row. Elsewhere ".." is always at position 0.
        if (dir.getParentFile() != null) {
            files.add(dir.getParentFile());
            names.add("..");
        }
        // listFiles returns null for an unreadable folder, which then shows only the ".." row.
        File[] children = dir.listFiles();
        if (children != null) {
            // File sorts by its path string, so entries come in name order with folders and files
            // mixed. Folders get a trailing slash in their label.
            Arrays.sort(children);
            for (File child : children) {
                files.add(child);
                names.add(child.isDirectory() ? child.getName() + "/" : child.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
