/*
 * Lists image folders in a RecyclerView, each row showing the folder's name, image count and a
 * thumbnail of its first image. Binding goes through MyViewHolder.setItemData, which also attaches
 * a FolderClickListener; that listener reads context and data back through getOuterAdapter to open
 * COFUserPhotoShowActivity for the clicked folder.
 */
package com.melvitix.mc.in.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.datamodel.UserImageFolderInfo;
import com.melvitix.mc.in.util.ImageLoaderUtils;

import java.io.File;
import java.util.List;

public class COFUserPhotoRecyclerViewAdapter extends RecyclerView.Adapter<COFUserPhotoRecyclerViewAdapter.MyViewHolder>{

	/**
	 * Package-private so FolderClickListener can reach the context and list through
	 * getOuterAdapter.
	 */
	Activity context;
	List<UserImageFolderInfo> data;

	private LayoutInflater inflater;

	public COFUserPhotoRecyclerViewAdapter(Activity context, List<UserImageFolderInfo> data) {
		this.context = context;
		this.data = data;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return this.data.size();
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		holder.setItemData(position);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against parent with attachToRoot false gives the row RecyclerView layout
		// params without adding it yet.
		View view = LayoutInflater.from(context).inflate(R.layout.in_item_cof_list_user_photo, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView tv_name,tv_count;
		ImageView iv;
		RelativeLayout rl_item;

		public MyViewHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_count = (TextView) itemView.findViewById(R.id.tv_count);
			iv = (ImageView) itemView.findViewById(R.id.iv);
			rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
		}

		/** 供点击监听访问所属的适配器 */
		COFUserPhotoRecyclerViewAdapter getOuterAdapter() {
			// Lets the separate FolderClickListener class reach this adapter's fields, since it
			// holds only the view holder.
			return COFUserPhotoRecyclerViewAdapter.this;
		}

		public void setItemData(final int position) {
			UserImageFolderInfo detail = data.get(position);
			// A new listener per bind captures the position of this bind, so a recycled row opens
			// the folder it now shows.
			rl_item.setOnClickListener(new FolderClickListener(this, position));
			tv_name.setText(detail.getName());
			// Appending "" turns the count into text; an int passed to setText would be taken as a
			// string resource id.
			tv_count.setText(detail.getCount() + "");
			// The thumbnail is loaded from the file at getFirstImagePath.
			ImageLoaderUtils.loadImageWithFile(context,new File(detail.getFirstImagePath()), iv);
		}

	}
}
