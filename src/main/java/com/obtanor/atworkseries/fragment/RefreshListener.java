package com.obtanor.atworkseries.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.j;

/**
 * Reloads the list when the user pulls to refresh.
 */
class RefreshListener implements j<ListView> {
    final VisitHomeFragment outer;

    RefreshListener(VisitHomeFragment visitHomeFragment) {
        this.outer = visitHomeFragment;
    }

    @Override
    public void a(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        // The reload uses the current text and date filters.
        outer.reload();
    }
}
