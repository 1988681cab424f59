/*
 * Thin pass-through to ServerSource downloads, returning either a Bitmap or a File through the
 * completion block while progress goes to progressBlock; the two null arguments in each call are
 * left unset here.
 */
package com.zallarel.tiantian.service;

import android.graphics.Bitmap;

import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.closure.ProgressBlock;

import java.io.File;

public class DownloadFileService extends BaseService {

	public void downloadFileAsBitmap(String url, int placeholderRId,
			ProgressBlock progressBlock,
			CompletionBlock<Bitmap> completionBlock) {
		this.serverSource.asyncDownloadAsBitmap(url, placeholderRId, null, null,
				progressBlock, completionBlock);
	}

	public void downloadFile(String url, String key, int placeholderRId,
			ProgressBlock progressBlock, CompletionBlock<File> completionBlock) {
		this.serverSource.asyncDownloadFile(url, null, null, key,
				placeholderRId, progressBlock, completionBlock);
	}
}
