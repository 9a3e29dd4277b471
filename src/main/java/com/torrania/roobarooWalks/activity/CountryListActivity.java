/*
 * Reads a JSON array of country objects from a raw resource, lists each entry's "name", and on a
 * tap hands the tapped entry back to the caller before closing. The array is parsed once in
 * onCreate and kept in a field, so the click handler can read the entry at the tapped position
 * without parsing again.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Country picker started for a result: lists the countries of raw/country_list and returns the
 * picked one as "country_name" and "country_id".
 */
public class CountryListActivity extends AppCompatActivity {
    Context context;
    /**
     * Starts as an empty array, so if parsing fails the list stays empty and the click handler,
     * which indexes this field, has no rows to be tapped.
     */
    JSONArray countries = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        context = this;
        setToolbar();
        ArrayList<String> names = new ArrayList<>();
        try {
            // Any failure here is caught below and the screen still opens. If the resource cannot
            // be read or is not valid JSON, the list is empty. If, say, the third entry has no
            // "name", only the first two rows appear, but countries still holds the whole array,
            // so those rows still match their indexes.
            countries = new JSONArray(Utility.readRawFileAsString(context, R.raw.country_list));
            for (int i = 0; i < countries.length(); i++)
                names.add(countries.getJSONObject(i).getString("name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView list = (ListView) findViewById(R.id.list);
        // Rows are in the same order as the JSON array, so a row's position is the index the click
        // handler passes to getJSONObject.
        list.setAdapter(new ArrayAdapter<>(context, R.layout.row_country_name, R.id.title, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("country_name", countries.getJSONObject(position).getString("name"));
                    // SignUpActivity turns country_id into the code with Utility.getCountryCode,
                    // which looks the country up by name.
                    intent.putExtra("country_id", countries.getJSONObject(position).getString("name"));
                    // The caller receives RESULT_OK and these extras. If reading the entry throws,
                    // neither line runs and the screen stays open with no result set.
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        // The built-in title is blanked because the header TextView below shows the title instead.
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) findViewById(R.id.header)).setText(Html.fromHtml("<font color=#ffffff size = 6> Select Country</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
