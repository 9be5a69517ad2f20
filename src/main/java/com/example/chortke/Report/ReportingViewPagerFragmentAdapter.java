/*
 * Supplies the pages of the reporting ViewPager2, using a page count given by the caller. Every
 * position gets a new ReportingFactorFragment built with the stored context and activity.
 */
package com.example.chortke.Report;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class ReportingViewPagerFragmentAdapter extends FragmentStateAdapter {

    /**
     * The value is -1 until the constructor sets it from count.
     */
    int tabCount = -1;
    Context context;
    Activity activity;


    public ReportingViewPagerFragmentAdapter(@NonNull FragmentActivity fragmentActivity, int count, Context context, Activity activity) {
        super(fragmentActivity);
        this.tabCount = count;
        this.context = context;
        this.activity = activity;
    }


    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Both branches build the same fragment type, so each tab position shows an invoice
        // report.
        switch (position) {
            case 0:

                return new ReportingFactorFragment(this.context, activity);

            default:

                return new ReportingFactorFragment(this.context, activity);
        }

    }


    @Override
    public int getItemCount() {
        return tabCount;
    }
}
