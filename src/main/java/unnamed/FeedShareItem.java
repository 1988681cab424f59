package unnamed;

/**
 * Wraps one ShareInfo; share stays null until setShare runs.
 */
public class FeedShareItem {
	private ShareInfo share;

	public ShareInfo getShare() {
		return share;
	}

	public void setShare(ShareInfo share) {
		this.share = share;
	}

}
