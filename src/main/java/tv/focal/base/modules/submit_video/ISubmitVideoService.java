/*
 * Contract for the video-submission module: opening its home screen and the detail view of one
 * submission record. No path constant is declared here, so callers resolve it by interface type
 * through SubmitVideoModule.
 */
package tv.focal.base.modules.submit_video;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.template.IProvider;

import tv.focal.base.domain.channel.ChannelContents;

public interface ISubmitVideoService extends IProvider {

    /**
     * 打开影片提交主页
     * @param context
     */
    void launchSubmitVideoHome(@NonNull Context context);

    /**
     * 打开影片提交记录
     * @param context
     *
     */
    void launchSubmitRecordDetail(@NonNull Context context, @NonNull ChannelContents contents);
}
