/*
 * Binds a list of User rows to a list view, drawing each row's avatar, nick and an optional
 * first-letter header, and serves the section index used by a letter bar. getSections rebuilds
 * both SparseIntArray maps from the current rows. Until it has run once, getPositionForSection and
 * getSectionForPosition read null maps, and after the rows change they read the old maps until it
 * runs again. getView fills recycled rows through a Holder kept in the view tag. When a highlight
 * string was given, getView shows nick<email> instead of the nick alone.
 */
package com.melvitix.mc.im.demo.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.im.util.TextUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends ArrayAdapter<User> implements SectionIndexer {

    List<String> searchList;
    List<User> userList;
    /**
     * userList is the same list handed to the base adapter; copyUserList is a separate list filled
     * once from it here and not refreshed by this class afterwards.
     */
    List<User> copyUserList;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Maps a section index to the first row of that section; section 0 is the search entry at row
     * 0.
     */
    private SparseIntArray positionOfSection;
    /**
     * Maps each row to the section it belongs to; getSections fills it for every row.
     */
    private SparseIntArray sectionOfPosition;
    private int layoutRes;
    private AvatarLoader avatarLoader;
    /**
     * When false, getView hides every letter header; a non-empty highlight switches row text to
     * the nick<email> form.
     */
    private boolean showHeader;
    private String highlight;
    private String searchStr;
    private static final String TAG = LogUtils.makeLogTag(ContactAdapter.class);

    public ContactAdapter(Context context, int resource, List<User> objects, boolean showHeader, String highlight) {
        super(context, resource, objects);
        this.context = context;
        layoutRes = resource;
        userList = objects;
        copyUserList = new ArrayList<User>();
        copyUserList.addAll(objects);
        layoutInflater = LayoutInflater.from(context);
        avatarLoader = new AvatarLoader(context);
        this.showHeader = showHeader;
        this.highlight = highlight;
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
    public int getPositionForSection(int section) {
        return positionOfSection.get(section);
    }

    public String getSearchStr() {
        return searchStr;
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionOfPosition.get(position);
    }

    @Override
    public Object[] getSections() {
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        int count = getCount();
        searchList = new ArrayList<String>();
        // Section 0 is a search entry whose text comes from resources; letter sections follow from
        // section 1.
        searchList.add(getContext().getString(R.string.search));
        positionOfSection.put(0, 0);
        // The loop overwrites row 0's entry unless row 0's letter equals the search entry's text.
        sectionOfPosition.put(0, 0);
        for (int i = 0; i < count; i++) {
            // A user without a header yet (a group member not in the cache) gets an empty letter.
            String header = getItem(i).getHeader();
            String letter = header == null || header.isEmpty() ? "" : header.substring(0, 1);
            Log.d(TAG, ">>>>>> getsection getHeader:" + letter + " name: " + getItem(i).getUsername());
            // Only the most recently added section is compared, so rows must be sorted by header
            // for each letter to form one section. Example: headers A, A, B give sections [search,
            // A, B]; rows 0 and 1 map to section 1, row 2 maps to section 2, and positionOfSection
            // becomes {0:0, 1:0, 2:2}.
            int curSectionOfPosition = searchList.size() - 1;
            if (searchList.get(curSectionOfPosition) != null && !searchList.get(curSectionOfPosition).equals(letter)) {
                searchList.add(letter);
                curSectionOfPosition++;
                positionOfSection.put(curSectionOfPosition, i);
            }
            sectionOfPosition.put(i, curSectionOfPosition);
        }
        return searchList.toArray(new String[searchList.size()]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh Holder is built on each call and swapped for the one in the tag when convertView
        // is reused.
        Holder holder = new Holder();
        User user = getItem(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(layoutRes, null);
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.tv_nickHeader = (TextView) convertView.findViewById(R.id.tv_nick_header);
            holder.view_tmp = convertView.findViewById(R.id.view_tmp);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (user == null) {
            Log.d(TAG, ">>>>>>第" + position + "位的User为null");
            return convertView;
        }
        String header = user.getHeader();
        // A missing header is derived from the username through setUserHearder and read back
        // before use.
        if (header == null) {
            user.setUserHearder(user.getUsername(), user);
            header = user.getHeader();
        }
        String avatar = user.getAvatar();

        //显示首字母索引提示，与上一项首字母相同或没有首字母时隐藏
        if (showHeader) {
            // Example: the previous header is Alice and this one is Adam, so both start with A;
            // the letter is hidden and the spacer view_tmp is shown instead. An empty header never
            // gets a letter.
            if (position != 0 && !"".equals(header) && getItem(position - 1).getHeader().startsWith(header.substring(0, 1))) {
                holder.tv_nickHeader.setVisibility(View.GONE);
                holder.view_tmp.setVisibility(View.VISIBLE);
            } else {
                if (!"".equals(header)) {
                    holder.tv_nickHeader.setVisibility(View.VISIBLE);
                    holder.tv_nickHeader.setText(header.substring(0, 1));
                    holder.view_tmp.setVisibility(View.GONE);
                } else {
                    holder.tv_nickHeader.setVisibility(View.GONE);
                    holder.view_tmp.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.tv_nickHeader.setVisibility(View.GONE);
            holder.view_tmp.setVisibility(View.VISIBLE);
        }

        //有搜索关键字时显示 昵称<邮箱>，并高亮@符号前部分中的关键字
        String email = user.getEmail();
        if (highlight != null && !"".equals(highlight) && email != null && email.lastIndexOf("@") >= 0) {
            SpannableStringBuilder strBuffer = TextUtils.setTextColor(user.getNick() + "<" + email.substring(0, email.lastIndexOf("@")), highlight).append(email.substring(email.lastIndexOf("@"))).append(">");
            holder.tv_nick.setText(strBuffer);
        } else {
            holder.tv_nick.setText(user.getNick());
        }

        // The image is reset to the default first, so a recycled row does not keep the last user's
        // avatar if showAvatar leaves the view unchanged.
        holder.iv_avatar.setImageResource(R.drawable.mc_default_avatar);
        avatarLoader.showAvatar(holder.iv_avatar, avatar);
        return convertView;
    }

    public void setSearchStr(String str) {
        this.searchStr = str;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    private class Holder {
        ImageView iv_avatar;
        TextView tv_nick;
        TextView tv_nickHeader;
        View view_tmp;
    }
}
