/*
 * Opens the report screens through FocalRouter, but only after ModuleManager confirms that the
 * report service path is registered. When it is not, each launcher returns silently and nothing is
 * shown.
 */
package tv.focal.base.modules.report;

import android.content.Context;

import tv.focal.base.modules.FocalRouter;
import tv.focal.base.modules.ModuleManager;

public final class ReportIntent {

    /**
     * Presence is keyed on REPORT_SERVICE for both launchers, not on the screen route that is
     * about to be opened.
     */
    private static boolean hasModule() {
        return ModuleManager.getManager().contain(IReportProvider.REPORT_SERVICE);
    }

    public static void launchReportType(Context context) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IReportProvider.REPORT_TYPE_LIST).navigation(context);
    }

    public static void launchReportSuccess(Context context) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IReportProvider.REPORT_CHANNEL_SUCCESS).navigation(context);
    }
}
