/*
 * Shows a dialog-styled screen configured entirely by intent extras: a message, a title, an option
 * to hide the title, an optional cancel button, an image preview, and an edit field prefilled from
 * the current user's nick. Cancel only finishes. Confirm returns the position and the edit text to
 * the caller and, when a position was given, passes it to ChatActivity.setResendMsg.
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.annotation.NonRespClick;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.task.DownloadImageTask;
import com.melvitix.mc.im.tools.ImageCache;
import com.melvitix.mc.im.util.MediaUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.io.File;

public class AlertDialogActivity extends BaseActivity {

	private TextView btn_cancel, btn_confirm;
	private ImageView imageView;
	private EditText editText;
	private TextView mTextView;
	private boolean isEditextShow;
	private int position;
	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mc_alert_dialog1);
		mTextView = (TextView) findViewById(R.id.title);
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		btn_confirm = (TextView) findViewById(R.id.btn_confirm);
		imageView = (ImageView) findViewById(R.id.image);
		editText = (EditText) findViewById(R.id.edit);
		String msg = getIntent().getStringExtra("msg");
		String title = getIntent().getStringExtra("title");
		 // -1 means no position was supplied. It skips the resend call on confirm and becomes the
		 // result code.
		 position = getIntent().getIntExtra("position", -1);
		boolean titleIsCancel = getIntent().getBooleanExtra("titleIsCancel", false);
		boolean cancel = getIntent().getBooleanExtra("cancel", false);
		isEditextShow = getIntent().getBooleanExtra("editTextShow", false);
		String forwardImage = getIntent().getStringExtra("forwardImage");
		if (msg != null) {
			((TextView) findViewById(R.id.alert_message)).setText(msg);
		}
		if(title != null){
			mTextView.setText(title);
		}
		if(titleIsCancel){
			mTextView.setVisibility(View.GONE);
		}
		if(cancel){
			btn_cancel.setVisibility(View.VISIBLE);
		}
		if(forwardImage != null){
			String localFilePath = forwardImage;
			// When the given file does not exist, the preview falls back to the path
			// DownloadImageTask derives for its compressed thumbnail.
			File tempfile = new File(localFilePath);
			if (!tempfile.exists()) {
				// 压缩过的缩略图路径
				forwardImage = DownloadImageTask.getThumbnailImagePath(localFilePath);
				
			}
			imageView.setVisibility(View.VISIBLE);
			// An image preview replaces the text message rather than showing beside it.
			findViewById(R.id.alert_message).setVisibility(View.GONE);
			Bitmap bitmap = null;
			// The bitmap is looked up by path in the shared cache. On a miss, it is decoded scaled
			// to 150 by 150 and stored under the same path for later use.
			if (ImageCache.getInstance().get(forwardImage) != null) {
				bitmap = ImageCache.getInstance().get(forwardImage);
				imageView.setImageBitmap(bitmap);
			} else {
				bitmap = MediaUtils.decodeScaleImage(forwardImage, 150, 150);
				imageView.setImageBitmap(bitmap);
				ImageCache.getInstance().put(forwardImage, bitmap);
			}
		}
		if(isEditextShow){
			editText.setVisibility(View.VISIBLE);
			User currentUser = MC_IM.getInstance().getSessionManager().getCurrentUser();
			// The edit field opens prefilled with "我是" followed by the current user's nick, which
			// the user can change before confirming.
			editText.setText("我是"+currentUser.getNick());
			findViewById(R.id.temp_line).setVisibility(View.VISIBLE);
		}
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			@NonRespClick
			public void onClick(final View view) {
				AlertDialogActivity.this.finish();
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			@NonRespClick
			public void onClick(final View view) {
				// position doubles as the result code, so an absent position (-1) returns the same
				// value as RESULT_OK. The caller reads the "position" and "edittext" extras.
				setResult(position, new Intent().putExtra("position", position).putExtra("edittext", editText.getText().toString()));
				if(position != -1){
					ChatActivity.setResendMsg(position);
				}
				AlertDialogActivity.this.finish();
			}
		});
	}


}
