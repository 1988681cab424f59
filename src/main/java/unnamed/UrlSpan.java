/*
 * A ClickableSpan that draws its text in the link_color resource with no underline and, when
 * clicked, hands its stored url to the registered SpanClickListener, if one is set. The url is
 * passed on even when it is empty.
 */
package unnamed;

import com.zallarel.tiantian.utils.LoggerUtil;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zallarel.tiantian.R;

/**
 * 自定义超链接Span：设置链接文字颜色，去除下划线，点击时回调监听。
 */
public class UrlSpan extends ClickableSpan {
	private String url;
	private SpanClickListener clickListener;
	private Context context;

	public UrlSpan(String clickString, Context mContext) {
		this.url = clickString;
		this.context = mContext;
	}

	@Override
	public void updateDrawState(TextPaint textPaint) {
		
		// The colour is read through context on every draw, so context must stay non-null for as
		// long as the span is displayed.
		textPaint.setColor(context.getResources().getColor(R.color.link_color));// 设置文字颜色
		textPaint.setUnderlineText(false);// 去除下划线
	}

	@Override
	public void onClick(View widget) {
		LoggerUtil.i("TextViewURLSpan", "onClick");
		// 已声明clickListener
		if (clickListener != null) {
			clickListener.onSpanClick(url);
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
	}

	/**
	 * 设置超链接点击监听
	 * 
	 * @param l
	 */
	public void setOnSpanClickListener(SpanClickListener l) {
		clickListener = l;
	}

	public interface SpanClickListener {
		public void onSpanClick(String url);
	}
}
