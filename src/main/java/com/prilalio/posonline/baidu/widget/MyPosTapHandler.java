/*
 * Handles a tap on the user's own position. It clears the overlay label, adds the overlay to the
 * map and redraws, then looks up the address of the stored Location on a worker thread.
 * setLocation must be called before a message arrives, because the worker reads mLocation.
 */
package com.prilalio.posonline.baidu.widget;

import android.location.Location;
import android.os.Message;

import com.baidu.mapapi.map.MapView;
import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.util.CarTapHandler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MyPosTapHandler extends CarTapHandler
{

    private MyPosOverlay mMyPosOverlay;

    private Location mLocation;

    public MyPosTapHandler(MapView mapview, MyPosOverlay popup)
    {
        super(null, mapview, null);
        mMyPosOverlay = popup;
    }

    public void setLocation(Location location)
    {
        mLocation = location;
    }

    private String mText;

    @Override
    public void handleMessage(Message msg)
    {
        mText = "";
        mMyPosOverlay.setShowText(mText);

        // The overlay is added to mOverlays on every message this handler receives.
        mOverlays.add(mMyPosOverlay);
        mMapView.invalidate();

        // The lookup runs on a worker thread, and the text is posted back to this handler's
        // thread.
        new Thread()
        {

            public void run()
            {
                // The query string puts longitude before latitude, e.g.
                // "pos=116.400000,39.900000".
                String url = String
                        .format("http://www.location-service.example/MapTone/WebGIS/ILocation.aspx?pos=%f,%f",
                                mLocation.getLongitude(), mLocation.getLatitude());
                InputStream is = Network.getResponse(url);
                String s = "";
                try
                {
                    // The response is decoded as GB2312 and only its first line is kept. If an
                    // exception occurs, s stays ""; readLine yields null when the stream is empty.
                    // Network.clean runs in the finally block either way.
                    BufferedReader bf = new BufferedReader(
                            new InputStreamReader(is, "GB2312"));

                    s = bf.readLine();
                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    Network.clean();
                }

                final String address = s;
                // The text is posted through this Handler, so the label and MapView are only
                // changed on the handler's thread, not on the worker.
                post(new Runnable()
                {
                    public void run()
                    {
                        mText = address;

                        // 重新画出弹出框；
                        mMyPosOverlay.setShowText(mText);
                        mMapView.invalidate();
                    }
                });
            }
        }.start();
    }
}
