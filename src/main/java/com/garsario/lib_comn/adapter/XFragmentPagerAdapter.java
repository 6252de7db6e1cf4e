/*
 * Generic fragment pager whose fragment list can be swapped at runtime through notifyChanged.
 * Titles are attached afterwards through the chainable setRelationrTab.
 */
package com.garsario.lib_comn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class XFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private ArrayList<T> mFragmentList = null;
    private List<String> titles;

    public XFragmentPagerAdapter(FragmentManager fm, ArrayList<T> list) {
        super(fm);
        this.mFragmentList = list;
    }

    /**
     * Replaces the list reference, then asks the pager to recount and refresh its pages.
     */
    public void notifyChanged(ArrayList<T> list) {
        this.mFragmentList = list;
        notifyDataSetChanged();
    }

    public XFragmentPagerAdapter setRelationrTab(List<String> titles) {
        this.titles = titles;
        return this;
    }

    @Override
    public int getCount() {
        // A null list throws here, since there is no null check as in TabFragmentPagerAdapter.
        return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end falls back to the first fragment; an empty list still throws.
        return position < mFragmentList.size() ? mFragmentList.get(position) : mFragmentList.get(0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.size() > 0 && titles.size() > position) {
            return titles.get(position);
        }
        return "";
    }
}
