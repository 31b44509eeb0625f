package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.app.FragmentManager;

import io.dcloud.h592cfd6d.hmm.view.fragments.BaseFragment;

import java.util.ArrayList;

/**
 * Pager over a fixed list of BaseFragment pages, in list order: the reflection tabs, the
 * action-plan and develop-others tabs, and the date and time picker pages all use it.
 */
public class MyThinkAdapter extends MyFragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;

    public MyThinkAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments == null ? new ArrayList<BaseFragment>() : fragments;
    }

    @Override
    public BaseFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
