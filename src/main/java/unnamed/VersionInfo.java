/*
 * Holds a URL, a version string and a force_update value, each a plain String with accessors and a
 * toString that lists all three.
 */
package unnamed;

public class VersionInfo {
    /**
     * force_update is a String, not a boolean, so callers must interpret its text themselves. No
     * version comparison happens here.
     */
    private String url, version,force_update;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getForce_update() {
        return force_update;
    }

    public void setForce_update(String force_update) {
        this.force_update = force_update;
    }

    @Override
    public String toString() {
        return "VersionInfo [url=" + url + ", version=" + version + ", force_update="
        +  force_update + "]";
    }
}
