/*
 * Fetches address-book data from the server over HTTP: people searched by name page by page, the
 * members of one department, departments filtered by type, and the list of department types. Each
 * public method puts its arguments into a parameter map, takes a URL from MCConfig by a fixed
 * index, and submits it through HttpClientManager. The response arrives in an HttpDataCallBack,
 * where the returned JSON array is turned into User, Deptment or DeptType objects. A ReturnCode of
 * "0000" hands the filled list to IMCallBack.onSuccess; any other code, or any exception while
 * parsing, goes to onError, and a null callBack drops the result.
 */
package com.melvitix.mc.im.manager;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.HttpDataCallBack;
import com.melvitix.mc.im.callback.IMCallBack;
import com.melvitix.mc.im.datamodel.DeptType;
import com.melvitix.mc.im.datamodel.Deptment;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.transport.HttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressBookManager {
	private static AddressBookManager instance = null;
	/**
	 * Passed to every HttpClientManager built in this class; it is set once, in the constructor.
	 */
	private Context context;
	/**
	 * Creates the shared instance on the first call, which is when the context is read from MC_IM;
	 * every later call reuses that same context.
	 */
	public static AddressBookManager getInstance() {
		if (instance == null) {
			instance = new AddressBookManager();
		}
		return instance;
	}

	public AddressBookManager() {
		context = MC_IM.getInstance().getContext();
	}
	
	/**
	 * 查询人员
	 * @param Page页号，Size分页大小，Nick姓名
	 */
	public void getAddressBookMember(int Page, int size,String Nick, final IMCallBack callBack) {
		// Filled only inside the response callback, after this method has already returned, so
		// results reach the caller solely through callBack.
		final List<User> list = new ArrayList<User>();
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Page", Page);
		params.put("Size", size);
		params.put("Nick", Nick);
		
		// The URL is chosen by index into MCConfig; the four methods use 40, 45, 44 and 43 in
		// turn, so changing an index sends that query to a different URL.
		HttpClientManager clientManager = new HttpClientManager(context, MCConfig.getInstance().getUrl(40), params);
		clientManager.submit(new HttpDataCallBack() {
			@Override
			public void onDataCallBack(JSONObject data) {
				try {
					// Only the exact string "0000" counts as success. A missing ReturnCode gives
					// null here, which fails the check, so the message ends in "null"; a code such
					// as "0001" gives a message ending in "0001".
					String returnCode = data.getString("ReturnCode");
					if ("0000".equals(returnCode)) {
						// If the key is absent the array is null, and the loop then throws a
						// NullPointerException, which the catch below reports as an unknown error.
						JSONArray jsonArray = data.getJSONArray("InterBankBooks");
						for (Object object : jsonArray) {
							// An element that is not a JSON object throws a ClassCastException;
							// users already built are then discarded and only onError is called.
							JSONObject load = (JSONObject) object;
							User user = new User(load.getString("UserName"));
							user.setNick(load.getString("Nick"));
							user.setDeptname(load.getString("DeptName"));
							user.setSign(load.getString("Sign"));
							user.setAvatar(load.getString("Avatar"));
							user.setTel(load.getString("Tel"));
							list.add(user);
						}
						if (callBack != null) {
							callBack.onSuccess(list);
						}
					} else {
						// hashCode() here belongs to the anonymous HttpDataCallBack, so the error
						// code differs per request and does not tell one kind of failure from
						// another.
						String errMsg = "访问服务器出错，错误码：" + returnCode;
						if (callBack != null)
							callBack.onError(hashCode(), errMsg);
					}
				} catch (Exception e) {
					// Covers every parse failure in this callback; nothing is logged here, so the
					// exception's cause is lost.
					String errMsg = "系统未知错误";
					if (callBack != null)
						callBack.onError(hashCode(), errMsg);
				}
			}

		});
	}
	
	/**
	 * 部门成员查询
	 */
	public void getDeptMembers(String deptId, final IMCallBack callBack) {
		// This try wraps building and submitting the request. The response parsing below has its
		// own try.
		try {
			final List<User> load = new ArrayList<User>();
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("DeptId", deptId);
			
			HttpClientManager clientManager = new HttpClientManager(context, MCConfig.getInstance().getUrl(45), params);
			clientManager.submit(new HttpDataCallBack() {
				@Override
				public void onDataCallBack(JSONObject data) {
					try {
					String returnCode = data.getString("ReturnCode");
					if ("0000".equals(returnCode)) {
						JSONArray jsonArray = data.getJSONArray("Members");
						for (Object object : jsonArray) {
							JSONObject user1 = (JSONObject) object;
							User user = new User(user1.getString("UserName"));
							user.setNick(user1.getString("Nick"));
							user.setDeptname(user1.getString("DeptName"));
							user.setSign(user1.getString("Sign"));
							user.setAvatar(user1.getString("Avatar"));
							user.setTel(user1.getString("Tel"));
							load.add(user);
						}
						if (callBack != null) {
							callBack.onSuccess(load);
						}
					} else {
						String errMsg = "访问服务器出错，错误码：" + returnCode;
						if (callBack != null)
							callBack.onError(hashCode(), errMsg);
					}
					} catch (Exception e) {
						String errMsg = "系统未知错误";
						if (callBack != null)
							callBack.onError(hashCode(), errMsg);
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			String errMsg = "系统未知错误";
			if (callBack != null)
				callBack.onError(hashCode(), errMsg);
		}
	}
	
	/**
	 * 查询部门
	 */
	public void getDeptNames(int Page, int size, String DeptName,String TypeId,String TypeLevel,String TypeName,final IMCallBack callBack) {
		final List<Deptment> list = new ArrayList<Deptment>();
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Page", Page);
		params.put("Size", size);
		params.put("DeptName", DeptName);
		params.put("TypeLevel", TypeLevel);
		params.put("TypeId", TypeId);
		params.put("TypeName", TypeName);
		
		HttpClientManager clientManager = new HttpClientManager(context, MCConfig.getInstance().getUrl(44), params);
		clientManager.submit(new HttpDataCallBack() {
			@Override
			public void onDataCallBack(JSONObject data) {
				try {
					String returnCode = data.getString("ReturnCode");
					if ("0000".equals(returnCode)) {
						JSONArray jsonArray = data.getJSONArray("DeptNames");
						for (Object object : jsonArray) {
							JSONObject dept1 = (JSONObject) object;
							// Only DeptId and DeptName are read from each entry; any other
							// Deptment fields keep their defaults.
							Deptment dept = new Deptment();
							dept.setDeptId(dept1.getString("DeptId"));
							dept.setDeptName(dept1.getString("DeptName"));
							list.add(dept);
						}
						if (callBack != null) {
							callBack.onSuccess(list);
						}
					} else {
						String errMsg = "访问服务器出错，错误码：" + returnCode;
						if (callBack != null)
							callBack.onError(hashCode(), errMsg);
					}
				} catch (Exception e) {
					String errMsg = "系统未知错误";
					if (callBack != null)
						callBack.onError(hashCode(), errMsg);
				}
			}

		});
	}
	
	/**
	 * 查询部门主类型
	 */
	public void getDeptTypes(final IMCallBack callBack) {
		try {
			final List<DeptType> list = new ArrayList<DeptType>();
			
			// Left empty on purpose: this query sends no parameters.
			HashMap<String, Object> params = new HashMap<String, Object>();
			
			HttpClientManager clientManager = new HttpClientManager(context, MCConfig.getInstance().getUrl(43), params);
			clientManager.submit(new HttpDataCallBack() {
				@Override
				public void onDataCallBack(JSONObject data) {
					try {
					String returnCode = data.getString("ReturnCode");
					if ("0000".equals(returnCode)) {
						JSONArray jsonArray = data.getJSONArray("DeptType");
						for (Object object : jsonArray) {
							JSONObject dept1 = (JSONObject) object;
							DeptType dept = new DeptType();
							dept.setTypeId(dept1.getString("TypeId"));
							dept.setTypeLevel(dept1.getString("TypeLevel"));	
							dept.setTypeName(dept1.getString("TypeName"));
							list.add(dept);
						}
						if (callBack != null) {
							callBack.onSuccess(list);
						}
					} else {
						String errMsg = "访问服务器出错，错误码：" + returnCode;
						if (callBack != null)
							callBack.onError(hashCode(), errMsg);
					}
					} catch (Exception e) {
						String errMsg = "系统未知错误";
						if (callBack != null)
							callBack.onError(hashCode(), errMsg);
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			String errMsg = "系统未知错误";
			if (callBack != null)
				callBack.onError(hashCode(), errMsg);
		}
	}
}
