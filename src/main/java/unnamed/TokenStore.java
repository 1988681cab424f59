/*
 * Persists an open id, its token and the token's expiry under three fixed keys through
 * SharedPrefsHelper, and clears them.
 */
package unnamed;

public class TokenStore {
	public static void saveToken(String token_expire_at, String open_id,
			String open_token) {
		SharedPrefsHelper.getInstance().putString("token_expire_at",
				token_expire_at);
		SharedPrefsHelper.getInstance().putString("open_id", open_id);
		SharedPrefsHelper.getInstance().putString("open_token", open_token);
	}

	public static void clearToken() {
		// Clearing writes empty strings rather than removing the keys.
		SharedPrefsHelper.getInstance().putString("token_expire_at", "");
		SharedPrefsHelper.getInstance().putString("open_id", "");
		SharedPrefsHelper.getInstance().putString("open_token", "");
	}
}
