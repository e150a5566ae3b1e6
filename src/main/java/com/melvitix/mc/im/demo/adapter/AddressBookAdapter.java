/*
 * Binds a mixed list of User, Deptment and DeptType entries to list rows inflated from one layout
 * resource, highlighting the search string in each displayed name. getView inflates a row, reads
 * the entry at that position and fills its nick text by entry type. Users also get an avatar, but
 * only when the user manager marks them as a friend.
 */
package com.melvitix.mc.im.demo.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.datamodel.DeptType;
import com.melvitix.mc.im.datamodel.Deptment;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.im.util.TextUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.util.List;

public class AddressBookAdapter extends BaseAdapter{

	private static final String TAG = LogUtils.makeLogTag(ContactAdapter.class);
	private int res;
	private List itemList;
	private LayoutInflater layoutInflater;
	private TextView tv_nick;
	private AvatarLoader avatarLoader;
	Context context;
	private String searchStr;
	private ImageView iv_avatar;
	private boolean isAddressBook = true;
	
	public AddressBookAdapter(Context context, int res, List list,String str){
		this.res = res;
		this.itemList = list;
		this.context = context;
		this.searchStr = str;
		avatarLoader = new AvatarLoader(context);
		layoutInflater = LayoutInflater.from(context);
	}
	
	

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it changes whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the passed convertView is never reused.
		convertView = layoutInflater.inflate(res, null);
		tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
		Object items = itemList.get(position);
		
		if(items instanceof User){
			iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			User user = ((User)items);
			String username = user.getUsername();
			String avatar = user.getAvatar();
			// The user manager builds the styled nick from the user and the search string.
			SpannableStringBuilder builder = MC_IM.getInstance().getUserManager()
					.getNick(user,searchStr);
			tv_nick.setText(builder);

			// The friend check uses the user manager's map entry for this username, not the list
			// item itself.
			User friend = MC_IM.getInstance().getUserManager().getAllUser().get(username);
			if( friend != null && friend.isFriend() ){
				// The avatar is requested only for a non-null, non-empty avatar value.
				if (avatar != null && !avatar.equals("")) {
					avatarLoader.showAddressBookAvatar(iv_avatar,avatar,isAddressBook);
				}
			}
		}else if(items instanceof Deptment){
	    	String deptmentName = ((Deptment) itemList.get(position)).getDeptName();
	    	tv_nick.setText(TextUtils.setTextColor(deptmentName, searchStr));
		}else if(items instanceof DeptType){
			String deptTypeName = ((DeptType) itemList.get(position)).getTypeName();
			tv_nick.setText(TextUtils.setTextColor(deptTypeName, searchStr));
		}
	    	
		// Entries of any other type return the row with its nick text left as inflated.
		return convertView;
	}

}
