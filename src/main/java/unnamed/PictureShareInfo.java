/*
 * Pairs a picture title with a share id through plain accessors.
 */
package unnamed;

public class PictureShareInfo {
    /**
     * Both fields are package-private, so other classes in unnamed can read and write them without
     * the accessors. share_id is declared at the end of the class.
     */
    String picture_title;

    public String getPicture_title() {
        return picture_title;
    }

    public void setPicture_title(String picture_title) {
        this.picture_title = picture_title;
    }

    public String getShare_id() {
        return share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    String share_id;
}
