// Stand-in for Umeng push: a pushed message.
package com.umeng.message.entity;

public class UMessage {
	public String title;
	public String text;
	public String custom;
	/** "notification" or "custom", as the push server sets it. */
	public String display_type;
	/** What a click on the notification does; "go_custom" hands it to the click handler's dealWithCustomAction. */
	public String after_open;
}
