/*
 * Shows a Baidu map screen with a fixed title and a back button. If the launching intent carries
 * both x and y as doubles, the map is centred on that point. The map view's pause and resume are
 * forwarded from the activity lifecycle, along with the analytics calls.
 */
package com.prilalio.posonline.baidu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;

public class BaseMapDemo extends MGBaseActivity {

	static final String TAG = "MainActivity";
	 
    private MapView mMapView = null;
 
    private ImageView iv_return;
    private TextView tv_title;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before findViewID, because the views are looked up in it.
        setContentView(R.layout.basemap_activity);
        findViewID();
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
 
        //intent携带参数x，y
        Intent it= getIntent();
        //判断是否存在key=x和key=y的值
        if(it.hasExtra("x") && it.hasExtra("y")){
            // x为经度，y为纬度：地图移到该点
            mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(it.getDoubleExtra("y", 0), it.getDoubleExtra("x", 0))));
        }
    }
    
    private void findViewID() {
    	iv_return =(ImageView) findViewById(R.id.iv_return);
    	tv_title =(TextView) findViewById(R.id.tv_title);
    	iv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseMapDemo.this.finish();
			}
		});
    	// The title is always the same string resource, whatever point is shown.
    	tv_title.setText(getString(R.string.mu_lxdt));
	}


	@Override
    protected void onPause() {
        // MapView needs the activity's lifecycle forwarded; here it is paused before the activity
        // itself.
        mMapView.onPause();
        MobclickAgent.onPause(this);
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        // Resumes map rendering and the analytics session that onPause closed.
        mMapView.onResume();
        MobclickAgent.onResume(this);
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
