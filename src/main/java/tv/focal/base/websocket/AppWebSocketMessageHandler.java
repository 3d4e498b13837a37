/*
 * Drives the socket on two Android handlers. A background HandlerThread runs connect, reconnect,
 * enter-room and exit-room one at a time in queue order, so blocking connects stay off the
 * caller's thread. A main-looper handler turns each server message into observer callbacks.
 * mChannelId, written when a room is entered, is shared between the two, and play-control data for
 * any other channel is dropped. Reconnects flow through a throttled RxJava stream whose emitter
 * stays in mReconnectEmitter until a reconnect succeeds.
 */
package tv.focal.base.websocket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.socket.PlayCtrlData;
import tv.focal.base.domain.socket.WebSocketMessage;
import tv.focal.base.store.HomeStateStore;

class AppWebSocketMessageHandler {

    private final static String TAG = AppWebSocketMessageHandler.class.getName();

    /**
     * These codes are used only as Message.what on mControlHandler and are never sent to the
     * server.
     */
    private static final int CONTROL_TYPE_CONNECT = 100;
    private static final int CONTROL_TYPE_RECONNECT = 101;
    private static final int CONTROL_TYPE_ENTER_ROOM = 102;
    private static final int CONTROL_TYPE_EXIT_ROOM = 103;

    /**
     * Server message types. handleSocketMessage uses the type as Message.what, and mMessageHandler
     * ignores any type outside 701 to 708.
     */
    private static final int MESSAGE_TYPE_PLAY_REGULAR = 701;
    private static final int MESSAGE_TYPE_PAUSE_CONTENT = 702;
    private static final int MESSAGE_TYPE_NO_CONTENT = 703;
    private static final int MESSAGE_TYPE_PLAY_ADV = 704;
    private static final int MESSAGE_TYPE_PLAY_LIVE = 705;
    private static final int MESSAGE_TYPE_PLAY_SERIAL = 706;
    private static final int MESSAGE_TYPE_RESUME_CONTENT = 707;
    private static final int MESSAGE_TYPE_SEEK_CONTENT = 708;

    /**
     * In seconds. It is applied only to connectBlocking in the CONNECT case.
     */
    private static final long CONNECT_BLOCKING_TIMEOUT = 10;

    /**
     * Holds the last room entered. It starts at 0, so until enterRoomImpl runs, only messages for
     * channel 0 pass filterMessage. It is atomic because the control thread writes it and the main
     * thread reads it.
     */
    private AtomicLong mChannelId = new AtomicLong(0);

    private AppWebSocketClient mClient;

    private HandlerThread mControlThread;

    private Handler mControlHandler;//socket enter leave and reconnect control
    /**
     * Non-null while a reconnect stream is live. It is cleared after a successful reconnect so
     * that the next reconnect() builds a new stream.
     */
    private ObservableEmitter<Object> mReconnectEmitter;

    private Handler mMessageHandler;//socket message play control handler

    public AppWebSocketMessageHandler(@NonNull AppWebSocketClient client) {
        mClient = client;
        mControlThread = new HandlerThread(TAG);
        mControlThread.start();
        // Returning true marks each message handled. The catch keeps an exception from a blocking
        // connect or a send from escaping the control thread's loop.
        mControlHandler = new Handler(mControlThread.getLooper(), msg -> {
            try {
                switch (msg.what) {
                    case CONTROL_TYPE_CONNECT: {
                        // Checked again here because the socket may have opened while this message
                        // waited in the queue.
                        if (!mClient.isOpen()) {
                            Logger.i(TAG + " socket connect blocking");
                            // A first connect waits up to 10 s; a client closed before is
                            // reconnected instead. A false result is not retried here.
                            if (mClient.isClosed() ? mClient.reconnectBlocking()
                                    : mClient.connectBlocking(
                                    CONNECT_BLOCKING_TIMEOUT, TimeUnit.SECONDS)) {
                                Logger.i(TAG + " socket reconnect successful");
                            }
                        }
                        break;
                    }
                    case CONTROL_TYPE_RECONNECT: {
                        Logger.i(TAG + " socket reconnect blocking");
                        // This blocks the control thread, so queued enter and exit requests wait
                        // until it returns.
                        if (mClient.reconnectBlocking()) {
                            Logger.i(TAG + " socket reconnect successful");
                            mReconnectEmitter.onComplete();
                            mReconnectEmitter = null;
                        } else {
                            // On failure the request is fed back into the throttled stream, so
                            // retries repeat roughly once per second until one succeeds.
                            reconnect();
                        }
                        break;
                    }
                    case CONTROL_TYPE_ENTER_ROOM: {
                        // Message.obtain boxed the channel id into a Long, and it is unboxed here.
                        enterRoomImpl((long) msg.obj);
                        break;
                    }
                    case CONTROL_TYPE_EXIT_ROOM: {
                        exitRoomImpl((long) msg.obj);
                        break;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return true;
        });
        // Bound to the main looper, so every observer callback runs on the main thread.
        mMessageHandler = new Handler(Looper.getMainLooper(), msg -> {
            PlayCtrlData playCtrlData = (PlayCtrlData) msg.obj;
            // Drops data whose channel differs from the room last entered. For example, after
            // entering 42, a message for channel 17 reaches no observer.
            if (filterMessage(playCtrlData)) {
                return true;
            }
            switch (msg.what) {
                case MESSAGE_TYPE_PLAY_REGULAR: {
                    onRegularPlaying(playCtrlData);
                    break;
                }
                case MESSAGE_TYPE_PAUSE_CONTENT: {
                    onContentPause(playCtrlData);
                    break;
                }
                case MESSAGE_TYPE_NO_CONTENT: {
                    onNoContent(playCtrlData);
                    break;
                }
                case MESSAGE_TYPE_PLAY_ADV: {
                    onAdvPlaying(playCtrlData);
                    break;
                }
                case MESSAGE_TYPE_PLAY_LIVE: {
                    onLivePlaying(playCtrlData);
                    break;
                }
                case MESSAGE_TYPE_PLAY_SERIAL: {
                    onSerialPlaying(playCtrlData);
                    break;
                }
                case MESSAGE_TYPE_RESUME_CONTENT: {
                    onContentResume(playCtrlData);
                    break;
                }
                case MESSAGE_TYPE_SEEK_CONTENT: {
                    onContentSeek(playCtrlData);
                    break;
                }
            }
            return true;
        });
    }

    public void release() {
        // Pending messages on both handlers are removed first, and quitSafely then lets a message
        // already running finish.
        mMessageHandler.removeCallbacksAndMessages(null);
        mControlHandler.removeCallbacksAndMessages(null);
        mControlThread.quitSafely();
    }

    public void connect() {
        // Checked on the caller's thread only to avoid queueing a needless connect; the control
        // thread checks again.
        if (!mClient.isOpen()) {
            Logger.i(TAG + " start connecting");
            mControlHandler.sendMessage(Message.obtain(mControlHandler, CONTROL_TYPE_CONNECT));
        }
    }

    public void reconnect() {
        if (mReconnectEmitter == null) {
            // Observable.create runs this lambda synchronously on subscribe, so the field is set
            // before the onNext below. The lambda parameter shadows the field of the same name.
            Observable.create(mReconnectEmitter -> {
                this.mReconnectEmitter = mReconnectEmitter;
            })
                    .throttleLatest(1, TimeUnit.SECONDS)
                    .subscribe(o -> {
                        Logger.i(TAG + " start reconnecting");
                        mControlHandler.sendMessage(Message
                                .obtain(mControlHandler, CONTROL_TYPE_RECONNECT));
                        // Both messages go to the same looper, so ENTER_ROOM re-enters the current
                        // room only after RECONNECT has returned. It runs even when the reconnect
                        // failed.
                        Channel currentChannel = HomeStateStore.INSTANCE.getCurrentChannel();
                        if (currentChannel != null) {
                            mControlHandler.sendMessage(Message
                                    .obtain(mControlHandler, CONTROL_TYPE_ENTER_ROOM,
                                            currentChannel.getId()));
                        }
                    }, Throwable::printStackTrace, () -> Logger.i(TAG + " reconnect onComplete"));
        }
        mReconnectEmitter.onNext(new Object());
    }

    public void enterRoom(long channelId) {
        // connect() queues CONNECT first when the socket is not open, so the room request runs
        // after the blocking connect has finished.
        connect();
        mControlHandler.sendMessage(Message
                .obtain(mControlHandler, CONTROL_TYPE_ENTER_ROOM, channelId));
    }

    public void exitRoom(long channelId) {
        connect();
        mControlHandler.sendMessage(Message
                .obtain(mControlHandler, CONTROL_TYPE_EXIT_ROOM, channelId));
    }

    public void handleSocketMessage(WebSocketMessage message) {
        // The server's message type becomes Message.what, which selects the observer callback in
        // mMessageHandler.
        mMessageHandler.sendMessage(Message.obtain(mMessageHandler, message.getMessageType()
                , message.getPlayCtrlData()));
    }

    private void enterRoomImpl(long channelId) {
        Logger.d(TAG + " enterRoom: " + channelId);
        int msgType = 601;
        try {
            JSONObject dataJson = new JSONObject();
            // Room ids take the form channel_play_<id>; for example, channel 42 gives
            // channel_play_42.
            dataJson.put("room_id", "channel_play_" + channelId);

            JSONObject paramsJson = new JSONObject();
            paramsJson.put("ts", Calendar.getInstance().getTimeInMillis());
            // Two random UUID strings are joined, giving 72 characters.
            paramsJson.put("msg_id", UUID.randomUUID().toString() + UUID.randomUUID().toString());
            paramsJson.put("msg_type", msgType);
            paramsJson.put("data", dataJson);
            mClient.send(paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Set in finally, so the filter switches to this channel even when building or sending
            // the request fails.
            mChannelId.set(channelId);
        }
    }

    /**
     * Does not change mChannelId, so messages for the channel just left still pass filterMessage
     * until another room is entered.
     */
    private void exitRoomImpl(long channelId) {
        Logger.d(TAG + " exitRoom: " + channelId);
        try {
            int msgType = 604;// 离开房间
            JSONObject dataJson = new JSONObject();
            dataJson.put("room_id", "channel_play_" + channelId);

            JSONObject paramsJson = new JSONObject();
            paramsJson.put("ts", Calendar.getInstance().getTimeInMillis());
            paramsJson.put("msg_id", UUID.randomUUID().toString() + UUID.randomUUID().toString());
            paramsJson.put("msg_type", msgType);
            paramsJson.put("data", dataJson);
            mClient.send(paramsJson.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean filterMessage(PlayCtrlData data) {
        if (mChannelId.get() != data.getChannelId()) {
            return true;
        }
        return false;
    }

    /**
     * Each dispatch method walks the client's live observer set on the main thread, in
     * registration order.
     */
    private void onNoContent(PlayCtrlData playCtrlData) {
        Logger.d(TAG + " onNoContent: " + playCtrlData);
        for (WebSocketMessageObserver observer : mClient.getObservers()) {
            observer.onNoContent(playCtrlData);
        }
    }

    private void onRegularPlaying(PlayCtrlData playCtrlData) {
        Logger.d(TAG + " onRegularPlaying: " + playCtrlData);
        for (WebSocketMessageObserver observer : mClient.getObservers()) {
            observer.onRegularPlaying(playCtrlData);
        }
    }

    private void onAdvPlaying(PlayCtrlData playCtrlData) {
        Logger.d(TAG + " onAdvPlaying: " + playCtrlData);
        for (WebSocketMessageObserver observer : mClient.getObservers()) {
            observer.onAdvPlaying(playCtrlData);
        }
    }

    private void onLivePlaying(PlayCtrlData playCtrlData) {
        Logger.d(TAG + " onLivePlaying: " + playCtrlData);
        for (WebSocketMessageObserver observer : mClient.getObservers()) {
            observer.onLivePlaying(playCtrlData);
        }
    }

    private void onSerialPlaying(PlayCtrlData playCtrlData) {
        Logger.d(TAG + " onSerialPlaying: " + playCtrlData);
        for (WebSocketMessageObserver observer : mClient.getObservers()) {
            observer.onSerialPlaying(playCtrlData);
        }
    }

    private void onContentPause(PlayCtrlData playCtrlData) {
        Logger.d(TAG + " onPause: " + playCtrlData);
        for (WebSocketMessageObserver observer : mClient.getObservers()) {
            observer.onContentPause(playCtrlData);
        }
    }

    private void onContentResume(PlayCtrlData playCtrlData) {
        Logger.d(TAG + " onContentResume: " + playCtrlData);
        for (WebSocketMessageObserver observer : mClient.getObservers()) {
            observer.onContentResume(playCtrlData);
        }
    }

    private void onContentSeek(PlayCtrlData playCtrlData) {
        Logger.d(TAG + " onContentSeek: " + playCtrlData);
        for (WebSocketMessageObserver observer : mClient.getObservers()) {
            observer.onContentSeek(playCtrlData);
        }
    }

}
