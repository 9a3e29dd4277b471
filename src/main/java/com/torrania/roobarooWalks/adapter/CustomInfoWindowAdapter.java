package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.torrania.roobarooWalks.R;

/**
 * Info window of the explore map: the default frame around the marker's title. The snippet
 * ("id type") is kept for the click listener and not shown.
 */
public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private final Context context;

    public CustomInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null);
        ((TextView) view.findViewById(R.id.info_title)).setText(marker.getTitle());
        return view;
    }
}
