/*
 * Defines the ARouter paths for the report module: REPORT_SERVICE only marks whether the module is
 * installed, and the other two are screen routes.
 */
package tv.focal.base.modules.report;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IReportProvider extends IProvider {

    String REPORT_SERVICE = "/report/service";

    /**
     * 打开反馈类型
     *
     */
    String REPORT_TYPE_LIST = "/report/act/type/list";

    /**
     * 打开反馈成功页面
     *
     */
    String REPORT_CHANNEL_SUCCESS = "/report/act/channel/success";


}
