/*
 * Contact picker that keeps chosen users in addList and mirrors them as avatar tiles in a
 * horizontal strip under a "确定(n)" count. Callers add a user to addList before calling
 * slideLinearLayoutShow, which sizes the count from that list; slideLinearLayoutClear removes the
 * tile, decrements the count and drops the user from the list itself. isAllSelect treats users in
 * existList as already chosen.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.adapter.SelectContactAdapter;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.demo.imlib.AvatarLoader;
import com.melvitix.mc.im.demo.widget.Sidebar;
import com.melvitix.mc.imdemo_v2.R;

import java.util.ArrayList;
import java.util.List;

public class SelectContactActivity extends BaseActivity
{
  /**
   * Set in onCreate; nothing here clears it.
   */
  public static SelectContactActivity instance;
  public SelectContactAdapter adapter;
  public List<User> addList = new ArrayList();
  private AvatarLoader avatarLoader = new AvatarLoader(this);
  public CheckBox cbAllSelect;
  public EditText etSearch;
  public View footerView;
  public View headerView;
  public HorizontalScrollView horizonMenu;
  public ListView listView;
  public ProgressDialog progressDialog;
  public Sidebar sidebar;
  public int selectCount = 0;
  public LinearLayout slideLinearLayout;
  public TextView tvChecked;
  public TextView tvSelect;
  public List<User> users_temp;
  public List<User> existList = new ArrayList();
  public boolean cbAbnormalChange = false;

  // Users already in existList do not need to be selected again.
  public boolean isAllSelect(List<User> users)
  {
    // Example: for users A, B and C, with C in existList and A and B in addList, the first check
    // fails on C, the remainder A and B is covered, so the result is true. An empty users list is
    // always true.
    boolean allSelected = true;
    if (!this.addList.containsAll(users))
    {
      ArrayList remaining = new ArrayList();
      remaining.addAll(users);
      remaining.removeAll(this.existList);
      if (!this.addList.containsAll(remaining))
        allSelected = false;
    }
    return allSelected;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mc_activity_select_contact);
    instance = this;
    this.progressDialog = new ProgressDialog(this);
    this.tvChecked = ((TextView)findViewById(R.id.tv_checked));
    this.tvSelect = ((TextView)findViewById(R.id.tv_select));
    this.cbAllSelect = ((CheckBox)findViewById(R.id.cb_allselect));
    this.horizonMenu = ((HorizontalScrollView)findViewById(R.id.horizonMenu));
    this.listView = ((ListView)findViewById(R.id.listview));
    this.headerView = LayoutInflater.from(this).inflate(R.layout.mc_item_no_sreach_result_header, null);
    this.footerView = LayoutInflater.from(this).inflate(R.layout.mc_item_contact_footer, null);
    this.sidebar = ((Sidebar)findViewById(R.id.sidebar));
    this.sidebar.setListView(this.listView);
    this.sidebar.setAdapterKind(2);
    this.slideLinearLayout = ((LinearLayout)findViewById(R.id.linearLayoutMenu));
    this.etSearch = ((EditText)findViewById(R.id.et_search));
  }

  public void slideLinearLayoutClear(User user)
  {
    View view = this.slideLinearLayout.findViewWithTag(user);
    this.slideLinearLayout.removeView(view);
    // The count is decremented here, while slideLinearLayoutShow recounts from addList; the two
    // agree as long as each cleared user was in addList.
    this.selectCount = (-1 + this.selectCount);
    this.tvChecked.setText("确定(" + this.selectCount + ")");
    this.addList.remove(user);
    // 0 is View.VISIBLE, so the hint text is hidden once at least one user is selected.
    if ((this.selectCount > 0) && (this.tvSelect.getVisibility() == 0))
      this.tvSelect.setVisibility(View.GONE);
  }

  public void slideLinearLayoutShow(User user)
  {
    // Counts addList instead of incrementing, so the caller must add the user to addList before
    // this call.
    this.selectCount = this.addList.size();
    // 108 by 108 pixels with weight 1; the margins set below add 6 pixels on each side.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(108, 108, 1.0F);
    View view = LayoutInflater.from(this).inflate(R.layout.mc_item_creategroup_item_header, null);
    ImageView avatarView = (ImageView)view.findViewById(R.id.iv_avatar);
    layoutParams.setMargins(6, 6, 6, 6);
    view.setTag(user);
    // The loader is handed a separate ImageView that is never attached; avatarView only shows the
    // bitmap returned now.
    ImageView loaderView = (ImageView)LayoutInflater.from(this).inflate(R.layout.mc_item_creategroup_list_checkbox, null).findViewById(R.id.iv_avatar);
    Bitmap avatarBitmap = null;
    if (user.getAvatar() != null)
    {
      avatarBitmap = null;
      if (!user.getAvatar().equals(""))
        avatarBitmap = this.avatarLoader.getAvatarBitmap(loaderView, user.getAvatar());
    }
    // With no avatar path, or no bitmap returned, the default avatar drawable is used.
    if (avatarBitmap == null)
      avatarView.setImageResource(R.drawable.mc_default_avatar);
    else
      avatarView.setImageBitmap(avatarBitmap);
    this.slideLinearLayout.addView(view, layoutParams);
    this.tvChecked.setText("确定(" + this.selectCount + ")");
    if ((this.selectCount > 0) && (this.tvSelect.getVisibility() == 0))
      this.tvSelect.setVisibility(View.GONE);
    // Posting lets the scroll run after addView has taken effect; 66 is View.FOCUS_RIGHT, so the
    // strip jumps to its end, where the tile was appended.
    this.horizonMenu.post(new Runnable()
    {
      @Override
      public void run()
      {
        SelectContactActivity.this.horizonMenu.fullScroll(66);
      }
    });
  }
}
