package com.example.chortke.Conversions;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.example.chortke.ViewPagerAdapterFirst;

/**
 * Pages of the conversion dialog: the same adapter as the main tabs.
 */
public class ViewPagerAdapterConversion extends ViewPagerAdapterFirst {

    public ViewPagerAdapterConversion(FragmentManager supportFragmentManager, Lifecycle lifecycle, int totalTabs) {
        super(supportFragmentManager, lifecycle, totalTabs);
    }
}
