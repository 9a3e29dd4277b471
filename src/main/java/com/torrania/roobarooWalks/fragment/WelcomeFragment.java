/*
 * Shows one welcome page, an HTML-formatted message above an image, with both values supplied
 * through getInstanse.
 */
package com.torrania.roobarooWalks.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

/**
 * A simple {@link Fragment} subclass.
 */
public class WelcomeFragment extends Fragment {
    /**
     * Passed through Html.fromHtml, so markup in it is rendered.
     */
    String message = "";
    /**
     * Drawable resource id handed to the ImageView.
     */
    int img;

    public WelcomeFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into fields and setArguments, so a fragment recreated by the system keeps them.
     */
    public static WelcomeFragment getInstanse(String message, int img) {
        WelcomeFragment welcomeFragment = new WelcomeFragment();
        welcomeFragment.message = message;
        welcomeFragment.img = img;
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("img", img);
        welcomeFragment.setArguments(args);
        return welcomeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_welcome, container, false);

        // Arguments take priority and the fields serve only as defaults, so an instance recreated
        // by the system, whose fields are back at their initial values, still shows the right
        // message and image.
        Bundle args = getArguments();
        if (args != null) {
            message = args.getString("message", message);
            img = args.getInt("img", img);
        }

        ((CustomTextView) root.findViewById(R.id.title)).setText(Html.fromHtml(message));
        ((ImageView) root.findViewById(R.id.image)).setImageResource(img);

        return root;
    }


}
