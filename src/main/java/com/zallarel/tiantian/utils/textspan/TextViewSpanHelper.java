/*
 * Turns HTML text into clickable links inside a TextView and builds anchor-tag HTML from plain
 * strings. setTextViewStyle parses the HTML and finds each URLSpan. It then rebuilds the text so
 * every link is a TextViewURLSpan with the same URL and the caller's listener. replaceAllStr and
 * replaceAllStr1 wrap each regex match in an anchor whose href is the matched text, producing the
 * kind of HTML that setTextViewStyle turns into tappable spans.
 */
package com.zallarel.tiantian.utils.textspan;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.zallarel.tiantian.utils.LoggerUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewSpanHelper {

	private static final String TAG = "TextViewSpanHelper";

	public static void setTextViewStyle(String content, TextView textView, Context mContext,
			TextViewURLSpan.OnSpanClickListener ons) {
		// LinkMovementMethod is what routes taps on the text to ClickableSpan.onClick; without it
		// the spans draw but never fire.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(Html.fromHtml(content));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = textView.getText();

		int ending = text.length();

		// The cast relies on TextView keeping its text as a Spannable once a movement method is
		// set.
		Spannable spannable = (Spannable) textView.getText();
		URLSpan[] spans = spannable.getSpans(0, ending, URLSpan.class);

		SpannableStringBuilder style = new SpannableStringBuilder(text);
		// clearSpans removes every span from the copy, so bold or other HTML styling is lost as
		// well as the original URLSpans; only the spans added below remain.
		style.clearSpans();// should clear old spans
		for (URLSpan url : spans) {
			TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL(), mContext);
			myURLSpan.setOnSpanClickListener(ons);
			// Start and end are read from the original spannable; they stay valid because the
			// builder holds exactly the same characters.
			style.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(style);
		textView.setClickable(true);

	}

	/**
	 * 生成指向href的a标签
	 * @param str
	 * @return
	 */
	public static String setTextHref(String str,String href){
		// The href value is inserted as given inside single quotes, and a space is added after the
		// text before the closing tag.
		String anchor = "<a style=\"text-decoration:none;\" href='"+href+"'>" + str + " </a>";
		LoggerUtil.i(TAG, "setTextHref:  "+ anchor );
		return	anchor;
	}
	
	public static void setTextSpannable(String url, String content,  TextView textView,  String pre)
	{
		
		// A null content or pre ends the call before any split.
		if(content==null||pre==null){
			return;
		}
		
		String Spans[] = content.split(pre);
		if(Spans.length==0){
			
		}
		
		for(int i=0; i<content.length(); i++){
			
			
		}
	}
	
	/**
	 * 解析特殊的字符串，例如@xxx或#xxx-xxx
	 * @param content
	 * @param regex
	 * @return
	 */
	public static String replaceAllStr(String content, String regex) {

		LoggerUtil.i(TAG, "replaceAllStr  content:"+content+"   str:" + regex);
		
		boolean isFind = false;
		String match ="",anchor ="";
		String key = "";
		if(content.contains("#"))
		{
			// A space is put before every # and @, so "hi#tag" becomes "hi #tag" and a match never
			// starts glued to the preceding word.
			content = content.replaceAll("#", " #");
		}
		
		if(content.contains("@"))
		{
			content = content.replaceAll("@", " @");
		}
		
		// Only these two exact regex strings set a key; for any other regex key stays empty,
		// content.contains("") is always true, and matching still runs.
		if("[@]\\S+".equals(regex) ){
			key = "@";
		}else if ("#[\\w-]+".equals(regex)){
			key = "#";
		}
		
		if (content.contains(key)) {
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(content);
			StringBuffer sb = new StringBuffer();
			while (matcher.find()) {
				isFind = true;
				match = matcher.group(0);
				LoggerUtil.i(TAG, "replaceAllStr  str1:" + match);
				// Example: content "hi @tom" with regex "[@]\\S+" becomes "hi  @tom", the match is
				// "@tom", and the output is an anchor with href '@tom' and text "@tom ".
				anchor = "<a style=\"text-decoration:none;\" href='"+ match.trim() + "'>" + match + " </a>";
				// quoteReplacement keeps any $ or \ in the anchor literal instead of being read as
				// group references.
				matcher.appendReplacement(sb, Matcher.quoteReplacement(anchor));
			}
			// appendTail runs only after a match. Otherwise content is returned with only the added
			// spaces.
			if(isFind){
				matcher.appendTail(sb);
				content = sb.toString();
			}
		}

		return content;
	}

	public static String replaceAllStr1(String content, String regex) {

		LoggerUtil.i(TAG, "replaceAllStr  content:"+content+"   str:" + regex);
		String match ="";
		String anchor ="";
		Pattern pattern = Pattern.compile(regex);
		LoggerUtil.i(TAG, "replaceAllStr  Pattern:"+pattern+"   str:" + regex);
		Matcher matcher = pattern.matcher(content);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			match = matcher.group(0);
			LoggerUtil.i(TAG, "replaceAllStr  str1:" + match);
			// Unlike replaceAllStr, no spaces are inserted and the href is the untrimmed match.
			anchor = "<a style=\"text-decoration:none;\" href='"+ match + "'>" + match + " </a>";
			LoggerUtil.i(TAG, "replaceAllStr  content:str2" + anchor);
			matcher.appendReplacement(sb, Matcher.quoteReplacement(anchor));
		}
		// appendTail runs even with no match, so content comes back unchanged in that case.
		matcher.appendTail(sb);
		content = sb.toString();
		LoggerUtil.i(TAG, "replaceAllStr  content:" + content);
		return content;
	}
}
