/*
 * Pairs an image URL with a list of integer positions behind plain accessors, and toString heads
 * its text "SomeImageData".
 */
package unnamed;

import java.util.List;

public class ImageData {
    /**
     * Kept by reference: setPosition stores the caller's list and getPosition returns that same
     * list, so changes made through either side are shared.
     */
    private List<Integer> position;
    private String url;
    public List<Integer> getPosition() {
        return position;
    }
    public void setPosition(List<Integer> position) {
        this.position = position;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    @Override
    public String toString() {
        return "SomeImageData [position=" + position + ", url=" + url + "]";
    }
}
