/*
 * Shows a titled section of ActionItem entries as a four-column grid of MenuViewHolder cells. The
 * constructor inflates the section view and configures the grid. Then addItems fills the shared
 * items list, and setOnItemClickCallback wires taps. The adapter is built over items on the first
 * addItems call, and later additions are signalled with notifyDataSetChanged. A tap is first
 * reported to ClickCounter as a join point, then turned into the item at the tapped position and
 * handed to the callback.
 */
package com.melvitix.vpplus.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.model.MenuViewHolder;
import com.melvitix.vpplus.ui.adapter.BaseRecyclerAdapter;
import com.melvitix.vpplus.ui.adapter.BaseViewHolder;
import com.melvitix.vpplus.util.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class AllMenuItemLayout extends LinearLayout {
	private static final String TAG = AllMenuItemLayout.class.getSimpleName();
	public TextView titleView;
	public RecyclerView gridView;
	public List<ActionItem> items = new ArrayList<>();
	public BaseRecyclerAdapter<ActionItem> adapter;


	public AllMenuItemLayout(Context context) {
		super(context, null);

		inflate(context, R.layout.layout_all_menu_item, this);

		titleView = (TextView) findViewById(R.id.item_title);
		gridView = (RecyclerView) findViewById(R.id.item_grid);
		// Keeps the grid out of nested scrolling with any scrolling parent.
		gridView.setNestedScrollingEnabled(false);
		// Four columns, so nine items lay out as rows of 4, 4 and 1.
		gridView.setLayoutManager(new GridLayoutManager(getContext(), 4));
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Appends the items to the grid; the adapter is made on the first call.
	 */
	public void addItems(List<ActionItem> actionItems) {
		items.addAll(actionItems);
		if (adapter == null) {
			adapter = new BaseRecyclerAdapter<ActionItem>(items) {
				@Override
				public BaseViewHolder<ActionItem> createViewHolder(ViewGroup parent) {
					return new MenuViewHolder(getContext());
				}
			};
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each call adds another touch listener, so calling twice makes both callbacks fire on one
	 * tap.
	 */
	public void setOnItemClickCallback(final OnItemClickCallback callback) {
		gridView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new RecyclerItemTouchListener.OnItemClickListener() {

			// Join point description of onItemClick, reported to the click aspect
			private final JoinPoint.StaticPart onItemClickPart;

			{
				Factory factory = new Factory("AllMenuItemLayout.java", getClass());
				// Built once per listener; it describes onItemClick taking a View named child and
				// an int named position, returning boolean.
				onItemClickPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.melvitix.vpplus.widget.AllMenuItemLayout$2", "android.view.View:int", "child:position", "", "boolean"), 75);
			}

			@Override
			public boolean onItemClick(View view, int position) {
				// The position is boxed because join point arguments are objects.
				JoinPoint point = Factory.makeJP(onItemClickPart, this, this, view, Conversions.intObject(position));
				ClickCounter.getInstance().countLayoutClick(point);
				// With a null callback the click is still counted but not forwarded.
				if (callback != null) {
					// Position indexes items directly, so it must lie within the list's current
					// size.
					callback.onItemClick(items.get(position));
				}
				return false;
			}
		}));
	}

	public interface OnItemClickCallback {
		void onItemClick(ActionItem item);
	}
}
