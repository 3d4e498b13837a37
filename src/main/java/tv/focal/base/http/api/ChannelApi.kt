/*
 * Fetches one channel by its number, turning a nonzero code or an empty result list into an
 * HttpException error.
 */
package tv.focal.base.http.api

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.focal.base.domain.channel.Channel
import tv.focal.base.http.HttpException

    fun getChannelByNumber(channelNumber: String): Observable<Channel> {
        return ChannelAPI.getChannelByNumber(channelNumber)
            .map { resp ->
                if (resp.code != 0) {
                    throw HttpException(resp.message)
                }
                return@map resp.data.result
            }
            .map { channelList ->
                if (channelList.isEmpty()) {
                    throw HttpException("获取频道详情为空")
                }
                // Only the first channel is emitted when several match.
                return@map channelList[0]
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
