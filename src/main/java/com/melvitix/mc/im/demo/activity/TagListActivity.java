/*
 * Lists every tag the tag manager holds and filters the list live as the search text changes. A
 * tag matches when its name, or the nick or department name of any of its members, contains the
 * trimmed search text; both sides are upper-cased before comparing. Each change sets a new
 * TagAdapter, built on the filtered list with the key or on the full list with a null key. A
 * no-result header shows when nothing matches. The clear button empties the text, which reruns the
 * filter, and the add button opens tag creation.
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.datamodel.Tag;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.adapter.TagAdapter;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.util.ArrayList;
import java.util.List;

public class TagListActivity extends BaseActivity {
    EditText searchEdit;
    private ListView listView;
    private ImageView tvAddTag;
    private ImageButton searchClear;
    private List<Tag> tagList;
    private TagAdapter adapter;
    LinearLayout noResultHeader;
    private static final String TAG = LogUtils.makeLogTag(TagListActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_tag);

        searchEdit = (EditText) findViewById(R.id.search);
        searchClear = (ImageButton) findViewById(R.id.search_clear);
        noResultHeader = (LinearLayout) findViewById(R.id.no_result);

        // 获取该用户下的所有的标签
        tagList = MC_IM.getInstance().getTagManager().getAllTags();
        listView = (ListView) findViewById(R.id.listview);
        adapter = new TagAdapter(this, tagList, null);
        listView.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The header is hidden first, so it stays visible only when this pass finds no
                // match.
                if (noResultHeader.getVisibility() == View.VISIBLE) {
                    noResultHeader.setVisibility(View.GONE);
                }
                String key = searchEdit.getText().toString().trim();
                // The emptiness test uses the raw text s, but matching uses the trimmed key. Text
                // made only of spaces therefore takes this branch with an empty key, which every
                // tag name contains, so all tags are listed and the clear button shows.
                if (s.length() > 0) {
                    List<Tag> filterTagList = new ArrayList<Tag>();
                    searchClear.setVisibility(View.VISIBLE);
                    for (Tag tag : tagList) {
                        if (tag.getTagName().toUpperCase().contains(key.toUpperCase())) {
                            filterTagList.add(tag);
                        } else {
                            // Members are looked up only for tags whose name does not match, once
                            // per such tag on every text change.
                            List<User> tagUserList = MC_IM.getInstance().getTagManager().getTagMembersDetail(tag);;
                            for (User user : tagUserList) {
                                if (user.getNick().toUpperCase().contains(key.toUpperCase())
                                        || user.getDeptname().toUpperCase().contains(key.toUpperCase())) {
                                    filterTagList.add(tag);
                                    // Stopping at the first matching member adds each tag at most
                                    // once.
                                    break;
                                }
                            }
                        }
                    }
                    if (filterTagList.size() <= 0) {
                        noResultHeader.setVisibility(View.VISIBLE);
                    }
                    // A fresh adapter replaces the old one; only this branch passes the search
                    // key, while the unfiltered branch passes null.
                    adapter = new TagAdapter(TagListActivity.this, filterTagList, key);
                    listView.setAdapter(adapter);

                } else {
                    searchClear.setVisibility(View.GONE);
                    adapter = new TagAdapter(TagListActivity.this, tagList, null);
                    listView.setAdapter(adapter);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which restores the full list and hides
                // the clear button.
                searchEdit.setText("");
                noResultHeader.setVisibility(View.GONE);
            }
        });

        tvAddTag = (ImageView) findViewById(R.id.tv_add_tag);
        tvAddTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TagListActivity.this, CreateTagActivity.class);
                startActivity(intent);
            }
        });

    }


}
