/*
 * Live search screen that filters either the user's friends or chat messages as the search box
 * changes, chosen by the "channel" intent extra read in onCreate. Each text change first removes
 * any "no result" header, then one of the two handle methods rebuilds the ListView adapter from
 * scratch and adds the header back when nothing matches. The clear button and the cancel text end
 * a search by emptying the box or finishing the activity.
 */
package com.melvitix.mc.im.demo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.adapter.ConversationSearchAdapter;
import com.melvitix.mc.im.demo.adapter.SearchAdapter;
import com.melvitix.mc.im.demo.annotation.NonRespClick;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.manager.ChatManager;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.TextMessageBody;
import com.melvitix.mc.imdemo_v2.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchActivity extends BaseActivity
{
  /**
   * Set in onCreate and cleared in onDestroy only if it still points here, so an older screen's
   * destroy never wipes a newer one's reference.
   */
  private static SearchActivity instance = null;
  private ConversationSearchAdapter converSearchAdapter;
  private EditText et_search;
  private View footerView;
  private View headerView;
  private ListView listView;
  private SearchAdapter searchAdapter;
  private ImageButton search_clear;
  private List<User> allusers = new ArrayList();

  /**
   * Keeps messages from ChatManager's search whose text contains the keyword, ignoring case:
   * keyword "hi" matches "Oh HI there". Each returned message must carry a TextMessageBody, or the
   * cast throws.
   */
  private void handleConversationSearch(CharSequence text, String keyword)
  {
    ArrayList results = new ArrayList();
    if (text.length() > 0)
    {
      this.search_clear.setVisibility(View.VISIBLE);
      Iterator iterator = ChatManager.getInstance().getSearchMessage(keyword).iterator();
      while (true)
      {
        if (!iterator.hasNext())
        {
          this.converSearchAdapter = new ConversationSearchAdapter(this, results, keyword);
          // The header is added only when nothing matched; onTextChanged removes it before the
          // next search, so it never stacks. Unlike the friend header, this one is added as
          // selectable.
          if (results.size() <= 0)
            this.listView.addHeaderView(this.headerView);
          // With a footer present, setAdapter wraps the adapter so headers can still be added and
          // removed later; the footer itself is dropped right after.
          this.listView.addFooterView(this.footerView, null, false);
          this.listView.setAdapter(this.converSearchAdapter);
          this.listView.removeFooterView(this.footerView);
          return;
        }
        MCMessage message = (MCMessage)iterator.next();
        if (((TextMessageBody)message.getBody()).getMessage().toUpperCase().contains(keyword.toUpperCase()))
          results.add(message);
      }
    }
    // Empty text hides the clear button and shows an empty list without the no-result header.
    this.search_clear.setVisibility(View.GONE);
    this.converSearchAdapter = new ConversationSearchAdapter(this, results, keyword);
    this.listView.addFooterView(this.footerView, null, false);
    this.listView.setAdapter(this.converSearchAdapter);
    this.listView.removeFooterView(this.footerView);
  }

  /**
   * Matches the nickname case-sensitively, then the e-mail's local part. Because keyword is
   * trimmed but text is not, typing only spaces gives an empty keyword, which every nickname
   * contains, so all friends are listed.
   */
  private void handleFriendSearch(CharSequence text, String keyword)
  {
    ArrayList results = new ArrayList();
    String email;
    if (text.length() > 0)
    {
      this.search_clear.setVisibility(View.VISIBLE);
      Iterator iterator = this.allusers.iterator();
      while (true)
      {
        if (!iterator.hasNext())
        {
          this.searchAdapter = new SearchAdapter(this, results, R.layout.mc_item_search_list, keyword);
          if (results.size() <= 0)
            this.listView.addHeaderView(this.headerView, null, false);
          this.listView.addFooterView(this.footerView, null, false);
          this.listView.setAdapter(this.searchAdapter);
          this.listView.removeFooterView(this.footerView);
          return;
        }
        User user = (User)iterator.next();
        String nick = user.getNick();
        email = user.getEmail();
        if (nick.contains(keyword))
        {
          results.add(user);
          continue;
        }
        // Match against the part of the e-mail before the '@'.
        if (email != null && email.lastIndexOf("@") >= 0 && email.substring(0, email.lastIndexOf("@")).contains(keyword))
          results.add(user);
      }
    }
    this.search_clear.setVisibility(View.GONE);
    this.searchAdapter = new SearchAdapter(this, results, R.layout.mc_item_search_list, keyword);
    this.listView.addFooterView(this.footerView, null, false);
    this.listView.setAdapter(this.searchAdapter);
    this.listView.removeFooterView(this.footerView);
  }

  @Override
  public void back(View view)
  {
    finish();
  }

  @Override
  protected void onDestroy()
  {
    if (instance == this)
      instance = null;
    super.onDestroy();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mc_activity_search);
    instance = this;
    this.headerView = LayoutInflater.from(this).inflate(R.layout.mc_item_no_sreach_result_header, null);
    this.footerView = LayoutInflater.from(this).inflate(R.layout.mc_item_contact_footer, null);
    this.et_search = ((EditText)findViewById(R.id.et_search));
    this.search_clear = ((ImageButton)findViewById(R.id.search_clear));
    this.listView = ((ListView)findViewById(R.id.list));
    // Same view as et_search; this final local is what the watcher and ClearClickListener capture.
    final EditText etSearch = (EditText)findViewById(R.id.et_search);
    TextView tvCancel = (TextView)findViewById(R.id.tv_cancel);
    // 1: search friends, 2: search conversation messages
    final int channel = getIntent().getIntExtra("channel", -1);
    // With no extra, channel is -1: no hint is set, and text changes only remove the header.
    if (channel == 1)
      this.et_search.setHint("姓名/邮箱");
    else if (channel == 2)
      this.et_search.setHint("按消息内容搜索");
    // Replaces the empty initial list; handleFriendSearch iterates this list on every keystroke.
    this.allusers = MC_IM.getInstance().getUserManager().getRealFriends();
    etSearch.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable)
      {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after)
      {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count)
      {
        if (SearchActivity.this.listView.getHeaderViewsCount() > 0)
          SearchActivity.this.listView.removeHeaderView(SearchActivity.this.headerView);
        // The keyword is read from the box and trimmed, while the raw text argument only decides
        // whether the box is empty.
        String keyword = etSearch.getText().toString().trim();
        if (1 == channel)
        {
          SearchActivity.this.handleFriendSearch(text, keyword);
          return;
        }
        if (2 == channel)
        {
          SearchActivity.this.handleConversationSearch(text, keyword);
          return;
        }
      }
    });
    // Clearing fires onTextChanged with empty text, which hides this button again.
    this.search_clear.setOnClickListener(new ClearClickListener(this, etSearch));
    tvCancel.setOnClickListener(new View.OnClickListener()
    {
      @Override
      @NonRespClick
      public void onClick(View view)
      {
        SearchActivity.this.finish();
      }
    });
  }
}
