/*
 * Registers the contributor module as a router service that needs no setup.
 */
package tv.focal.contributor;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.focal.base.modules.contributor.IContributorProvider;

/**
 * The contributor module's presence under its service key; the board itself opens by its route.
 */
@Route(path = IContributorProvider.CONTRIBUTOR_SERVICE)
public class ContributorProvider implements IContributorProvider {
    /**
     * The router calls this when it first creates the service; there is nothing here to prepare.
     */
    @Override
    public void init(Context context) {

    }
}
