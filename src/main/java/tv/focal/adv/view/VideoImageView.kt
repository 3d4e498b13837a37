/*
 * A selectable thumbnail that inflates a cover image and a check-mark icon into itself. A tap on
 * the image toggles a selected state. Selected shows a highlight background on the image and the
 * check icon; unselected removes both. Callers read the state with isChoosed() and can force it
 * with setChoosed or setUnChoosed.
 */
package tv.focal.adv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import tv.focal.adv.R

class  VideoImageView(context:Context, attrs:AttributeSet, defStyleAttr:Int, defStyleRes:Int) :
    FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private  var isChoosed = false
    lateinit var listener : setChooseListener
    private  var mContext : Context = context
    private  var view : View
    val imageView : ImageView
    private  var iv_check : ImageView
    init{
        mContext = context
        view = LayoutInflater.from(mContext).inflate(R.layout.video_image_view,this,true)
        imageView = view.findViewById(R.id.imageVideoCover)
        // A tap toggles the state only once a listener has been set, but the toggle does not call
        // the listener itself.
        imageView.setOnClickListener({
            if(this::listener.isInitialized){
                changeChoose()
            }
        })
        iv_check = view.findViewById(R.id.iv_check)
    }
    fun setChoosed(){
        isChoosed = true
        imageView.background =
            context.getDrawable(R.drawable.video_image_view_bg)
        iv_check.visibility = View.VISIBLE
    }

    fun setUnChoosed(){
        isChoosed = false
        imageView.background = null
        // INVISIBLE keeps the icon's layout space, so the thumbnail does not shift when the
        // selection is cleared.
        iv_check.visibility = View.INVISIBLE
    }

    fun changeChoose(){
        if(isChoosed){
            setUnChoosed()
        }else{
            setChoosed()
        }
    }

    interface setChooseListener{
        fun onBack()
    }

    fun setOnChooseListener(listener : setChooseListener){
        this.listener = listener

    }
    fun isChoosed(): Boolean {
        return isChoosed
    }

}
