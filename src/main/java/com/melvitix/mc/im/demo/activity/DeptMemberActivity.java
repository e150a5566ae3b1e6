/*
 * Shows one department's members as a letter-grouped list and opens a member's profile on tap.
 * onCreate takes the members from the launching intent, sorts them with PinyinComparator and binds
 * them to DeptMemberAdapter, which also implements SectionIndexer for letter-group lookups. An
 * empty list hides the sidebar and shows the no-data view instead. getSections builds the position
 * and section maps that the indexer lookups read, and getView draws a letter header only on the
 * first row of each group. A tap sends the member's fields to UserInfoActivity.
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.demo.widget.Sidebar;
import com.melvitix.mc.im.tools.PinyinComparator;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class DeptMemberActivity extends BaseActivity {
	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("DeptMemberActivity.java", DeptMemberActivity.class);
		// The static part of the list item click is built once, at class initialisation, and
		// reused for every click.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onItemClick", "com.melvitix.mc.im.demo.activity.DeptMemberActivity$1",
				"android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"),
				82);
	}

	private DeptMemberActivity instance;
	private ListView listView;
	private Sidebar sidebar;
	public View headerView;
	private DeptMemberAdapter adapter;
	private LinearLayout ll_noData;
	private List<User> deptMemberList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_activity_dept_member);
		instance = this;
		listView = (ListView) findViewById(R.id.list);
		ll_noData = (LinearLayout) findViewById(R.id.ll_no_data);
		headerView = LayoutInflater.from(this).inflate(R.layout.mc_item_contact_footer,null);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		sidebar.setAdapterKind(3);
		// Precondition: the launching intent must carry this extra, since isEmpty is called on the
		// result without a null check.
		deptMemberList = getIntent().getParcelableArrayListExtra("deptMemberList");
		if(deptMemberList.isEmpty()){
			sidebar.setVisibility(View.GONE);
			ll_noData.setVisibility(View.VISIBLE);
		} else {
			// Sorting must come before binding: getSections starts a new section whenever a first
			// letter differs from the previous one, so unsorted input would split one letter into
			// several sections.
			Collections.sort(deptMemberList, new PinyinComparator());
			adapter = new DeptMemberAdapter(instance, R.layout.mc_item_contact_list, deptMemberList);
			// Adding a footer before setAdapter makes the ListView wrap the adapter so footers can
			// be added and removed later; removing it straight after leaves no footer visible.
			listView.addFooterView(headerView);
			listView.setAdapter(adapter);
			listView.removeFooterView(headerView);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
                            new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
                    ClickCounter.getInstance().countItemClick(joinPoint);
            		// There is no header view and the footer was removed, so position indexes
            		// deptMemberList directly; the adapter holds this same sorted list.
            		User user = deptMemberList.get(position);
                    String username = user.getUsername();
                    Intent intent = new Intent();
                	intent.putExtra("username",username);
                	intent.putExtra("nick",user.getNick());
                	intent.putExtra("avatar", user.getAvatar());
                	intent.putExtra("deptname", user.getDeptname());
                	intent.putExtra("tel", user.getTel());
                	intent.putExtra("sign", user.getSign());
                	intent.setClass(DeptMemberActivity.this, UserInfoActivity.class);
                	startActivity(intent);
            }
        });
	}
	
	public static class DeptMemberAdapter extends ArrayAdapter<User> implements SectionIndexer{
		private Context context;
		private List<User> userList;
		private int res;
		/**
		 * Maps a section index to the first list position of that section; like sectionOfPosition
		 * below, it stays null until getSections runs.
		 */
		private SparseIntArray positionOfSection;
		private SparseIntArray sectionOfPosition;

		/**
		 * Section labels in order; index 0 is always the search label, so the first letter group
		 * is section 1.
		 */
		List<String> searchList;
		private AvatarLoader avatarLoader;
    	
		DeptMemberAdapter(Context context, int textViewResourceId, List<User> objects) {
    		super(context, textViewResourceId, objects);
    		this.context = context;
    		// The list is kept by reference, so it is the same sorted list the activity reads on
    		// tap.
    		this.userList = objects;
    		res = textViewResourceId;
    		avatarLoader = new AvatarLoader(context);
    	}
    	
    	@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public User getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getPositionForSection(int section) {
			// Requires getSections to have run; SparseIntArray.get returns 0 for an absent key, so
			// an unknown section maps to position 0.
			return positionOfSection.get(section);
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
			searchList = new ArrayList<>();
			searchList.add(this.getContext().getString(R.string.search));
			positionOfSection.put(0, 0);
			sectionOfPosition.put(0, 0);
			for (int i = 0; i < count; i++) {
				String name = getItem(i).getHeader();
				// A missing header is created on demand; the header must then be non-empty for
				// substring(0, 1) below.
				if (name == null) {
					getItem(i).createHeader(getItem(i));
					name = getItem(i).getHeader();
				}
				String first = name.substring(0, 1);
				Log.d(TAG,">>>>>> getsection getHeader:"+ first + " name: "+ getItem(i).getUsername());
				if (searchList.get(searchList.size() - 1) != null && !searchList.get(searchList.size() - 1).equals(first)) {
					searchList.add(first);
					positionOfSection.put(searchList.size() - 1, i);
				}
				sectionOfPosition.put(i, searchList.size() - 1);
			}
			return searchList.toArray(new String[searchList.size()]);
		}
		
		private static final String TAG = LogUtils.makeLogTag(DeptMemberActivity.class);
    	
        public View getView(int position, View convertView, ViewGroup parent) {
        	if (convertView == null) {
        		convertView = LayoutInflater.from(context).inflate(res, null);
        	}
        	ImageView avatarImageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
        	TextView nickTextView = (TextView) convertView.findViewById(R.id.tv_nick);
        	TextView headerTextView = (TextView) convertView.findViewById(R.id.tv_nick_header);
        	View tmpView = convertView.findViewById(R.id.view_tmp);
        	User user = getItem(position);
        	String name_header = user.getHeader();
        	if (name_header == null) {
        		user.createHeader(user);
        		name_header = user.getHeader();
			}
        	// nick holds the user's avatar value, which is what showAvatar receives below.
        	String nick = user.getAvatar();
        	// The letter is hidden when the row continues the previous row's group or the header
        	// is empty; for headers A, A, B, rows 0 and 2 show the letter and row 1 shows the
        	// spacer view instead.
        	if((position != 0 && (name_header == null || name_header.equals(getItem(position - 1).getHeader()))) || ("".equals(name_header))) {
        		headerTextView.setVisibility(View.GONE);
        		tmpView.setVisibility(View.VISIBLE);
        	}else{
        		headerTextView.setVisibility(View.VISIBLE);
        		headerTextView.setText(name_header.substring(0, 1));
        		tmpView.setVisibility(View.GONE);
        	}
        	nickTextView.setText(MC_IM.getInstance().getUserManager().getNick(user));
        	// A recycled row's previous image is replaced by the default before the avatar is
        	// requested.
        	avatarImageView.setImageResource(R.drawable.mc_default_avatar);
        	avatarLoader.showAvatar(avatarImageView, nick);
        	return convertView;
        }
    }
}
