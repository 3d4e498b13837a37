/*
 * Binds the EmptyBean placeholder row, showing its image and text. A retry button calls
 * OnRetryRequestListener.retryRequest when clicked. The button is hidden when the binder has no
 * listener or when the bean does not allow retry.
 */
package tv.focal.payment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import me.drakeet.multitype.ItemViewBinder;

import tv.focal.base.thirdparty.muiltype.EmptyBean;
import tv.focal.base.view.BaseHolder;
import tv.focal.payment.R;

public class EmptyViewBinder extends ItemViewBinder<EmptyBean, EmptyViewBinder.EmptyHolder> {

	private OnRetryRequestListener mListener;

	public EmptyViewBinder() { }

	public EmptyViewBinder(OnRetryRequestListener listener) {
		mListener = listener;
	}

	@NonNull
	@Override
	protected EmptyHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_empty, parent, false);
		return new EmptyHolder(view);
	}

	@Override
	protected void onBindViewHolder(@NonNull EmptyHolder holder, @NonNull EmptyBean bean) {
		holder.updateData(bean);
	}

	/**
	 * 请求重试接口
	 */
	public interface OnRetryRequestListener {
		/**
		 * 请求重试
		 */
		void retryRequest();
	}

	class EmptyHolder extends BaseHolder<EmptyBean> {

		private ImageView emptyImage;
		private TextView  emptyText;
		private Button    retryBtn;

		public EmptyHolder(View itemView) {
			super(itemView);
			emptyImage = findView(R.id.image_empty);
			emptyText  = findView(R.id.text_empty);
			retryBtn   = findView(R.id.btn_retry);
			// With no listener the button could do nothing, so it is hidden once, when the holder
			// is created.
			if (mListener == null)
				retryBtn.setVisibility(View.GONE);
		}

		@Override
		protected void updateData(EmptyBean bean) {
			emptyImage.setImageResource(bean.getResId());
			emptyText.setText(bean.getContent());
			if (mListener != null)
				retryBtn.setOnClickListener(click -> mListener.retryRequest());
			// This line only ever sets the button to GONE and never makes it visible again.
			if (!bean.isRetry())
				retryBtn.setVisibility(View.GONE);
		}
	}
}
