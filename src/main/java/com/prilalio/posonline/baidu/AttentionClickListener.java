package com.prilalio.posonline.baidu;

import android.view.View;

import java.util.HashMap;

/*** 关注点击 */
	class AttentionClickListener implements View.OnClickListener{
		private final int position;
		final ShouYe.BaseAdaterCar adapter;

		AttentionClickListener(ShouYe.BaseAdaterCar c, int p){
			adapter=c;
			position = p;
		}

		@SuppressWarnings("deprecation")
		public void onClick(View v) {
			if(adapter.arrayMap.size()>position){
				if (((HashMap) adapter.arrayMap.get(position)).get("IsAttention").equals("0")) {
					ShouYe.BaseAdaterCar.AddAttentionThread addAttentionThread = adapter.new AddAttentionThread(((HashMap) adapter.arrayMap.get(position)).get("ObjectID").toString(),position);
					addAttentionThread.start();

				} else {
					ShouYe.BaseAdaterCar.CancelAttentionThread cAttentionThread = adapter.new CancelAttentionThread(((HashMap) adapter.arrayMap.get(position)).get("ObjectID").toString(),position);
					cAttentionThread.start();

				}
			}
		}
	}
