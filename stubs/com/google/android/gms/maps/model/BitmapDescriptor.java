// Stand-in for Google Maps' BitmapDescriptor (play-services-maps is not served for the support library): the icon's resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
