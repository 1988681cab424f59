// Stand-in for Umeng social: the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QZONE, WEIXIN, WEIXIN_CIRCLE
}
