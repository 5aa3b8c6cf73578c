// Stand-in for Play services maps (needs the Play services app, absent here); own code from the app's calls.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Objects;

/** Camera target and zoom, parcelable. */
public final class CameraPosition implements Parcelable {
    /**
     * Only target and zoom are kept, whereas the Play services CameraPosition also carries tilt
     * and bearing, which count in its equals.
     */
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = Objects.requireNonNull(target, "target");
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) { return new CameraPosition(target, zoom); }

    @Override
    public boolean equals(Object o) {
        return o instanceof CameraPosition && target.equals(((CameraPosition) o).target) && zoom == ((CameraPosition) o).zoom;
    }

    @Override
    public int hashCode() { return Objects.hash(target, zoom); }

    @Override
    public String toString() { return "CameraPosition{target=" + target + ", zoom=" + zoom + "}"; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(target.latitude);
        dest.writeDouble(target.longitude);
        dest.writeFloat(zoom);
    }

    public static final Creator<CameraPosition> CREATOR = new Creator<CameraPosition>() {
        public CameraPosition createFromParcel(Parcel in) {
            return new CameraPosition(new LatLng(in.readDouble(), in.readDouble()), in.readFloat());
        }
        public CameraPosition[] newArray(int size) { return new CameraPosition[size]; }
    };

    public static final class Builder {
        private LatLng target;
        private float zoom;

        public Builder target(LatLng target) { this.target = target; return this; }
        public Builder zoom(float zoom) { this.zoom = zoom; return this; }
        public CameraPosition build() { return new CameraPosition(target, zoom); }
    }
}
