/*
 * Pairs a URL title with a URL link. Both fields are package-private, so classes in unnamed may
 * use them without the accessors, and url_link is declared last.
 */
package unnamed;

public class UrlInfo {
    String url_title;

    public String getUrl_title() {
        return url_title;
    }

    public void setUrl_title(String url_title) {
        this.url_title = url_title;
    }

    public String getUrl_link() {
        return url_link;
    }

    public void setUrl_link(String url_link) {
        this.url_link = url_link;
    }

    String url_link;

}
