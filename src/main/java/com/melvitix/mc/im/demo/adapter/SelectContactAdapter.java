/*
 * Adapter for the contact picker in SelectContactActivity: each row shows an avatar, a name, an
 * optional first-letter header and a checkbox, and the adapter also acts as a SectionIndexer built
 * from users' header letters. Checking a row adds the user to the activity's addList, appends an
 * avatar to its selected strip, raises selectCount and updates the confirm label and the
 * select-all box; unchecking undoes these. Per-position check state and avatar bitmaps live in
 * arrays sized at construction, and getSections must run before the section lookups because it
 * builds both maps.
 */
package com.melvitix.mc.im.demo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.activity.SelectContactActivity;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.im.util.TextUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.util.ArrayList;
import java.util.List;

public class SelectContactAdapter extends ArrayAdapter<User> implements
		SectionIndexer {

	/**
	 * The context must be a SelectContactActivity or this cast fails; the activity's lists,
	 * counters and views are then read and written directly.
	 */
	private SelectContactActivity instance;
	private static final String TAG = LogUtils
			.makeLogTag(SelectContactAdapter.class);
	private List<User> list = new ArrayList<User>();
	private LayoutInflater inflater;
	private int layoutRes; // 布局资源
	private AvatarLoader avatarLoader; // 异步加载头像图片
	/**
	 * Indexed by list position and sized once here, so positions must stay below the list size at
	 * construction.
	 */
	private boolean[] isCheckedArray;
	private Bitmap[] bitmaps = null;
	private SparseIntArray sectionOfPosition; // 存放每个Item对应的section；
	private SparseIntArray positionOfSection = null; // 存放每个section对应的position
	List<String> searchList;
	private String keyword;

	public SelectContactAdapter(final Context context, List<User> list,
			int layoutRes, String keyword) {
		super(context, layoutRes, list);
		this.instance = (SelectContactActivity) context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.layoutRes = layoutRes;
		isCheckedArray = new boolean[list.size()];
		bitmaps = new Bitmap[list.size()];
		this.avatarLoader = new AvatarLoader(context);
		this.keyword = keyword;
	}

	public Bitmap getBitmap(int position) {
		return bitmaps[position];
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public User getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return positionOfSection.get(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionOfPosition.get(position);
	}

	/**
	 * 按每项header的首字母生成索引，第一个索引为搜索项；
	 * 首字母与上一个索引不同时新增一个section，并记录section与position的对应关系
	 */
	@Override
	public Object[] getSections() {
		positionOfSection = new SparseIntArray(); // section ： position
		sectionOfPosition = new SparseIntArray(); // position ： section
		int count = getCount();

		searchList = new ArrayList<String>();
		searchList.add(getContext().getString(R.string.search));
		positionOfSection.put(0, 0);
		sectionOfPosition.put(0, 0);
		for (int i = 0; i < count; i++) {
			String header = getItem(i).getHeader().substring(0, 1);
			Log.d(TAG, ">>>>>> getsection getHeader:" + header + " name: "
					+ getItem(i).getUsername());
			// sections is the index of the last section added. For headers A, A, B: position 0
			// opens section 1 (A), position 1 stays in section 1, and position 2 opens section 2
			// (B), giving positionOfSection {0:0, 1:0, 2:2}. A letter that returns after a
			// different one opens a new section, so the list is expected to be sorted by header.
			int sections = (searchList.size() - 1);
			if (searchList.get(sections) != null) {
				if (!searchList.get(sections).equals(header)) {
					searchList.add(header);
					sections = sections + 1;
					positionOfSection.put(sections, i);
				}
			}
			sectionOfPosition.put(i, sections);
		}
		return searchList.toArray(new String[searchList.size()]);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call; all row state comes from the user, addList,
		// existList and isCheckedArray.
		convertView = inflater.inflate(layoutRes, null);

		ImageView iv_avatar = (ImageView) convertView
				.findViewById(R.id.iv_avatar);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView header = (TextView) convertView.findViewById(R.id.header); // 显示section
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

		final User user = list.get(position);
		String email = user.getEmail();
		// Without a keyword only the nick is shown; with one, the name gets the same nick<local
		// part> highlight as in search results.
		if (keyword == null || "".equals(keyword) || email == null || email.lastIndexOf("@") < 0) {

			tv_name.setText(user.getNick());
		} else {
			tv_name.setText(TextUtils
					.setTextColor(
							user.getNick()
									+ "<"
									+ email.substring(0,
											email.lastIndexOf("@")), keyword)
					.append(email.substring(email.lastIndexOf("@"))).append(">"));
		}
		iv_avatar.setImageResource(R.drawable.mc_default_avatar);
		iv_avatar.setTag(user.getAvatar());
		// The bitmap is kept per position so that a newly checked row can show it in the selected
		// strip.
		if (null != user.getAvatar() && !user.getAvatar().equals("")) {
			Bitmap bitmap = avatarLoader.getAvatarBitmap(iv_avatar,
					user.getAvatar());
			bitmaps[position] = bitmap;
		}

		// A missing header is derived from the username. The letter heading shows only when the
		// header is non-empty and its first letter differs from the previous item's.
		String sectionHeader = user.getHeader();
		if (sectionHeader == null) {
			user.setUserHearder(user.getUsername(), user);
			sectionHeader = user.getHeader();
		}
		// 首字母与上一项不同时显示section
		if (("".equals(user.getHeader()))
				|| (position != 0 && sectionHeader.substring(0, 1).equals(getItem(
				position - 1).getHeader().substring(0, 1)))) {
			header.setVisibility(View.GONE);
		} else {
			header.setVisibility(View.VISIBLE);
			header.setText(user.getHeader().substring(0, 1));
		}

		// 已选成员置灰
		if (instance.existList != null && instance.existList.contains(user)) {
			// Members already in existList get the gray check box.
			checkBox.setButtonDrawable(R.drawable.mc_btn_check_gray);
		} else {
			checkBox.setButtonDrawable(R.drawable.mc_btn_check_blue);
		}

		// Clears a stale checked flag for a user that is in neither addList nor existList; the
		// next step re-marks users still in addList.
		if (isCheckedArray[position] == false
				|| (isCheckedArray[position] == true
						&& instance.addList != null
						&& !instance.addList.contains(user) && !instance.existList
							.contains(user))) {
			isCheckedArray[position] = false;
		}

		if (instance.addList != null && instance.addList.contains(user)) {
			checkBox.setChecked(true);
			isCheckedArray[position] = true;
		}

		if (checkBox != null) {
			// The listener is set before the setChecked calls at the end, so those calls reach it
			// whenever they change the state; the contains checks stop them from adding a user
			// twice.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// 按了打钩，置灰,防止多次打钩
					if (instance.existList.contains(user)) {
						// Existing members cannot be unchecked: the box is forced back on and
						// treated as checked.
						checkBox.setChecked(true);
						isChecked = true;
					}

					isCheckedArray[position] = isChecked;
					if (isChecked) {
						if (!instance.existList.contains(user)
								&& !instance.addList.contains(user)) {
							instance.selectCount++;
							// Strip entries are 108 by 108 pixels with weight 1 and 6-pixel
							// margins.
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(108,
									108, 1.0f);
							final View slideView = LayoutInflater.from(
									instance).inflate(
									R.layout.mc_item_creategroup_item_header,
									null);
							ImageView slideAvatar = (ImageView) slideView
									.findViewById(R.id.iv_avatar);

							layoutParams.setMargins(6, 6, 6, 6);
							// The user is stored as the tag so that unchecking can find this view
							// with findViewWithTag.
							slideView.setTag(user);

							if (getBitmap(position) == null) {
								slideAvatar
										.setImageResource(R.drawable.mc_default_avatar);
							} else {
								slideAvatar.setImageBitmap(getBitmap(position));
							}

							instance.slideLinearLayout.addView(slideView,
									layoutParams);

							instance.tvChecked.setText("确定("
									+ instance.selectCount + ")");
							if (instance.selectCount > 0
									&& instance.tvSelect.getVisibility() == View.VISIBLE) {
								instance.tvSelect.setVisibility(View.GONE);
							}

							instance.addList.add(user);

							// cbAbnormalChange is raised before the select-all box is toggled in
							// code, marking the change as coming from a row.
							if (instance.isAllSelect(list)
									&& !instance.cbAllSelect.isChecked()) {
								instance.cbAbnormalChange = true;
								instance.cbAllSelect.setChecked(true);
							}
						}
					} else {

						// Unchecking undoes each effect of checking: the strip view, the count,
						// the label, addList and the select-all box.
						View slideView = instance.slideLinearLayout
								.findViewWithTag(user);
						instance.slideLinearLayout.removeView(slideView);

						instance.selectCount--;
						instance.tvChecked.setText("确定("
								+ instance.selectCount + ")");

						instance.addList.remove(user);

						if (instance.selectCount <= 0
								&& instance.tvSelect.getVisibility() == View.GONE) {
							instance.tvSelect.setVisibility(View.VISIBLE);
						}

						if (!instance.isAllSelect(list)
								&& instance.cbAllSelect.isChecked()) {
							instance.cbAbnormalChange = true;
							instance.cbAllSelect.setChecked(false);
						}
					}
				}
			});
			// Existing members are always shown checked; other users take their stored flag.
			if (instance.existList.contains(user)) {
				checkBox.setChecked(true);
				isCheckedArray[position] = true;
			} else {
				checkBox.setChecked(isCheckedArray[position]);
			}
		}
		return convertView;
	}

}
