/*
 * Screen that lists rooms and lets the user enter one with a password. loadRoomList fetches
 * queryNeteaseRoomList.json on each onResume and on pull-to-refresh, then fills RoomAdapter; its
 * observer, RoomListActivity$3, toggles the divider. A tap goes through RoomListActivity$4, which
 * stores selectedRoom and opens EnterRoomDialog. The password then flows through
 * RoomListActivity$4$1 and RoomListActivity$6 into a login that opens AudienceActivity. The
 * toolbar's back button and any activity result close the screen.
 */
package com.melvitix.vpplus.ui.netease;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.model.RoomList;
import com.melvitix.vpplus.ui.activity.BaseActivity;
import com.melvitix.vpplus.ui.adapter.BaseRecyclerAdapter;
import com.melvitix.vpplus.ui.adapter.BaseViewHolder;
import com.melvitix.vpplus.util.RecyclerItemTouchListener;
import com.melvitix.vpplus.widget.CustomSwipeRefreshLayout;
import com.melvitix.vpplus.widget.VPToolbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomListActivity extends BaseActivity {

    /**
     * These fields are package-private so the numbered listener classes can read them.
     */
    RecyclerView recyclerView;
    BaseRecyclerAdapter adapter;

    private CustomSwipeRefreshLayout swipeRefreshLayout;
    DividerItemDecoration divider;

    /**
     * Room last tapped; written by RoomListActivity$4 and read by RoomListActivity$4$1,
     * RoomListActivity$6 and the latter's login handler.
     */
    RoomList selectedRoom;

    /**
     * Password last submitted from EnterRoomDialog; RoomListActivity$4$1 writes it just before the
     * room request.
     */
    String roomPassword;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RoomListActivity.class));
    }

    /**
     * Package-private so RoomListActivity$2 can call it on refresh.
     */
    final void loadRoomList() {
        request("queryNeteaseRoomList.json", null, new ResponseHandler() {
            @Override
            public final void handleResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    // A reply with no "list" array yields an empty list, which clears the adapter
                    // and so removes the divider.
                    List<RoomList> list = jsonArray == null ? new ArrayList<RoomList>()
                            : RoomList.arrayFromData(jsonArray.toString());
                    adapter.setItems(list);
                    // Reached only after a successful parse; if the reply is not JSON, the catch
                    // skips both the item update and the spinner reset.
                    swipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result returning to this activity closes it, whatever the request or result code.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_list);

        final VPToolbar toolbar = (VPToolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new RoomListActivity$1(this));
        toolbar.setTitle(R.string.search_room);

        recyclerView = (RecyclerView) findViewById(R.id.room_list);

        swipeRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout
                .setOnRefreshListener(new RoomListActivity$2(this));

        // Created before the observer is registered, because RoomListActivity$3 adds and removes
        // this same instance.
        divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Starts empty; rows arrive when onResume calls loadRoomList. onResume always follows
        // onCreate, so adapter and swipeRefreshLayout are set by then.
        adapter = new RoomAdapter(new ArrayList());
        adapter.registerAdapterDataObserver(new RoomListActivity$3(this));
        recyclerView.setAdapter(adapter);

        // RecyclerItemTouchListener turns touches on rows into item clicks delivered to
        // RoomListActivity$4.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this,
                new RoomListActivity$4(this)));
    }

    static final class RoomViewHolder extends BaseViewHolder {
        public RoomViewHolder(View parent) {
            super(parent);
        }

        @Override
        public final void bindView(Object object, int position,
                                   RecyclerView.Adapter adapter) {
            // Items come from RoomAdapter, so each one is a RoomList.
            RoomList item = (RoomList) object;

            getTextView(R.id.item_room_name).setText(item.name);
            getTextView(R.id.item_room_id).setText(item.roomId);
        }
    }

    static final class RoomAdapter extends BaseRecyclerAdapter<RoomList> {
        public RoomAdapter(List<RoomList> list) {
            super(list);
        }

        @Override
        public final BaseViewHolder<RoomList> createViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches row views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_room_list, parent, false);
            return new RoomViewHolder(view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen returns to the foreground, not
        // only at first launch.
        loadRoomList();
    }
}
