package com.zallarel.tiantian.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Row of table geo_version holding the version of the place data (update_area_markplace) last synced from the server.
 */
@Table(name = "geo_version")
public class GeoVersion extends Model {

	@Column(name = "current_version")
	private String currentVersion;

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String version) {
		currentVersion = version;
	}
}
