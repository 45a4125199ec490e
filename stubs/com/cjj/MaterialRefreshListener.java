// Stand-in for MaterialRefreshLayout's listener (com.cjj, not served by any registry).
package com.cjj;

public abstract class MaterialRefreshListener {
    /** Called when the user pulls the layout down far enough and lets go. */
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    /** Called for a load-more pull; none by default. */
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
