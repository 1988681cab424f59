package com.zallarel.tiantian.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Row of table effect_version holding the version of the filter packs (update_effect) last synced from the server.
 */
@Table(name = "effect_version")
public class EffectVersion extends Model {

	@Column(name = "current_version")
	private String currentVersion;

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String version) {
		currentVersion = version;
	}
}
