package com.obtanor.atworkseries.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh callback that reloads the visit list through the fragment; LoadVisitsTask later
 * calls onRefreshComplete to end the indicator.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final VisitHomeFragment outer;

    RefreshListener(VisitHomeFragment visitHomeFragment) {
        this.outer = visitHomeFragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        outer.reload();
    }
}
