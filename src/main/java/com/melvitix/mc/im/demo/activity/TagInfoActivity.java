/*
 * Screen for creating or editing a tag, a named set of users. onCreate reads the intent extras,
 * builds memberList from the passed users or the stored tag, and binds it to a grid through
 * InnerTagAdapter, whose last two cells are add and remove buttons. A changed name or member list
 * enables save; saving, or confirming the prompt shown on back, checks the name and calls
 * createTag or modifyTagInfo, which return to the tag list on success. The delete button reaches
 * deleteTag through showMyDialog. The adapter's delete-mode flag is shared by its cell listeners
 * and the grid's touch listener.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.ContactCallBack;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.Tag;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.annotation.NonRespClick;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.demo.widget.CustomAlertDialog;
import com.melvitix.mc.im.manager.TagManager;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.im.view.ExGridView;
import com.melvitix.mc.imdemo_v2.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 标签编辑界面
 */
public class TagInfoActivity extends BaseActivity {
	private static final String TAG = LogUtils.makeLogTag(TagInfoActivity.class);

	/**
	 * The separate click listener classes read gridView, tvSaveTag, memberList, adapter, tag and
	 * tagId directly, so these stay package-private.
	 */
	ExGridView gridView ;
	TextView tvSaveTag ;
	private EditText etTagName ;
	private Button btn_massSend,btn_deltag ;
	private List< User > userList ; 
	/**
	 * The working member list; the adapter holds this same list as users, so edits here change the
	 * grid's cell count.
	 */
	List<User> memberList = new ArrayList<User>() ;
	private List< Integer > delNumList ;
	InnerTagAdapter adapter ;
	
	String currentUserName ;
	private User currentUser ;
	
	private ImageView iv_back ;
	
	/**
	 * True hides the mass-send and delete buttons and makes saving call createTag instead of
	 * modifyTagInfo.
	 */
	private boolean isNewTag ;  
	
	Tag tag ;
	
	/**
	 * When false, save starts disabled until a name change or a grid action enables it.
	 */
	private boolean clickable ;
	
	private ProgressDialog progressDialog ;
	
	/**
	 * -1 when the intent carries no "tagId"; tag is only looked up for other values.
	 */
	long tagId  ; 
	
	public static TagInfoActivity instance = null ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_activity_tag_info);
		
		instance = this ;
		
		// Shared by createTag and modifyTagInfo; deleteTag uses its own dialog.
		progressDialog = new ProgressDialog(instance) ;
		progressDialog.setMessage("正在保存...");
		progressDialog.setCanceledOnTouchOutside(false);
		
		etTagName = (EditText) findViewById(R.id.et_tag_name) ;
		gridView = (ExGridView)findViewById(R.id.gridviewTag);
		tvSaveTag = (TextView)findViewById(R.id.tv_checked);
		btn_massSend= (Button) findViewById(R.id.btn_mass_send) ;
		btn_deltag = (Button) findViewById(R.id.btn_deltag) ;
		
		delNumList = new ArrayList<Integer>() ;
		
		iv_back = (ImageView)findViewById(R.id.iv_back) ;
		
		currentUserName = MC_IM.getInstance().getSessionManager().getUserName() ;
		currentUser = MC_IM.getInstance().getSessionManager().getCurrentUser() ;
		
		userList = getIntent().getParcelableArrayListExtra("userList") ;
		isNewTag = getIntent().getBooleanExtra("isNewTag", false) ;
		tagId = getIntent().getLongExtra("tagId", -1) ;
		clickable = getIntent().getBooleanExtra("clickable", false) ;
		
		if(isNewTag){
			btn_massSend.setVisibility(View.INVISIBLE) ;
			btn_deltag.setVisibility(View.INVISIBLE) ;
		}
		
		// An existing tag takes its members from the passed userList if there is one, else from
		// the stored tag. If the id is not found, the tag is gone and the screen closes.
		if(tagId != -1){
			tag = MC_IM.getInstance().getTagManager().getTag(tagId) ;
			if(tag != null){
				if(userList==null){
					memberList.addAll(tag.getMembers()) ;
				}else{
					memberList.clear() ;
					memberList.addAll(userList) ;
				}
				etTagName.setText(tag.getTagName()) ;
				// Checks the stored tag's count, so mass send stays disabled for an empty stored
				// tag even when the passed userList has members.
				if(tag.getMemberCount()==0){
					btn_massSend.setEnabled(false) ;
				}
			}else{
				Log.e(TAG, ">>>>>> 标签不存在！！！"); 
				// finish only schedules the close; the rest of onCreate still runs with tag null.
				finish() ;
			}
		}else{
			if(userList!=null && !userList.isEmpty()){
				memberList.addAll(userList) ;
			}
		}
		// 避免memberList里面有空用户出现
		Iterator<User> iterator = memberList.iterator();
		// Removing through the iterator avoids the ConcurrentModificationException a list remove
		// inside a for-each loop would throw.
		while(iterator.hasNext()){
			if(iterator.next() == null){
				iterator.remove();
			}
		}
		// The activity itself is the adapter's context; the cell listeners cast it back to
		// TagInfoActivity.
		adapter = new InnerTagAdapter(this, memberList) ;
		gridView.setAdapter(adapter);
		
		// flag records a scroll since the last down event; an up with no scroll while in delete
		// mode leaves delete mode and resets the adapter so every cell is rebuilt.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			boolean flag ;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_SCROLL:
					flag = true ;
					return true ;
				case MotionEvent.ACTION_DOWN:
					flag = false ;
					return true ;
				// Up is consumed only when it actually leaves delete mode; otherwise false lets
				// the grid handle it.
				case MotionEvent.ACTION_UP:
					if(!flag){
						if(adapter.isInDeleteMode){
							adapter.isInDeleteMode = false ;
							gridView.setAdapter(adapter);
							return true ;
						}
					}
					return false ;
				}
				return false ;
			}
		});
		
		// Captured once, before the watcher is attached; save is enabled exactly while the text
		// differs from this starting name.
		final String tagName = etTagName.getText().toString() ;
		etTagName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String newText = s.toString() ;
				// E.g. start name "Work": typing "Works" enables save; deleting back to "Work"
				// disables it again, even if members changed meanwhile.
				if(newText.equals(tagName)){
					tvSaveTag.setEnabled(false) ;
				}else{
					tvSaveTag.setEnabled(true) ;
				}
			}
		});
		
		// Delete goes through TagInfoActivity$3, which calls showMyDialog before anything is
		// removed.
		btn_deltag.setOnClickListener(new TagInfoActivity$3(this));
		
		btn_massSend.setOnClickListener(new TagInfoActivity$4(this));
		
		tvSaveTag.setOnClickListener(new View.OnClickListener() {
			@Override
			@NonRespClick
			public void onClick(View v) {
				final String tagName = etTagName.getText().toString().trim() ;
				if ("".equals(tagName)) {
					Toast.makeText(TagInfoActivity.this, "标签名称不能为空", Toast.LENGTH_LONG).show() ;
					return ;
				} 
				
				// The duplicate check runs only when an existing tag is renamed; a new tag or an
				// unchanged name skips it. The comparison is exact and case-sensitive.
				if (!isNewTag && !tag.getTagName().equals(tagName)) {
					List< Tag > tagList = TagManager.getInstance().getAllTags() ;
					for(Tag tag : tagList){
						if (tag.getTagName().equals(tagName)) {
							Toast.makeText(TagInfoActivity.this, "标签名称已存在", Toast.LENGTH_SHORT).show() ;
							return ;
						}
					}
				}
				
				if(isNewTag){  //如果是新建标签的话，则会试着创建标签
					createTag(tagName,memberList) ;
				}else{
					modifyTagInfo(tag, tagName, memberList) ;
				}
			}
		});
		
		// Applied last, so a non-clickable screen starts with save off and only later edits can
		// turn it on.
		if(!clickable){
        	tvSaveTag.setEnabled(false) ;
        }
	}
	
	/**
	 * Shows the shared progress dialog and asks the tag manager to create the tag; success returns
	 * to the tag list and closes this screen, failure shows the error message and keeps the screen
	 * open.
	 */
	private void createTag(String tagName,List< User > memberList){ 
		progressDialog.show();
		MC_IM.getInstance().getTagManager().createTag(tagName, memberList, new MCCallBack() {

			@Override
			public void onSuccess() {
				progressDialog.dismiss();

				Intent intent = new Intent(TagInfoActivity.this, TagListActivity.class);
				// CLEAR_TOP reuses a TagListActivity already in the task and drops the screens
				// above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

			@Override
			public void onError(int code, String errorMessage) {
				progressDialog.dismiss();
				Toast.makeText(TagInfoActivity.this, errorMessage, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}


	
	/**
	 * Same flow as createTag but updates an existing tag; on success it also closes
	 * CreateTagActivity if one is open.
	 */
	private void modifyTagInfo(Tag tag,String tagName,List<User> userList){
		progressDialog.show();
		MC_IM.getInstance().getTagManager().modifyTagInfo(tag, tagName, userList, new MCCallBack() {
			@Override
			public void onSuccess() {
				progressDialog.dismiss();

				Intent intent = new Intent(TagInfoActivity.this, TagListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				if (CreateTagActivity.instance != null) {
					CreateTagActivity.instance.finish();
				}

				finish();
			}

			@Override
			public void onError(int code, String errorMessage) {
				progressDialog.dismiss();
				Toast.makeText(TagInfoActivity.this, errorMessage, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}
	
	
	/**
	 * Uses its own local progress dialog with a delete message; only onSuccess and onError act,
	 * the user and group callbacks stay empty.
	 */
	private void deleteTag(long tagId){
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在删除...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		MC_IM.getInstance().getTagManager().delTag(tagId, new ContactCallBack() {
			
			@Override
			public void onSuccess() {
				progressDialog.dismiss();
				Intent intent = new Intent(TagInfoActivity.this, TagListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

			@Override
			public void onError() {
				progressDialog.dismiss();
				Toast.makeText(TagInfoActivity.this, "标签删除失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onUserSuccess(User user) {
				
			}

			@Override
			public void onGroupSuccess(Group group) {
				
			}
		}) ;
	}
	
	
	
	
	
	/**
	 * Confirm calls deleteTag with this screen's tagId and then closes the dialog; cancel only
	 * closes it.
	 */
	final void showMyDialog(String messageString){
                                                                
        			CustomAlertDialog dialog = new CustomAlertDialog(this);
    				dialog.setTitle("温馨提示");
    				dialog.setMessage("确认删除该标签吗？"); 
    				dialog.setCancelOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {
    					@Override
    					public void onDialogClick(CustomAlertDialog clickedDialog) {
    						dialog.cancel();
    					}
    				});
    				
    				dialog.setConfirmOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {  
    					@Override
    					public void onDialogClick(CustomAlertDialog clickedDialog) { 
    						deleteTag(tagId);
    						dialog.cancel();
    					}
    				});
    				dialog.show();
	}
	     
	/**
	 * Grid adapter over the shared member list plus two extra cells; isInDeleteMode decides
	 * whether members show delete badges and whether the add and minus cells are hidden.
	 */
	class InnerTagAdapter extends BaseAdapter{
		Context context ;
		private List< User > users ;
		public boolean isInDeleteMode ;
		private AvatarLoader avatarLoader ;//头像加载器
		
		public InnerTagAdapter(Context context,List< User > users) {
			this.users = users ;
			this.context = context ;
			isInDeleteMode = false ;
			avatarLoader = new AvatarLoader(context) ; //初始化
		}
		
		@Override
		public int getCount() {
			// E.g. 3 users give 5 cells: positions 0 to 2 are members, 3 is add and 4 is minus.
			return users.size()+2;//多加两个，一个是+， 一个是-
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			// Cells are recycled, so a view last bound as one kind of cell may arrive here as
			// another.
			if(converView==null){
				converView = LayoutInflater.from(context).inflate(R.layout.mc_item_groupsetting_gridview, null) ;
			}
			
			converView.findViewById(R.id.rl_item) ;
			final ImageView ivAvatar = (ImageView)converView.findViewById(R.id.iv_avatar) ;
			final TextView tvUsername = (TextView)converView.findViewById(R.id.tv_username);
			final ImageView ivDelete = (ImageView)converView.findViewById(R.id.iv_delete_small) ;
			
			
			// 最后一个item，减人按钮
			if (position == getCount() - 1) {
				// With no members the minus cell's avatar is hidden, so there is nothing to tap to
				// enter delete mode.
				if (memberList.size() > 0) {  //当memberList大于零时显示"-"，否则不显示
					tvUsername.setText("");
					ivDelete.setVisibility(View.GONE);
					ivAvatar.setImageResource(R.drawable.mc_btn_del);
				} else {
					tvUsername.setText("");
					ivAvatar.setVisibility(View.GONE);
					ivDelete.setVisibility(View.GONE);
				}

				if (isInDeleteMode) {
					// 删除模式下隐藏该按钮
					converView.setVisibility(View.GONE);
				} else {
					converView.setVisibility(View.VISIBLE);
				}

				ivAvatar.setOnClickListener(new TagInfoActivity$InnerTagAdapter$1(this));
			}else if (position == getCount() - 2) {// 添加按钮
				tvUsername.setText("");
				ivDelete.setVisibility(View.GONE);
				ivAvatar.setImageResource(R.drawable.mc_btn_add);
				if (isInDeleteMode) {
					// 删除模式下隐藏该按钮
					converView.setVisibility(View.GONE);
				} else {
					converView.setVisibility(View.VISIBLE);
				}

				ivAvatar.setOnClickListener(new TagInfoActivity$InnerTagAdapter$2(this));
			}else{
				// The member is looked up again by username so the cell shows the user manager's
				// current nick and avatar; an unknown user leaves an empty cell and logs an error.
				final User user = MC_IM.getInstance().getUserManager().getUser(users.get(position).getUsername()) ;
				if (user == null) {
					tvUsername.setText("");
					ivAvatar.setVisibility(View.GONE);
					ivDelete.setVisibility(View.GONE);

					Log.e(TAG, ">>>>>> 标签内出现空用户！！！");
				} else {
					final String usernick = user.getNick() ;
					final String username = user.getUsername() ;
					final String useravatar = user.getAvatar() ;
					tvUsername.setText(usernick) ;
					//显示用户默认头像
					ivAvatar.setImageResource(R.drawable.mc_default_avatar);
					//设置头像标识
					ivAvatar.setTag(useravatar) ;
					//加载头像
					if(useravatar!=null && !useravatar.equals("")){
						avatarLoader.showAvatar(ivAvatar, useravatar);
					}
					
					// INVISIBLE, unlike GONE, keeps the badge's space, so member cells keep the
					// same size in and out of delete mode.
					if(isInDeleteMode && memberList != null && memberList.contains(user)){
						ivDelete.setVisibility(View.VISIBLE);
					}else{
						ivDelete.setVisibility(View.INVISIBLE) ;
					}
					
					ivAvatar.setOnClickListener(new TagInfoActivity$InnerTagAdapter$3(this, tvUsername, ivAvatar,
							ivDelete, user, username, usernick, useravatar));
				}
			}
			return converView;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Back never closes directly; showDialog either finishes or asks whether to save.
		showDialog() ;
	}
	
	private void showDialog(){
		final String newTagName = etTagName.getText().toString().trim() ;
		// Leaves without asking only for an existing tag whose name and members are unchanged; the
		// two containsAll calls compare as sets, so stored [A, B] and current [B, A] count as
		// unchanged. A new tag always gets the prompt.
		if(!isNewTag && tag.getTagName().equals(newTagName) 
				&& tag.getMembers().containsAll(memberList) 
				&& memberList.containsAll(tag.getMembers())){
			finish() ;
		}else{
			CustomAlertDialog dialog = new CustomAlertDialog(this) ;
			dialog.setTitle("温馨提示");
			dialog.setMessage("是否保存本次编辑？");
			dialog.setNoContent("不保存");
			dialog.setYesContent("保存");
			dialog.setCancelOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {
				
				@Override
				public void onDialogClick(CustomAlertDialog clickedDialog) {
					// Not saving also closes CreateTagActivity and SelectContactActivity if they
					// are open, then this screen.
					dialog.dismiss() ;
					if (CreateTagActivity.instance != null) {
						CreateTagActivity.instance.finish();
					}
					
					if(SelectContactActivity.instance != null){
						SelectContactActivity.instance.finish() ;
					}
					
					finish() ;
				}
			});
			dialog.setConfirmOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {
				
				@Override
				public void onDialogClick(CustomAlertDialog clickedDialog) {
					String tagName = etTagName.getText().toString().trim() ;
					if(tagName!=null && !"".equals(tagName)){
						if(isNewTag || tag.getTagName().equals(tagName)){  //新建标签或名称未改动时不查重
							 
						}else{
							// The same duplicate-name check as the save button; on a clash the
							// prompt stays open.
							List< Tag > tagList = TagManager.getInstance().getAllTags() ;
							for(Tag t : tagList){
								if(t.getTagName().equals(tagName)){
									Toast.makeText(TagInfoActivity.this, "标签名称已存在", Toast.LENGTH_SHORT).show() ;
									return  ;
								}
							}
						}
						
						if(isNewTag){  //创建新标签
							createTag(tagName,memberList) ;
						}else{   //编辑标签
							modifyTagInfo(tag,tagName,memberList) ;
						}
					}else{
						// An empty name closes the prompt and shows a one-button notice; the
						// screen stays open for editing.
						dialog.dismiss() ;
						CustomAlertDialog dialog = new CustomAlertDialog(TagInfoActivity.this) ;
						dialog.setTitle("提示");
						dialog.setMessage("标签名字不能为空");
						dialog.hideCancel() ;
						dialog.setConfirmOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {
							
							@Override
							public void onDialogClick(CustomAlertDialog clickedDialog) {
								dialog.dismiss() ;
							}
						});
						dialog.show() ;
					}
				}
			});
			dialog.show() ;
		}
	}
}
