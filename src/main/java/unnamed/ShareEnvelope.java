package unnamed;

import com.zallarel.tiantian.http.beans.h5.bridge.ShareInfo;

/**
 * Pairs a type String with ShareInfo; the two are set independently.
 */
public class ShareEnvelope {
	private String type;
	private ShareInfo datas;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ShareInfo getDatas() {
		return datas;
	}

	public void setDatas(ShareInfo datas) {
		this.datas = datas;
	}

}
