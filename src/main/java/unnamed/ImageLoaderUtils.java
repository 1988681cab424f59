/*
 * Configures the Universal Image Loader singleton and builds the DisplayImageOptions used when
 * loading images into views. initImageLoader sizes the memory cache from the heap limit and sets
 * the disk cache, thread priority and LIFO task order; clearCache works on the same singleton, so
 * it relies on that setup having run. The public option getters delegate to private builders or
 * build inline; all cache in memory and on disk and decode to RGB_565, and they differ in
 * placeholder handling, scale type and displayer. A resource id of 0 means no placeholder
 * drawable.
 */
package unnamed;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * 图片加载配置类
 * 
 */
public class ImageLoaderUtils {
    // 图片缓存在内存的最大宽高,截屏可能拿不到相应的宽高，不设置该值时则默认为默认屏幕宽高
    private final static int maxImageWidth = 720; 
    private final static int maxImageHeight = 1280;
    //无法获取最大内存时使用的内存缓存大小
    private final static int minMemoryCacheSize = 6 * 1024 * 1024;
    //文件缓存的最大值
    private final static int diskCacheSize = 80 * 1024 * 1024;
    //文件缓存最大缓存文件数目
    private final static int diskCacheFileCount = 300;
    // 圆角半径
    private final static int cornerRadius = 150; 
    


    /**
     * 初始化ImageLoader单例
     */
    public static void initImageLoader(Context context) {
        // ImageLoader各项参数配置
    	
    	ImageLoaderConfiguration.Builder config = null;
    	// maxMemory gives bytes as a long, and the memory cache gets one eighth of it; for
    	// example, 256 MB gives a 32 MB cache. A result of 0 or no heap limit falls back to 6 MB.
    	long maxMemory = Runtime.getRuntime().maxMemory();
    	int memoryCacheSize;
    	if(maxMemory==0 || maxMemory==Long.MAX_VALUE){
    		memoryCacheSize = minMemoryCacheSize;
    	}else{
    		// Math.min keeps the cast within int: it only takes effect when maxMemory/8 exceeds
    		// Integer.MAX_VALUE, that is for a heap above 16 GiB, where the cache is capped near 2
    		// GiB.
    		memoryCacheSize=(int)Math.min(maxMemory/8, Integer.MAX_VALUE);
    	}
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3. The disk cache is
        // bounded both by 80 MB and by 300 files, and LIFO order serves the most recently
        // requested image first.
        config = new ImageLoaderConfiguration.Builder(context)
        
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                // 设定缓存的图片大小
                .memoryCacheExtraOptions(maxImageWidth,maxImageHeight)
                // 设定线程优先级
                .threadPriority(Thread.NORM_PRIORITY - 2) 
                .diskCacheSize(diskCacheSize) // 最大的缓存文件大小
                .diskCacheFileCount(diskCacheFileCount)  // 最多的缓存文件数量
                //缓存文件命名方式
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                // 任务处理顺序（后进先出）
                .tasksProcessingOrder(QueueProcessingType.LIFO);
        // The built configuration is what every later ImageLoader.getInstance() call, including
        // those in clearCache, works with.
        ImageLoader.getInstance().init(config.build());
    }
    
    

	/**
	 * 清除所有缓存.
	 * 
	 */
	public static void clearCache(){
		// Empties both caches set up in initImageLoader: first memory, then the files on disk.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}
  
    /**
     * 获取普通的可显示图片
     * 
     * @return DisplayImageOptions 显示设置参数
     */
    public static DisplayImageOptions getDisplayImageOptions(final int resImageId) {  
        // One drawable serves as loading, empty-URI and failure image; scaling is
        // EXACTLY_STRETCHED, no rounded displayer is used, and the view is reset before each load.
        return buildDisplayOptions(resImageId, false,true);
    }
    
    /**
     * 获取可显示图片，可选圆角
     * 
     * @return DisplayImageOptions 显示设置参数
     */
    public static DisplayImageOptions getDisplayImageOptions(final int resImageId,boolean isCircle) {  
        // isCircle true only adds a RoundedBitmapDisplayer with cornerRadius 150 px; otherwise
        // this matches the single-argument overload.
        return buildDisplayOptions(resImageId, isCircle,true);
    }

    /**
     * 获取圆形图片
     * 
     * @return DisplayImageOptions 显示设置参数
     */
    public static DisplayImageOptions getRoundDisplayImageOptions(final int resImageId) {
        return buildDisplayOptions(resImageId, true,true);
    }
    
    /**
	 * 获取不显示图片
	 * 
	 * @return DisplayImageOptions 显示设置
	 */
	public static DisplayImageOptions getNotShowDisplayImageOptions(){
	    // Passing 0 makes buildDisplayOptions skip all three placeholder calls, so no drawable is
	    // set for loading, empty URI or failure.
	    return buildDisplayOptions(0, false,true);
	}
	
	/**
	 * 获取不显示图片 Default
	 * 
	 * @return DisplayImageOptions 显示设置
	 */
	public static DisplayImageOptions getNotShowDisplayImageOptionsDefault(
			final int resImageIdOnLoading,
			final int resImageIdOnEmpty,
			final int resImageIdOnFail){
	    // Unlike the other getters, each state gets its own drawable and scaling is EXACTLY; no
	    // rounded displayer is used.
	    return buildDisplayOptionsWithStates(resImageIdOnLoading, resImageIdOnEmpty,resImageIdOnFail,false,true);
	}
    
    /**
     * 获取圆形圆形图片
     * 
     * @return DisplayImageOptions 显示设置参数
     */
    public static DisplayImageOptions getCircleDisplayImageOptions(final int resImageId) {
        // Builds with SimpleBitmapDisplayer, so the bitmap is shown without rounding, and
        // resetViewBeforeLoading is not set by this builder.
        return buildCircleDisplayOptions(resImageId);
    }

    /**
     * 构建各项显示参数
    
     * @return displayOptions 显示选项
     */
    private static DisplayImageOptions buildDisplayOptions(
        int resImageId,  boolean isRound,boolean isResetViewBeforeLoading) {
        DisplayImageOptions.Builder displayOptions = new DisplayImageOptions.Builder();
        
        // 0 is treated as no placeholder; any other id is used for all three states.
        if(resImageId !=0){
        	displayOptions.showImageOnLoading(resImageId);
            displayOptions.showImageForEmptyUri(resImageId);
            displayOptions.showImageOnFail(resImageId);
        }
        
        displayOptions.cacheInMemory(true);//暂时设置为缓存在内存中
        displayOptions.cacheOnDisk(true);//本地缓存为true
        // RGB_565 stores 2 bytes per pixel and no alpha, against 4 for ARGB_8888, so a 720 x 1280
        // bitmap takes 1,843,200 bytes instead of 3,686,400.
        displayOptions.bitmapConfig(Bitmap.Config.RGB_565); 
        //这个值用在当前url映射的imageview里面,因为imageview高宽是固定的
        //而当前的图片的size不一定是这么大,所以这个值主要是缩放图片的,保持imageview高宽不变,图片资源高宽不变,图片自动缩放到这个尺寸
        displayOptions.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        if (isRound) {
            // cornerRadius is 150 px, applied only when isRound is true.
            displayOptions.displayer(new RoundedBitmapDisplayer(cornerRadius));
        }
        
        displayOptions.resetViewBeforeLoading(isResetViewBeforeLoading);//清楚上次出现变形的图片
        
        return displayOptions.build();
    }
    
    private static DisplayImageOptions buildDisplayOptionsWithStates(
            int resImageIdOnLoading,int resImageIdOnEmpty,int resImageIdOnFail,
            boolean isRound,boolean isResetViewBeforeLoading) {
            DisplayImageOptions.Builder displayOptions = new DisplayImageOptions.Builder();
            
            // All three ids must be non-zero for any to be set: with ids (a, b, 0) no placeholder
            // is applied at all, not even the loading one.
            if(resImageIdOnLoading !=0 && resImageIdOnEmpty != 0 && resImageIdOnFail != 0){
            	displayOptions.showImageOnLoading(resImageIdOnLoading);
                displayOptions.showImageForEmptyUri(resImageIdOnEmpty);
                displayOptions.showImageOnFail(resImageIdOnFail);
            }
            
            displayOptions.cacheInMemory(true);//暂时设置为缓存在内存中
            displayOptions.cacheOnDisk(true);//本地缓存为true
            displayOptions.bitmapConfig(Bitmap.Config.RGB_565); 
  
            displayOptions.imageScaleType(ImageScaleType.EXACTLY);//固定的尺寸
            
            if (isRound) {
                displayOptions.displayer(new RoundedBitmapDisplayer(cornerRadius));
            }
            
            displayOptions.resetViewBeforeLoading(isResetViewBeforeLoading);//清楚上次出现变形的图片

            
            return displayOptions.build();
        }

    /**
     * 获取普通的可显示图片
     * 
     * @return DisplayImageOptions 显示设置参数
     */
    public static DisplayImageOptions getDisplayImageOptions(final int resImageId,int roundPx) {  
        // Differs from the single-id overload in that scaling is EXACTLY and the image is always
        // drawn with a RoundedBitmapDisplayer whose radius comes from roundPx.
        DisplayImageOptions.Builder displayOptions = new DisplayImageOptions.Builder();
        
        if(resImageId !=0){
        	displayOptions.showImageOnLoading(resImageId);
            displayOptions.showImageForEmptyUri(resImageId);
            displayOptions.showImageOnFail(resImageId);
        }
        
        displayOptions.cacheInMemory(true);//暂时设置为缓存在内存中
        displayOptions.cacheOnDisk(true);//本地缓存为true
        displayOptions.bitmapConfig(Bitmap.Config.RGB_565); 
        //这个值用在当前url映射的imageview里面,因为imageview高宽是固定的
        //而当前的图片的size不一定是这么大,所以这个值主要是缩放图片的,保持imageview高宽不变,图片资源高宽不变,图片自动缩放到这个尺寸
        displayOptions.imageScaleType(ImageScaleType.EXACTLY);
        
        displayOptions.displayer(new RoundedBitmapDisplayer(roundPx));
        
        displayOptions.resetViewBeforeLoading(true);//清楚上次出现变形的图片
        
        return displayOptions.build();
    }

    
	/**
	 * 构建圆形各项显示参数
	 */
	private static DisplayImageOptions buildCircleDisplayOptions(int resImageId) {
		DisplayImageOptions.Builder displayOptions = new DisplayImageOptions.Builder();

		if (resImageId != 0) {
			displayOptions.showImageOnLoading(resImageId);
			displayOptions.showImageForEmptyUri(resImageId);
			displayOptions.showImageOnFail(resImageId);
		}
		
		displayOptions.cacheInMemory(true);
		displayOptions.cacheOnDisk(true);
		displayOptions.bitmapConfig(Bitmap.Config.RGB_565);
		displayOptions.imageScaleType(ImageScaleType.EXACTLY);
		
		displayOptions.displayer(new SimpleBitmapDisplayer());

		return displayOptions.build();
	}
	
    /**
     * 获取一个file的url
     * 
     * @param file 文件
     * @return uri 地址
     */
    public static String getUriFromLocalFile(File file) {
        return Uri.decode(Uri.fromFile(file).toString());
    }
}
