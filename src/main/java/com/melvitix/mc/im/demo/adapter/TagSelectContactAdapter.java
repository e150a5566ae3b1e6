/*
 * Backs a contact list for CreateTagActivity in which each row shows a user's nickname, avatar, an
 * optional first-letter header and a check box, and it also supplies the letter sections for a
 * fast-scroll index. getSections builds the section list and both position maps that
 * getPositionForSection and getSectionForPosition read, so it must run before them. getView keeps
 * a per-position checked flag in step with the activity's addList and existList. Its check box
 * listener mirrors every selection into the activity: the count, the row of selected avatars, the
 * confirm label and the select-all box. Avatar bitmaps loaded in getView are cached by position
 * for that avatar row.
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

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.activity.CreateTagActivity;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class TagSelectContactAdapter extends ArrayAdapter<User> implements SectionIndexer {
    private static final String TAG = LogUtils.makeLogTag(TagSelectContactAdapter.class);
    private int res;
    private LayoutInflater inflater;
    private List<User> list = new ArrayList<>();
    private CreateTagActivity instance;
    /**
     * One flag per position, sized from the initial users list, recording whether that row's check
     * box is checked so the state survives the row view being inflated again.
     */
    private boolean[] isCheckedArray;
    /**
     * Maps section index to its first row position; this map and sectionOfPosition, which maps row
     * position to section index, stay null until getSections runs.
     */
    private SparseIntArray positionOfSection;
    private SparseIntArray sectionOfPosition;
    private String nickKey;
    /**
     * Bitmaps returned by the avatar loader, indexed by position and read through getBitmap when a
     * selected user's avatar is added to the activity's strip; an entry stays null until its row
     * is shown with a non-empty avatar.
     */
    private Bitmap[] bitmaps;
    private AvatarLoader avatarLoader;
    /**
     * Description 字母列表(搜索、A-Z、#)
     */
    List<String> searchList;

    /**
     * The context must be a CreateTagActivity, because it is cast and kept for access to the
     * selection lists and views; the flag and bitmap arrays are sized from users here and are not
     * resized if the list later grows.
     */
    public TagSelectContactAdapter(final Context context, List<User> users, int resource, String nickKey) {
        super(context, resource, users);
        this.instance = (CreateTagActivity) context;
        this.inflater = LayoutInflater.from(context);
        this.list = users;
        this.res = resource;
        isCheckedArray = new boolean[users.size()];
        bitmaps = new Bitmap[users.size()];
        avatarLoader = new AvatarLoader(context);
        this.nickKey = nickKey;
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
    public int getPositionForSection(int section) {
        return positionOfSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionOfPosition.get(position);
    }

    /**
     * Rebuilds the section titles and both maps on every call, so getPositionForSection and
     * getSectionForPosition reflect the list as of the last call.
     */
    @Override
    public Object[] getSections() {
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        int count = getCount();
        searchList = new ArrayList<String>();
        searchList.add(getContext().getString(R.string.search));

        // Section 0 is the search entry and points at position 0.
        positionOfSection.put(0, 0);
        sectionOfPosition.put(0, 0);
        // Each header is compared only with the last section letter added, so the list must be
        // sorted by header for each letter to appear once, and every header must be non-null and
        // non-empty for substring.
        for (int i = 0; i < count; i++) {
            String header = getItem(i).getHeader().substring(0, 1);
            Log.d(TAG, ">>>>>> getsection getHeader:" + header + " name: " + getItem(i).getUsername());
            // For headers A, A, B the loop yields sections [search, A, B], positionOfSection {0:0,
            // 1:0, 2:2} and sectionOfPosition {0:1, 1:1, 2:2}.
            int index = searchList.size() - 1;

            if (searchList.get(index) != null && !searchList.get(index).equals(header)) {
                searchList.add(header);
                positionOfSection.put(++index, i);
            }
            sectionOfPosition.put(i, index);
        }
        return searchList.toArray(new String[searchList.size()]);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(res, null);
        ImageView avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        TextView header = (TextView) view.findViewById(R.id.header);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        final User user = list.get(position);

        name.setText(MC_IM.getInstance().getUserManager().getNick(user, nickKey));
        avatar.setImageResource(R.drawable.mc_default_avatar);
        avatar.setTag(user.getAvatar());
        if (user.getAvatar() != null && !user.getAvatar().equals("")) {
            // The loader's result is kept per position so the check box listener can reuse it for
            // the selected-avatar strip.
            bitmaps[position] = avatarLoader.getAvatarBitmap(avatar, user.getAvatar());
        }
        //get header set
        String headerString = user.getHeader();
        // A null header is filled in through setUserHearder from the username and read back from
        // the user before it is used.
        if (headerString == null) {
            user.setUserHearder(user.getUsername(), user);
            headerString = user.getHeader();
        }


        // The letter header appears only on the first row of each letter group: row 0, or a row
        // whose first header letter differs from the previous row's. The empty-string test comes
        // before substring, so an empty header never reaches it, and such a row shows no header.
        if (position == 0 || "".equals(headerString) || !headerString.substring(0, 1).equals(getItem(position - 1).getHeader().substring(0, 1))) {
            if ("".equals(user.getHeader())) {
                header.setVisibility(View.GONE);
            } else {
                header.setVisibility(View.VISIBLE);
                header.setText(user.getHeader().substring(0, 1));
            }
        } else {
            header.setVisibility(View.GONE);
        }

        // Users already in existList get the gray check drawable and, further down, are kept
        // checked; all others get the blue one.
        if (instance.existList != null && instance.existList.contains(user)) {
            checkBox.setButtonDrawable(R.drawable.mc_btn_check_gray);
        } else {
            checkBox.setButtonDrawable(R.drawable.mc_btn_check_blue);
        }

        //如果用户list不包含此用户，手动点掉选择框
        if (isCheckedArray[position]) {
            // A stale flag is cleared when the user is in neither addList nor existList, so the
            // row is not checked again below.
            if (instance.addList != null && !instance.addList.contains(user) && !instance.existList.contains(user)) {
                isCheckedArray[position] = false;
            }
        }
        //包含已选此用户，手动勾选选择框
        if (instance.addList != null && instance.addList.contains(user)) {
            // This check is made before the listener is attached, so it does not add the user to
            // the strip a second time.
            checkBox.setChecked(true);
            isCheckedArray[position] = true;
        }

        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Members in existList cannot be unchecked: the box is set back on and the
                    // event is handled as a check.
                    if (instance.existList.contains(user)) {
                        checkBox.setChecked(true);
                        isChecked = true;
                    }

                    isCheckedArray[position] = isChecked;

                    if (isChecked) {

                        // A user is added only once: never if already in addList, and for existing
                        // members only when tagid is -1. Example: checking three new users leaves
                        // selectCount at 3, three avatars in the strip and the label 确定(3).
                        if ((!instance.existList.contains(user) || instance.tagid == -1) && !instance.addList.contains(user)) {
                            instance.selectCount++;
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(108, 108, 1);
                            final View itemView = LayoutInflater.from(instance).inflate(R.layout.mc_item_creategroup_item_header, null);
                            ImageView ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
                            params.setMargins(6, 6, 6, 6);
                            // Tagging the strip item with the user lets the uncheck branch find it
                            // again with findViewWithTag.
                            itemView.setTag(user);
                            if (getBitmap(position) == null) {
                                ivAvatar.setImageResource(R.drawable.mc_default_avatar);
                            } else {
                                ivAvatar.setImageBitmap(getBitmap(position));
                            }

                            instance.slideLinearLayout.addView(itemView, params);
                            instance.tvChecked.setText("确定(" + instance.selectCount + ")");
                            if (instance.selectCount > 0 && instance.tvSelect.getVisibility() == View.VISIBLE) {
                                instance.tvSelect.setVisibility(View.GONE);
                            }

                            //当列表中的元素被选中之后,将用户添加到新的数组中

                            instance.addList.add(user);
                            // cbAbnormalChange is raised before cbAllSelect changes, so it is
                            // already set if that box's change listener runs inside setChecked.
                            if (instance.isAllSelect(list) && !instance.cbAllSelect.isChecked()) {
                                instance.cbAbnormalChange = true;
                                instance.cbAllSelect.setChecked(true);
                            }
                        }

                    } else {
                        // Unchecking reverses the check branch: the tagged strip item is removed,
                        // the count and label drop by one (3 becomes 确定(2)), and tvSelect
                        // reappears when the count reaches zero.
                        final View itemView = instance.slideLinearLayout.findViewWithTag(user);
                        instance.slideLinearLayout.removeView(itemView);
                        instance.selectCount--;
                        instance.tvChecked.setText("确定(" + instance.selectCount + ")");
                        instance.addList.remove(user);

                        if (instance.selectCount <= 0 && instance.tvSelect.getVisibility() == View.GONE) {
                            instance.tvSelect.setVisibility(View.VISIBLE);
                        }
                        if (!instance.isAllSelect(list) && instance.cbAllSelect.isChecked()) {
                            instance.cbAbnormalChange = true;
                            instance.cbAllSelect.setChecked(false);
                        }
                    }
                }
            });

            // This setChecked comes after the listener is attached, so if it changes the box's
            // state the listener runs; for an existing member with tagid -1 not yet in addList,
            // that adds it to the strip.
            if (instance.existList.contains(user)) {
                checkBox.setChecked(true);
                isCheckedArray[position] = true;
            } else {
                checkBox.setChecked(isCheckedArray[position]);
            }
        }
        return view;
    }

}
