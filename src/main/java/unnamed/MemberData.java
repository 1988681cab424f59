/*
 * Holds one member_id string, null until setMember_id runs.
 */
package unnamed;

public class MemberData {
	private String member_id;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

}
