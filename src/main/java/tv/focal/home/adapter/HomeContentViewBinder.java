/*
 * Binds Channel items to a full-screen cell that plays video, overlays scrolling danmaku and sends
 * the user's danmaku to the server. onCreateViewHolder builds a HomeContentHolder, whose
 * constructor configures the danmaku context and player and points mOverlayDelegate.onSendBarrage
 * at its addDanmaku. onViewAttachedToWindow then registers the holder as the draw and record
 * listener and syncs danmaku visibility with the overlay. A long press starts voice recording when
 * the user is logged in and the current channel allows it. The finished text is shown locally and
 * passed to sendDanmaku, which reads the current channel and content from HomeStateStore.
 */
package tv.focal.home.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ToastUtils;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

import tv.focal.base.ContextUtil;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.channel.Barrage;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.socket.PlayCtrlData;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelAPI;
import tv.focal.base.modules.danmaku.DanmakuBean;
import tv.focal.base.modules.danmaku.TextDanmakuBean;
import tv.focal.base.modules.profile.LoginModule;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.util.SPUtil;
import tv.focal.base.util.SoundPoolUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.base.view.BaseHolder;
import tv.focal.base.view.BaseVideoPlayer;
import tv.focal.base.view.ContentLoadingView;
import tv.focal.danmaku.IFlyVoiceManager;
import tv.focal.danmaku.RecordDanmakuView;
import tv.focal.danmaku.master.flame.danmaku.controller.DrawHandler;
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.BaseDanmaku;
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.DanmakuTimer;
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.IDanmakus;
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.R2LDanmaku;
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.android.Danmakus;
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;
import tv.focal.danmaku.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import tv.focal.danmaku.master.flame.danmaku.danmaku.util.DanmakuUtils;
import tv.focal.danmaku.master.flame.danmaku.ui.widget.DanmakuView;
import tv.focal.home.R;
import tv.focal.home.delegate.ContentOverlayViews;

/**
 * 直播间Binder
 */
public class HomeContentViewBinder extends ItemViewBinder<Channel, HomeContentViewBinder.HomeContentHolder> {

    private static final String TAG = HomeContentViewBinder.class.getName();
    /**
     * This is read once when the binder is created; splitLines divides it to size text chunks.
     */
    private int mScreenWidth = DeviceUtil.sScreenWidth; //获取屏幕宽度
    private ContentOverlayViews mOverlayDelegate;
    private FragmentActivity mContext;

    public HomeContentViewBinder(FragmentActivity activity, ContentOverlayViews overlayDelegate) {
        mContext = activity;
        mOverlayDelegate = overlayDelegate;
    }

    @NonNull
    @Override
    protected HomeContentHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.home_content_item, viewGroup, false);
        HomeContentHolder viewHolder = new HomeContentHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull HomeContentHolder homeContentHolder, @NonNull Channel channel) {
        homeContentHolder.updateData(channel);
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull HomeContentHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.setListener();
        // Visibility follows the overlay state at attach time, so a recycled cell picks up any
        // change made while it was off screen.
        holder.danmakuView.setVisibility(mOverlayDelegate.areOverlayComponentsVisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * Only a TextDanmakuBean is converted; any other bean leaves barrage null and nothing is sent.
     */
    public void sendDanmaku(String chatroomId, DanmakuBean danmaku) {
        Barrage barrage = null;
        if (danmaku instanceof TextDanmakuBean) {
            barrage = new Barrage();
            // Points arrive as fractions of screen size and are scaled to integer percent, so 0.25
            // becomes 25; the cast truncates, so 0.257 gives 25.
            barrage.setPointX((int) (danmaku.getPointX() * 100));
            barrage.setPointY((int) (danmaku.getPointY() * 100));
            barrage.setType(danmaku.getType());
            barrage.setText(((TextDanmakuBean) danmaku).getContent());
            barrage.setAction(0);
            barrage.setName(UserUtil.getInstance().getNickName());
        }

        if (barrage != null) {
            Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
            PlayCtrlData data = HomeStateStore.INSTANCE.getCurrentPlayCtrlData();
            // Without play-control data the content id stays 0.
            long contentId = 0;
            if (data != null) {
                contentId = data.getContentId();
            }
            // The observer overrides nothing, so the response is handled only by HttpObserver's
            // defaults.
            ChannelAPI.sendDanmaku(channel.getId(), contentId, barrage)
                    .subscribe(new HttpObserver<FocalResp>() {

                    });
        }

    }

    /**
     * Owns one cell's player, floating DanmakuView and record overlay. It receives draw callbacks
     * from the DanmakuView and results from RecordDanmakuView only once setListener has run.
     */
    class HomeContentHolder extends BaseHolder<Channel> implements
            DrawHandler.Callback, RecordDanmakuView.OnRecordDanmakuListener {


        private BaseVideoPlayer playView;
        private DanmakuView danmakuView;
        private RecordDanmakuView recordDanmakuView;
        private ContentLoadingView mLoadView;
        private Point danmakuPoint;
        private DanmakuContext danmakuContext;
        /**
         * Serves both as the font size of recorded danmaku and as the per-character width that
         * splitLines divides by.
         */
        private int textSize = 20;
        /**
         * Set in updateData; both text danmaku paths read its chatroom id, so they rely on a prior
         * bind.
         */
        private Channel channel;

        HomeContentHolder(View view) {
            super(view);
            playView = findView(R.id.home_content_item_video_player);
            danmakuView = findView(R.id.home_content_floating_danmaku);
            danmakuView.enableDanmakuDrawingCache(true);
            recordDanmakuView = findView(R.id.home_content_record_danmaku);
            mLoadView = findView(R.id.home_content_video_buffering);
            //init params for danmakuView
            danmakuPoint = new Point();
            // 设置最大行数
            Map<Integer, Integer> maxLinesPair = new HashMap<>();
            maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
            // 设置是否禁止重叠
            Map<Integer, Boolean> overlappingEnablePair = new HashMap<>();
            overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true); // 设置RL滚动弹幕禁止重叠
            danmakuContext = DanmakuContext.create();
            // Stroke style, duplicate merging, 10dp margins, the row cap and the overlap map are
            // all set on the context before prepare receives it.
            danmakuContext.setDanmakuStyle(DanmakuContext.STYLE_STROKEN, 3).setDuplicateMergingEnabled(true)
                    .setDanmakuMargin(DeviceUtil.dp2px(10))
                    .setMaximumLines(maxLinesPair)
                    .preventOverlapping(overlappingEnablePair)
                    .setScrollSpeedFactor(1);
            // The parser returns an empty Danmakus, so the view starts with no preloaded items and
            // shows only what is added later.
            BaseDanmakuParser baseDanmakuParser = new BaseDanmakuParser() {
                @Override
                protected IDanmakus parse() {
                    return new Danmakus();
                }
            };
            GSYVideoOptionBuilder gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
            // build applies these options to playView; automatic rotation is off while system
            // rotation is followed.
            gsyVideoOptionBuilder
                    .setReleaseWhenLossAudio(false)
                    .setNeedLockFull(false)
                    .setNeedShowWifiTip(false)
                    .setRotateViewAuto(false) //横竖屏切换
                    .setRotateWithSystem(true)
                    .setIsTouchWiget(false)
                    .setIsTouchWigetFull(false) //全屏滑动形式
                    .build(playView);
            // Drawing itself begins in prepared(), which this holder only receives after
            // setListener makes it the callback.
            danmakuView.prepare(baseDanmakuParser, danmakuContext);
            danmakuView.show();

            // Each new holder replaces this handler, so barrage from the overlay goes to the most
            // recently created holder.
            mOverlayDelegate.onSendBarrage = content ->
                    addDanmaku(content);

            // A long press on the danmaku layer goes to onLongPress, and returning true consumes
            // it.
            danmakuView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onLongPress();
                    return true;
                }
            });
        }

        private void setListener() {
            // Listeners are registered on attach, not in the constructor.
            danmakuView.setCallback(this);
            recordDanmakuView.setAddDanmakuListener(this);
        }

        @Override
        protected void updateData(Channel data) {
            this.channel = data;
            // A playing video jumps one second ahead, for example from 42000 ms to 43000 ms; a
            // stopped player is left as it is.
            int seekPosition = playView.getCurrentPositionWhenPlaying();
            if (playView.isInPlayingState()) {
                playView.seekTo(seekPosition + 1000);
            }
        }

        /**
         * Splits the text into chunks sized to 60% of the screen width divided by textSize. With a
         * 1080 px width, (1080*0.6)/20 = 32.4 truncates to 32, so the separator is appended after
         * indexes 32, 64 and so on, and the first chunk holds 33 characters.
         */
        private String splitLines(String srcText) {
            char[] array = srcText.toCharArray();
            int commLength = (int) ((mScreenWidth * 0.6f) / textSize);
            StringBuilder builder = new StringBuilder();
            int index = 0;
            for (char c : array) {
                builder.append(c);
                if (index != 0 && index % commLength == 0) {
                    builder.append("/n");
                }
                index++;
            }
            return builder.toString();
        }

        @Override
        public void prepared() {
            // Danmaku drawing starts only once the view reports it is prepared.
            danmakuView.start();
        }

        @Override
        public void updateTimer(DanmakuTimer timer) {

        }

        @Override
        public void danmakuShown(BaseDanmaku danmaku) {

        }

        @Override
        public void drawingFinished() {

        }

        @Override
        public void onLongPress() {
            // Recording is blocked while the overlay components are hidden.
            if (!mOverlayDelegate.areOverlayComponentsVisible()) {
                return;
            }
            if (UserUtil.getInstance().isLogin()) {
                Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
                // A null or disabled current channel, a channel with barrage off and a logged-out
                // user each get a different toast. Recording starts only for a logged-in user on
                // an enabled channel that allows barrage.
                if (channel == null || !channel.isEnableChannel()) {
                    ToastUtils.showShort(R.string.home_stop_channel_cannot_send_danmaku);
                } else if (channel.isAllowBarrage()) {
                    recordDanmakuView.startRecord();
                } else {
                    ToastUtils.showShort(R.string.home_cannot_send_danmaku);
                }
            } else {
                ToastUtils.showShort(R.string.home_unlogin_cannot_send_danmaku);
                // The login result is ignored, so the user must long-press again after logging in.
                LoginModule.ensureLogin(mContext).subscribe(b -> {

                });
            }
        }

        @Override
        public void onFinishRecord(int x, int y, String content) {
            if (danmakuPoint == null) {
                danmakuPoint = new Point();
            }
            // The touch point is saved here; the add methods later divide it by screen size to get
            // the position sent with the danmaku.
            danmakuPoint.x = x;
            danmakuPoint.y = y;
            // Empty text skips the danmaku, but the local broadcast below still goes out.
            if (!TextUtils.isEmpty(content)) {
                addDanmakuForAdv(content);
            }
            // The same local broadcast ends both a finished and a cancelled recording.
            Intent localIntent = new Intent("tv.focal.android.intent.action.NOT_MUTE_VIDEO");
            LocalBroadcastManager.getInstance(ContextUtil.getContext()).sendBroadcast(localIntent);
        }

        @Override
        public void cancelRecord() {
            // Cancelling also stops the voice engine before broadcasting.
            IFlyVoiceManager.getInstance(mContext).stop();
            Intent localIntent = new Intent("tv.focal.android.intent.action.NOT_MUTE_VIDEO");
            LocalBroadcastManager.getInstance(ContextUtil.getContext()).sendBroadcast(localIntent);
        }

        @Override
        public void doubleClick() {
            mOverlayDelegate.startAnimateWithDoubleClick();
        }

        /**
         * Handles barrage typed into the overlay. The item sits at half the view height, so an 800
         * px view gives y 400, and it is timed 1 s ahead of the view clock. The position sent
         * comes from danmakuPoint, which is the last recorded touch point, since this path sets
         * none of its own.
         */
        private void addDanmaku(String text) {
            SoundPoolUtil.play(2);
            float currentPointY = danmakuView.getHeight() * 1.0f / 2;
            // The cast relies on the factory returning an R2LDanmaku for TYPE_SCROLL_RL.
            R2LDanmaku danmaku = (R2LDanmaku) danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, 0.0f, currentPointY, danmakuContext);
            danmaku.offsetY = (int) currentPointY;
            danmaku.priority = 1;
            DanmakuUtils.fillText(danmaku, splitLines(text));
            danmaku.setTime(danmakuView.getCurrentTime() + 1000);
            danmaku.setTag(UserUtil.getInstance().getUser());
            danmakuView.addDanmaku(danmaku);
            TextDanmakuBean danmakuBean = new TextDanmakuBean(text);

            // Normalised to the 0..1 range by screen size, so x 540 on a 1080 px screen gives 0.5,
            // which sendDanmaku turns into 50.
            danmakuBean.setPointX((float) danmakuPoint.x * 1.0f / DeviceUtil.sScreenWidth);
            danmakuBean.setPointY((float) danmakuPoint.y * 1.0f / DeviceUtil.sScreenHeight);
            sendDanmaku(channel.getChatroomId(), danmakuBean);
            // The first send stores "YES" under IS_SEND_DANMAKU, so the tip view is shown only
            // while that preference is empty.
            if (TextUtils.isEmpty(SPUtil.getSp().getString("IS_SEND_DANMAKU"))) {
                SPUtil.getSp().putString("IS_SEND_DANMAKU", "YES");
                mOverlayDelegate.showRecordDanmakuTipView(true);
            }
        }

        /**
         * Handles recorded voice text with the same flow as addDanmaku(String), but with textSize,
         * the accent colour and a start time at the current view clock rather than 1 s ahead.
         */
        private void addDanmakuForAdv(String text) {
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            SoundPoolUtil.play(2);
            danmaku.textSize = textSize;
            danmaku.textColor = ContextUtil.getContext().getResources().getColor(R.color.colorAccent);
            danmaku.priority = 1;
            DanmakuUtils.fillText(danmaku, splitLines(text));
            danmaku.setTime(danmakuView.getCurrentTime());
            danmakuView.addDanmaku(danmaku);
            TextDanmakuBean danmakuBean = new TextDanmakuBean(text);
            danmakuBean.setPointX((float) danmakuPoint.x * 1.0f / DeviceUtil.sScreenWidth);
            danmakuBean.setPointY((float) danmakuPoint.y * 1.0f / DeviceUtil.sScreenHeight);
            sendDanmaku(channel.getChatroomId(), danmakuBean);
            if (TextUtils.isEmpty(SPUtil.getSp().getString("IS_SEND_DANMAKU"))) {
                SPUtil.getSp().putString("IS_SEND_DANMAKU", "YES");
                mOverlayDelegate.showRecordDanmakuTipView(true);
            }
        }

        /**
         * Builds a styled item whose text ends in nanoTime so that each one differs; it is added
         * locally and nothing is sent.
         */
        private void addDanmaku(boolean islive) {
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            danmaku.text = "这是一条弹幕" + System.nanoTime();
            danmaku.padding = 5;
            danmaku.priority = 0;
            danmaku.isLive = islive;
            danmaku.setTime(danmakuView.getCurrentTime() + 1200);
            danmaku.textSize = 25;
            danmaku.textColor = Color.RED;
            danmaku.textShadowColor = Color.WHITE;
            danmaku.borderColor = Color.GREEN;
            danmakuView.addDanmaku(danmaku);
        }
    }

    /**
     * A view-backed danmaku holder. Its width sums 6dp, the icon, name and content widths, and
     * 12dp; its height is the content height but at least 25dp.
     */
    class MyCacheViewHolder extends ViewCacheStuffer.ViewHolder {

        private final TextView mContent;
        private final ImageView mIcon;
        private final TextView mName;
        private int measureWidth;
        private int measureHeight;

        public MyCacheViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.icon);
            mName = (TextView) itemView.findViewById(R.id.name);
            mContent = (TextView) itemView.findViewById(R.id.content);
        }

        public void measure(int widthMeasureSpec, int heightMeasureSpec) {
            try {
                super.measure(widthMeasureSpec, heightMeasureSpec);
                measureWidth = DeviceUtil.dp2px(6) + mIcon.getMeasuredWidth() + mName.getMeasuredWidth() + mContent.getMeasuredWidth() + DeviceUtil.dip2px(12);
                measureHeight = Math.max(mContent.getMeasuredHeight(), DeviceUtil.dip2px(25));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getMeasureWidth() {
            return measureWidth;
        }

        @Override
        public int getMeasureHeight() {
            return measureHeight;
        }

        public void layout(int l, int t, int r, int b) {
            try {
                super.layout(l, t, r, b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
