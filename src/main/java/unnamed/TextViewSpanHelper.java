/*
 * Turns HTML, or text with @mentions and #tags, into clickable links for a TextView.
 * setTextViewStyle parses HTML, keeps only its link ranges and rebinds each to a UrlSpan that
 * reports clicks to the given listener. setTextHref, replaceAllStr and replaceAllStr1 build <a>
 * markup of the form setTextViewStyle can parse.
 */
package unnamed;

import com.zallarel.tiantian.utils.LoggerUtil;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 该类主要是用来实现TextView下Html代码高亮，超链接
 *
 */
public class TextViewSpanHelper {
	private static final String TAG = "TextViewSpanHelper";
	
	/**
	 * 实现TextView下Html代码解析，高亮，超链接
	 * 
	 * @param htmlContent
	 *            ：Html代码
	 * @param textView
	 *            ：TextView
	 * @param urlListener
	 *            ：点击超链接Span之后的监听处理
	 */
	public static void setTextViewStyle(String htmlContent, TextView textView,
                                        Context context, UrlSpan.SpanClickListener urlListener) {
		//设置TextView可以变成链接
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		// Html.fromHtml turns each <a> tag into a URLSpan.
		textView.setText(Html.fromHtml(htmlContent));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = textView.getText();
		int ends = text.length();
		// The cast relies on the movement method, which makes the TextView keep its text as a
		// Spannable.
		Spannable spannable = (Spannable) textView.getText();
		URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
		SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);

		// Every copied span, bold or colour included, is dropped, and only the link ranges are put
		// back as UrlSpan, so no other HTML styling is shown.
		stylesBuilder.clearSpans();
		for (URLSpan url : urlspan) {
			UrlSpan myURLSpan = new UrlSpan(url.getURL(), context);
			myURLSpan.setOnSpanClickListener(urlListener);
			// Start and end come from the original spannable, which holds the same characters as
			// the builder.
			stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url),
					spannable.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(stylesBuilder);
		textView.setClickable(true);
	}
	
	
	/**
	 * 拼成超链接样式的标签
	 * @param text
	 * @param href
     * @return
	 */
	public static String setTextHref(String text,String href){
		// The link text gets a trailing space: ("Bob", "u1") gives <a ... href='u1'>Bob </a>.
		String str = "<a style=\"text-decoration:none;\" href='" + href + "'>"+ text + " </a>";
		LoggerUtil.i(TAG, "setTextHref:  "+str);
		return str;
	}
	
	public static void setTextSpannable(String urlReg, String content, TextView textView,String spanTxt) {
		if (content == null || spanTxt == null) {
			return;
		}
		String[] strs =  content.split(spanTxt);
		if (strs.length == 0) {
			return;
		}
		for (int i = 0; i < content.length(); i++) {
			
		}
	}
	
	
	/**
	 * 把匹配str的内容替换成超链接标签
	 */
	public static String replaceAllStr(String content, String str) {
		String tag = "";
		boolean appendTail = false;
		LoggerUtil.i(TAG, "replaceAllStr  content:" + content + "   str:"+str);
		// A space goes before every # and @ first, so "hi@bob" becomes "hi @bob".
		if (content.contains("#")) {
			content = content.replaceAll("#", " #");
		}
		if (content.contains("@")) {
			content = content.replaceAll("@", " @");
		}
		// tag is set only for these two exact pattern strings; for any other pattern it stays
		// empty, and contains("") is true, so matching still runs.
		if ("[@]\\S+".equals(str)) {
			tag = "@";
		} else if ("#[\\w-]+".equals(str)) {
			tag = "#";
		}
		if (content.contains(tag)) {
			// Example: "hi@bob" with [@]\S+ becomes "hi <a ... href='@bob'>@bob </a>".
			Pattern p = Pattern.compile(str);
			Matcher m = p.matcher(content);
			StringBuffer buff = new StringBuffer();
            while (m.find()) {
                appendTail = true;
                // 字符串就是：match
                String match = m.group(0);
                LoggerUtil.i(TAG, "replaceAllStr  str1:" + match);
                // href uses the trimmed match. link is quoted so '$' and '\' stay literal.
                String link = "<a style=\"text-decoration:none;\" href='" + match.trim() + "'>"+ match + " </a>";
                m.appendReplacement(buff, Matcher.quoteReplacement(link));
            }
            // With no match, the content with its added spaces is returned as it stands.
            if (appendTail) {
                content = m.appendTail(buff).toString();
            }
			
		}
		return content;
	}
	
	
	/**
	 * Wraps each match in place through appendReplacement, without the spacing
	 * replaceAllStr adds.
	 */
	public static String replaceAllStr1(String content, String str) {
		LoggerUtil.i(TAG, "replaceAllStr  content:" + content + "   str:"+str);
		Pattern p = Pattern.compile(str);
		LoggerUtil.i(TAG, "replaceAllStr  Pattern:" + p + "   str:"+str);
		Matcher m = p.matcher(content);
		StringBuffer buff = new StringBuffer();
		while (m.find()) {
			// 字符串就是：match
			String match = m.group(0);
			LoggerUtil.i(TAG, "replaceAllStr  str1:" + match);
			// Unlike replaceAllStr, the href here is the untrimmed match.
			String link = "<a style=\"text-decoration:none;\" href='" + match + "'>"+ match + " </a>";
			LoggerUtil.i(TAG, "replaceAllStr  content:str2" + link);
			m.appendReplacement(buff, Matcher.quoteReplacement(link));
		}
		// appendTail runs even with no match, and then just copies the whole content.
		content = m.appendTail(buff).toString();
		LoggerUtil.i(TAG, "replaceAllStr  content:" + content);
		return content;

	}
	
}
