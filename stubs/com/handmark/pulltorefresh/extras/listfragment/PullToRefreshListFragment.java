/*
 * Small replacement for Android-PullToRefresh's extras PullToRefreshListFragment, written from this
 * app's calls; the extras module is not served (the library itself is built from its sources).
 */
package com.handmark.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A ListFragment whose list is a PullToRefreshListView. The pull-to-refresh view takes the plain
 * list's place; its inner ListView has the id android.R.id.list, so ListFragment uses it as the
 * list (adapter, empty view, setListShown).
 */
public class PullToRefreshListFragment extends ListFragment {

    private PullToRefreshListView mPullToRefreshListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        ListView listView = (ListView) layout.findViewById(android.R.id.list);
        ViewGroup parent = (ViewGroup) listView.getParent();
        int index = parent.indexOfChild(listView);
        parent.removeViewAt(index);

        mPullToRefreshListView = new PullToRefreshListView(inflater.getContext());
        parent.addView(mPullToRefreshListView, index, listView.getLayoutParams());
        return layout;
    }

    public final PullToRefreshListView getPullToRefreshListView() {
        return mPullToRefreshListView;
    }
}
