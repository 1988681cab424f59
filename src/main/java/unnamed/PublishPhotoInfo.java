/*
 * Bundles a path, a filter id and two lists of effect strings into a Serializable bean with plain
 * accessors. toString lists all four fields.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class PublishPhotoInfo implements Serializable {
    private String path;
    private String filter_id;
    /**
     * Both lists are kept by reference, not copied. When this object is serialized, the list
     * instances passed in must themselves be serializable, as ArrayList is.
     */
    private List<String> effect_ids;
    /**
     * No code here checks that this list and effect_ids have the same length.
     */
    private List<String> effect_contents;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilter_id() {
        return filter_id;
    }

    public void setFilter_id(String filter_id) {
        this.filter_id = filter_id;
    }

    public List<String> getEffect_ids() {
        return effect_ids;
    }

    public void setEffect_ids(List<String> effect_ids) {
        this.effect_ids = effect_ids;
    }


    public List<String> getEffect_contents() {
        return effect_contents;
    }

    public void setEffect_contents(List<String> effect_contents) {
        this.effect_contents = effect_contents;
    }

    @Override
    public String toString() {
        return "PublishPhotoInfo [path=" + path + ", filter_id=" + filter_id + ", effect_ids=" + effect_ids + ", effect_contents=" + effect_contents + "]";
    }


}
