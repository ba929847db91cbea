/*
 * Map overlay that keeps a text label and its Paint (black, anti-aliased, size 18). setShowText
 * replaces both on every call. The Resources argument is not stored. The MapView is kept so that
 * the handler can redraw the map.
 */
package com.prilalio.posonline.baidu.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;

public class MyPosOverlay extends Overlay
{
    private static final int TEXTSIZE = 18;
    private Bitmap mPopup;
    private MapView mMapView;
    private MyPosOverlay pThis;

    @SuppressWarnings("unused")
    private Paint mPaint;
    private String mShowText;
    
    public MyPosOverlay(Resources res, MapView view)
    {
        mMapView = view;
        pThis = this;
    }

    public void setShowText(String s)
    {
        mShowText = s;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(TEXTSIZE);
        mPaint.setColor(Color.BLACK);
    }
  
  /**
   * Created without a Looper argument, so it binds to the thread that constructs the overlay and
   * redraws the map on any message.
   */
  private Handler mHanlder = new Handler(){
  
      @Override
      public void handleMessage(Message msg)
      {
        mMapView.invalidate();
      }
  
  };

}
