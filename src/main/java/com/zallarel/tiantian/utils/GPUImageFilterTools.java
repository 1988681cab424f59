/*
 * Builds the GPUImage filters listed by getFilters and createFilterForType, plus two-input blend
 * filters made by createBlendFilter. getFilters returns fifteen entries, each pairing a string
 * resource, a drawable resource and a FilterType. createFilterForType turns a FilterType into a
 * configured filter, and most custom filters get extra texture bitmaps through getBitMap. Those
 * bitmaps sit in a static map shared by every call, so several filter instances can hold the same
 * Bitmap object. BlendFilterList keeps display data for blend filters in parallel string lists.
 */
package com.zallarel.tiantian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gpuimage.GPUImageFilter;
import com.gpuimage.GPUImageGrayscaleFilter;
import com.gpuimage.GPUImageToneCurveFilter;
import com.gpuimage.GPUImageTwoInputFilter;
import com.gpuimage.custom.ImageFilter01;
import com.gpuimage.custom.ImageFilter04;
import com.gpuimage.custom.ImageFilter05;
import com.gpuimage.custom.ImageFilter06;
import com.gpuimage.custom.ImageFilter07;
import com.gpuimage.custom.ImageFilter08;
import com.gpuimage.custom.ImageFilter09;
import com.gpuimage.custom.ImageFilter11;
import com.gpuimage.custom.ImageFilter12;
import com.gpuimage.custom.ImageFilter15;
import com.gpuimage.custom.ImageFilter16;
import com.gpuimage.custom.ImageFilter17;
import com.zallarel.tiantian.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GPUImageFilterTools {
	
	/**
	 * Static cache keyed by the int passed to getBitMap (boxed to Integer) that lasts as long as
	 * the class is loaded; nothing here removes entries.
	 */
	private static HashMap mBitmaps = new HashMap();
	// Loads a bitmap from the filter assets, caching it under the given key
	private static Bitmap getBitMap(Context context, int key,String res_im){
		Bitmap mBitmap = null;
		// The lookup uses only the key, not the file name, so each key must always go with the
		// same asset. Key 3 is asked for as fp3.png by four filter types and is decoded once, but
		// a call pairing key 3 with another name would still get fp3.png back.
		if(mBitmaps.containsKey(key)){
			mBitmap = (Bitmap) mBitmaps.get(key);
		}else{
			try {
				// Paths are relative to the assets folder, e.g. res_im "fp2.jpg" opens
				// filters/images/fp2.jpg.
				String url="filters/images/"+res_im;
				InputStream is = context.getAssets().open(url);
				mBitmap = BitmapFactory.decodeStream(is);
				// Reached only if open succeeded; when open throws, mBitmap stays null and nothing
				// is stored, so the next call for that key tries the asset again.
				mBitmaps.put(key, mBitmap);
				is.close();
			} catch (IOException e) {
			}
		}
		return mBitmap;
	}
	
    /**
     * Three parallel lists in which index i of images, names and filters describes one entry;
     * addFilter appends to all three, so they keep the same length.
     */
    public static class FilterList {
    	
        public List<Integer> images = new LinkedList<Integer>();
        public List<Integer> names = new LinkedList<Integer>();
        public List<FilterType> filters = new LinkedList<FilterType>();

        /**
         * name and image are resource ids (R.string and R.drawable in getFilters), not text or
         * bitmaps.
         */
        public void addFilter(final int name, final int image, final FilterType filter) {
        	images.add(image);
            names.add(name);
            filters.add(filter);
        }

        public int size() {
            return filters.size();
        }
        
    }
    
    /**
     * Entries are added in enum order, so position i in each list matches FILTER_i; for example,
     * filters.get(13) is FILTER_13, the tone curve filter. A new FilterList is built on each call.
     */
    public static FilterList getFilters() {
    	
        final FilterList filters = new FilterList();
        filters.addFilter(R.string.filter_00, R.drawable.filter_00, FilterType.FILTER_00);
        filters.addFilter(R.string.filter_01, R.drawable.filter_01, FilterType.FILTER_01);
        filters.addFilter(R.string.filter_02, R.drawable.filter_02, FilterType.FILTER_02);
        filters.addFilter(R.string.filter_03, R.drawable.filter_03, FilterType.FILTER_03);
        filters.addFilter(R.string.filter_04, R.drawable.filter_04, FilterType.FILTER_04);
        filters.addFilter(R.string.filter_05, R.drawable.filter_05, FilterType.FILTER_05);
        filters.addFilter(R.string.filter_06, R.drawable.filter_06, FilterType.FILTER_06);
        filters.addFilter(R.string.filter_07, R.drawable.filter_07, FilterType.FILTER_07);
        filters.addFilter(R.string.filter_08, R.drawable.filter_08, FilterType.FILTER_08);
        filters.addFilter(R.string.filter_09, R.drawable.filter_09, FilterType.FILTER_09);
        filters.addFilter(R.string.filter_10, R.drawable.filter_10, FilterType.FILTER_10);
        filters.addFilter(R.string.filter_11, R.drawable.filter_11, FilterType.FILTER_11);
        filters.addFilter(R.string.filter_12, R.drawable.filter_12, FilterType.FILTER_12);
        filters.addFilter(R.string.filter_13, R.drawable.filter_13, FilterType.FILTER_13);
        filters.addFilter(R.string.filter_14, R.drawable.filter_14, FilterType.FILTER_14);
        return filters;
        
    }
    
    /**
     * Each constant needs an entry in getFilters and a case in createFilterForType; a constant
     * without a case falls to the default branch and throws.
     */
    public enum FilterType {
    	
        FILTER_00,
        FILTER_01,
        FILTER_02,
        FILTER_03,
        FILTER_04,
        FILTER_05,
        FILTER_06,
        FILTER_07,
        FILTER_08,
        FILTER_09,
        FILTER_10,
        FILTER_11,
        FILTER_12,
        FILTER_13,
        FILTER_14,
        
    };
    
    
    public static GPUImageFilter createFilterForType(final Context context, 
    		final FilterType type) {
    	
        // A new filter object is created on every call, but its textures come from the shared
        // cache, so filters of different types can hold the same Bitmap; fp5.png under key 5 goes
        // to FILTER_04, 07, 09 and 10.
        switch (type) {
       
        	case FILTER_00:
        		// The plain base filter, with no extra textures.
        		return new GPUImageFilter();
        		
            case FILTER_01:
                ImageFilter04 imf04 = new ImageFilter04();
                // The setter number picks the input slot, and the same asset can sit in different
                // slots across types: fp5.png is bitmap 3 for ImageFilter06 but bitmap 4 for
                // ImageFilter09.
                imf04.setBitmap2(getBitMap(context,2,"fp2.jpg"));
                imf04.setBitmap3(getBitMap(context,3,"fp3.png"));
                imf04.setBitmap4(getBitMap(context,10,"fp10.png"));
                return imf04;
        	
            case FILTER_02:
                ImageFilter01 if1 = new ImageFilter01();
                if1.setBitmap2(getBitMap(context,2,"fp2.jpg"));
                if1.setBitmap3(getBitMap(context,3,"fp3.png"));
                if1.setBitmap4(getBitMap(context,4,"fp4.png"));
                return if1;
            	
            case FILTER_03:
                ImageFilter05 iff05 = new ImageFilter05();
                iff05.setBitmap2(getBitMap(context,16,"fp16.jpg"));
                iff05.setBitmap3(getBitMap(context,3,"fp3.png"));
                iff05.setBitmap4(getBitMap(context,17,"fp17.png"));
                return iff05;
            	
            case FILTER_04:
                ImageFilter06 iff06 = new ImageFilter06();
                iff06.setBitmap2(getBitMap(context,18,"fp18.png"));
                iff06.setBitmap3(getBitMap(context,5,"fp5.png"));
                return iff06;
            	
            case FILTER_05:
                ImageFilter16 if16 = new ImageFilter16();
                if16.setBitmap2(getBitMap(context,42,"fp42.png"));
                return if16;
            	
            case FILTER_06:

                ImageFilter07 iff07 = new ImageFilter07();
                iff07.setBitmap2(getBitMap(context,19,"fp19.jpg"));
                iff07.setBitmap3(getBitMap(context,3,"fp3.png"));
                iff07.setBitmap4(getBitMap(context,20,"fp20.png"));
                return iff07;
            	
            case FILTER_07:

                // ImageFilter09 and ImageFilter11 each take five extra textures, in slots 2 to 6.
                ImageFilter09 iff09 = new ImageFilter09();
                iff09.setBitmap2(getBitMap(context,22,"fp22.png"));
                iff09.setBitmap3(getBitMap(context,23,"fp23.png"));
                iff09.setBitmap4(getBitMap(context,5,"fp5.png"));
                iff09.setBitmap5(getBitMap(context,24,"fp24.png"));
                iff09.setBitmap6(getBitMap(context,25,"fp25.png"));
                return iff09;
            	
            case FILTER_08:

                ImageFilter11 iff11 = new ImageFilter11();
                iff11.setBitmap2(getBitMap(context,11,"fp11.png"));
                iff11.setBitmap3(getBitMap(context,12,"fp12.png"));
                iff11.setBitmap4(getBitMap(context,13,"fp13.png"));
                iff11.setBitmap5(getBitMap(context,14,"fp14.png"));
                iff11.setBitmap6(getBitMap(context,15,"fp15.png"));
                return iff11;
            	
            case FILTER_09:

                ImageFilter08 iff08 = new ImageFilter08();
                iff08.setBitmap2(getBitMap(context,21,"fp21.png"));
                iff08.setBitmap3(getBitMap(context,5,"fp5.png"));
                return iff08;
            	
            case FILTER_10:

                ImageFilter12 iff12 = new ImageFilter12();
                iff12.setBitmap2(getBitMap(context,31,"fp31.png"));
                iff12.setBitmap3(getBitMap(context,5,"fp5.png"));
                return iff12;
            	
            case FILTER_11:

                ImageFilter15 iff15 = new ImageFilter15();
                iff15.setBitmap2(getBitMap(context,39,"fp39.png"));
                return iff15;
            	
            case FILTER_12:

                ImageFilter17 iff17 = new ImageFilter17();
                iff17.setBitmap2(getBitMap(context,40,"fp40.png"));
                return iff17;
            	
            case FILTER_13: //Tone Curve
                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                // The curve data is read from the raw resource tone_cuver_sample; this is the only
                // case that uses getResources instead of the asset cache.
                toneCurveFilter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.tone_cuver_sample));
                return toneCurveFilter;
            
            case FILTER_14:
            	return new GPUImageGrayscaleFilter();
                
            default:
                // Reached only for a FilterType with no case above; none of the fifteen current
                // constants reach it.
                throw new IllegalStateException("No filter of that type!");
                
        }
        
    }
    
    /**
     * blend_url goes to BitmapFactory.decodeFile, so it is a file system path, not an asset name.
     */
    public static GPUImageFilter createBlendFilter(final Context context,
            final Class<? extends GPUImageTwoInputFilter> filterClass, final String blend_url) {
    	GPUImageTwoInputFilter filterGroup;
        try {
            // Class.newInstance needs an accessible no-argument constructor. Any exception here,
            // including one thrown by setBitmap2, is printed and makes the result null, so callers
            // must check for null.
            filterGroup = filterClass.newInstance();
            filterGroup.setBitmap2(BitmapFactory.decodeFile(blend_url));
        } catch (Exception e) {
            e.printStackTrace();
            filterGroup = null;
        }
        return filterGroup;
    }
    
    
    /**
     * Six parallel lists in which index i describes one blend filter; addFilter keeps them aligned
     * by changing all six the same way.
     */
    public static class BlendFilterList {
    	
    	
        
    	public LinkedList<String> images = new LinkedList<String>();
        public LinkedList<String> names = new LinkedList<String>();
        public LinkedList<String> template_images = new LinkedList<String>();
        public LinkedList<String> intro_images = new LinkedList<String>();
        public LinkedList<String> introductions = new LinkedList<String>();
        public LinkedList<Boolean> isStars = new LinkedList<Boolean>();

        // Starred filters go to the front of the lists, others to the end
        public void addFilter(final String name, final String image, final String tpl_image, 
        		final String intro_image, final String introduction,final boolean isStar) {
        	
        	if(!isStar){
        		
        		images.add(image);
                names.add(name);
                template_images.add(tpl_image);
                intro_images.add(intro_image);
                introductions.add(introduction);
                isStars.add(isStar);
                
        	}else{
        		
        		// addFirst puts the newest starred entry ahead of earlier ones: adding A (not
        		// starred), then B and C (both starred), gives names [C, B, A].
        		images.addFirst(image);
                names.addFirst(name);
                template_images.addFirst(tpl_image);
                intro_images.addFirst(intro_image);
                introductions.addFirst(introduction);
                isStars.addFirst(isStar);
                
        	}
        	
        }

        public int size() {
            // Counts names, which equals every other list's size as long as entries are added only
            // through addFilter.
            return names.size();
        }
        
        /**
         * Linear scan with case-sensitive equals over names. addFilter itself does not reject
         * duplicate names.
         */
        public boolean isExist(String filtername){
        	
        	for(String name:names){
        		if(name.equals(filtername)){
        			return true;
        		}
        	}
        	
        	return false;
        }

		@Override
		public String toString() {
			return "BlendFilterList [images=" + images + ", names=" + names
					+ ", template_images=" + template_images
					+ ", intro_images=" + intro_images + ", introductions="
					+ introductions + ", isStars=" + isStars + "]";
		}
        
        
        
    }
    
   
}
