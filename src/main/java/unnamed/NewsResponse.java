/*
 * Carries member information in memberinfo together with a list of News notices. Both fields are
 * null until set.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.UserInfo;
import java.util.List;

public class NewsResponse {
	
	private UserInfo memberinfo;
	
	private List<News> data;

	public UserInfo getMemberinfo() {
		return memberinfo;
	}

	public void setMemberinfo(UserInfo memberinfo) {
		this.memberinfo = memberinfo;
	}

	public List<News> getData() {
		return data;
	}

	public void setData(List<News> data) {
		this.data = data;
	}
	
}
