/*
 * Holds one GPUImage filter with its display data in one of two forms. A resource-backed entry is
 * built from a drawable id. An image-backed entry is built from image strings and an introduction,
 * and marks itself as blend. Only filterId, introImage and star can change after construction.
 */
package unnamed;

import com.gpuimage.GPUImageFilter;

/**
 * 滤镜
 *
 */
public class FilterItem {

    private GPUImageFilter filter;
    private String name;
    private String image;
    private String filterImage;
    private String introImage;
    private String filterId;

    private int resId;

    /**
     * True only for items built by the image-based constructor.
     */
    private boolean blend = false;
    private String introduction;
    private boolean star = false;  //是否喜欢

    /**
     * Resource-backed form. image, filterImage, introImage and introduction stay null, and the
     * numeric id is stored as its decimal string, so id 12 becomes "12".
     */
    public FilterItem(String name, int resid, GPUImageFilter filter, int id)
    {
        this.name = name;
        this.resId = resid;
        this.filter = filter;
        blend = false;
        this.filterId = String.valueOf(id);

    }
    
    /**
     * Image-backed form, in which resId stays 0.
     */
    public FilterItem(String name,  String image, String filter_image, String intro_image, String introduction ,
                      boolean star, GPUImageFilter filter, int id) {
        this.name = name;
        this.image = image;
        this.filterImage = filter_image;
        this.setIntroImage(intro_image);
        this.filter = filter;
        this.blend = true;
        this.introduction = introduction;
        this.setStar(star);
        this.filterId = String.valueOf(id);
    }


    public boolean isBlend() {
		return blend;
	}

	public GPUImageFilter getFilter() {
        return filter;
    }

    public String getName() {
        return name;
    }

	public int getResId() {
		return resId;
	}

	public String getImage() {
        return image;
    }

    public String getFilterImage() {
        return filterImage;
    }

    public String getIntroduction() {
        return introduction;
    }

    @Override
    public String toString() {
        // Lists every field except filterId.
        return "IgFilter [mFilter=" + filter + ", mName=" + name
                + ", mImage=" + image  + ", mFilterImage=" + filterImage
                + ", mIntroImage=" + introImage + ", mResId=" + resId
                + ", isBlendFilter=" + blend  
                + ", mIntroduction=" + introduction + ", isStar=" + star + "]";
    }

    public String getIntroImage() {
        return introImage;
    }

    public void setIntroImage(String introImage) {
        this.introImage = introImage;
    }

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

	public String getFilterId() {
		return filterId;
	}

	public void setFilterId(String filter_id) {
		this.filterId = filter_id;
	}
    
}
