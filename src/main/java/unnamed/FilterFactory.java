/*
 * Builds GPUImage filters for a fixed set of fifteen filter types and supplies the lists a picker
 * shows for them. getFilters returns parallel lists of name string, thumbnail drawable and
 * FilterType, in the enum's order. A chosen type goes to createFilterForType, which builds the
 * matching filter and hands it its texture bitmaps. Those bitmaps come from loadFilterBitmap,
 * which decodes assets under filters/images/ and keeps them in a static map shared by every
 * filter, so an image used by several types is decoded once. createBlendFilter instead
 * instantiates a given two-input filter class by reflection and feeds it an image file, and
 * BlendFilterList holds entries for such filters.
 */
package unnamed;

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

public class FilterFactory {
	/**
	 * Maps the integer key passed to loadFilterBitmap to the decoded Bitmap; being static, entries
	 * stay for the life of the class and the same instance is given to every filter that asks for
	 * that key.
	 */
	private static HashMap bitmapCache = new HashMap();
	/**
	 * Looks a bitmap up by no alone: on a hit resName is not read, so each key must always go with
	 * the same asset name (key 3 with fp3.png, for example). On a miss it opens filters/images/
	 * plus resName from assets and caches the result. An IOException from open is swallowed and
	 * null returned without caching, so the next call tries again, while a null from decodeStream
	 * is cached like any other value and returned on later hits.
	 */
	private static Bitmap loadFilterBitmap(Context context ,int no,String resName){
		Bitmap bitmap = null;
		if(bitmapCache.containsKey(no)){
			bitmap = (Bitmap)bitmapCache.get(no);
		}else{
			try {
				  InputStream in = context.getAssets().open("filters/images/"+resName);
		       bitmap = BitmapFactory.decodeStream(in);
		       bitmapCache.put(no, bitmap); 
		       in.close();
			} catch (IOException e) {
			}
		}
 
		return bitmap;
	}
	/**
	 * Three parallel lists where index i of imageIds, nameIds and filterTypes describes one entry;
	 * addFilter appends to all three together so their lengths stay equal, and size reads
	 * filterTypes.
	 */
	public static class FilterList {
        public List<Integer> imageIds = new LinkedList<Integer>();
        public List<Integer> nameIds = new LinkedList<Integer>();
        public List<FilterType> filterTypes = new LinkedList<FilterType>();

        public void addFilter(final int name, final int imageId, final FilterType filterType) {
            imageIds.add(imageId);
            nameIds.add(name);
            filterTypes.add(filterType);
        }

        public int size() {
            return filterTypes.size();
        }
    }

	/**
	 * Parallel lists for blend filter entries, one index per entry across images, names,
	 * templateImages, introImages, introductions and isStars.
	 */
	public static class BlendFilterList {
		public LinkedList<String> images = new LinkedList<String>();
		
		public LinkedList<String> names= new LinkedList<String>();
		
		public LinkedList<String> templateImages= new LinkedList<String>();
		
		public LinkedList<String> introImages= new LinkedList<String>();
		public LinkedList<String> introductions = new LinkedList<String>();
		
		public LinkedList<Boolean> isStars = new LinkedList<Boolean>();
	
		
        public void addFilter(final String name,final String  image, final String  templateImage,final String  introImage,final String  introduction,final boolean isStar) {
        	// Plain entries are appended, while starred ones are pushed to the front of every
        	// list, so starred entries precede all others and the most recently added starred
        	// entry comes first. Each branch updates all six lists, which keeps indices aligned.
        	if(!isStar){
        		images.add(image);
                names.add(name);
                templateImages.add(templateImage);
                introImages.add(introImage);
                introductions.add(introduction);
                isStars.add(isStar);
        	}else{
        		images.addFirst(image);
                names.addFirst(name);
                templateImages.addFirst(templateImage);
                introImages.addFirst(introImage);
                introductions.addFirst(introduction);
                isStars.addFirst(isStar);
        	}
        }

        public int size() {
            return names.size();
        }
        /**
         * Linear scan by equals over names; a null value gives false, and every stored name must
         * be non-null since each one is the receiver of equals.
         */
        public boolean isExist(String value){
        	for(String item:names){
        		if(item.equals(value)){
        			return true;
        		}
        	}
        	return false;
        }

		@Override
		public String toString() {
			return "BlendFilterList [images=" + images + ", names=" + names
					+ ", template_images=" + templateImages + ", intro_images="
					+ introImages + ", introductions=" + introductions
					+ ", isStars=" + isStars + "]";
		}
    }
	
	
	
	/**
	 * Builds a fresh list on each call, with the fifteen types in enum order, each paired with the
	 * filter_NN string and drawable of the same number, so the position of an entry equals its
	 * FilterType ordinal.
	 */
	public static FilterList getFilters(){
		FilterList filters = new FilterList();
        filters.addFilter(R.string.filter_00, R.drawable.filter_00,FilterType.FILTER_00);
        filters.addFilter(R.string.filter_01, R.drawable.filter_01,FilterType.FILTER_01);
        filters.addFilter(R.string.filter_02, R.drawable.filter_02,FilterType.FILTER_02);
        filters.addFilter(R.string.filter_03, R.drawable.filter_03,FilterType.FILTER_03);
        filters.addFilter(R.string.filter_04, R.drawable.filter_04,FilterType.FILTER_04);
        filters.addFilter(R.string.filter_05, R.drawable.filter_05,FilterType.FILTER_05);
        filters.addFilter(R.string.filter_06, R.drawable.filter_06,FilterType.FILTER_06);
        filters.addFilter(R.string.filter_07, R.drawable.filter_07,FilterType.FILTER_07);
        filters.addFilter(R.string.filter_08, R.drawable.filter_08,FilterType.FILTER_08);
        filters.addFilter(R.string.filter_09, R.drawable.filter_09,FilterType.FILTER_09);
        filters.addFilter(R.string.filter_10, R.drawable.filter_10,FilterType.FILTER_10);
        filters.addFilter(R.string.filter_11, R.drawable.filter_11,FilterType.FILTER_11);
        filters.addFilter(R.string.filter_12, R.drawable.filter_12,FilterType.FILTER_12);
        filters.addFilter(R.string.filter_13, R.drawable.filter_13,FilterType.FILTER_13);
        filters.addFilter(R.string.filter_14, R.drawable.filter_14,FilterType.FILTER_14);

        return filters;
	}
	/**
	 * Order matches getFilters, and createFilterForType has a case for each of the fifteen
	 * constants.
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
        FILTER_14
    }

	/**
	 * Returns a new filter object per call, though its bitmaps come from the shared cache. Texture
	 * keys are reused across types: key 2 by FILTER_01 and FILTER_02, key 3 by FILTER_01, 02, 03
	 * and 06, and key 5 by FILTER_04, 07, 09 and 10, so each of those is decoded once for all of
	 * them. FILTER_00 is the base GPUImageFilter.
	 */
	public static GPUImageFilter createFilterForType(final Context context,final FilterType type) {
		switch (type) {
		case FILTER_00:{
			return new GPUImageFilter();
		}
		case FILTER_01:{
			ImageFilter04 tempFilter = new ImageFilter04();
			tempFilter.setBitmap2(loadFilterBitmap(context,2, "fp2.jpg"));
			tempFilter.setBitmap3(loadFilterBitmap(context,3, "fp3.png"));

			tempFilter.setBitmap4(loadFilterBitmap(context,10, "fp10.png"));
			return tempFilter;
		}
		case FILTER_02:{
			ImageFilter01 tempFilter = new ImageFilter01();
			tempFilter.setBitmap2(loadFilterBitmap(context,2, "fp2.jpg"));
			tempFilter.setBitmap3(loadFilterBitmap(context,3, "fp3.png"));

			tempFilter.setBitmap4(loadFilterBitmap(context,4, "fp4.png"));
			return tempFilter;
		}
        case FILTER_03:{
        	ImageFilter05 tempFilter = new ImageFilter05();
			tempFilter.setBitmap2(loadFilterBitmap(context,16, "fp16.jpg"));
			tempFilter.setBitmap3(loadFilterBitmap(context,3, "fp3.png"));
			tempFilter.setBitmap4(loadFilterBitmap(context,17, "fp17.png"));
			return tempFilter;
        }
        case FILTER_04:{
        	ImageFilter06  tempFilter = new ImageFilter06();
			tempFilter.setBitmap2(loadFilterBitmap(context,18, "fp18.png"));
			tempFilter.setBitmap3(loadFilterBitmap(context,5, "fp5.png"));
			
			return tempFilter;
        }
        case FILTER_05:{
        	ImageFilter16  tempFilter = new ImageFilter16();
			tempFilter.setBitmap2(loadFilterBitmap(context,42, "fp42.png"));
			return tempFilter;
        }
        case FILTER_06:{
        	ImageFilter07  tempFilter = new ImageFilter07();
			tempFilter.setBitmap2(loadFilterBitmap(context,19, "fp19.jpg"));
			tempFilter.setBitmap3(loadFilterBitmap(context,3, "fp3.png"));
			tempFilter.setBitmap4(loadFilterBitmap(context,20, "fp20.png"));
			
			return tempFilter;
        }
        case FILTER_07:{
        	ImageFilter09  tempFilter = new ImageFilter09();
        	tempFilter.setBitmap2(loadFilterBitmap(context,22, "fp22.png"));
			tempFilter.setBitmap3(loadFilterBitmap(context,23, "fp23.png"));
			tempFilter.setBitmap4(loadFilterBitmap(context,5, "fp5.png"));
			
			tempFilter.setBitmap5(loadFilterBitmap(context,24, "fp24.png"));
			tempFilter.setBitmap6(loadFilterBitmap(context,25, "fp25.png"));
			return tempFilter;
        }
        case FILTER_08:{
        	 ImageFilter11  tempFilter = new ImageFilter11();
			tempFilter.setBitmap2(loadFilterBitmap(context,11, "fp11.png"));
			tempFilter.setBitmap3(loadFilterBitmap(context,12, "fp12.png"));
			
			tempFilter.setBitmap4(loadFilterBitmap(context,13, "fp13.png"));
			tempFilter.setBitmap5(loadFilterBitmap(context,14, "fp14.png"));
			tempFilter.setBitmap6(loadFilterBitmap(context,15, "fp15.png"));
			return tempFilter;
        }
        case FILTER_09:{
        	ImageFilter08  tempFilter = new ImageFilter08();
			tempFilter.setBitmap2(loadFilterBitmap(context,21, "fp21.png"));
			tempFilter.setBitmap3(loadFilterBitmap(context,5, "fp5.png"));
			return tempFilter;
        }
        case FILTER_10:{
        	ImageFilter12  tempFilter = new ImageFilter12();
			tempFilter.setBitmap2(loadFilterBitmap(context,31, "fp31.png"));
			tempFilter.setBitmap3(loadFilterBitmap(context,5, "fp5.png"));
			return tempFilter;
        }
        case FILTER_11:{
        	ImageFilter15  tempFilter = new ImageFilter15();
			tempFilter.setBitmap2(loadFilterBitmap(context,39, "fp39.png"));
			
			return tempFilter;
        }
        case FILTER_12:{
        	ImageFilter17  tempFilter = new ImageFilter17();
			tempFilter.setBitmap2(loadFilterBitmap(context,40, "fp40.png"));
			return tempFilter;
        }
        case FILTER_13:{
        	 GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        	 // Unlike the other cases, the curve comes from a raw resource rather than the bitmap
        	 // cache, so the resource is opened again on each call.
        	 toneCurveFilter.setFromCurveFileInputStream(
                     context
                             .getResources()
                             .openRawResource(
                                     R.raw.tone_cuver_sample));
        	 return toneCurveFilter;
        }
        case FILTER_14:{
        	 return new GPUImageGrayscaleFilter();
        }
        default:
                // Reached only by a FilterType constant without a case above; a null type throws
                // NullPointerException at the switch instead.
                throw new IllegalStateException("No filter of that type!");
		}
	}
	
	/**
	 * Needs a class with a public no-argument constructor, since Class.newInstance is used. Any
	 * exception from creating the instance or setting its bitmap is printed and turns into a null
	 * return, so callers must check for null. BitmapFactory.decodeFile returns null rather than
	 * throwing for a path it cannot decode, so that case does not reach the catch.
	 */
	public static GPUImageFilter createBlendFilter(final Context context,Class<? extends GPUImageTwoInputFilter> clazz,String filter_path){
		GPUImageTwoInputFilter resFilter = null;
		try{
			 resFilter = clazz.newInstance();
			 resFilter.setBitmap2(BitmapFactory.decodeFile(filter_path));
		}catch(Exception ex){
			ex.printStackTrace();
			// Cleared so that an instance whose setBitmap2 threw is not returned half set up.
			resFilter = null;
		}
		
		return resFilter;
		
		
	}
}
