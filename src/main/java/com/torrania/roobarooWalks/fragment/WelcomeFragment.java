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
    String message = "";
    int img;

    /**
     * The framework recreates fragments through this no-argument constructor.
     */
    public WelcomeFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into fields, not setArguments, so a fragment recreated by the system gets the
     * default field values.
     */
    public static WelcomeFragment getInstanse(String message, int img) {
        WelcomeFragment welcomeFragment = new WelcomeFragment();
        welcomeFragment.message = message;
        welcomeFragment.img = img;
        return welcomeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_welcome, container, false);

        ((CustomTextView) root.findViewById(R.id.title)).setText(Html.fromHtml(message));
        ((ImageView) root.findViewById(R.id.image)).setImageResource(img);

        return root;
    }


}
