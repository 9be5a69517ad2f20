package com.example.chortke;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * Pages of the main tabs (MainActivity) and of ProformaInvoice. The callers keep the fragments
 * they add and talk to them, so createFragment hands back those same instances. totalTabs is the
 * number of tabs the caller counted, and must match the fragments added.
 */
public class ViewPagerAdapterFirst extends FragmentStateAdapter {

    int totalTabs;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    public ViewPagerAdapterFirst(FragmentManager supportFragmentManager, Lifecycle lifecycle, int totalTabs) {
        super(supportFragmentManager, lifecycle);
        this.totalTabs = totalTabs;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragmentList.get(position);
    }

    public void addFragment(Fragment fragment) {
        fragmentList.add(fragment);
    }

    @Override
    public int getItemCount() {
        return totalTabs;
    }
}
