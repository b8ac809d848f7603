/*
 * Builds a ViewPager in code with one page per template group, each page a three-column grid of
 * text labels. A tap stores the page's group code and the tapped cell's zero-based index in
 * AppConfig, sets RESULT_OK and closes; backing out leaves AppConfig untouched.
 */
package com.melneria.video.collage.maker.viewpager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melneria.video.collage.maker.AppConfig;
import com.melneria.video.collage.maker.PipActivity;

/**
 * Template chooser: one page per template group. A tap stores the group and the template's index
 * in AppConfig and returns RESULT_OK.
 */
public class ViewPagerStyle1Activity extends Activity {
    /**
     * GROUPS, COUNTS and NAMES are parallel arrays indexed by page number and must keep the same
     * length and order.
     */
    private static final int[] GROUPS = {10, 11, 12, 13, 14};
    /**
     * The frame page offers exactly one cell per PipActivity frame, so a stored index there is a
     * valid frame position for that screen.
     */
    private static final int[] COUNTS = {10, 11, PipActivity.FRAMES.length, 10, 9};
    private static final String[] NAMES = {"Grid A", "Grid B", "Frame", "Magazine A", "Magazine B"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return GROUPS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int page) {
                String[] labels = new String[COUNTS[page]];
                for (int i = 0; i < labels.length; i++) {
                    // Labels count from 1 while the stored index counts from 0: tapping "Grid B 3"
                    // stores group 11 and index 2.
                    labels[i] = NAMES[page] + " " + (i + 1);
                }
                GridView grid = new GridView(ViewPagerStyle1Activity.this);
                grid.setNumColumns(3);
                grid.setAdapter(new ArrayAdapter<>(ViewPagerStyle1Activity.this, android.R.layout.simple_list_item_1, labels));
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        AppConfig.layoutGroup = GROUPS[page];
                        AppConfig.layoutIndex = index;
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                container.addView(grid);
                // The grid itself is the page key, which is why isViewFromObject compares by
                // identity and destroyItem casts the key back to a View.
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int page, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
    }
}
