package unnamed;

import java.util.List;

/**
 * Not Serializable. data is stored by reference and stays null until set.
 */
public class NewsResponse {
	
	private Member memberinfo;
	
	private List<News> data;

	public Member getMemberinfo() {
		return memberinfo;
	}

	public void setMemberinfo(Member memberinfo) {
		this.memberinfo = memberinfo;
	}

	public List<News> getData() {
		return data;
	}

	public void setData(List<News> data) {
		this.data = data;
	}
	
}
