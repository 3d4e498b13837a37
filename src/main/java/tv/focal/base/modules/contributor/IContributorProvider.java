/*
 * Route paths for the contributor service and its list screen, with no methods.
 */
package tv.focal.base.modules.contributor;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IContributorProvider extends IProvider {

    String CONTRIBUTOR_SERVICE = "/contributor/provider";
    String APP_CONTRIBUTOR_LIST = "/contributor/act/contributor_list";

}
