/*
 * Guards the upload provider behind a ModuleManager presence check, so the serial-video upload
 * becomes a silent no-op when UPLOAD_SERVICE is not registered.
 */
package tv.focal.base.modules.upload;

import android.content.Context;

import tv.focal.base.modules.ModuleManager;
import tv.focal.base.modules.ModuleProviders;

public class UploadIntent {

    private static boolean hasModule(){
        return ModuleManager.getManager().contain(IUploadProvider.UPLOAD_SERVICE);
    }

    /**
     * Only the serial upload path is exposed here; the provider's regular-video upload is not
     * routed through this class.
     */
    public static void uploadVideoSerialFiles(Context context,String setId,String language){
        if(!hasModule()){
            return;
        }
        ModuleProviders.getInstance().getUploadProvider().uploadSerialVideo(context,setId,language);
    }
}
