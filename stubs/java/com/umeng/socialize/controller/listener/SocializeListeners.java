// Stand-in for Umeng social: its listeners.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

public interface SocializeListeners {
	interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	interface SnsPostListener {
		void onStart();

		/**
		 * The Umeng SDK's onComplete also takes a SocializeEntity third argument, which this stub
		 * drops.
		 */
		void onComplete(SHARE_MEDIA platform, int eCode);
	}
}
