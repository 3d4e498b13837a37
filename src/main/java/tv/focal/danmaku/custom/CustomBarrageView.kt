/*
 * Shows user barrages as right-to-left scrolling danmaku with an avatar, a nickname and the text.
 * sendBarrage loads the sender's avatar through Glide when it is missing, then sendBarrageInternal
 * builds a danmaku tagged with the UserDomain and appends it to cacheBarrageList. mSenderHandler
 * drains that list in batches of at most BARRAGE_COUNT_PER every PERIOD_TIME ms, handing each item
 * to addDanmaku. _init configures the DanmakuContext, the view-based cache stuffer that draws each
 * item, click forwarding to barrageListener and an empty parser. It then starts rendering once
 * preparation completes, and detaching clears any pending send messages.
 */
package tv.focal.danmaku.custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.text.TextPaint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import tv.focal.base.ContextUtil
import tv.focal.base.context as appContext
import tv.focal.base.domain.user.UserDomain
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.LogUtil
import tv.focal.base.util.avatar
import tv.focal.base.util.dip
import tv.focal.danmaku.R
import tv.focal.danmaku.master.flame.danmaku.controller.DrawHandler
import tv.focal.danmaku.master.flame.danmaku.controller.IDanmakuView
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.BaseDanmaku
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.DanmakuTimer
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.IDanmakus
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.IDisplayer
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.android.AndroidDisplayer
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.android.Danmakus
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.android.DanmakuContext
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.android.ViewCacheStuffer
import tv.focal.danmaku.master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import tv.focal.danmaku.master.flame.danmaku.danmaku.util.DanmakuUtils
import tv.focal.danmaku.master.flame.danmaku.ui.widget.DanmakuView

class CustomBarrageView : DanmakuView {

    /**
     * Queue of built danmaku waiting to be added; shared by sendBarrageInternal and the handler,
     * and non-empty exactly while a send message is pending or being handled.
     */
    private val cacheBarrageList: MutableList<BaseDanmaku> = mutableListOf()

    /**
     * Receives click and long-click events; when null, clicks are not consumed.
     */
    var barrageListener: BaseClickListener<*>? = null


    /**
     * Created with no Looper argument, so it handles messages on the looper of the thread that
     * constructs the view.
     */
    private val mSenderHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                WHAT_ADD_BARRAGE -> {
                    if (cacheBarrageList.isEmpty()) {
                        sendEmptyMessage(WHAT_SEND_BARRAGE)
                    }
                    cacheBarrageList.add(msg.obj as BaseDanmaku)
                }
                WHAT_SEND_BARRAGE -> {
                    // With 12 queued items, the first tick adds 5 and reschedules, the second adds
                    // 5 more, and the third adds the last 2 and stops because the list is empty.
                    var count = BARRAGE_COUNT_PER.coerceAtMost(cacheBarrageList.size)
                    val itea = cacheBarrageList.iterator()
                    while (itea.hasNext() && count > 0) {
                        val danmaku = itea.next()
                        // Stamps the show time relative to the view's current playback time at the
                        // moment it is dequeued, not when it was built.
                        danmaku.time = currentTime + 500
                        LogUtil.d(TAG, "add danmaku: $danmaku")
                        this@CustomBarrageView.addDanmaku(danmaku)
                        // Removing through the iterator drops the item from the queue while the
                        // loop is still iterating.
                        itea.remove()
                        count--
                    }
                    // Reschedules only while items remain, so an empty queue ends the drain loop
                    // until sendBarrageInternal starts a new one.
                    if (cacheBarrageList.isNotEmpty()) {
                        this.sendEmptyMessageDelayed(WHAT_SEND_BARRAGE, PERIOD_TIME)
                    }
                }
            }
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        _init()
    }

    @SuppressLint("UseSparseArrays")
    private fun _init() {
        // 最大显示行数
        val maxLinesPair = HashMap<Int, Int>()
        maxLinesPair[BaseDanmaku.TYPE_SCROLL_RL] = 5
        val overlappingEnablePair = HashMap<Int, Boolean>()
        // Overlap prevention is turned on for scrolling and fixed-top danmaku only.
        overlappingEnablePair[BaseDanmaku.TYPE_SCROLL_RL] = true
        overlappingEnablePair[BaseDanmaku.TYPE_FIX_TOP] = true
        val context = DanmakuContext.create()
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3f) // 设置描边样式
                .setDuplicateMergingEnabled(true)
                .setScrollSpeedFactor(1f) // 设置弹幕滚动速度系数,只对滚动弹幕有效
                .setDanmakuMargin(dip(10))


        // 自定义缓存样式
        context.setCacheStuffer(object : ViewCacheStuffer<MyCacheViewHolder>() {
            override fun onCreateViewHolder(viewType: Int): MyCacheViewHolder {
                // Inflating against a throwaway FrameLayout with attach set to false gives the
                // root its layout params without adding it to any parent.
                return MyCacheViewHolder(LayoutInflater.from(this@CustomBarrageView.context).inflate(R.layout.custom_danmuku_view, FrameLayout(appContext), false))
            }


            @SuppressLint("SetTextI18n")
            override fun onBindViewHolder(viewType: Int, viewHolder: MyCacheViewHolder, danmaku: BaseDanmaku, displayerConfig: AndroidDisplayer.DisplayerConfig?, paint: TextPaint?) {
                // Danmaku whose tag is not a UserDomain leave the holder's views as they are.
                if (danmaku.tag is UserDomain) {
                    val tag = danmaku.tag as UserDomain
                    viewHolder.mIcon.visibility = View.VISIBLE
                    viewHolder.mIcon.setImageDrawable(tag.avatarDrawable)
                    viewHolder.mName.text = tag.nickName + ": "
                    viewHolder.mContent.text = danmaku.text
                }
            }

        }, null)


        // 用户点击弹幕回调
        setOnDanmakuClickListener(object : IDanmakuView.OnDanmakuClickListener {

            override fun onDanmakuClick(danmakus: IDanmakus): Boolean {
                // Passes the clicked set to the listener; getTag can read the sender's UserDomain
                // from the last item.
                return barrageListener?.onDanmakuClick(danmakus) ?: false
            }

            override fun onViewClick(view: IDanmakuView): Boolean {
                return false
            }

            override fun onDanmakuLongClick(danmakus: IDanmakus): Boolean {
                return barrageListener?.onDanmakuLongClick(danmakus) ?: false
            }

        })


        // 空的解析器
        val parser = object : BaseDanmakuParser() {
            // Returns an empty set, so every danmaku shown comes from addDanmaku at runtime.
            override fun parse(): IDanmakus {
                return Danmakus()
            }
        }

        // 设置回调
        setCallback(object : DrawHandler.Callback {
            override fun updateTimer(timer: DanmakuTimer?) {
            }

            override fun drawingFinished() {
            }

            override fun danmakuShown(danmaku: BaseDanmaku?) {
            }

            // Called after prepare at the end of _init finishes, so rendering starts only once the
            // context is ready.
            override fun prepared() {
                start()
            }

        })

        prepare(parser, context)
        show()

    }


    /**
     * 发送用户弹幕
     */
    fun sendBarrage(userDomain: UserDomain, text: String) {
        // 弹幕中的发送者头像，需要下载；
        if (userDomain.avatarDrawable == null) {
            // Loads through the application context at 23dp square, and the result is cached on
            // the UserDomain so later barrages from the same user skip the download.
            GlideApp.with(ContextUtil.getContext())
                    .load(userDomain.avatar)
                    .override(DeviceUtil.dp2px(23), DeviceUtil.dp2px(23))
                    .avatar()
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            userDomain.avatarDrawable = resource
                            this@CustomBarrageView.sendBarrageInternal(userDomain, text)
                        }

                        // A failed load still sends the barrage, just without an avatar drawable.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            this@CustomBarrageView.sendBarrageInternal(userDomain, text)
                        }
                    })
        } else {
            this.sendBarrageInternal(userDomain, text)
        }
    }

    /**
     * 发送弹幕内部方法
     */
    private fun sendBarrageInternal(userDomain: UserDomain, text: String) {
        LogUtil.d(TAG, "send barrage: user = $userDomain, text = $text")
        // Strips newlines so the barrage renders on a single line.
        val filterText = Regex("\n").replace(text, "")
        // If the config or its factory is null, no danmaku is created and the barrage is silently
        // dropped.
        val danmaku: BaseDanmaku? = this.getConfig()?.mDanmakuFactory?.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, 0f, dip(150), this.getConfig())
        danmaku?.let {
            it.textSize = 20f                // 文字大小
            it.textColor = Color.WHITE       // 文本颜色
            it.tag = userDomain              // 给弹幕设置一个tag，以便获取
            it.priority = 1
            it.isLive = true
            DanmakuUtils.fillText(it, filterText) // 设置文本
            // A send message is posted only on the empty-to-non-empty transition; otherwise a
            // scheduled tick will pick up the new item.
            if (cacheBarrageList.isEmpty()) {
                mSenderHandler.obtainMessage(WHAT_SEND_BARRAGE).sendToTarget()
            }
            cacheBarrageList.add(it)
        }

    }


    companion object {
        private val TAG = CustomBarrageView::class.java.simpleName

        /**
         * With these values, the queue feeds at most 5 danmaku per 700 ms.
         */
        private const val PERIOD_TIME = 700L
        private const val WHAT_ADD_BARRAGE = 1
        private const val WHAT_SEND_BARRAGE = 2
        private const val BARRAGE_COUNT_PER = 5
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops pending send messages so nothing is added after detach; items already queued stay
        // in cacheBarrageList.
        mSenderHandler.removeCallbacksAndMessages(null)
    }

}
