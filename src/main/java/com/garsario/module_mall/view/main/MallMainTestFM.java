/*
 * A plain fragment that inflates a fixed test layout, with a factory that stores an integer id in
 * its arguments under the key "id".
 */
package com.garsario.module_mall.view.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsario.module_mall.R;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * 首页加载布局     --> 首页列表Fragment
 */
public class MallMainTestFM extends RxFragment {

    private View view;

    public MallMainTestFM() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mall_fm_index_test_fm, container, false);
        return view;
    }

    /**
     * Putting the id in the arguments Bundle lets it survive when the system recreates the
     * fragment.
     */
    public static MallMainTestFM newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        MallMainTestFM  fragment = new MallMainTestFM ();
        fragment.setArguments(bundle);
        return fragment;
    }

}
