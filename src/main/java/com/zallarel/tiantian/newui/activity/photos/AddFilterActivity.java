/*
 * Lets the user filter and decorate up to nine photos, then passes one publish record per photo to
 * SelectLocationActivity. photoMap, keyed by image path, holds each photo's PhotoTempDesc: its
 * chosen filter, its sticker layer view, the path of its saved snapshot and the resulting
 * PublishPhotoInfo. Switching photos runs through thumbClickListener. It snapshots the photo being
 * left, with its filter and stickers, to a PNG and records it, then swaps in the clicked photo's
 * layer and filter. submit reuses that path: it sets submitting and clicks the last thumbnail
 * again, so the current photo is saved before every stored record is collected. Sticker effects
 * are shown from a local cache first, then refreshed from the network.
 */
package com.zallarel.tiantian.newui.activity.photos;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gpuimage.GPUImageFilter;
import com.gpuimage.GPUImageView;
import com.gpuimage.OnImageDrawSuccess;
import com.gpuimage.PhotoTempDesc;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.PublishPhotoBaseActivity;
import com.zallarel.tiantian.views.FilterPicker;
import com.zallarel.tiantian.views.publishphoto.EffectGroupView;
import com.zallarel.tiantian.views.publishphoto.FilterViewGroup;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.http.beans.EffectSticker;
import com.nostra13.universalimageloader.core.assist.FailReason;
import unnamed.FileUtil;
import unnamed.FilterFactory;
import unnamed.FilterItem;
import unnamed.HomeDataRequest;
import unnamed.ImageData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alibaba.fastjson.JSON;
import unnamed.ListDialogBuilder;
import com.zallarel.tiantian.http.beans.NewEffect;
import com.zallarel.tiantian.http.beans.PublishPhotoInfo;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.ScreenUtils;
import unnamed.BitmapUtil;
import unnamed.ToastUtils;

/**
 *
 * 添加水印
 *
 */

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class AddFilterActivity extends PublishPhotoBaseActivity
        implements DialogInterface.OnCancelListener,
        View.OnClickListener, FilterPicker.OnFilterChangedListener {

    private static final String TAG = "AddFilterActivity";

    // Intent key for the incoming image path; it is also reused as the key for the list of
    // PublishPhotoInfo sent to SelectLocationActivity.
    public static final String EXTRA_IMG_PATH = "img_path";

    private HorizontalScrollView imageScroll;

    private FilterPicker filterPicker;

    // Renders the current photo with its filter. Its tag holds the path of the photo being edited,
    // and applyFilter uses that tag as the photoMap key.
    private GPUImageView gpuImageView;
    // Square container holding the GPU view and, as its last child, the sticker layer of the
    // current photo; onTouchEvent, thumbClickListener and the snapshot step all treat the last
    // child as that layer.
    private RelativeLayout glContainer;

    private LinearLayout photosContainer;

    private EffectGroupView effectGroupView;

    // Created in initData as a 42dp square with 2dp side margins; onNewIntent reuses it, so
    // initData must have run first.
    private LinearLayout.LayoutParams thumbParams;
    // Most recently clicked thumbnail (initially the first photo's); submit clicks it again so the
    // photo on screen is snapshotted before collection.
    private View lastThumb;

    // Path of the photo currently shown and the key of its entry in photoMap; thumbClickListener
    // replaces it only after saving the old photo.
    private String imgPath;

    // Thumbnail row whose last child is always the add button, which is why new thumbnails are
    // inserted at childCount - 1.
    private LinearLayout imageStrip;
    // Text field of the most recently added type 2 sticker; null until one is added, and only this
    // one is touched by submit and hideKeyboard.
    private EditText inputEditText;

    // Sticker layer of the current photo; stickers are added to it, and on a photo switch it is
    // detached and replaced by the next photo's stored layer or a fresh one.
    private RelativeLayout effectContainer;

    private RelativeLayout stickerLayout;

    private Dialog dialog;

    private Bitmap previewBitmap;

    private boolean pendingSave;

    // Set by submit; when the snapshot callback sees it true, it collects all records, starts the
    // location screen and clears it. A failed first save also clears it.
    private boolean submitting;

    // One entry per photo added, so its size is the photo count checked against the nine-photo
    // limit.
    private Map<String, PhotoTempDesc> photoMap = new HashMap<String, PhotoTempDesc>();
    // Filled only during the submit pass and cleared right after the location screen is started.
    private List<PublishPhotoInfo> photoInfos = new ArrayList<PublishPhotoInfo>();
    private Iterator<Map.Entry<String, PhotoTempDesc>> photoIterator;

    private int selectedFilterIndex;

    // -1 until a filter is picked. On submit every record gets index + 1 as its filter id, e.g.
    // picker index 0 becomes "1".
    private int selectedFilterId = -1;

    // True when cached effects were bound in onCreate; a later network success then only refreshes
    // the cache and leaves the view alone.
    private boolean effectsLoaded;

    // Activity tied to the last applied sticker, passed on to SelectLocationActivity. It is
    // cleared when a sticker is cancelled while the path it records matches the current photo.
    private ActivityInfo activityInfo;

    // Every activity-bearing sticker applied is appended here.
    private ArrayList<ActivityInfo> activityInfos = new ArrayList<>();

    int photoCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_filter);

        // Extras must be read before initData, which decodes the image at imgPath.
        activityInfos.clear();

        readIntentExtras();

        initViews();

        // Shows the effect list saved by an earlier successful request straight away, before the
        // network answers.
        NewEffect data = (NewEffect) FileUtil.readFile(mContext, "effect_data");
        if (data != null) {
            effectGroupView.setData(data.getEffect_data());
            effectGroupView.setOnEffectClickListener(new EffectGroupView.OnEffectClickListener() {
                @Override
                public void onEffectClick(EffectSticker sticker) {
                    showFilterDialog(sticker);
                }
            });

            effectsLoaded = true;
        }

        // The refresh always runs; its success handler rewrites the cache even when cached data is
        // already shown.
        loadEffects();

        // Runs after initViews because it needs the picker, GPU view and thumbnail row to exist.
        initData();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity records the top child of glContainer as the current
        // photo's sticker layer, so stickers added since the last switch are kept with that photo.
        View view = glContainer.getChildAt(glContainer.getChildCount() - 1);
        if (view instanceof RelativeLayout) {
            RelativeLayout rl = (RelativeLayout) view;

            if (photoMap != null && photoMap.size() > 0
                    && photoMap.get(imgPath) != null) {
                if(view!=null){

                    photoMap.get(imgPath).setView(view);//保存该图片的滤镜新建的内容图层(再次加滤镜的时候会用到)
                }
            }
        }
        return super.onTouchEvent(event);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String imagePath = intent.getStringExtra(EXTRA_IMG_PATH);
        LoggerUtil.i(TAG,"onNewIntent  imagePath:"+imagePath);
        ImageView newImageView = new ImageView(mContext);
        newImageView.setTag(imagePath);
        newImageView.setOnClickListener(thumbClickListener);
        newImageView.setLayoutParams(thumbParams);

        Bitmap img = BitmapFactory.decodeFile(imagePath);
        newImageView.setImageBitmap(img);

        // Insert before the add button, which must stay last in the row.
        imageStrip.addView(newImageView, imageStrip.getChildCount() - 1);

        // The GPU view's tag already points at the new path before the switch runs.
        gpuImageView.setTag(imagePath);

        PhotoTempDesc desc = new PhotoTempDesc();
        photoMap.put(imagePath, desc);

        // Runs thumbClickListener, which snapshots the photo under the old imgPath and then shows
        // imagePath, whose empty desc has no filter, so the picker resets to index 0.
        newImageView.performClick();
    }



    private void initData() {
        filterPicker.setFilters(FilterFactory.getFilters());
        filterPicker.setOnFilterChangedListener(this);
        filterPicker.setSelectedFilterIndex(selectedFilterIndex);

        Log.d(TAG, "????" + selectedFilterIndex);

        TTApplication.getInstance().getCityCode();

        LoggerUtil.i(TAG,"initData: mImgPath:"+imgPath);

        // Decoded only to test that the file is a readable image; if it is not, the user is told
        // it cannot be used and the screen closes.
        previewBitmap = BitmapFactory.decodeFile(imgPath);

        if (previewBitmap == null) {
            ToastUtils.showMessage(mContext, "不能使用该图片");
            finish();
        } else {
            gpuImageView.setImage(new File(imgPath));
            gpuImageView.setTag(imgPath);

            ImageView ivHeadView = new ImageView(mContext);
            thumbParams = new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, 42),
                    ScreenUtils.dip2px(mContext, 42));
            thumbParams.setMargins(ScreenUtils.dip2px(mContext, 2), 0, ScreenUtils.dip2px(mContext, 2), 0);

            ivHeadView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
            // First photo's thumbnail; it also becomes lastThumb so submit has something to click.
            imageStrip.addView(ivHeadView, thumbParams);

            ivHeadView.setTag(imgPath);
            ivHeadView.setOnClickListener(thumbClickListener);

            // Add button, appended after the first thumbnail and kept last for the rest of the
            // session.
            ImageView ivAdd = new ImageView(mContext);
            lastThumb = ivHeadView;
            ivAdd.setBackgroundColor(Color.parseColor("#555555"));
            ivAdd.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ivAdd.setImageResource(R.drawable.icon_add_photo);
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // photoMap counts the first photo too, so with 9 entries the toast is shown
                    // and no picker opens.
                    if (photoMap.size() == 9) {
                        ToastUtils.showMessage(mContext, "最多选择九张照片");
                        return;
                    }

                    Intent intent = new Intent(mContext, SelectPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("dialog_title", "选择照片");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            imageStrip.addView(ivAdd, thumbParams);

            // Registers the first photo so filters and snapshots have an entry to write into.
            photoMap.put(imgPath, new PhotoTempDesc());
        }
    }

    // Posts a request for the effect list. Success saves it under the same cache name onCreate
    // reads and binds it only if nothing was bound yet; an error falls back to the cache.
    private void loadEffects() {
        HomeDataRequest task = new HomeDataRequest();
        task.setBeanClass(NewEffect.class);
        task.setCallBack(new IHttpResponseHandler<NewEffect>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, NewEffect result) {
                FileUtil.saveFile(mContext, "effect_data", result);

                if (!effectsLoaded) {
                    effectGroupView.setData(result.getEffect_data());
                    effectGroupView.setOnEffectClickListener(new EffectGroupView.OnEffectClickListener() {
                        @Override
                        public void onEffectClick(EffectSticker sticker) {
                            showFilterDialog(sticker);
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(int statusCode, String result) {
                // If the cache existed, onCreate already bound it, so this binds the same data
                // again; with no cache nothing is shown.
                NewEffect data = (NewEffect) FileUtil.readFile(mContext, "effect_data");
                if(data!=null){
                    effectGroupView.setData(data.getEffect_data());
                    effectGroupView.setOnEffectClickListener(new EffectGroupView.OnEffectClickListener() {
                        @Override
                        public void onEffectClick(EffectSticker sticker) {
                            showFilterDialog(sticker);
                        }
                    });
                }
            }
        });
        task.doPost(mContext);
    }

    private void initViews() {
        filterPicker = (FilterPicker)findViewById(R.id.fragment_filter_filter_picker);
        filterPicker.setEffectFilterPicker(false);

        effectGroupView = (EffectGroupView) findViewById(R.id.view_new_effect_group);

        glContainer = (RelativeLayout) findViewById(R.id.fragment_filter_gl_view);
        // Makes the preview a square whose side is the application's screen width value.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(TTApplication.newUiScreenWidth,
                TTApplication.newUiScreenWidth);
        glContainer.setLayoutParams(params);



        gpuImageView = (GPUImageView) findViewById(R.id.iv_gpu_imgage);

        findViewById(R.id.button_back).setOnClickListener(this);
        findViewById(R.id.button_toggle_lux).setOnClickListener(this);

        Button acceptButton = (Button)findViewById(R.id.button_accept);
        acceptButton.setOnClickListener(this);

        imageScroll = (HorizontalScrollView) findViewById(R.id.hs_images);
        imageStrip = (LinearLayout) findViewById(R.id.ll_images);

        photosContainer = (LinearLayout) findViewById(R.id.ll_photos);

        // Initial sticker layer, added last so it becomes the top child the rest of the code
        // reads.
        effectContainer = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        glContainer.addView(effectContainer, params2);
    }

    // Switches photos. It saves a snapshot and record for the photo at imgPath, then loads the
    // clicked one; during submit it also gathers all records and moves on.
    private View.OnClickListener thumbClickListener = new View.OnClickListener() {
        // Layer of the photo being left, captured before the asynchronous render so the UI-thread
        // callback works on that photo's stickers.
        private RelativeLayout currentLayout;

        @SuppressWarnings("resource")
        @Override
        public void onClick(View clickedThumb) {
            try {
                // Remembered so submit can repeat this click for the photo shown last.
                lastThumb = clickedThumb;
                // Current filter, reapplied before rendering so the captured bitmap carries it.
                final FilterItem mFilter = gpuImageView.getIgFilter();
                LoggerUtil.i(TAG,"onClick  mImgPath:"+imgPath +" path:"+clickedThumb.getTag()
                        +"---data:"+photoMap.get(imgPath));

                // The top child of glContainer is taken as the current photo's sticker layer.
                View view = glContainer.getChildAt(glContainer.getChildCount() - 1);

                currentLayout = null;

                if (view instanceof RelativeLayout) {
                    currentLayout = (RelativeLayout) view;

                    photoMap.get(imgPath).setView(view);//保存该图片的滤镜新建的内容图层(再次加滤镜的时候会用到)
                }

                gpuImageView.setFilter(mFilter.getFilter());
                // The filtered bitmap arrives in a callback; view work is posted to the UI thread.
                gpuImageView.getImage(new OnImageDrawSuccess() {

                        @Override
                        public void onDrawSuccess(final Bitmap bitmap) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FilterViewGroup view;
                                    // Before capturing, each sticker loses its border and cancel
                                    // button so neither shows in the saved image.
                                    for(int i = 0;i < currentLayout.getChildCount();i++){
                                        View v = currentLayout.getChildAt(i);
                                        if(v instanceof FilterViewGroup){
                                            view = (FilterViewGroup) v;
                                            view.setBackgroundResource(0);
                                            view.hideCancleBtn(true);
                                            view.setOnImageCancel(new FilterViewGroup.OnImageCancelListener() {
                                                @Override
                                                public void onCancel() {
                                                    // Cancelling a sticker clears the bound activity
                                                    // only when that activity's picUrl equals the path
                                                    // being edited.
                                                    if (!TextUtils.isEmpty(imgPath) && activityInfo != null && imgPath.equals(activityInfo.getPicUrl() + "")) {
                                                        activityInfo = null;
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    PublishPhotoInfo info = new PublishPhotoInfo();

                                    // Capture the filtered image together with its stickers as one bitmap
                                    glContainer.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                    // Hiding the GPU view leaves the filtered bitmap as the
                                    // container background under the stickers, so getViewImage
                                    // captures photo, filter and stickers as one image.
                                    gpuImageView.setVisibility(View.GONE);

                                    Bitmap img = BitmapUtil.getViewImage(glContainer);

                                    gpuImageView.setVisibility(View.VISIBLE);
                                    // Shows the GPU view again and reloads the source file.
                                    gpuImageView.setImage(new File(imgPath));

                                    List<String> stickList = new ArrayList<>();
                                    List<String> inputList = new ArrayList<>();

                                    // Restores borders and cancel buttons, then collects sticker
                                    // ids and texts in child order; stickers without text add
                                    // nothing to inputList, so the two lists can differ in length.
                                    if(currentLayout != null) {
                                        for (int i = 0; i < currentLayout.getChildCount(); i++) {
                                            View v = currentLayout.getChildAt(i);
                                            if (v instanceof FilterViewGroup) {
                                                view = (FilterViewGroup) v;
                                                view.setBackgroundResource(R.drawable.bg_filter_boder);
                                                String stickId = view.getSticker().getId();
                                                stickList.add(stickId);

                                                if(view.getInPutString()!=null){
                                                    inputList.add(view.getInPutString());
                                                }

                                                view.hideCancleBtn(false);
                                                view.setOnImageCancel(new FilterViewGroup.OnImageCancelListener() {
                                                    @Override
                                                    public void onCancel() {
                                                        if (!TextUtils.isEmpty(imgPath) && activityInfo != null && imgPath.equals(activityInfo.getPicUrl() + "")) {
                                                            activityInfo = null;
                                                        }
                                                    }
                                                });
                                            }
                                        }


                                        info.setEffect_ids(stickList);
                                        info.setEffect_contents(inputList);
                                    }

                                    // First snapshot of this photo: written with a millisecond
                                    // timestamp name under tiantian_photos on external storage,
                                    // and recorded as the photo's url.
                                    if(photoMap.get(imgPath).getUrl() == null){
                                        String folder = Environment.getExternalStorageDirectory()+"/tiantian_photos/";
                                        String name   = System.currentTimeMillis()+".png";
                                        File ff = new File(folder);
                                        if(!ff.exists()){
                                            ff.mkdirs();
                                        }

                                        try {
                                            //滤镜图片创建成功
                                            BitmapUtil.saveBitmapAndAddToMediaStore(folder
                                                    + name,name,img);
                                            photoMap.get(imgPath).setUrl(folder
                                                    + name);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtils.showMessage(mContext, "图片保存失败");
                                            // A failed first save ends a pending submit; url stays
                                            // null, so no record is stored for this photo below.
                                            if (submitting) {
                                                submitting = false;
                                                dismissProgressDialog();
                                            }
                                        }
                                        LoggerUtil.i(TAG,"info.setPath  path: new"+ folder
                                                + name);
                                    }else{
                                        // Later snapshots are saved to a new file beside the old
                                        // one, whose path replaces the one recorded in the map,
                                        // and info below is set from that stored path.
                                        // deleteOnExit only takes effect when the process ends.
                                        try{
                                          File file = new File(photoMap.get(imgPath).getUrl());
                                            file.deleteOnExit();

                                            String name   = System.currentTimeMillis()+".png";
                                            String newPath = file.getParent() + "/" + name;
                                            BitmapUtil.saveBitmapAndAddToMediaStore(
                                                    newPath,name,img);
                                            photoMap.get(imgPath).setUrl(newPath);
                                            LoggerUtil.i(TAG,"info.setPath  path:change  "+photoMap.get(imgPath).getUrl());
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                    // Path from the desc; it is null when the first save failed.
                                    info.setPath(photoMap.get(imgPath).getUrl());

                                    LoggerUtil.i(TAG,"GET DATA  info:"+info);

                                    View view2 = glContainer.getChildAt(glContainer.getChildCount() - 1);

                                    // The current layer is detached so the next photo's layer can
                                    // take the top slot.
                                    if (view2 instanceof RelativeLayout) {
                                        glContainer.removeView(effectContainer);
                                    }

                                    // A record is stored only once a snapshot path exists; submit
                                    // gathers only entries with a record.
                                    if (photoMap.get(imgPath).getUrl() != null) {
                                        photoMap.get(imgPath).setInfo(info);
                                    }

                                    LoggerUtil.i(TAG,"GET DATA   mShowPhotoMap:"+photoMap);

                                    // From here on this local path is the clicked photo, while the
                                    // field still names the photo just saved.
                                    String imgPath = (String) clickedThumb.getTag();
                                    // Restores the clicked photo's saved sticker layer as top
                                    // child, or gives it a new empty full-size layer.
                                    if (photoMap.get(imgPath).getView() != null) {
                                        effectContainer = (RelativeLayout) photoMap.get(imgPath)
                                                .getView();
                                        glContainer.addView(effectContainer,
                                                glContainer.getChildCount());
                                    } else {
                                        effectContainer = new RelativeLayout(mContext);
                                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.FILL_PARENT,
                                                RelativeLayout.LayoutParams.FILL_PARENT);
                                        effectContainer.setLayoutParams(params2);

                                        glContainer.addView(effectContainer,
                                                glContainer.getChildCount());
                                    }

                                    // The switch is complete; from now on filters and snapshots go
                                    // to the clicked photo.
                                    AddFilterActivity.this.imgPath = imgPath;

                                    gpuImageView.setTag(imgPath);
                                    hideKeyboard();

                                    gpuImageView.setImage(new File(imgPath));
                                    // Reapplies the clicked photo's stored filter, or puts the
                                    // picker back on its first filter.
                                    if (photoMap.get(imgPath).getFilter() != null) {
                                        LoggerUtil.i(TAG,"applyFilter -----tag: imgPath:"+ imgPath + "----mShowPhotoMap.get(imgPath)" + photoMap.get(imgPath));
                                        gpuImageView.setFilter(photoMap.get(imgPath).getFilter().getFilter());
                                    } else {
                                        filterPicker.setSelectedFilterIndex(0);
                                    }

                                    // During submit, lastThumb is the thumbnail of the photo just
                                    // saved, so every photo now has its latest record.
                                    if (submitting) {
                                        Iterator<Map.Entry<String, PhotoTempDesc>> it = photoMap.entrySet().iterator();
                                        LoggerUtil.i(TAG, "GET DATA  size:" + photoMap.size()
                                                + "  mShowPhotoMap:" + photoMap);

                                        while (it.hasNext()) {
                                            Map.Entry<String, PhotoTempDesc> entry = it.next();
                                            LoggerUtil.i(TAG, "mShowPhotoMap---GET DATA:" + entry.getValue().getInfo() + "   key:" + entry.getKey());
                                            LoggerUtil.e(TAG, "mShowPhotoMap---GET DATA:" + entry.getValue().getInfo() + "   key:" + entry.getKey());
                                            if (entry.getValue().getInfo() != null) {
                                                PublishPhotoInfo item = entry.getValue().getInfo();

                                                // Every collected record gets the same id from the
                                                // last filter picked, e.g. index 2 gives "3" for all
                                                // photos.
                                                if(selectedFilterId!=-1 && selectedFilterId >= 0){
                                                    item.setFilter_id(selectedFilterId+1+"");
                                                }
                                                photoInfos.add(item);
                                            }
                                        }
                                        dismissProgressDialog();
                                        Intent intent=new Intent(mContext, SelectLocationActivity.class);
                                        // The list is sent under the image-path key, with the
                                        // bound activity alongside.
                                        intent.putExtra(AddFilterActivity.EXTRA_IMG_PATH, (Serializable)photoInfos);
                                        intent.putExtra("activity_info", activityInfo);
                                        startActivity(intent);

                                        // Reset so a later submit starts from an empty list.
                                        photoInfos.clear();
                                        photoCount = 0;

                                        submitting = false;
                                    }
                                }
                            });
                        }
                    });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private void readIntentExtras() {
        imgPath = getIntent().getStringExtra(EXTRA_IMG_PATH);
        activityInfo = (ActivityInfo) getIntent().getSerializableExtra("activity_info");
        LoggerUtil.i(TAG,"getIntentExtras mAcInfo:"+activityInfo);
    }

    @Override
    public void onClick(View v) {
        // Only back and accept have cases; the lux button's clicks reach the default branch and do
        // nothing.
        switch (v.getId()) {
        case R.id.button_back:
            onBackPressed();
            break;
        case R.id.button_accept:
            submit();
            break;
        default:
            break;
        }
    }

    private void submit() {
        // An empty sticker text field loses its hint so the placeholder is not drawn into the
        // snapshot.
        if (inputEditText != null) {
            String text = inputEditText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                inputEditText.setHint("");
            }
        }
        try{
            showProgreessDialog("请稍后");
            // The progress dialog is closed by the snapshot callback once collection ends, or by a
            // failed first save.
            photoIterator = photoMap.entrySet().iterator();
            // Repeats the last thumbnail click with submitting set, so the photo on screen is
            // saved before collection.
            if (lastThumb != null) {
                submitting = true;
                lastThumb.performClick();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Shows the sticker's intro image and text. The button reads as an activity watermark only
    // when the sticker has an activity with a non-empty id; pressing it applies the sticker and
    // closes the dialog.
    public void showFilterDialog(final EffectSticker sticker){
        ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.effect_intro, null);

        ImageView intro_image = (ImageView) view.findViewById(R.id.intro_image);
        ImageLoader.getInstance().displayImage(sticker.getIntroduction_url(), intro_image, TTApplication.notShowImageOptions);

        TextView intro_text = (TextView) view.findViewById(R.id.intro_text);
        intro_text.setText(sticker.getIntroduction());

        Button button_apply = (Button) view.findViewById(R.id.button_apply);

        if (sticker.getActivity()!=null){
            if (!TextUtils.isEmpty(sticker.getActivity().getActivity_id())){
                button_apply.setText("立即添加活动水印");
            }else {
                button_apply.setText("立即添加水印");
            }
        }else {
            button_apply.setText("立即添加水印");
        }

        button_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySticker(sticker);
                dialog.dismiss();
            }
        });

        // Transparent panel background; cancelling the dialog goes to this activity's onCancel.
        dialog = new ListDialogBuilder(mContext)
                .setView(view)
                .setParentPanelBackground(Color.argb(0,0,0,0))
                .setOnCancelListener(this)
                .create();
        dialog.show();
    }

    @Override
    public void onCancel(DialogInterface arg0) {

    }

    // Adds the sticker to the current photo's layer. Stickers whose is-over flag is false first
    // empty the RelativeLayout children of glContainer; types 1 and 2 load one centered image,
    // type 2 with a text field, and type 3 places several images.
    private void applySticker(EffectSticker sticker){
        try{
            activityInfo = null;
            // Replaced by the sticker's own activity, which may be null, so applying a plain
            // sticker drops an earlier binding.
            activityInfo = sticker.getActivity();
            LoggerUtil.i(TAG,"applyEffectFilter sticker: "+ sticker);
            LoggerUtil.i(TAG,"mAcInfo sticker: "+ activityInfo);
            if (sticker.getActivity()!=null && !TextUtils.isEmpty(sticker.getActivity().getActivity_id())){
                // The current path is recorded as picUrl; the cancel listeners compare it with
                // imgPath to decide whether to clear the binding.
                activityInfo.setPicUrl(imgPath);
                activityInfo.setActivity_id(sticker.getActivity().getActivity_id()+"");
                activityInfo.setActivity_title(sticker.getActivity().getActivity_title()+"");
                activityInfos.add(activityInfo);
                LoggerUtil.i(TAG,"mAcInfo sticker: "+ activityInfo.getActivity_id() + "活动" + activityInfo.getActivity_title());
            }

            if(!sticker.isIs_over()){
                // Empties the RelativeLayout children of glContainer, sticker layers included, so
                // the new sticker replaces the ones shown.
                for (int i = glContainer.getChildCount(); i > 0; i--) {
                    View v = glContainer.getChildAt(i);
                    if (v instanceof RelativeLayout) {
                        RelativeLayout rl = (RelativeLayout) v;
                        rl.removeAllViews();
                    }
                }
            }

            if(sticker.getSticker_type() == 1 || sticker.getSticker_type() == 2) {
                ImageLoader.getInstance().loadImage(sticker.getEffect_url(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  View view, Bitmap loadedImage) {
                        final FilterViewGroup group = new FilterViewGroup(mContext);
                        group.setSticker(sticker);
                        // Sticker box is 32 pixels wider than the loaded image and centered in the
                        // layer.
                        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                                loadedImage.getWidth() + 32, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        p.addRule(RelativeLayout.CENTER_IN_PARENT);
                        effectContainer.addView(group, p);

                        ImageView imageView = new ImageView(mContext);
                        imageView.setId(View.generateViewId());

                        imageView.setImageBitmap(loadedImage);

                        group.addView(imageView);

                        if (sticker.getSticker_type() == 2) {
                            final EffectSticker.TextInputDesc desc = sticker.getText_input_desc();
                            // Overwrites the field reference, so only the newest type 2 sticker's
                            // text field is reachable later.
                            inputEditText = new EditText(mContext);

                            inputEditText.setHint("戳我输入");
                            inputEditText.setHintTextColor(Color.WHITE);
                            inputEditText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s,
                                                          int start, int before, int count) {
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s,
                                                              int start, int count, int after) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Gravity turns to centered on any edit, whatever alignment
                                    // was set below.
                                    inputEditText.setGravity(Gravity.CENTER);

                                    // The group keeps the text so the snapshot step can add it to
                                    // the record.
                                    group.setInPutString(s+"");
                                }
                            });

                            inputEditText.setTextColor(Color.parseColor(desc.getText_color()));
                            inputEditText.setBackgroundResource(0);
                            inputEditText.setLines(1);

                            // Alignment 0 puts the text at the top, centered horizontally; any
                            // other value centers it.
                            if (desc.getText_alignment() == 0) {
                                inputEditText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                            } else {
                                inputEditText.setGravity(Gravity.CENTER);
                            }
                            inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, desc.getFont_size());

                            // Width is max_width * 2 + 20. E.g. max_width 50 gives 120 > 100, so
                            // left = imageWidth / 2 - 50 + position[0] and top = imageHeight / 2 -
                            // 45 + position[1].
                            RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(desc.getMax_width() * 2 + 20,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            if(desc.getMax_width() * 2 + 20 > 100){
                                int x = loadedImage.getWidth() / 2 - desc.getMax_width()
                                        + desc.getPosition().get(0);
                                int y = loadedImage.getHeight() / 2 - 45;
                                p1.setMargins(
                                        x,
                                        y + desc.getPosition().get(1), 0, 0);
                            }else{
                                // Narrow fields, e.g. max_width 30 giving 80, use left =
                                // imageWidth / 2 - 30 + position[0] - 10 and top = imageHeight / 2
                                // - 15 - position[1], so the y offset is subtracted here.
                                int x = loadedImage.getWidth() / 2 - desc.getMax_width();
                                p1.setMargins(x + desc.getPosition().get(0)-10,
                                        loadedImage.getHeight() / 2 - 15  - desc.getPosition().get(1),
                                        0,0);
                            }


                            inputEditText.setLayoutParams(p1);

                            group.addView(inputEditText);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri,
                                                   View view) {
                    }
                });
            }else if(sticker.getSticker_type() == 3) {
                // For type 3 the effect url holds a JSON array of ImageData, each with its own url
                // and position.
                List<ImageData> list = JSON.parseArray(sticker.getEffect_url(), ImageData.class);
                LoggerUtil.i(TAG,"getSticker_type()==3  list:"+list);
                for(final ImageData data : list) {
                    ImageLoader.getInstance().loadImage(data.getUrl(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            FilterViewGroup group = new FilterViewGroup(mContext);
                            group.setSticker(sticker);

                            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                                    loadedImage.getWidth() + 20, loadedImage.getHeight() + 20);
                            // Centered in the preview then shifted by the position, e.g. container
                            // width 1080, image 200, position[0] 40 gives x = 540 - 100 + 40 =
                            // 480.
                            int x = glContainer.getWidth() / 2 - loadedImage.getWidth() / 2
                                    + data.getPosition().get(0);
                            int y = glContainer.getHeight() / 2 - loadedImage.getHeight() / 2;

                            p.setMargins(x, y + data.getPosition().get(1), 0, 0);
                            effectContainer.addView(group, p);

                            ImageView imageView = new ImageView(mContext);

                            imageView.setImageBitmap(loadedImage);

                            group.addView(imageView);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onFilterChanged(FilterItem filterItem, int index, FilterPicker picker) {
        applyFilter(filterItem);

        selectedFilterId = index;

        selectedFilterIndex = index;
    }

    // Sets the filter on the GPU view and stores it in the desc keyed by the view's tag, the path
    // being edited; a tag with no entry stores nothing.
    private void applyFilter(FilterItem filterItem) {
        LoggerUtil.i(TAG,"applyFilter paramIgFilter:"+ filterItem);

        GPUImageFilter filter = filterItem.getFilter();
        gpuImageView.setFilter(filter);

        gpuImageView.setIgFilter(filterItem);

        if (photoMap.get(gpuImageView.getTag()) != null) {
            photoMap.get(gpuImageView.getTag()).setFilter(filterItem);
        }
        LoggerUtil.i(TAG,"applyFilter -----tag:"+ gpuImageView.getTag() + "----------" + photoMap.get(gpuImageView.getTag()));
    }

    // Clears focus and makes the latest sticker text field unfocusable, then hides the soft
    // keyboard if the input method is active; with no text field it does nothing.
    private void hideKeyboard() {
        if (inputEditText != null) {
            inputEditText.clearFocus();
            inputEditText.setFocusable(false);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            if (isOpen) {
                imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
