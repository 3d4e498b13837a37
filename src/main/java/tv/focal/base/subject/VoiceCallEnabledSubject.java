/*
 * Relays VoiceCallData events from any poster to all current subscribers through a single shared
 * PublishSubject. Nothing is replayed, so a late subscriber misses earlier posts.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import tv.focal.base.data.VoiceCallData;

public class VoiceCallEnabledSubject {

    private PublishSubject<VoiceCallData> mSubject = PublishSubject.create();

    private VoiceCallEnabledSubject() {
    }

    public static VoiceCallEnabledSubject getInstance() {
        return VoiceCallEnabledSubjectHolder.INSTANCE;
    }

    public void post(VoiceCallData voiceCallData) {
        mSubject.onNext(voiceCallData);
    }

    public Observable<VoiceCallData> asObservable() {
        // observeOn changes only the delivery thread; onNext itself still runs on whichever thread
        // called post.
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }

    private static final class VoiceCallEnabledSubjectHolder {

        private static final VoiceCallEnabledSubject INSTANCE = new VoiceCallEnabledSubject();
    }
}
