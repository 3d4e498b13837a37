/*
 * Hands out module providers, each cached in its own field of one shared instance. Every getter
 * first asks ModuleManager whether its route key is registered, and throws
 * IllegalArgumentException when it is not. On the first call with a registered key it navigates
 * FocalRouter to that same key and casts the returned object to the provider interface.
 */
package tv.focal.base.modules;

import tv.focal.base.modules.danmaku.IDanmakuProvider;
import tv.focal.base.modules.discovery.IDiscoveryProvider;
import tv.focal.base.modules.home.IHomeProvider;
import tv.focal.base.modules.mobile.IMobileProvider;
import tv.focal.base.modules.payment.IPaymentProvider;
import tv.focal.base.modules.sharing.ISharingProvider;
import tv.focal.base.modules.upload.IUploadProvider;

public class ModuleProviders {

  private static final class ModuleProvidersHolder {
    private static final ModuleProviders INSTANCE = new ModuleProviders();
  }

  private ModuleProviders() {
  }

  public static ModuleProviders getInstance() {
    return ModuleProvidersHolder.INSTANCE;
  }

  private IMobileProvider appProvider;

  public IMobileProvider getAppProvider() {
    // Example: once "/mobile/provider" is registered, the first call navigates and stores the
    // result and later calls return the stored object; without the registration every call throws.
    // The check runs before the cache, so a cached provider is still refused if the key is later
    // mapped to null.
    if (ModuleManager.getManager().contain("/mobile/provider")) {
      // If navigation returns null, the field stays null and the next call navigates again;
      // nothing here locks, so first calls on two threads can each navigate.
      return appProvider != null ? appProvider
          : (appProvider = (IMobileProvider) FocalRouter.newInstance("/mobile/provider").navigation());
    }
    throw new IllegalArgumentException("当前运行不包含改app模块");
  }

  private IDanmakuProvider danmakuProvider;

  public IDanmakuProvider getDanmakuProvider() {
    if (ModuleManager.getManager().contain("/danmaku/provider")) {
      return danmakuProvider!=null ? danmakuProvider
          : (danmakuProvider = (IDanmakuProvider)FocalRouter.newInstance("/danmaku/provider").navigation());
    }
    throw new IllegalArgumentException("当前运行不包含改app模块");
  }

  private IHomeProvider homeProvider;

  public IHomeProvider getHomeProvider() {
    // Home, sharing and upload use keys ending in "/service"; registration must use the same
    // string, or the getter throws.
    if (ModuleManager.getManager().contain("/home/service")) {
      return homeProvider!=null ? homeProvider
          : (homeProvider = (IHomeProvider)FocalRouter.newInstance("/home/service").navigation());
    }
    throw new IllegalArgumentException("当前运行不包含改app模块");
  }

  private ISharingProvider shareProvider;

  public ISharingProvider getShareProvider() {
    if (ModuleManager.getManager().contain("/sharing/service")) {
      return shareProvider!=null ? shareProvider
          : (shareProvider = (ISharingProvider)FocalRouter.newInstance("/sharing/service").navigation());
    }
    throw new IllegalArgumentException("当前运行不包含改分享模块");
  }

  private IUploadProvider uploadProvider;

  /**
   * 获得上传服务
   */
  public IUploadProvider getUploadProvider() {
    if (ModuleManager.getManager().contain("/upload/service")) {
      return uploadProvider!=null ? uploadProvider
          : (uploadProvider = (IUploadProvider)FocalRouter.newInstance("/upload/service").navigation());
    }
    throw new IllegalArgumentException("当前运行不包含改上传模块");
  }

  private IPaymentProvider paymentProvider;

  /**
   * 获得支付服务
   */
  public IPaymentProvider getPaymentProvider() {
    if (ModuleManager.getManager().contain("/payment/provider")) {
      return paymentProvider!=null ? paymentProvider
          : (paymentProvider = (IPaymentProvider)FocalRouter.newInstance("/payment/provider").navigation());
    }
    throw new IllegalArgumentException("当前运行不包含改支付模块");
  }

  private IDiscoveryProvider discoveryProvider;

  public IDiscoveryProvider getDiscoveryProvider() {
    if (ModuleManager.getManager().contain("/discovery/provider")) {
      return discoveryProvider != null ? discoveryProvider
          : (discoveryProvider = (IDiscoveryProvider) FocalRouter.newInstance("/discovery/provider").navigation());
    }
    throw new IllegalArgumentException("当前运行不包含改支付模块");
  }
}
