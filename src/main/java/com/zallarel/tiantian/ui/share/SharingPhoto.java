/*
 * Holds one queued photo: its mData map (path, image_url, content, member_id, posted as the share)
 * and its Status, which starts at Preparing.
 */
package com.zallarel.tiantian.ui.share;

import java.util.HashMap;
import java.util.Map;

public class SharingPhoto {
    public Map<String, Object> mData = new HashMap<String, Object>();

    public enum Status {
        Preparing,
        Uploading,
        UploadingFailed,
        Sharing,
        SharingFailed
    }

    private Status mStatus = Status.Preparing;

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }
}
