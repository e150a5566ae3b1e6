/*
 * Keeps the user's public accounts in memory and in the local database, and syncs them with the
 * server through HttpClientManager using URLs chosen by index from MCConfig. It keeps two
 * collections: allPNums, the accounts keyed by username that the rest of the app reads, and
 * serverPNums, a list filled by getAllPNumFromSrv. addPublicNum copies matching entries from
 * serverPNums into allPNums and the database, so that list must be loaded first for a subscription
 * to be stored locally. init supplies the context for requests, and loadAllPNum fills allPNums
 * from the database.
 */
package com.melvitix.mc.im.manager;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.callback.ContactCallBack;
import com.melvitix.mc.im.callback.HttpDataCallBack;
import com.melvitix.mc.im.constant.PNStatus;
import com.melvitix.mc.im.constant.PNType;
import com.melvitix.mc.im.datamodel.PublicNum;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.dict.RC;
import com.melvitix.mc.im.transport.HttpClientManager;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PublicNumManager {
	private static final String TAG = LogUtils.makeLogTag(PublicNumManager.class);
	private static PublicNumManager instance = null;
	/**
	 * loadAllPNum replaces this reference with the map the database returns, and reset empties it
	 * when the session logs out.
	 */
	private Map<String, PublicNum> allPNums = new Hashtable<String, PublicNum>();
	private Context context;
	/**
	 * Only getAllPNumFromSrv fills this list, and addPublicNum looks up the account to store here.
	 */
	private List<PublicNum> serverPNums = new ArrayList<PublicNum>();
	private boolean allPNumLoaded = false;

	public static PublicNumManager getInstance() {
		if (instance == null) {
			instance = new PublicNumManager();
		}
		return instance;
	}

	public void addPublicNum(final String pnumname, final ContactCallBack callBack) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("UserName", SessionManager.getInstance().getUserName());
		values.put("OfficialAccId", pnumname);
		values.put("Operation", "1");
		String url = MCConfig.getInstance().getUrl(19);
		HttpClientManager manager = new HttpClientManager(context,url,values);
		manager.submit(new HttpDataCallBack(){
			@Override
			public void onDataCallBack(JSONObject jsonobject) {
				try {
					String retCode = jsonobject.getString("ReturnCode");
					// Any other return code, or an exception, goes to onError.
					if ("0000".equals(retCode)) {
						// If getAllPNumFromSrv has not loaded pnumname, nothing is stored locally
						// but onSuccess still runs; if several entries match, each is saved.
						List<PublicNum> users = PublicNumManager.this.serverPNums;
						for (PublicNum publicNum : users) {
							if (publicNum.getUsername().equals(pnumname)) {
								DBManager.getInstance().savePublicNum(publicNum);
								PublicNumManager.this.allPNums.put(publicNum.getUsername(),publicNum);
							}
						}

						if (callBack != null)
							callBack.onSuccess();
					} else if (callBack != null) {
						callBack.onError();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (callBack != null)
						callBack.onError();
				}
			}
		});	
	}

	/**
	 * Removes only local data (the database row, the conversation and the map entry) and sends no
	 * request to the server.
	 */
	public void deletePNumBackground(String pnumname) {
		DBManager.getInstance().deletePublicNum(pnumname);
		ConversationManager.getInstance().deleteConversation(pnumname,false);
		allPNums.remove(pnumname);
	}

	/**
	 * Same endpoint as addPublicNum with Operation "0"; local data is removed only after the
	 * server answers "0000", and anything else goes to onError.
	 */
	public void deletePublicNum(final String pnumname, final ContactCallBack callBack) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("UserName", SessionManager.getInstance().getUserName());
		values.put("OfficialAccId", pnumname);
		values.put("Operation", "0");
		String url = MCConfig.getInstance().getUrl(19);
		HttpClientManager manager = new HttpClientManager(context,url,values);
		manager.submit(new HttpDataCallBack(){
			@Override
			public void onDataCallBack(JSONObject jsonobject) {
				try {
					String retCode = jsonobject.getString("ReturnCode");
					if ("0000".equals(retCode)) {
						ConversationManager.getInstance().deleteConversation(pnumname,false);
						DBManager.getInstance().deletePublicNum(pnumname);
						PublicNumManager.this.allPNums.remove(pnumname);
						Log.d(TAG, "publicnum : " + pnumname + "has bean delete!");
						if (callBack != null)
							callBack.onSuccess();
					} else if (callBack != null) {
						callBack.onError();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (callBack != null)
						callBack.onError();
				}
			}
		});	
		
	}

	/**
	 * Returns the live map, so the caller sees later changes, and changes made through it alter
	 * the cache.
	 */
	public Map<String, PublicNum> getAllPNum() {
		return allPNums;
	}

	public void getAllPNumFromSrv(final HttpDataCallBack dataCallBack) {
		String url = MCConfig.getInstance().getUrl(18);
		HttpClientManager manager = new HttpClientManager(context,url,null);
		manager.submit(new HttpDataCallBack(){
			@Override
			public void onDataCallBack(JSONObject jsonobject) {
				try {
					String retCode = jsonobject.getString("ReturnCode");
					// On any other code serverPNums is left exactly as it was.
					if ("0000".equals(retCode)) {
						JSONArray users = jsonobject.getJSONArray("List");
						// serverPNums is cleared first, then each entry is appended.
						PublicNumManager.this.serverPNums.clear();
						// If reading an entry throws, serverPNums keeps the entries added before
						// it, and the caller gets the synthesized failure reply.
						for (JSONObject json : (Iterable<JSONObject>) (Iterable) users) {
							String username = json.getString("OfficialAccountId");
							String nick = json.getString("OfficialAccountName");
							String avatar = json.getString("Avatar");
							String sign = json.getString("Description");
							String global = json.getString("IsGlobal");
							String status = json.getString("Status");
							PublicNum pnum = new PublicNum(username);
							pnum.setNick(nick);
							pnum.setAvatar(avatar);
							pnum.setDescription(sign);
							// IsGlobal "0" gives PRIVATE and any other value, including a missing
							// one, gives PUBLIC; Status "0" gives NORMAL and anything else gives
							// UNUSED. For example, IsGlobal "1" with Status "0" yields a PUBLIC,
							// NORMAL account.
							if ("0".equals(global))
								pnum.setType(PNType.PRIVATE);
							else
								pnum.setType(PNType.PUBLIC);

							if ("0".equals(status))
								pnum.setStatus(PNStatus.NORMAL);
							else
								pnum.setStatus(PNStatus.UNUSED);
							pnum.setUserHearder(username, pnum);
							PublicNumManager.this.serverPNums.add(pnum);
						}
					}
					// Any return code reaches the caller, which reads it.
					if(dataCallBack!=null)
						dataCallBack.onDataCallBack(jsonobject);
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that cannot be read reaches the caller as a failure.
					if (dataCallBack != null) {
						JSONObject failed = new JSONObject();
						failed.put("ReturnCode", RC.FAILURE);
						dataCallBack.onDataCallBack(failed);
					}
				}
			}
		});	
		
	}

	public List<PublicNum> getAllPNums() {
		// Copies the values into a new list, so the result is a snapshot that cannot be modified
		// and that later map changes don't affect.
		return Collections.unmodifiableList(new ArrayList<PublicNum>(this.allPNums.values()));
	}

	public void getNewsFromServer(String id,final HttpDataCallBack dataCallBack) {
		try {
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("Id", id);
			String url = MCConfig.getInstance().getUrl(21);
			HttpClientManager manager = new HttpClientManager(context,url,values);
			
			manager.submit(new HttpDataCallBack(){
				@Override
				public void onDataCallBack(JSONObject jsonobject) {
					String retCode = jsonobject.getString("ReturnCode");
					// Only "0000" reaches the caller; any other return code produces no callback
					// at all.
					if ("0000".equals(retCode)) {
						if(dataCallBack!=null)
							dataCallBack.onDataCallBack(jsonobject);
					}
				}
			});	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PublicNum getPNum(String username) {
		return allPNums.get(username);
	}

	public void getPNumsFromServer() {
		String url = MCConfig.getInstance().getUrl(20);
		HttpClientManager manager = new HttpClientManager(context,url,null);
		
		manager.submit(new HttpDataCallBack(){
			@Override
			public void onDataCallBack(JSONObject jsonobject) {
				try {
					String retCode = jsonobject.getString("ReturnCode");
					// Entries are merged into allPNums: an entry with the same username is
					// replaced, and accounts missing from the reply stay. The whole map, old
					// entries included, is then saved as one list.
					if ("0000".equals(retCode)) {
						JSONArray users = jsonobject.getJSONArray("OfficialAccs");
						for (JSONObject json : (Iterable<JSONObject>) (Iterable) users) {
							String username = json.getString("OfficialAccountId");
							String nick = json.getString("OfficialAccountName");
							String avatar = json.getString("Avatar");
							String sign = json.getString("Description");
							String global = json.getString("IsGlobal");
							String status = json.getString("Status");
							PublicNum pnum = new PublicNum(username);
							pnum.setNick(nick);
							pnum.setAvatar(avatar);
							pnum.setDescription(sign);
							// Type and status are mapped by the same "0" rules as in
							// getAllPNumFromSrv.
							if ("0".equals(global))
								pnum.setType(PNType.PRIVATE);
							else
								pnum.setType(PNType.PUBLIC);

							if ("0".equals(status))
								pnum.setStatus(PNStatus.NORMAL);
							else
								pnum.setStatus(PNStatus.UNUSED);
							pnum.setUserHearder(username, pnum);
							PublicNumManager.this.allPNums.put(pnum.getUsername(), pnum);
						}
						DBManager.getInstance().savePublicNumList(PublicNumManager.this.getAllPNums());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
	
	
	}

	/**
	 * Returns the live list, which the next successful getAllPNumFromSrv clears and refills.
	 */
	public List<PublicNum> getServerPNums() {
		return serverPNums;
	}

	/**
	 * Package-private. The context is taken only until loadAllPNum has run; after that, later
	 * calls keep the earlier context.
	 */
	void init(Context context) {
		if (!allPNumLoaded) {
			Log.d(TAG, ">>>>> init pn manager");
			this.context = context;
		}
	}

	public void loadAllPNum() {
		// The flag is set before the query, so even if the query throws, later init calls no
		// longer replace the context.
		allPNumLoaded = true;
		allPNums = DBManager.getInstance().queryAllPNums();
	}

	public void reset() {
		// Only the map is cleared; serverPNums and the database are left as they are.
		this.allPNums.clear();
	}

}
