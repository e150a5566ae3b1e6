/*
 * List adapter that shows matched contacts as rows with an avatar and a nick<email> label,
 * highlighting the keyword only in the part of the email before the last @. Each row gets its own
 * click listener bound to that row's user, which opens the user's details.
 */
package com.melvitix.mc.im.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.util.TextUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.util.List;

/***** * 匹配通讯录/好友的 适配器 *****/
public class SearchAdapter extends BaseAdapter {
	/**
	 * Package-private so the row click listener can start activities from it.
	 */
	Context				context;
	private List		list;
	private LayoutInflater inflater;
	private int			layoutRes; // 布局资源，包括资源文件中的用户头像、用户名称
	private AvatarLoader avatarLoader;
	private String		keyword;

	public SearchAdapter(Context context, List list, int layoutRes,
			String keyword) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;
		this.avatarLoader = new AvatarLoader(context); //异步加载用户头像
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused.
		convertView = inflater.inflate(layoutRes, null);

		RelativeLayout rlItem = (RelativeLayout) convertView
				.findViewById(R.id.rl_item);
		ImageView iv_avatar = (ImageView) convertView
				.findViewById(R.id.iv_avatar);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		final User user = (User) list.get(position);
		String email = user.getEmail();
		if (keyword == null || "".equals(keyword) || email == null || email.lastIndexOf("@") < 0) {
			tv_name.setText(user.getNick() + "<" + email + ">");
		} else {
			tv_name.setText(TextUtils
					.setTextColor(
							user.getNick()
									+ "<"
									+ email.substring(0,
											email.lastIndexOf("@")), keyword)
					.append(email.substring(email.lastIndexOf("@"))).append(
							">"));
		}
		// The placeholder is shown first, and the tag records which avatar this view expects
		// before the loader fills it.
		iv_avatar.setImageResource(R.drawable.mc_default_avatar);
		iv_avatar.setTag(user.getAvatar());
		rlItem.setOnClickListener(new SearchAdapter$1(this, user));
		avatarLoader.showAvatar(iv_avatar, user.getAvatar());
		return convertView;
	}

}
