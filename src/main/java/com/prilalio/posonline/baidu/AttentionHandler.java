/*
 * Turns message codes from the attention threads into UI changes: 16 and 18 open a progress
 * dialog, 17 and 20 close it and show adapter.result, and 19 and 21 close it, set IsAttention of
 * the row at adapter.postionitems in ShouYe.mListItem to "0" or "1" and redraw
 * ShouYe.baseAdaterCar. An opening code must come before its closing code on the same handler,
 * since the dialog lives in one field.
 */
package com.prilalio.posonline.baidu;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 关注handler
 */
 class AttentionHandler extends Handler {
	final ShouYe.BaseAdaterCar adapter;
			/**
			 * Null until a 16 or 18 arrives, hence the null checks before each dismiss.
			 */
			ProgressDialog progressDialog;
			/**
			 * 关注handler
			 * @param adapter
			 */
			AttentionHandler(ShouYe.BaseAdaterCar adapter){
				this.adapter=adapter;
			}
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==16){// 提交关注 进度条
					progressDialog = ProgressDialog.show(adapter.mcontext,
							"", "正在提交数据...", false, true);
					progressDialog.setCanceledOnTouchOutside(false);
				} else if(msg.what==17){
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					LocationServiceActivity.showToast(adapter.result);
				} else if (msg.what == 18) {// 取消关注 进度条
					progressDialog = ProgressDialog.show(adapter.mcontext,
							"", "正在取消关注...", false, true);
					progressDialog.setCanceledOnTouchOutside(false);

				} else if (msg.what == 19) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// Skips the update when the list has shrunk below the stored position, e.g.
					// position 3 in a 3-item list.
					if(ShouYe.mListItem.size()>adapter.postionitems){
						ShouYe.mListItem.get(adapter.postionitems).put("IsAttention", "0");// 0 表示未关注
						if(ShouYe.baseAdaterCar!=null){
							Toast.makeText(adapter.mcontext, adapter.result, Toast.LENGTH_SHORT).show();
							ShouYe.baseAdaterCar.notifyDataSetChanged();
						}
					}
				} else if (msg.what == 20) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(adapter.mcontext, adapter.result, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 21) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if(ShouYe.mListItem.size()>adapter.postionitems){
						ShouYe.mListItem.get(adapter.postionitems).put("IsAttention", "1");// 1 表示已经关注
						if(ShouYe.baseAdaterCar!=null){
							Toast.makeText(adapter.mcontext, adapter.result, Toast.LENGTH_SHORT).show();
							ShouYe.baseAdaterCar.notifyDataSetChanged();
						}
					}
				}
			}
		}
