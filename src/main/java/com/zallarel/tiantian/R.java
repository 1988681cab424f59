package com.zallarel.tiantian;

public final class R {

    public static final class styleable {
        /**
         * ArcLayout Attributes
         */
        public static final int[] ArcLayout = {
                2130771969,
                2130771974,
                2130771989
        };
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#childSize}
         * attribute's value can be found in the {@link #ArcLayout} array.
         */
        public static final int ArcLayout_childSize = 0;
        /**
         * ArcMenu Attributes
         */
        public static final int[] ArcMenu = {
                2130771969,
                2130771974,
                2130771989
        };
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#childSize}
         * attribute's value can be found in the {@link #ArcMenu} array.
         */
        public static final int ArcMenu_childSize = 0;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#fromDegrees}
         * attribute's value can be found in the {@link #ArcMenu} array.
         */
        public static final int ArcMenu_fromDegrees = 1;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#toDegrees}
         * attribute's value can be found in the {@link #ArcMenu} array.
         */
        public static final int ArcMenu_toDegrees = 2;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#fromDegrees}
         * attribute's value can be found in the {@link #ArcLayout} array.
         */
        public static final int ArcLayout_fromDegrees = 1;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#toDegrees}
         * attribute's value can be found in the {@link #ArcLayout} array.
         */
        public static final int ArcLayout_toDegrees = 2;
        /**
         * CircleImageView Attributes
         */
        public static final int[] CircleImageView = {
                2130771991,
                2130771992,
                2130771993
        };
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#border_color}
         * attribute's value can be found in the {@link #CircleImageView} array.
         */
        public static final int CircleImageView_border_color = 1;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#border_overlay}
         * attribute's value can be found in the {@link #CircleImageView} array.
         */
        public static final int CircleImageView_border_overlay = 2;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#border_width}
         * attribute's value can be found in the {@link #CircleImageView} array.
         */
        public static final int CircleImageView_border_width = 0;
        /**
         * CircularProgressView Attributes
         */
        public static final int[] CircularProgressView = {
                2130771994,
                2130771995,
                2130771996,
                2130771997,
                2130771998,
                2130771999,
                2130772000,
                2130772001,
                2130772002,
                2130772003
        };
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#cpv_animAutostart}
         * attribute's value can be found in the {@link #CircularProgressView} array.
         */
        public static final int CircularProgressView_cpv_animAutostart = 8;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#cpv_animDuration}
         * attribute's value can be found in the {@link #CircularProgressView} array.
         */
        public static final int CircularProgressView_cpv_animDuration = 2;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#cpv_animSteps}
         * attribute's value can be found in the {@link #CircularProgressView} array.
         */
        public static final int CircularProgressView_cpv_animSteps = 9;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#cpv_animSwoopDuration}
         * attribute's value can be found in the {@link #CircularProgressView} array.
         */
        public static final int CircularProgressView_cpv_animSwoopDuration = 3;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#cpv_animSyncDuration}
         * attribute's value can be found in the {@link #CircularProgressView} array.
         */
        public static final int CircularProgressView_cpv_animSyncDuration = 4;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#cpv_color}
         * attribute's value can be found in the {@link #CircularProgressView} array.
         */
        public static final int CircularProgressView_cpv_color = 5;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#cpv_indeterminate}
         * attribute's value can be found in the {@link #CircularProgressView} array.
         */
        public static final int CircularProgressView_cpv_indeterminate = 7;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#cpv_maxProgress}
         * attribute's value can be found in the {@link #CircularProgressView} array.
         */
        public static final int CircularProgressView_cpv_maxProgress = 1;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#cpv_progress}
         * attribute's value can be found in the {@link #CircularProgressView} array.
         */
        public static final int CircularProgressView_cpv_progress = 0;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#cpv_thickness}
         * attribute's value can be found in the {@link #CircularProgressView} array.
         */
        public static final int CircularProgressView_cpv_thickness = 6;
        /**
         * ConstrainedImageView Attributes
         */
        public static final int[] ConstrainedImageView = {
                2130771968,
                2130771971,
                2130771972
        };
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#aspect}
         * attribute's value can be found in the {@link #ConstrainedImageView} array.
         */
        public static final int ConstrainedImageView_aspect = 0;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#decorate}
         * attribute's value can be found in the {@link #ConstrainedImageView} array.
         */
        public static final int ConstrainedImageView_decorate = 1;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#decorateNewStyle}
         * attribute's value can be found in the {@link #ConstrainedImageView} array.
         */
        public static final int ConstrainedImageView_decorateNewStyle = 2;
        /**
         * CropImageView Attributes
         */
        public static final int[] CropImageView = {
                2130772004,
                2130772005,
                2130772006,
                2130772007
        };
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#highlightColor}
         * attribute's value can be found in the {@link #CropImageView} array.
         */
        public static final int CropImageView_highlightColor = 0;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#showCircle}
         * attribute's value can be found in the {@link #CropImageView} array.
         */
        public static final int CropImageView_showCircle = 2;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#showHandles}
         * attribute's value can be found in the {@link #CropImageView} array.
         */
        public static final int CropImageView_showHandles = 3;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#showThirds}
         * attribute's value can be found in the {@link #CropImageView} array.
         */
        public static final int CropImageView_showThirds = 1;
        /**
         * Emojicon Attributes
         */
        public static final int[] Emojicon = {
                2130772008,
                2130772009,
                2130772010,
                2130772011,
                2130772012
        };
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#emojiconAlignment}
         * attribute's value can be found in the {@link #Emojicon} array.
         */
        public static final int Emojicon_emojiconAlignment = 1;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#emojiconSize}
         * attribute's value can be found in the {@link #Emojicon} array.
         */
        public static final int Emojicon_emojiconSize = 0;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#emojiconTextLength}
         * attribute's value can be found in the {@link #Emojicon} array.
         */
        public static final int Emojicon_emojiconTextLength = 3;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#emojiconTextStart}
         * attribute's value can be found in the {@link #Emojicon} array.
         */
        public static final int Emojicon_emojiconTextStart = 2;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#emojiconUseSystemDefault}
         * attribute's value can be found in the {@link #Emojicon} array.
         */
        public static final int Emojicon_emojiconUseSystemDefault = 4;
        /**
         * FlowLayout Attributes
         */
        public static final int[] FlowLayout = {
                2130772013,
                2130772014
        };
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#horizontal_spacing}
         * attribute's value can be found in the {@link #FlowLayout} array.
         */
        public static final int FlowLayout_horizontal_spacing = 0;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#vertical_spacing}
         * attribute's value can be found in the {@link #FlowLayout} array.
         */
        public static final int FlowLayout_vertical_spacing = 1;
        /**
         * IgColorDrawable Attributes
         */
        public static final int[] IgColorDrawable = {
                2130771970
        };
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#color}
         * attribute's value can be found in the {@link #IgColorDrawable} array.
         */
        public static final int IgColorDrawable_color = 0;
        /**
         * IgImageView Attributes
         */
        public static final int[] IgImageView = {
                2130771973,
                2130771981
        };
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#frame}
         * attribute's value can be found in the {@link #IgImageView} array.
         */
        public static final int IgImageView_frame = 0;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#placeholder}
         * attribute's value can be found in the {@link #IgImageView} array.
         */
        public static final int IgImageView_placeholder = 1;
        /**
         * IgLoadingSpinner Attributes
         */
        public static final int[] IgLoadingSpinner = {
                2130771987
        };
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#size}
         * attribute's value can be found in the {@link #IgLoadingSpinner} array.
         */
        public static final int IgLoadingSpinner_size = 0;
        /**
         * NumberPicker Attributes
         */
        public static final int[] NumberPicker = {
                2130771975,
                2130771976,
                2130771977,
                2130771978,
                2130771979,
                2130771984,
                2130771985,
                2130771986,
                2130771988,
                2130771990
        };
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#internalLayout}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_internalLayout = 0;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#internalMaxHeight}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_internalMaxHeight = 1;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#internalMaxWidth}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_internalMaxWidth = 2;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#internalMinHeight}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_internalMinHeight = 3;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#internalMinWidth}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_internalMinWidth = 4;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#selectionDivider}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_selectionDivider = 5;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#selectionDividerHeight}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_selectionDividerHeight = 6;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#selectionDividersDistance}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_selectionDividersDistance = 7;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#solidColor}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_solidColor = 8;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#virtualButtonPressedDrawable}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_virtualButtonPressedDrawable = 9;
        /**
         * PullToRefresh Attributes
         */
        public static final int[] PullToRefresh = {
                2130772015,
                2130772016,
                2130772017,
                2130772018,
                2130772019,
                2130772020,
                2130772021,
                2130772022,
                2130772023,
                2130772024,
                2130772025,
                2130772026,
                2130772027,
                2130772028,
                2130772029,
                2130772030,
                2130772031,
                2130772032,
                2130772033
        };
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrAdapterViewBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrAnimationStyle}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrDrawable}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrDrawableBottom}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrDrawableEnd}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrDrawableStart}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrDrawableStart = 7;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrDrawableTop}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrDrawableTop = 17;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrHeaderBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrHeaderSubTextColor}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrHeaderTextAppearance}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrHeaderTextColor}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrListViewExtrasEnabled}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrMode}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrMode = 4;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrOverScroll}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrRefreshableViewBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrRotateDrawableWhilePulling}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrScrollingWhileRefreshingEnabled}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrShowIndicator}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#ptrSubHeaderTextAppearance}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        /**
         * PullToRefreshListView Attributes
         */
        public static final int[] PullToRefreshListView = {
                2130771982,
                2130771983
        };
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#pulltoloadmore}
         * attribute's value can be found in the {@link #PullToRefreshListView} array.
         */
        public static final int PullToRefreshListView_pulltoloadmore = 0;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#pulltorefresh}
         * attribute's value can be found in the {@link #PullToRefreshListView} array.
         */
        public static final int PullToRefreshListView_pulltorefresh = 1;
        /**
         * RayLayout Attributes
         */
        public static final int[] RayLayout = {
                2130772034
        };
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#leftHolderWidth}
         * attribute's value can be found in the {@link #RayLayout} array.
         */
        public static final int RayLayout_leftHolderWidth = 0;
        /**
         * SelectableRoundedImageView Attributes
         */
        public static final int[] SelectableRoundedImageView = {
                16843037,
                2130772035,
                2130772036,
                2130772037,
                2130772038,
                2130772039,
                2130772040,
                2130772041
        };
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#sriv_border_color}
         * attribute's value can be found in the {@link #SelectableRoundedImageView} array.
         */
        public static final int SelectableRoundedImageView_sriv_border_color = 6;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#sriv_border_width}
         * attribute's value can be found in the {@link #SelectableRoundedImageView} array.
         */
        public static final int SelectableRoundedImageView_sriv_border_width = 5;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#sriv_left_bottom_corner_radius}
         * attribute's value can be found in the {@link #SelectableRoundedImageView} array.
         */
        public static final int SelectableRoundedImageView_sriv_left_bottom_corner_radius = 3;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#sriv_left_top_corner_radius}
         * attribute's value can be found in the {@link #SelectableRoundedImageView} array.
         */
        public static final int SelectableRoundedImageView_sriv_left_top_corner_radius = 1;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#sriv_oval}
         * attribute's value can be found in the {@link #SelectableRoundedImageView} array.
         */
        public static final int SelectableRoundedImageView_sriv_oval = 7;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#sriv_right_bottom_corner_radius}
         * attribute's value can be found in the {@link #SelectableRoundedImageView} array.
         */
        public static final int SelectableRoundedImageView_sriv_right_bottom_corner_radius = 4;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#sriv_right_top_corner_radius}
         * attribute's value can be found in the {@link #SelectableRoundedImageView} array.
         */
        public static final int SelectableRoundedImageView_sriv_right_top_corner_radius = 2;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#scaleType}
         * attribute's value can be found in the {@link #SelectableRoundedImageView} array.
         */
        public static final int SelectableRoundedImageView_android_scaleType = 0;
        /**
         * ToggleButton Attributes
         */
        public static final int[] ToggleButton = {
                2130772042,
                2130772043,
                2130772044,
                2130772045,
                2130772046,
                2130772047
        };
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#animate}
         * attribute's value can be found in the {@link #ToggleButton} array.
         */
        public static final int ToggleButton_animate = 5;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#borderWidth}
         * attribute's value can be found in the {@link #ToggleButton} array.
         */
        public static final int ToggleButton_borderWidth = 0;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#offBorderColor}
         * attribute's value can be found in the {@link #ToggleButton} array.
         */
        public static final int ToggleButton_offBorderColor = 1;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#offColor}
         * attribute's value can be found in the {@link #ToggleButton} array.
         */
        public static final int ToggleButton_offColor = 2;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#onColor}
         * attribute's value can be found in the {@link #ToggleButton} array.
         */
        public static final int ToggleButton_onColor = 3;
        /**
         * <p>This symbol is the offset where the {@link com.zallarel.tiantian.R.attr#spotColor}
         * attribute's value can be found in the {@link #ToggleButton} array.
         */
        public static final int ToggleButton_spotColor = 4;
    }

    public static final class xml {
        public static final int ttwx_provider = 0x7f050000;
    }

    public static final class style {

        public static final int ActionBarStyle = 0x7f080000;
        public static final int ActionBarTheme = 0x7f080001;
        public static final int AppBaseTheme = 0x7f080002;
        public static final int FullBleedTheme = 0x7f080003;
        public static final int Advertisement = 0x7f080004;
        public static final int AppTheme = 0x7f080005;
        public static final int AppThemeAll = 0x7f080006;
        public static final int ButtonStyle = 0x7f080007;
        public static final int Crop = 0x7f080008;
        public static final int CropButton = 0x7f08000e;
        public static final int Crop_ActionButton = 0x7f080009;
        public static final int Crop_ActionButtonText = 0x7f08000a;
        public static final int Crop_ActionButtonText_Cancel = 0x7f08000b;
        public static final int Crop_ActionButtonText_Done = 0x7f08000c;
        public static final int Crop_DoneCancelBar = 0x7f08000d;
        public static final int CustomDialogStyle = 0x7f08000f;
        public static final int Dialog = 0x7f080010;
        public static final int EbpayActivityAnim = 0x7f080011;
        public static final int EbpayActivityAnim2 = 0x7f080012;
        public static final int EbpayPromptDialog = 0x7f080013;
        public static final int EbpayThemeActivit = 0x7f080014;
        public static final int EbpayThemeActivitTranslucent = 0x7f080015;
        public static final int EbpayThemeActivityBase = 0x7f080016;
        public static final int EbpayThemeActivityWelcome = 0x7f080017;
        public static final int EditCommonStyle = 0x7f080018;
        public static final int FollowButtonStyle = 0x7f080019;
        public static final int FormSubtitle = 0x7f08001a;
        public static final int IgActionBarTitleText = 0x7f08001b;
        public static final int IgActionBarTitleText_Dark = 0x7f08001c;
        public static final int IgAutoCompleteTextView = 0x7f08001d;
        public static final int IgCaptionTextView = 0x7f08001e;
        public static final int IgDialog = 0x7f08001f;
        public static final int IgEditTextStyle = 0x7f080020;
        public static final int IgFollowButtonStyle = 0x7f080021;
        public static final int IgGreenButtonStyleLarge = 0x7f080022;
        public static final int IgImageLoadingBarHorizontal = 0x7f080023;
        public static final int IgProfileButtonText = 0x7f080024;
        public static final int IgProfileScoreboardCount = 0x7f080025;
        public static final int IgProfileScoreboardLabel = 0x7f080026;
        public static final int IgTextboxStyle = 0x7f080027;
        public static final int IgUploadProgressBar = 0x7f080028;
        public static final int ListDialog = 0x7f080029;
        public static final int LoginSubtitle = 0x7f08002a;
        public static final int LoginTheme = 0x7f08002b;
        public static final int MyAnimBottom = 0x7f08002c;
        public static final int MyDialogStyleBottom = 0x7f08002d;
        public static final int MyExitDialog = 0x7f08002e;
        public static final int MyTranslucent = 0x7f08002f;
        public static final int PickerDialog = 0x7f080030;
        public static final int ProfileFollowText = 0x7f080031;
        public static final int ProfileFullName = 0x7f080032;
        public static final int ProfileScoreboardButton = 0x7f080033;
        public static final int SButtonStyle = 0x7f080034;
        public static final int SignUpTextStyle = 0x7f080035;
        public static final int SplashTheme = 0x7f080036;
        public static final int TextViewStyle = 0x7f080037;
        public static final int Theme_UMDefault = 0x7f080038;
        public static final int Theme_UMDialog = 0x7f080039;
        public static final int Transparent = 0x7f08003a;
        public static final int WaitingDialog = 0x7f08003b;
        public static final int WhitehTheme = 0x7f08003c;
        public static final int anim_popup_dir = 0x7f08003d;
        public static final int animationDialog = 0x7f08003e;
        public static final int bd_wallet_custom_dialog_theme = 0x7f08003f;
        public static final int bd_wallet_plugin_update_progressbar = 0x7f080040;
        public static final int bd_wallet_title_bar_title = 0x7f080041;
        public static final int buttonBarButtonStyle = 0x7f080042;
        public static final int dialogText = 0x7f080043;
        public static final int headDialog = 0x7f080044;
        public static final int hottag = 0x7f080045;
        public static final int layout_wrap = 0x7f080046;
        public static final int ptr_arrow = 0x7f080047;
        public static final int ptr_header = 0x7f080048;
        public static final int ptr_headerContainer = 0x7f080049;
        public static final int ptr_last_updated = 0x7f08004a;
        public static final int ptr_spinner = 0x7f08004b;
        public static final int ptr_text = 0x7f08004c;
        public static final int ptr_textwrapper = 0x7f08004d;
        public static final int shareDialog = 0x7f08004e;
        public static final int syncDialog = 0x7f08004f;
        public static final int umeng_fb_image_dialog_anim = 0x7f080050;
        public static final int umeng_fb_speech_dialog_style = 0x7f080051;
        public static final int umeng_socialize_action_bar_item_im = 0x7f080052;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f080053;
        public static final int umeng_socialize_action_bar_itemlayout = 0x7f080054;
        public static final int umeng_socialize_dialog_anim_fade = 0x7f080055;
        public static final int umeng_socialize_dialog_animations = 0x7f080056;
        public static final int umeng_socialize_divider = 0x7f080057;
        public static final int umeng_socialize_edit_padding = 0x7f080058;
        public static final int umeng_socialize_list_item = 0x7f080059;
        public static final int umeng_socialize_popup_dialog = 0x7f08005a;
        public static final int umeng_socialize_popup_dialog_anim = 0x7f08005b;
        public static final int umeng_socialize_shareboard_animation = 0x7f08005c;
    }

    /**
     * String resources.
     */
    public static final class string {

        public static final int app_name = 0x7f0a004a;

        public static final int UMAppUpdate = 0x7f0a0000;
        public static final int UMBreak_Network = 0x7f0a0001;
        public static final int UMDialog_InstallAPK = 0x7f0a0002;
        public static final int UMGprsCondition = 0x7f0a0003;
        public static final int UMIgnore = 0x7f0a0004;
        public static final int UMNewVersion = 0x7f0a0005;
        public static final int UMNotNow = 0x7f0a0006;
        public static final int UMTargetSize = 0x7f0a0007;
        public static final int UMToast_IsUpdating = 0x7f0a0008;
        public static final int UMUpdateCheck = 0x7f0a003f;
        public static final int UMUpdateContent = 0x7f0a0009;
        public static final int UMUpdateNow = 0x7f0a000a;
        public static final int UMUpdateSize = 0x7f0a000b;
        public static final int UMUpdateTitle = 0x7f0a000c;
        public static final int account = 0x7f0a0040;
        public static final int add_all = 0x7f0a0041;
        public static final int add_friends = 0x7f0a0042;
        public static final int adding = 0x7f0a0043;
        public static final int agreement = 0x7f0a0044;
        public static final int album = 0x7f0a0045;
        public static final int alert_dialog_ok = 0x7f0a0046;
        public static final int all_comments = 0x7f0a0047;
        public static final int all_coupon = 0x7f0a0048;
        public static final int apk_file_not_exists = 0x7f0a0049;
        public static final int appbackground = 0x7f0a004b;
        public static final int appcancel = 0x7f0a004c;
        public static final int appexit = 0x7f0a004d;
        public static final int appexitor = 0x7f0a004e;
        public static final int applogout = 0x7f0a004f;
        public static final int apply_rightnow = 0x7f0a0051;
        public static final int apply = 0x7f0a0050;
        public static final int are_you_here = 0x7f0a0052;
        public static final int are_you_sure = 0x7f0a0053;
        public static final int authorize = 0x7f0a0054;
        public static final int authorize_successed = 0x7f0a0055;
        public static final int authorize_successed_loading = 0x7f0a0056;
        public static final int avatar_capture = 0x7f0a0057;
        public static final int avatar_change = 0x7f0a0058;
        public static final int avatar_from_album = 0x7f0a0059;
        public static final int back = 0x7f0a005a;
        public static final int bd_wallet_back = 0x7f0a005b;
        public static final int bd_wallet_balance_setting_rightnow = 0x7f0a005c;
        public static final int bd_wallet_check_balance = 0x7f0a005d;
        public static final int bd_wallet_credit = 0x7f0a005e;
        public static final int bd_wallet_debit = 0x7f0a005f;
        public static final int bd_wallet_disabled = 0x7f0a0060;
        public static final int bd_wallet_downloading = 0x7f0a0061;
        public static final int bd_wallet_enabled = 0x7f0a0062;
        public static final int bd_wallet_fail_tips = 0x7f0a0063;
        public static final int bd_wallet_forget_phone_pwd = 0x7f0a0064;
        public static final int bd_wallet_get_pwd_info_error = 0x7f0a0065;
        public static final int bd_wallet_install = 0x7f0a0066;
        public static final int bd_wallet_install_complete = 0x7f0a0067;
        public static final int bd_wallet_load_complete_tips = 0x7f0a0068;
        public static final int bd_wallet_load_error = 0x7f0a0069;
        public static final int bd_wallet_load_fail = 0x7f0a006a;
        public static final int bd_wallet_load_fail_tips = 0x7f0a006b;
        public static final int bd_wallet_login_now = 0x7f0a006c;
        public static final int bd_wallet_modify_card_no = 0x7f0a006d;
        public static final int bd_wallet_modify_phone_pwd = 0x7f0a006e;
        public static final int bd_wallet_money_transfer = 0x7f0a006f;
        public static final int bd_wallet_next_update_tips = 0x7f0a0070;
        public static final int bd_wallet_no_more = 0x7f0a0071;
        public static final int bd_wallet_no_record = 0x7f0a0072;
        public static final int bd_wallet_non_update_home_index_btn = 0x7f0a0073;
        public static final int bd_wallet_non_wifi_info = 0x7f0a0074;
        public static final int bd_wallet_not_login = 0x7f0a0075;
        public static final int bd_wallet_own_parent_banks = 0x7f0a0076;
        public static final int bd_wallet_pay_by_order_price = 0x7f0a0077;
        public static final int bd_wallet_pay_security = 0x7f0a0078;
        public static final int bd_wallet_pay_security_desp_1 = 0x7f0a0079;
        public static final int bd_wallet_pay_security_desp_2 = 0x7f0a007a;
        public static final int bd_wallet_pay_security_pp = 0x7f0a007b;
        public static final int bd_wallet_pay_security_pp_tip = 0x7f0a007c;
        public static final int bd_wallet_pay_security_pp_tip1 = 0x7f0a007d;
        public static final int bd_wallet_pay_security_prompt_set = 0x7f0a007e;
        public static final int bd_wallet_pay_security_protection = 0x7f0a007f;
        public static final int bd_wallet_pay_security_protection_install = 0x7f0a0080;
        public static final int bd_wallet_pay_security_protection_message_install = 0x7f0a0081;
        public static final int bd_wallet_pay_security_protection_message_update = 0x7f0a0082;
        public static final int bd_wallet_pay_security_protection_update = 0x7f0a0083;
        public static final int bd_wallet_pay_security_services_tip = 0x7f0a0084;
        public static final int bd_wallet_pay_security_set_fail = 0x7f0a0085;
        public static final int bd_wallet_pay_security_set_pay_pwd_tip = 0x7f0a0086;
        public static final int bd_wallet_pay_security_set_success = 0x7f0a0087;
        public static final int bd_wallet_pay_security_tip = 0x7f0a0088;
        public static final int bd_wallet_pay_security_title = 0x7f0a0089;
        public static final int bd_wallet_pay_securtiy_faq = 0x7f0a008a;
        public static final int bd_wallet_phone_pwd = 0x7f0a008b;
        public static final int bd_wallet_plugin_title = 0x7f0a008c;
        public static final int bd_wallet_refresh_loading = 0x7f0a008d;
        public static final int bd_wallet_refresh_pull_down = 0x7f0a008e;
        public static final int bd_wallet_refresh_release = 0x7f0a008f;
        public static final int bd_wallet_refresh_time = 0x7f0a0090;
        public static final int bd_wallet_reload = 0x7f0a0091;
        public static final int bd_wallet_set_phone_pwd = 0x7f0a0092;
        public static final int bd_wallet_sp_name = 0x7f0a0093;
        public static final int bd_wallet_sp_no = 0x7f0a0094;
        public static final int bd_wallet_trans_no = 0x7f0a0095;
        public static final int bd_wallet_trans_time = 0x7f0a0096;
        public static final int bd_wallet_trans_type = 0x7f0a0097;
        public static final int bd_wallet_update_again_btn = 0x7f0a0098;
        public static final int bd_wallet_update_btn = 0x7f0a0099;
        public static final int bd_wallet_update_ret_home_index_btn = 0x7f0a009a;
        public static final int bd_wallet_yuan = 0x7f0a009b;
        public static final int blend = 0x7f0a009c;
        public static final int build_number = 0x7f0a009d;
        public static final int camera = 0x7f0a009e;
        public static final int cancel = 0x7f0a009f;
        public static final int change_batch = 0x7f0a00a0;
        public static final int change_profile_picture = 0x7f0a00a1;
        public static final int channel_id = 0x7f0a00a2;
        public static final int city = 0x7f0a00a3;
        public static final int city_unknown = 0x7f0a00a4;
        public static final int clear_cache_success = 0x7f0a00a5;
        public static final int clear_log = 0x7f0a00a6;
        public static final int clear_search_history = 0x7f0a00a7;
        public static final int clearing_cache = 0x7f0a00a8;
        public static final int close = 0x7f0a00a9;
        public static final int coin = 0x7f0a00aa;
        public static final int coin_rule = 0x7f0a00ab;
        public static final int coin_value = 0x7f0a00ac;
        public static final int collect_filter = 0x7f0a00ad;
        public static final int come_across_count = 0x7f0a00ae;
        public static final int commentapply = 0x7f0a00af;
        public static final int commentdelete = 0x7f0a00b0;
        public static final int commentinform0 = 0x7f0a00b2;
        public static final int commentinform1 = 0x7f0a00b3;
        public static final int commentinform2 = 0x7f0a00b4;
        public static final int commentinform3 = 0x7f0a00b5;
        public static final int commentinform = 0x7f0a00b1;
        public static final int comments = 0x7f0a00b6;
        public static final int commit = 0x7f0a00b7;
        public static final int commit_successed = 0x7f0a00b8;
        public static final int common = 0x7f0a00b9;
        public static final int confirm_logout = 0x7f0a00ba;
        public static final int contacts_person = 0x7f0a00bb;
        public static final int copy_share_url = 0x7f0a00bc;
        public static final int copyright = 0x7f0a00bd;
        public static final int countrywide_hot = 0x7f0a00be;
        public static final int coupon_code = 0x7f0a00bf;
        public static final int coupon_detail = 0x7f0a00c0;
        public static final int coupon_remarks = 0x7f0a00c1;
        public static final int crop__cancel = 0x7f0a00c2;
        public static final int crop__done = 0x7f0a00c3;
        public static final int crop__pick_error = 0x7f0a00c4;
        public static final int crop__saving = 0x7f0a00c5;
        public static final int crop__wait = 0x7f0a00c6;
        public static final int crop_photo = 0x7f0a00c7;
        public static final int curiosity = 0x7f0a00c8;
        public static final int curiosity_detail = 0x7f0a00c9;
        public static final int custom_text_hint = 0x7f0a00ca;
        public static final int day = 0x7f0a00cb;
        public static final int delete = 0x7f0a00cc;
        public static final int delete_and_report_abuse = 0x7f0a00cd;
        public static final int delete_image = 0x7f0a00ce;
        public static final int delete_this_photo_question = 0x7f0a00cf;
        public static final int dialog_ok = 0x7f0a00d0;
        public static final int disagree_share_sina = 0x7f0a00d1;
        public static final int dismiss = 0x7f0a00d2;
        public static final int doing_check_update = 0x7f0a00d3;
        public static final int dont_delete = 0x7f0a00d4;
        public static final int download_failure = 0x7f0a00d5;
        public static final int ebpay_abandon_balance_charge = 0x7f0a00d6;
        public static final int ebpay_abandon_pay = 0x7f0a00d7;
        public static final int ebpay_accept = 0x7f0a00d8;
        public static final int ebpay_account_forget = 0x7f0a00d9;
        public static final int ebpay_account_login = 0x7f0a00da;
        public static final int ebpay_account_login_tips = 0x7f0a00db;
        public static final int ebpay_account_reg = 0x7f0a00dc;
        public static final int ebpay_account_safe = 0x7f0a00dd;
        public static final int ebpay_account_sec_tips = 0x7f0a00de;
        public static final int ebpay_add_bankcard = 0x7f0a00df;
        public static final int ebpay_add_debit = 0x7f0a00e0;
        public static final int ebpay_add_debit_tip = 0x7f0a00e1;
        public static final int ebpay_bank_belong = 0x7f0a00e2;
        public static final int ebpay_bank_bind_phone = 0x7f0a00e3;
    }
}
