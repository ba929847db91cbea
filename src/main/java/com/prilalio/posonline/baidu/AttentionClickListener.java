/*
 * Handles a tap on one list row's attention control: a row whose "IsAttention" is "0" starts the
 * adapter's AddAttentionThread, any other value its CancelAttentionThread, each given the row's
 * "ObjectID" and position.
 */
package com.prilalio.posonline.baidu;

import android.view.View;

/*** 关注点击 */
	class AttentionClickListener implements View.OnClickListener{
		private final int position;
		final ShouYe.BaseAdaterCar adapter;

		AttentionClickListener(ShouYe.BaseAdaterCar adapter, int position){
			this.adapter=adapter;
			this.position = position;
		}

		@SuppressWarnings("deprecation")
		public void onClick(View v) {
			// A position past the end of arrayMap, such as 5 in a list of 5 rows, does nothing.
			if(adapter.arrayMap.size()>position){
				if (adapter.arrayMap.get(position).get("IsAttention").equals("0")) {
					ShouYe.BaseAdaterCar.AddAttentionThread addAttentionThread = adapter.new AddAttentionThread(adapter.arrayMap.get(position).get("ObjectID").toString(),position);
					addAttentionThread.start();

				} else {
					ShouYe.BaseAdaterCar.CancelAttentionThread cAttentionThread = adapter.new CancelAttentionThread(adapter.arrayMap.get(position).get("ObjectID").toString(),position);
					cAttentionThread.start();

				}
			}
		}
	}
