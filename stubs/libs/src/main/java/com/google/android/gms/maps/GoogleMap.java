// Stand-in for Play services maps (needs the Play services app, absent here); own code from the app's calls.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map of one MapView: keeps the camera, markers and polygons, draws them in a Web Mercator
 * projection, and calls the camera and marker listeners.
 */
public final class GoogleMap {
    public interface OnCameraMoveListener { void onCameraMove(); }

    public interface OnCameraIdleListener { void onCameraIdle(); }

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable idle = () -> { if (this.idleListener != null) this.idleListener.onCameraIdle(); };
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Map<Polygon, PolygonOptions> polygons = new LinkedHashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
    private OnCameraMoveListener moveListener;
    private OnCameraIdleListener idleListener;
    private OnMarkerClickListener markerClickListener;
    private boolean myLocationEnabled;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    GoogleMap(MapView view) { this.view = view; }

    public CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.change.apply(camera));
        settle();
    }

    /** No animation: the camera jumps, as with moveCamera. */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public UiSettings getUiSettings() { return uiSettings; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    /**
     * Only stores the flag: no location dot is drawn and no permission is checked, whereas the
     * Play services map shows the user's location and throws SecurityException when location
     * permission is missing.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) { moveListener = listener; }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) { idleListener = listener; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, m -> {
            markers.remove(m);
            view.invalidate();
        });
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, p -> {
            polygons.remove(p);
            view.invalidate();
        });
        polygons.put(polygon, options);
        view.invalidate();
        return polygon;
    }

    private void setCamera(CameraPosition position) {
        camera = position;
        view.invalidate();
        if (moveListener != null) moveListener.onCameraMove();
    }

    /** Idle comes once the camera has settled, after the work in hand, once per burst of moves. */
    private void settle() {
        handler.removeCallbacks(idle);
        handler.post(idle);
    }

    private float dp() { return view.getResources().getDisplayMetrics().density; }

    // World size in pixels at the camera zoom: 256 dp wide at zoom 0.
    private double worldSize() { return 256.0 * Math.pow(2, camera.zoom) * dp(); }

    private static double[] project(LatLng p, double size) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
        return new double[] {(p.longitude + 180) / 360 * size, (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size};
    }

    private PointF toScreen(LatLng p) {
        double size = worldSize();
        double[] c = project(camera.target, size), q = project(p, size);
        return new PointF((float) (q[0] - c[0] + view.getWidth() / 2.0), (float) (q[1] - c[1] + view.getHeight() / 2.0));
    }

    private void pan(float dx, float dy) {
        double size = worldSize();
        double[] c = project(camera.target, size);
        double x = c[0] - dx, y = c[1] - dy;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        setCamera(CameraPosition.fromLatLngZoom(new LatLng(lat, x / size * 360 - 180), camera.zoom));
    }

    void draw(Canvas canvas) {
        for (PolygonOptions polygon : polygons.values()) {
            Path path = new Path();
            for (LatLng p : polygon.getPoints()) {
                PointF s = toScreen(p);
                if (path.isEmpty()) path.moveTo(s.x, s.y); else path.lineTo(s.x, s.y);
            }
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polygon.getStrokeWidth());
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        for (Marker marker : markers) {
            if (marker.getPosition() == null) continue;
            PointF s = toScreen(marker.getPosition());
            Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap(view.getResources());
            if (bitmap != null) canvas.drawBitmap(bitmap, s.x - bitmap.getWidth() / 2f, s.y - bitmap.getHeight(), null);
            else canvas.drawCircle(s.x, s.y - 10 * dp(), 8 * dp(), paint);
        }
    }

    /** Dragging pans the camera when scroll gestures are on; a tap on a marker clicks it. */
    boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        // Only a one-finger drag and a tap are handled, so pinch and double-tap do not zoom,
        // unlike the Play services map.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return uiSettings.isScrollGesturesEnabled() || !markers.isEmpty();
            case MotionEvent.ACTION_MOVE:
                if (!uiSettings.isScrollGesturesEnabled()) return false;
                if (dragging || Math.hypot(x - downX, y - downY) > 8 * dp()) {
                    dragging = true;
                    pan(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    settle();
                    return true;
                }
                for (int i = markers.size() - 1; i >= 0; i--) {
                    Marker m = markers.get(i);
                    if (m.getPosition() == null) continue;
                    PointF s = toScreen(m.getPosition());
                    if (Math.abs(x - s.x) < 24 * dp() && y < s.y + 8 * dp() && y > s.y - 40 * dp()) {
                        // A tap the listener leaves unhandled centres the camera on the marker.
                        if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) {
                            // No info window opens, whereas Play services also shows the marker's
                            // title and snippet on an unhandled tap.
                            moveCamera(CameraUpdateFactory.newLatLng(m.getPosition()));
                        }
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }
}
