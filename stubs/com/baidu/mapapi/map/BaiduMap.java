// Stand-in for the Baidu map SDK's BaiduMap: keeps the map state (status, type, traffic,
// my-location data), the overlays and the shown info window, and calls the click listeners.
// performMarkerClick/performMyLocationClick are how a tap on the map reaches the listeners.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	private static final float MIN_ZOOM = 3f, MAX_ZOOM = 19f;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationClickListener {
		boolean onMyLocationClick();
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final MapView mMapView;
	private final UiSettings mUiSettings = new UiSettings();
	private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12f, 0f);
	private int mMapType = MAP_TYPE_NORMAL;
	private boolean mTrafficEnabled, mMyLocationEnabled;
	private MyLocationData mLocationData;
	private MyLocationConfiguration mLocationConfiguration;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private InfoWindow mInfoWindow;
	private OnMarkerClickListener mMarkerClickListener;
	private OnMyLocationClickListener mMyLocationClickListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus s = update.applyTo(mStatus);
		mStatus = new MapStatus(s.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, s.zoom)), s.overlook);
	}

	// Nothing is drawn, so an animated change is applied at once.
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public int getMapType() {
		return mMapType;
	}

	public void setMapType(int type) {
		mMapType = type;
	}

	public void setTrafficEnabled(boolean enabled) {
		mTrafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return mTrafficEnabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
	}

	public MyLocationData getLocationData() {
		return mLocationData;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.mMap = this;
		mOverlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		mOverlays.remove(overlay);
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(mOverlays);
	}

	public void showInfoWindow(InfoWindow window) {
		if (mInfoWindow != null && mInfoWindow.mView != window.mView) {
			hideInfoWindow();
		}
		mInfoWindow = window;
		View view = window.mView;
		if (view.getParent() == null) {
			ViewGroup.LayoutParams p = view.getLayoutParams();
			int w = p != null ? p.width : ViewGroup.LayoutParams.WRAP_CONTENT;
			int h = p != null ? p.height : ViewGroup.LayoutParams.WRAP_CONTENT;
			// The view is centred in the MapView whatever the window's point and y offset; the SDK
			// instead shows it at that point, moved by the offset.
			mMapView.addView(view, new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
		}
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null) {
			mMapView.removeView(mInfoWindow.mView);
			mInfoWindow = null;
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
		mMyLocationClickListener = listener;
	}

	/** A tap on a marker of this map: hands it to the marker-click listener. */
	public boolean performMarkerClick(Marker marker) {
		return mMarkerClickListener != null && marker.isVisible() && mOverlays.contains(marker)
				&& mMarkerClickListener.onMarkerClick(marker);
	}

	/** A tap on the my-location dot, which is there once enabled and given data. */
	public boolean performMyLocationClick() {
		return mMyLocationClickListener != null && mMyLocationEnabled && mLocationData != null
				&& mMyLocationClickListener.onMyLocationClick();
	}

	public void snapshot(final SnapshotReadyCallback callback) {
		final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mMapView.getWidth()),
				Math.max(1, mMapView.getHeight()), Bitmap.Config.ARGB_8888);
		// No map is drawn here, so the snapshot holds only the MapView's own views, such as a
		// shown info window; the SDK's snapshot shows the map itself.
		mMapView.draw(new Canvas(bitmap));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSnapshotReady(bitmap);
			}
		});
	}
}
