// Stand-in for Play services maps (needs the Play services app, absent here); own code from the app's calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import com.google.android.gms.maps.model.CameraPosition;

/** A plain view in a placeholder colour hosting one GoogleMap, handed out by getMapAsync (posted). */
public class MapView extends FrameLayout {
    private static final String KEY_CAMERA = "stand_in_map_camera";
    private static final int PLACEHOLDER_COLOR = 0xFFDCE6D2;
    private final GoogleMap map = new GoogleMap(this);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        handler.post(() -> callback.onMapReady(map));
    }

    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        savedInstanceState.setClassLoader(CameraPosition.class.getClassLoader());
        CameraPosition camera = savedInstanceState.getParcelable(KEY_CAMERA);
        if (camera != null) map.moveCamera(CameraUpdateFactory.newCameraPosition(camera));
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_CAMERA, map.getCameraPosition());
    }

    /**
     * These lifecycle calls do nothing here, whereas the Play services MapView needs them
     * forwarded to load, pause and release the map.
     */
    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onLowMemory() {}

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills one flat colour where Play services draws map tiles, so only markers and polygons
        // appear over it.
        canvas.drawColor(PLACEHOLDER_COLOR);
        map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.getUiSettings().isScrollGesturesEnabled()) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return map.onTouchEvent(event);
        }
        boolean handled = map.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }
}
