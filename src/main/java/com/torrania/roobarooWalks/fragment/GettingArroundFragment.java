/*
 * Offers a menu of ways of getting around: ten clickable rows, each of which opens InfoActivity
 * with the FLAG "GETTING_ARROUND", a page_type number and a TITLE. onCreateView inflates the
 * layout and calls init, which wires the rows to the fragment's single onClick. onClick maps the
 * clicked row's id to its page_type and title.
 */
package com.torrania.roobarooWalks.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.InfoActivity;

public class GettingArroundFragment extends Fragment implements View.OnClickListener {

    ViewGroup root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = (ViewGroup) inflater.inflate(R.layout.fragment_getting_arround, container, false);
        init();

        return root;
    }

    /**
     * Registers the fragment as click listener on the ten rows, grouped by id prefix: tab1 has
     * three, tab2 has five and tab3 has two.
     */
    private void init() {

        LinearLayout tab1btn1 = root.findViewById(R.id.tab1btn1);
        tab1btn1.setOnClickListener(this);

        LinearLayout tab1btn2 = root.findViewById(R.id.tab1btn2);
        tab1btn2.setOnClickListener(this);

        LinearLayout tab1btn3 = root.findViewById(R.id.tab1btn3);
        tab1btn3.setOnClickListener(this);


        LinearLayout tab2btn1 = root.findViewById(R.id.tab2btn1);
        tab2btn1.setOnClickListener(this);

        LinearLayout tab2btn2 = root.findViewById(R.id.tab2btn2);
        tab2btn2.setOnClickListener(this);

        LinearLayout tab2btn3 = root.findViewById(R.id.tab2btn3);
        tab2btn3.setOnClickListener(this);

        LinearLayout tab2btn4 = root.findViewById(R.id.tab2btn4);
        tab2btn4.setOnClickListener(this);


        LinearLayout tab2btn5 = root.findViewById(R.id.tab2btn5);
        tab2btn5.setOnClickListener(this);


        LinearLayout tab3btn1 = root.findViewById(R.id.tab3btn1);
        tab3btn1.setOnClickListener(this);


        LinearLayout tab3btn2 = root.findViewById(R.id.tab3btn2);
        tab3btn2.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int Id = v.getId();
        Intent intent;

        // The intent is built before the switch with FLAG already set, so a click from any other
        // view would still open InfoActivity, carrying no page_type or TITLE.
        intent = new Intent(getContext(), InfoActivity.class);
        intent.putExtra("FLAG", "GETTING_ARROUND");
        // page_type runs from "1" to "10" in row order and TITLE is the heading text; for example,
        // tab2btn3 sends page_type "6" with TITLE "Taxi".
        switch (Id) {
            case R.id.tab1btn1:
                intent.putExtra("page_type", "1");
                intent.putExtra("TITLE", "Airport");
                break;
            case R.id.tab1btn2:
                intent.putExtra("page_type", "2");
                intent.putExtra("TITLE", "Bus");
                break;
            case R.id.tab1btn3:
                intent.putExtra("page_type", "3");
                intent.putExtra("TITLE", "Railway");
                break;

            case R.id.tab2btn1:
                intent.putExtra("page_type", "4");
                intent.putExtra("TITLE", "Cycle Rickshaw");
                break;
            case R.id.tab2btn2:
                intent.putExtra("page_type", "5");
                intent.putExtra("TITLE", "Auto Rickshaw");
                break;
            case R.id.tab2btn3:
                intent.putExtra("page_type", "6");
                intent.putExtra("TITLE", "Taxi");
                break;
            case R.id.tab2btn4:
                intent.putExtra("page_type", "7");
                intent.putExtra("TITLE", "The Local Way");
                break;
            case R.id.tab2btn5:
                intent.putExtra("page_type", "8");
                intent.putExtra("TITLE", "Cycle");
                break;
            case R.id.tab3btn1:
                intent.putExtra("page_type", "9");
                intent.putExtra("TITLE", "Ganga and Ghats");
                break;
            case R.id.tab3btn2:
                intent.putExtra("page_type", "10");
                intent.putExtra("TITLE", "Cantonment Area");
                break;


        }
        startActivity(intent);

    }
}
