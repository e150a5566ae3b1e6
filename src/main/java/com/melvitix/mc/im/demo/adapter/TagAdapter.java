/*
 * List adapter for tags: each row shows the tag name, highlighted by the keyword when one is
 * given, and the member count in bold parentheses. Clicking a row opens the tag's info screen with
 * its id and name.
 */
package com.melvitix.mc.im.demo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.mc.im.datamodel.Tag;
import com.melvitix.mc.im.demo.activity.TagInfoActivity;
import com.melvitix.mc.im.demo.annotation.NonRespClick;
import com.melvitix.mc.im.util.TextUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.util.List;

public class TagAdapter extends BaseAdapter {
	private Context context;
	private List<Tag> tagList;
	private LayoutInflater inflater;
	private String keyword;

	public TagAdapter(Context context, List<Tag> tagList, String keyword) {
		this.context = context;
		this.tagList = tagList;
		this.inflater = LayoutInflater.from(context);
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return tagList.size();
	}

	@Override
	public Tag getItem(int position) {
		return tagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The tag and its name are final so the click listener can capture them.
		final Tag tag = tagList.get(position);

		final String finalTagName = tag.getTagName();
		final int memberCount = tag.getMemberCount();

		// Inflated without attaching to the parent and without reusing convertView.
		convertView = inflater.inflate(R.layout.mc_item_tag, null, false);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);

		// A null or empty keyword shows the plain name.
		if (keyword == null || "".equals(keyword)) {
			tv_name.setText(finalTagName);
		} else {
			tv_name.setText(TextUtils.setTextColor(finalTagName, keyword));
		}

		TextView tv_tag_count = (TextView) convertView
				.findViewById(R.id.tv_tag_count);
		// For example, 12 members renders as a bold (12).
		tv_tag_count.setText(Html.fromHtml("<b>(" + memberCount + ")</b>"));
		tv_tag_count.setTextColor(Color.BLACK);

		RelativeLayout rl_item = (RelativeLayout) convertView
				.findViewById(R.id.rl_item);
		// The handler is marked NonRespClick; the intent carries tagId and tagName to
		// TagInfoActivity.
		rl_item.setOnClickListener(new View.OnClickListener() {
			@Override
			@NonRespClick
			public void onClick(View v) {
				Intent intent = new Intent(context, TagInfoActivity.class);
				intent.putExtra("tagId", tag.getTagId());
				intent.putExtra("tagName", finalTagName);

				context.startActivity(intent);
			}
		});

		return convertView;
	}
}
