/*
 * Searches the address book either for members (channel 3) or for departments (channel 4), as
 * picked by an intent extra, and shows the results page by page in one ListView. The search button
 * resets paging and runs a query in SEARCH mode behind a progress dialog. Scrolling to the bottom
 * increments page and runs the same query in REGRESH mode behind a loading footer. Each query
 * callback marks the last page, re-enables paging and passes the page to a show method, which
 * merges it into the kept list and rebuilds the adapter. Tapping an item opens the member's
 * profile or fetches the department's members.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @类名称 AddressBookSearchActivity.java
 * @类描述 通讯录搜索界面（包括查找通讯录联系人和机构）
 */
public class AddressBookSearchActivity extends BaseActivity {

	private static final String TAG = LogUtils.makeLogTag(AddressBookSearchActivity.class);
	EditText et_search;
	private TextView tv_search;
	private ImageButton search_clear;

	private ProgressDialog dialog;
	private ListView listView;
	private AddressBookAdapter adapter;

	private View loadingHeader;// 正在加载View
	private View noMoreDataHeader;// 加载结束View
	private View noSearchResultHeader;// 无查询结果View
	/**
	 * Set when a page comes back with fewer than size items. Only a new search clears it. While it
	 * is set, scrolling to the bottom shows the no-more-data footer instead of loading.
	 */
	boolean loadFinish = false;
	/**
	 * Cleared by onScroll just before it starts a page request and set again by every callback.
	 * While it is false, further scroll events start no new page request.
	 */
	private boolean successFlag = true; // 如果没有成功不能再来一次查询
	/**
	 * SEARCH (0) and REGRESH (1) are the refresh modes. SEARCH shows the dialog and replaces the
	 * list, and REGRESH appends a page behind the loading footer.
	 */
	int SEARCH = 0;
	private int REGRESH = 1;
	/**
	 * One-based page number sent to the server. The search button resets it to 1, onScroll
	 * increments it before a page request, and pageFailed decrements it after a failed one.
	 */
	int page = 1;
	/**
	 * Page size for every request. It is also the threshold that marks the last page and the
	 * stride used to restore the scroll position.
	 */
	private final int size = 20;
	private List<User> memberList = new ArrayList<User>();
	private List<Deptment> deptmentList = new ArrayList<Deptment>();
	/**
	 * The three type extras come from the intent and are sent only with the department query.
	 */
	private String typeId;
	private String typeLevel;
	private String typeName;


	/**
	 * 根据机构名称搜索通讯录机构信息
	 */
	final void queryDeptNames(final String deptName, final int refresh){

		if (refresh == SEARCH) {
			dialog.show();
		}
		// Both outcomes of the request arrive through this callback. onSuccess treats the result
		// as a list of Deptment, and onError defers to pageFailed.
		MC_IM.getInstance().getAddressBookManager().getDeptNames(page, size, deptName, typeId, typeLevel, typeName,new IMCallBack() {

			@Override
			public void onSuccess(final Object obj) {
				if (refresh == SEARCH) {//如果是搜索刷新dialog

					if(dialog.isShowing()){
						dialog.dismiss();
					}
				}
				if (refresh == REGRESH) {//如果是上拉加载刷新底部栏
					if(listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(loadingHeader);
					}
				}
				successFlag = true;
				@SuppressWarnings("unchecked")
				List<Deptment> deptments = (List<Deptment>) obj;
				// A full page of 20 leaves paging open, while a page of 7 marks the end. A final
				// page of exactly 20 therefore costs one extra request that returns an empty page.
				if (deptments.size() < size) {
					//表示数据加载已经结束
					loadFinish = true;
				}
				showDeptNames(deptments, refresh,deptName);
			}

			@Override
			public void onError(final int code, final String message) {
				pageFailed(refresh, message);
			}
		});
	}

	/**
	 * A failed search or page load closes the dialog, takes back the page it asked for and allows
	 * paging again.
	 */
	private void pageFailed(int refresh, String message) {
		// The dialog check covers both modes, because only a SEARCH request shows the dialog.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (refresh == REGRESH) {
			listView.removeFooterView(loadingHeader);
			// Stepping back means the next scroll asks for the same page again. If page 3 fails,
			// page drops to 2, and the next scroll raises it to 3 again.
			page--;
		}
		// Without this reset, onScroll would never start another page request after a failure.
		successFlag = true;
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 根据关键字搜索，获取通讯录成员信息
	 */
	final void querySearchMembers(final String keyName, final int refresh){
		if (refresh == SEARCH) {
			dialog.show();
		}
		// The member query sends only the page, the size and the keyword; the department-type
		// extras are not used here.
		MC_IM.getInstance().getAddressBookManager().getAddressBookMember(page,size,keyName,new IMCallBack() {

			@Override
			public void onSuccess(final Object obj) {
				if (refresh == SEARCH) {//如果是搜索刷新dialog
					if( dialog.isShowing()){

						dialog.dismiss();
					}
				}
				if (refresh == REGRESH) {//如果是上拉加载刷新底部栏
					if(listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(loadingHeader);
					}
				}

				successFlag = true;
				@SuppressWarnings("unchecked")
				List<User> users = (List<User>) obj;
				// Same last-page rule as the department query: fewer than size users ends paging.
				if (users.size() < size) {
					loadFinish = true;
				}
				showAddressBookMember(users, refresh, keyName);
			}

			@Override
			public void onError(final int code, final String message) {
				pageFailed(refresh, message);

			}

		});
	}

	/**
	 * 显示从服务器上获取到的通讯录成员信息
	 */
	private void showAddressBookMember(List<User> userList, int refresh, String keyword){

		// A non-empty SEARCH result replaces the list, and a non-empty REGRESH result is appended.
		if (userList != null && !userList.isEmpty()) {
			if (refresh == SEARCH) {//刷新回到第一页，必须清除已有数据
				memberList.clear();
			}
			memberList.addAll(userList);

		} else {
			// The literal 0 equals SEARCH, so an empty or null search result empties the list,
			// while an empty REGRESH page leaves it unchanged.
			if (refresh == 0) {
				memberList.clear();
			}
		}
		if(refresh == SEARCH){
			// The no-result footer is removed first so repeated searches never stack it, then
			// added back only while the list is empty.
			listView.removeFooterView(noSearchResultHeader);
			if(memberList.size() <= 0) {
				listView.addFooterView(noSearchResultHeader,null,false);
			}
		}
		// The adapter is rebuilt over the whole list on every page, which resets the scroll
		// position.
		adapter = new AddressBookAdapter(AddressBookSearchActivity.this, R.layout.mc_item_addreeebook_list, memberList, keyword);
		listView.setAdapter(adapter);
		// This restores the scroll position to the first row of the newest page. For page 3 with
		// size 20, the list jumps to position 40.
		listView.setSelection((page - 1) * size);
	}

	/**
	 * 显示从服务器上获取到的通讯录机构信息
	 */
	private void showDeptNames(List<Deptment> depts, int refresh, String keyName){

		// Unlike the member version, SEARCH clears the list before the null check, so a null
		// search result also empties it.
		if (refresh == SEARCH) {//刷新回到第一页，必须清除已有数据
			deptmentList.clear();
		}
		if (depts != null && !depts.isEmpty()) {

			deptmentList.addAll(depts);
		}

		if(refresh == SEARCH){
			listView.removeFooterView(noSearchResultHeader);
			if(deptmentList.size() <= 0) {
				listView.addFooterView(noSearchResultHeader,null,false);
			}
		}
		adapter = new AddressBookAdapter(AddressBookSearchActivity.this, R.layout.mc_item_address_book_dept_list, deptmentList, keyName);
		listView.setAdapter(adapter);
		listView.setSelection((page - 1) * size);
	}
	/**
	 * 判断ListView是否到达底部
	 */
	public boolean isListViewReachBottomEdge(final ListView listView) {
		boolean result = false;
		// getCount includes footer views, so this first asks whether the last row, footers
		// included, is visible.
		if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
			// Child indices count from the first visible row, so last minus first gives the
			// on-screen index of that last row.
			final View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
			// True only when that row's bottom edge lies within the list's height, meaning the row
			// is fully shown.
			result = (bottomChildView != null && listView.getHeight() >= bottomChildView.getBottom());
		}
		return (result);
	}


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mc_activity_address_book_search);

		dialog = new ProgressDialog(this);
		dialog.setMessage("正在查找...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		et_search = (EditText) this.findViewById(R.id.et_search);
		tv_search = (TextView) this.findViewById(R.id.tv_search);
		search_clear = (ImageButton) this.findViewById(R.id.search_clear);
		listView = (ListView) this.findViewById(R.id.list);
		//底部正在加载View
		loadingHeader = LayoutInflater.from(this).inflate(R.layout.mc_item_loading_header, null);
		noMoreDataHeader = LayoutInflater.from(this).inflate(R.layout.mc_item_no_more_data_header, null);
		noSearchResultHeader = LayoutInflater.from(this).inflate(R.layout.mc_item_no_sreach_result_header, null);
		Intent intent = this.getIntent();
		// A missing extra gives -1, which matches neither channel. Then no hint is set, the search
		// button runs nothing, and item clicks and paging do nothing.
		final int channel = intent.getIntExtra("channel",-1);
		typeId = intent.getStringExtra("typeId");
		typeLevel = intent.getStringExtra("typeLevel");
		typeName = intent.getStringExtra("typeName");

		if(channel == 3){
			et_search.setHint("姓名/机构名称");
		} else if(channel == 4){
			et_search.setHint("按机构名称搜索");
		}
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				// The clear button shows only while the trimmed text is non-empty.
				if (!"".equals(et_search.getText().toString().trim())) {
					search_clear.setVisibility(View.VISIBLE);
				} else {
					search_clear.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
			}
		});

		search_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				et_search.setText("");

			}
		});

		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				String searchKeyword = et_search.getText().toString().trim();
				// A new search starts again at page 1 and re-opens paging before the query runs.
				page = 1;
				loadFinish = false;
				if(channel == 3){

					querySearchMembers(searchKeyword, SEARCH);

				} else if(channel == 4){

					queryDeptNames(searchKeyword, SEARCH);
				}

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

				// 到联系人资料界面
				if (channel == 3) {
					// position indexes memberList directly. Footers are added as non-selectable,
					// so taps on them are not passed to this listener.
					User user = memberList.get(position);
					String username = user.getUsername();
					Intent intent = new Intent();
					intent.putExtra("username", username);
					intent.putExtra("nick", user.getNick());
					intent.putExtra("avatar", user.getAvatar());
					intent.putExtra("deptname", user.getDeptname());
					intent.putExtra("tel", user.getTel());
					intent.putExtra("sign", user.getSign());
					intent.setClass(AddressBookSearchActivity.this, UserInfoActivity.class);
					startActivity(intent);
				} else if(channel == 4){

					Deptment deptment = deptmentList.get(position);

					dialog.show();
					MC_IM.getInstance().getAddressBookManager().getDeptMembers(deptment.getDeptId(), new IMCallBack() {

						@Override
						public void onSuccess(final Object result) {
							dialog.dismiss();
							@SuppressWarnings("unchecked")
							List<User> members = (List<User>) result;
							Intent intent = new Intent(AddressBookSearchActivity.this, DeptMemberActivity.class);
							// The members list is cast to Serializable for the extra, so the cast
							// throws if the returned list does not implement it.
							intent.putExtra("deptMemberList", (Serializable)members);
							startActivity(intent);

						}

						@Override
						public void onError(final int code, final String message) {
							dialog.dismiss();
							Toast.makeText(AddressBookSearchActivity.this, message, Toast.LENGTH_SHORT).show();

						}
					});
				}

			}

		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {

				Log.i(TAG, "onScrollStateChanged(scrollState=" + scrollState + ")");
			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

				if (successFlag) {
					if (isListViewReachBottomEdge(listView)) {
						// With no items there is nothing to page past, so no request is made.
						if (totalItemCount > 0) {
							if (!loadFinish) {//如果还没有加载完毕
								successFlag = false;
								// The loading footer is added before the request starts; the
								// success and failure paths both remove it.
								listView.addFooterView(loadingHeader, null, false);
								page++;
								String searchKeyword = et_search.getText().toString().trim();
								if(channel == 3){
									querySearchMembers(searchKeyword, REGRESH);
								}else if(channel == 4){
									queryDeptNames(searchKeyword, REGRESH);
								}
								
							} else {
								// The no-more-data footer is added only when no footer is present,
								// so it is never added twice.
								if(listView.getFooterViewsCount() > 0) {
								} else {
									listView.addFooterView(noMoreDataHeader, null, false);
								}
							}
						}

					}
				}
			}
		});
	}

}
