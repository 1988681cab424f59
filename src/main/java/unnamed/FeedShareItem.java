package unnamed;

import com.zallarel.tiantian.http.beans.PhotoInfo;

/**
 * Wraps one PhotoInfo; share stays null until setShare runs.
 */
public class FeedShareItem {
	private PhotoInfo share;

	public PhotoInfo getShare() {
		return share;
	}

	public void setShare(PhotoInfo share) {
		this.share = share;
	}

}
