/*
 * An activity that hosts the reporting screen as a ViewPager2 of report fragments, tied to a
 * TabLayout. The views must be found and the labels filled before the adapter is built. This is
 * because the page count is taken from the label list and the mediator reads one label for each
 * tab position.
 */
package com.example.chortke.Report;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public class Reporting extends AppCompatActivity {
    ArrayList<String> arrayListTabLabel = new ArrayList<>();
    TabLayout tabLayoutReporting;
    ViewPager2 viewPager2Reporting;
    ReportingViewPagerFragmentAdapter reportingViewPagerFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporting);

        initView();

        setArrayListTabLabel();

        // The page count is the number of labels, currently one.
        reportingViewPagerFragmentAdapter = new ReportingViewPagerFragmentAdapter(this, arrayListTabLabel.size(), getApplicationContext(), this);
        viewPager2Reporting.setAdapter(reportingViewPagerFragmentAdapter);

        new TabLayoutMediator(tabLayoutReporting, viewPager2Reporting, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Each tab's text is the label at the same index as its page.
                tab.setText(arrayListTabLabel.get(position));

            }
        }).attach();

        viewPager2Reporting.setCurrentItem(1, false);
    }

    private void initView() {
        try {
            tabLayoutReporting = findViewById(R.id.tabLayoutReporting);

            viewPager2Reporting = findViewById(R.id.viewPager2Reporting);


        } catch (Exception e) {
            // A failure here is logged through ErrorHandeling.writeError with the message, class
            // name and method name instead of being thrown.
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "initView");
        }

    }

    private void setArrayListTabLabel() {
        try {
            // Only one label is added, so the pager has a single tab.
            arrayListTabLabel.add("فاکتورها");
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setArrayListTabLabel");
        }

    }
}
