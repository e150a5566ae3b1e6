/*
 * Shows a paged list of departments for one type and opens a department's members. onCreate reads
 * the first page, the type id, level and name, and a loadFinish flag from the launching intent,
 * then copies the page into memberList and binds it to an AddressBookAdapter. When the list is
 * scrolled to its bottom edge, the scroll listener asks queryDeptNames for the next page, whose
 * callbacks append to memberList; pagenum, successFlag and loadFinish are shared between the
 * listener and those callbacks. Tapping a row fetches that department's members and starts
 * DeptMemberActivity with them, and the search bar opens the search screen through
 * DeptNamesActivity$1.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.IMCallBack;
import com.melvitix.mc.im.datamodel.Deptment;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.adapter.AddressBookAdapter;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class DeptNamesActivity extends BaseActivity {
	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("DeptNamesActivity.java", DeptNamesActivity.class);
		// The static part of the list item click is built once, at class initialisation, and
		// reused for every click.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onItemClick", "com.melvitix.mc.im.demo.activity.DeptNamesActivity$2",
				"android.widget.AdapterView:android.view.View:int:long", "parent:view:position:l", "", "void"),
				105);
	}

	public static DeptNamesActivity instance;
	/**
	 * Package-private so the search-bar listener DeptNamesActivity$1 can forward them; set from
	 * the intent in onCreate and reused for every page request.
	 */
	String typeId, typeLevel, typeName;
	private AddressBookAdapter adapter;
	private ProgressDialog dialog;
	private ListView listView;
	private View loadingHeader, noMoreDataHeader;
	/**
	 * True once no more pages are expected: set from the intent, or when a page returns fewer than
	 * size entries.
	 */
	private boolean loadFinish;
	private boolean successFlag;
	/**
	 * Starts at 1 for the page that arrives in the intent; the scroll listener increments it
	 * before each request and onError steps it back.
	 */
	private int pagenum = 1;
	private final int size = 20;
	private List<Deptment> deptmentList;
	/**
	 * Backs the adapter and grows with each page; deptmentList only holds the intent's first page.
	 */
	private List<Deptment> memberList;
	// 无数据控件
	private LinearLayout ll_noData;
	// 搜索按钮
	private RelativeLayout rl_search;

	public DeptNamesActivity() {
		loadFinish = false;
		successFlag = true;
		deptmentList = new ArrayList<>();
		memberList = new ArrayList<>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_activity_dept_names);
		typeId = getIntent().getStringExtra("typeId");
		typeLevel = getIntent().getStringExtra("typeLevel");
		typeName = getIntent().getStringExtra("typeName");
		loadFinish = getIntent().getBooleanExtra("loadFinish", false);
		deptmentList = (List<Deptment>) getIntent().getSerializableExtra("deptmentList");
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载数据...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		listView = (ListView) findViewById(R.id.list);
		loadingHeader = LayoutInflater.from(this).inflate(R.layout.mc_item_loading_header, null);
		getLayoutInflater();
		noMoreDataHeader = LayoutInflater.from(this).inflate(R.layout.mc_item_no_more_data_header, null);
		ll_noData = (LinearLayout) findViewById(R.id.ll_no_data);
		// With no first page the adapter is never created; totalItemCount then stays 0, so the
		// scroll listener requests nothing.
		if(deptmentList.isEmpty()){
			ll_noData.setVisibility(View.VISIBLE);
		} else {
			// Added as not selectable before setAdapter, so this footer takes no clicks and item
			// positions still index memberList.
			if (loadFinish)
				listView.addFooterView(noMoreDataHeader, null, false);
			memberList.addAll(deptmentList);
			adapter = new AddressBookAdapter(this, R.layout.mc_item_address_book_dept_list, memberList, null);
			listView.setAdapter(adapter);
		}
		
		rl_search.setOnClickListener(new DeptNamesActivity$1(this));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
					JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
							new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(l)});
					ClickCounter.getInstance().countItemClick(joinPoint);
					Deptment deptment = memberList.get(position);
					// The dialog stays up until either callback dismisses it.
					dialog.show();
					MC_IM.getInstance().getAddressBookManager().getDeptMembers(deptment.getDeptId(), new IMCallBack() {
						
						@Override
						public void onSuccess(Object obj) {
							dialog.dismiss();
							List<User> deptMemberList = (List<User>)obj;
							Intent intent = new Intent(DeptNamesActivity.this,DeptMemberActivity.class);
							// The cast selects the Serializable overload of putExtra.
							intent.putExtra("deptMemberList",(Serializable)deptMemberList);
							startActivity(intent);
						}
						
						@Override
						public void onError(int errCode, String errMessage) {
							dialog.dismiss();
							Toast.makeText(DeptNamesActivity.this,errMessage,Toast.LENGTH_SHORT).show();
						}
				});
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.i(TAG, "onScrollStateChanged(scrollState=" + scrollState + ")"); 
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// successFlag keeps one page request in flight. It is cleared here and set back in
				// onSuccess or onError.
				if(successFlag && isListViewReachBottomEdge(listView)
						&& totalItemCount > 0) {
					// Example: with pagenum 1 and the bottom reached, pagenum becomes 2, the
					// loading footer appears and page 2 of size 20 is requested.
					if (!loadFinish) {
						successFlag = false;
						listView.addFooterView(loadingHeader, null, false);
						pagenum++;
						queryDeptNames(typeId, typeLevel, typeName);
					} else {
						// onScroll fires repeatedly at the bottom, so the footer count check keeps
						// the no-more-data footer from being added twice.
						if(listView.getFooterViewsCount()<=0)
							listView.addFooterView(noMoreDataHeader, null, false);
					}
				}

			}
		});
	}
	
	/**
	 * getCount includes footers, so the bottom edge is the last footer row when one is present;
	 * the result is true only when that last child is on screen and its bottom fits within the
	 * list's height.
	 */
	public boolean isListViewReachBottomEdge(final ListView listView) {
		boolean result=false;
		if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
			final View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition()- listView.getFirstVisiblePosition());
			result = (bottomChildView != null && listView.getHeight() >= bottomChildView.getBottom());
		}
		return result;
	}

	private void queryDeptNames(String typeId,String typeLevel,String typeName) {
		MC_IM.getInstance().getAddressBookManager().getDeptNames(pagenum, size, null,typeId,typeLevel,typeName, new IMCallBack() {
			@Override
			public void onError(int errCode, String errMessage) {
				if(listView.getFooterViewsCount() > 0)
					listView.removeFooterView(loadingHeader);
				// Stepping pagenum back means the next bottom reach asks for the same page again.
				pagenum--;
				successFlag = true;
				Toast.makeText(DeptNamesActivity.this, errMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object obj) {
               if(listView.getFooterViewsCount() > 0)
                   listView.removeFooterView(loadingHeader);
				successFlag = true;
				List<Deptment> deptmentList = (List<Deptment>) obj;
				// Example: a page of 7 sets loadFinish, so the next bottom reach adds the
				// no-more-data footer instead of sending a request.
				if (deptmentList.size() < size)
					loadFinish = true;
				memberList.addAll(deptmentList);
				adapter.notifyDataSetChanged();
				// Scrolls to the first row of the new page: after page 2 loads, (2 - 1) * 20 = 20.
				listView.setSelection((pagenum - 1) * size);
			}
		});
	}
	
	private static final String TAG = LogUtils.makeLogTag(DeptNamesActivity.class);
}
