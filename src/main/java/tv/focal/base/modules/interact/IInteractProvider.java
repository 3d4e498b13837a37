/*
 * Route path constants for the interact feature. Its service path is what callers check to see
 * whether the module is installed.
 */
package tv.focal.base.modules.interact;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IInteractProvider extends IProvider{
    String INTERACT_SERVICE = "/interact/service";
    String INTERACT_CONVERSATION = "/interact/act/conversation";

    String PRIVATE_CONVERSATION = "/private/act/conversation";

    String H5_CONTENT_PAGE ="/h5/act/content";
}
