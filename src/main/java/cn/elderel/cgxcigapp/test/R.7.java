package cn.elderel.cgxcigapp.test;

 public final class R {

    public static final class styleable {
          
        
        /**
         * The offset for srlTextRelease
         */
        public static int ClassicsFooter_srlTextRelease = 16;
        /**
         * The offset for srlTextSizeTitle
         */
        public static int ClassicsFooter_srlTextSizeTitle = 17;
        public static int ClassicsHeader_srlAccentColor = 0x00000000;
        /**
         * The offset for srlClassicsSpinnerStyle
         */
        public static int ClassicsHeader_srlClassicsSpinnerStyle = 1;
        /**
         * The offset for srlDrawableArrow
         */
        public static int ClassicsHeader_srlDrawableArrow = 2;
        /**
         * The offset for srlDrawableArrowSize
         */
        public static int ClassicsHeader_srlDrawableArrowSize = 3;
        /**
         * The offset for srlDrawableMarginRight
         */
        public static int ClassicsHeader_srlDrawableMarginRight = 4;
        /**
         * The offset for srlDrawableProgress
         */
        public static int ClassicsHeader_srlDrawableProgress = 5;
        /**
         * The offset for srlDrawableProgressSize
         */
        public static int ClassicsHeader_srlDrawableProgressSize = 6;
        /**
         * The offset for srlDrawableSize
         */
        public static int ClassicsHeader_srlDrawableSize = 7;
        /**
         * The offset for srlEnableLastTime
         */
        public static int ClassicsHeader_srlEnableLastTime = 8;
        /**
         * The offset for srlFinishDuration
         */
        public static int ClassicsHeader_srlFinishDuration = 9;
        /**
         * The offset for srlPrimaryColor
         */
        public static int ClassicsHeader_srlPrimaryColor = 10;
        /**
         * The offset for srlTextFailed
         */
        public static int ClassicsHeader_srlTextFailed = 11;
        /**
         * The offset for srlTextFinish
         */
        public static int ClassicsHeader_srlTextFinish = 12;
        /**
         * The offset for srlTextLoading
         */
        public static int ClassicsHeader_srlTextLoading = 13;
        /**
         * The offset for srlTextPulling
         */
        public static int ClassicsHeader_srlTextPulling = 14;
        /**
         * The offset for srlTextRefreshing
         */
        public static int ClassicsHeader_srlTextRefreshing = 15;
        /**
         * The offset for srlTextRelease
         */
        public static int ClassicsHeader_srlTextRelease = 16;
        /**
         * The offset for srlTextSecondary
         */
        public static int ClassicsHeader_srlTextSecondary = 17;
        /**
         * The offset for srlTextSizeTime
         */
        public static int ClassicsHeader_srlTextSizeTime = 18;
        /**
         * The offset for srlTextSizeTitle
         */
        public static int ClassicsHeader_srlTextSizeTitle = 19;
        /**
         * The offset for srlTextTimeMarginTop
         */
        public static int ClassicsHeader_srlTextTimeMarginTop = 20;
        /**
         * The offset for srlTextUpdate
         */
        public static int ClassicsHeader_srlTextUpdate = 21;
        /**
         * The offset for circleColor
         */
        public static int ControlFontSize_circleColor = 0x00000000;
        /**
         * The offset for circleRadius
         */
        public static int ControlFontSize_circleRadius = 1;
        /**
         * The offset for lineColor
         */
        public static int ControlFontSize_lineColor = 2;
        /**
         * The offset for lineWidth
         */
        public static int ControlFontSize_lineWidth = 3;
        /**
         * The offset for totalCount
         */
        public static int ControlFontSize_totalCount = 4;
        /**
         * The offset for view_color
         */
        public static int CustomCancelView_view_color = 0x00000000;
        /**
         * The offset for view_radius
         */
        public static int CustomCancelView_view_radius = 1;
        /**
         * The offset for suffix
         */
        public static int EditTextWithSuffix_suffix = 0x00000000;
        /**
         * The offset for expandText
         */
        public static int FoldTextView_expandText = 0x00000000;
        /**
         * The offset for foldText
         */
        public static int FoldTextView_foldText = 1;
        /**
         * The offset for isSetParentClick
         */
        public static int FoldTextView_isSetParentClick = 2;
        /**
         * The offset for showMaxLine
         */
        public static int FoldTextView_showMaxLine = 3;
        /**
         * The offset for showTipAfterExpand
         */
        public static int FoldTextView_showTipAfterExpand = 4;
        /**
         * The offset for tipClickable
         */
        public static int FoldTextView_tipClickable = 5;
        /**
         * The offset for tipColor
         */
        public static int FoldTextView_tipColor = 6;
        /**
         * The offset for tipGravity
         */
        public static int FoldTextView_tipGravity = 7;
        /**
         * The offset for fullscreenBackgroundColor
         */
        public static int FullscreenAttrs_fullscreenBackgroundColor = 0x00000000;
        /**
         * The offset for fullscreenTextColor
         */
        public static int FullscreenAttrs_fullscreenTextColor = 1;
        /**
         * The offset for gifSource
         */
        public static int GifTextureView_gifSource = 0x00000000;
        /**
         * The offset for isOpaque
         */
        public static int GifTextureView_isOpaque = 1;
        /**
         * The offset for freezesAnimation
         */
        public static int GifView_freezesAnimation = 0x00000000;
        /**
         * The offset for loopCount
         */
        public static int GifView_loopCount = 1;
        /**
         * The offset for android:divider
         */
        public static int HorizontalListView_android_divider = 1;
        /**
         * The offset for android:fadingEdgeLength
         */
        public static int HorizontalListView_android_fadingEdgeLength = 0x00000000;
        /**
         * The offset for android:requiresFadingEdge
         */
        public static int HorizontalListView_android_requiresFadingEdge = 2;
        /**
         * The offset for dividerWidth
         */
        public static int HorizontalListView_dividerWidth = 3;
        /**
         * The offset for iov_borderColor
         */
        public static int ImageOverlayView_iov_borderColor = 0x00000000;
        /**
         * The offset for iov_borderWidth
         */
        public static int ImageOverlayView_iov_borderWidth = 1;
        /**
         * The offset for iov_coverWidth
         */
        public static int ImageOverlayView_iov_coverWidth = 2;
        /**
         * The offset for iov_imageWidth
         */
        public static int ImageOverlayView_iov_imageWidth = 3;
        /**
         * The offset for iov_limit
         */
        public static int ImageOverlayView_iov_limit = 4;
        /**
         * The offset for iov_marginEnd
         */
        public static int ImageOverlayView_iov_marginEnd = 5;
        /**
         * The offset for iov_marginStart
         */
        public static int ImageOverlayView_iov_marginStart = 6;
        /**
         * The offset for duration_max
         */
        public static int JCameraView_duration_max = 0x00000000;
        /**
         * The offset for iconLeft
         */
        public static int JCameraView_iconLeft = 1;
        /**
         * The offset for iconMargin
         */
        public static int JCameraView_iconMargin = 2;
        /**
         * The offset for iconRight
         */
        public static int JCameraView_iconRight = 3;
        /**
         * The offset for iconSize
         */
        public static int JCameraView_iconSize = 4;
        /**
         * The offset for iconSrc
         */
        public static int JCameraView_iconSrc = 5;
        /**
         * The offset for srcLight
         */
        public static int LightImageView_srcLight = 0x00000000;
        /**
         * The offset for canLoop
         */
        public static int LoopView_canLoop = 0x00000000;
        /**
         * The offset for centerTextColor
         */
        public static int LoopView_centerTextColor = 1;
        /**
         * The offset for drawItemCount
         */
        public static int LoopView_drawItemCount = 2;
        /**
         * The offset for initPosition
         */
        public static int LoopView_initPosition = 3;
        /**
         * The offset for lineColor2
         */
        public static int LoopView_lineColor2 = 4;
        /**
         * The offset for lineSpacingMultiplier
         */
        public static int LoopView_lineSpacingMultiplier = 5;
        /**
         * The offset for npv_AlternativeHint
         */
        public static int LoopView_npv_AlternativeHint = 6;
        /**
         * The offset for npv_AlternativeTextArrayWithMeasureHint
         */
        public static int LoopView_npv_AlternativeTextArrayWithMeasureHint = 7;
        /**
         * The offset for npv_AlternativeTextArrayWithoutMeasureHint
         */
        public static int LoopView_npv_AlternativeTextArrayWithoutMeasureHint = 8;
        /**
         * The offset for npv_DividerColor
         */
        public static int LoopView_npv_DividerColor = 9;
        /**
         * The offset for npv_DividerHeight
         */
        public static int LoopView_npv_DividerHeight = 10;
        /**
         * The offset for npv_DividerMarginLeft
         */
        public static int LoopView_npv_DividerMarginLeft = 11;
        /**
         * The offset for npv_DividerMarginRight
         */
        public static int LoopView_npv_DividerMarginRight = 12;
        /**
         * The offset for npv_EmptyItemHint
         */
        public static int LoopView_npv_EmptyItemHint = 13;
        /**
         * The offset for npv_HintText
         */
        public static int LoopView_npv_HintText = 14;
        /**
         * The offset for npv_ItemPaddingHorizontal
         */
        public static int LoopView_npv_ItemPaddingHorizontal = 15;
        /**
         * The offset for npv_ItemPaddingVertical
         */
        public static int LoopView_npv_ItemPaddingVertical = 16;
        /**
         * The offset for npv_MarginEndOfHint
         */
        public static int LoopView_npv_MarginEndOfHint = 17;
        /**
         * The offset for npv_MarginStartOfHint
         */
        public static int LoopView_npv_MarginStartOfHint = 18;
        /**
         * The offset for npv_MaxValue
         */
        public static int LoopView_npv_MaxValue = 19;
        /**
         * The offset for npv_MinValue
         */
        public static int LoopView_npv_MinValue = 20;
        /**
         * The offset for npv_RespondChangeInMainThread
         */
        public static int LoopView_npv_RespondChangeInMainThread = 21;
        /**
         * The offset for npv_RespondChangeOnDetached
         */
        public static int LoopView_npv_RespondChangeOnDetached = 22;
        /**
         * The offset for npv_ShowCount
         */
        public static int LoopView_npv_ShowCount = 23;
        /**
         * The offset for npv_ShowDivider
         */
        public static int LoopView_npv_ShowDivider = 24;
        /**
         * The offset for npv_TextArray
         */
        public static int LoopView_npv_TextArray = 25;
        /**
         * The offset for npv_TextColorHint
         */
        public static int LoopView_npv_TextColorHint = 26;
        /**
         * The offset for npv_TextColorNormal
         */
        public static int LoopView_npv_TextColorNormal = 27;
        /**
         * The offset for npv_TextColorSelected
         */
        public static int LoopView_npv_TextColorSelected = 28;
        /**
         * The offset for npv_TextEllipsize
         */
        public static int LoopView_npv_TextEllipsize = 29;
        /**
         * The offset for npv_TextSizeHint
         */
        public static int LoopView_npv_TextSizeHint = 30;
        /**
         * The offset for npv_TextSizeNormal
         */
        public static int LoopView_npv_TextSizeNormal = 31;
        /**
         * The offset for npv_TextSizeSelected
         */
        public static int LoopView_npv_TextSizeSelected = 32;
        /**
         * The offset for npv_WrapSelectorWheel
         */
        public static int LoopView_npv_WrapSelectorWheel = 33;
        /**
         * The offset for textSize
         */
        public static int LoopView_textSize = 34;
        /**
         * The offset for topBottomTextColor
         */
        public static int LoopView_topBottomTextColor = 35;
        /**
         * The offset for view_gravity
         */
        public static int LoopView_view_gravity = 36;
        /**
         * The offset for message_tintColor
         */
        public static int MessageStatusLayout_message_tintColor = 0x00000000;
        /**
         * The offset for pivBorderColor
         */
        public static int PasswordInputView_pivBorderColor = 0x00000000;
        /**
         * The offset for pivBorderRadius
         */
        public static int PasswordInputView_pivBorderRadius = 1;
        /**
         * The offset for pivBorderWidth
         */
        public static int PasswordInputView_pivBorderWidth = 2;
        /**
         * The offset for pivPasswordColor
         */
        public static int PasswordInputView_pivPasswordColor = 3;
        /**
         * The offset for pivPasswordLength
         */
        public static int PasswordInputView_pivPasswordLength = 4;
        /**
         * The offset for pivPasswordRadius
         */
        public static int PasswordInputView_pivPasswordRadius = 5;
        /**
         * The offset for pivPasswordWidth
         */
        public static int PasswordInputView_pivPasswordWidth = 6;
        /**
         * The offset for android:scaleType
         */
        public static int RoundedImageView_android_scaleType = 0x00000000;
        /**
         * The offset for riv_border_color
         */
        public static int RoundedImageView_riv_border_color = 1;
        /**
         * The offset for riv_border_width
         */
        public static int RoundedImageView_riv_border_width = 2;
        /**
         * The offset for riv_corner_radius
         */
        public static int RoundedImageView_riv_corner_radius = 3;
        /**
         * The offset for riv_corner_radius_bottom_left
         */
        public static int RoundedImageView_riv_corner_radius_bottom_left = 4;
        /**
         * The offset for riv_corner_radius_bottom_right
         */
        public static int RoundedImageView_riv_corner_radius_bottom_right = 5;
        /**
         * The offset for riv_corner_radius_top_left
         */
        public static int RoundedImageView_riv_corner_radius_top_left = 6;
        /**
         * The offset for riv_corner_radius_top_right
         */
        public static int RoundedImageView_riv_corner_radius_top_right = 7;
        /**
         * The offset for riv_mutate_background
         */
        public static int RoundedImageView_riv_mutate_background = 8;
        /**
         * The offset for riv_oval
         */
        public static int RoundedImageView_riv_oval = 9;
        /**
         * The offset for riv_tile_mode
         */
        public static int RoundedImageView_riv_tile_mode = 10;
        /**
         * The offset for riv_tile_mode_x
         */
        public static int RoundedImageView_riv_tile_mode_x = 11;
        /**
         * The offset for riv_tile_mode_y
         */
        public static int RoundedImageView_riv_tile_mode_y = 12;
        /**
         * The offset for search_bar_color
         */
        public static int SearchBarView_search_bar_color = 0x00000000;
        /**
         * The offset for search_bar_duration
         */
        public static int SearchBarView_search_bar_duration = 1;
        /**
         * The offset for search_bar_hint_text
         */
        public static int SearchBarView_search_bar_hint_text = 2;
        /**
         * The offset for search_bar_hint_text_color
         */
        public static int SearchBarView_search_bar_hint_text_color = 3;
        /**
         * The offset for search_bar_hint_text_size
         */
        public static int SearchBarView_search_bar_hint_text_size = 4;
        /**
         * The offset for search_bar_icon
         */
        public static int SearchBarView_search_bar_icon = 5;
        /**
         * The offset for search_bar_position
         */
        public static int SearchBarView_search_bar_position = 6;
        /**
         * The offset for search_bar_status
         */
        public static int SearchBarView_search_bar_status = 7;
        /**
         * The offset for slideAnimationTime
         */
        public static int SlideListView_slideAnimationTime = 0x00000000;
        /**
         * The offset for slideLeftAction
         */
        public static int SlideListView_slideLeftAction = 1;
        /**
         * The offset for slideMode
         */
        public static int SlideListView_slideMode = 2;
        /**
         * The offset for slideRightAction
         */
        public static int SlideListView_slideRightAction = 3;
        /**
         * The offset for layout_srlBackgroundColor
         */
        public static int SmartRefreshLayout_Layout_layout_srlBackgroundColor = 0x00000000;
        /**
         * The offset for layout_srlSpinnerStyle
         */
        public static int SmartRefreshLayout_Layout_layout_srlSpinnerStyle = 1;
        /**
         * The offset for android:clipChildren
         */
        public static int SmartRefreshLayout_android_clipChildren = 0x00000000;
        /**
         * The offset for android:clipToPadding
         */
        public static int SmartRefreshLayout_android_clipToPadding = 1;
        /**
         * The offset for srlAccentColor
         */
        public static int SmartRefreshLayout_srlAccentColor = 2;
        /**
         * The offset for srlDisableContentWhenLoading
         */
        public static int SmartRefreshLayout_srlDisableContentWhenLoading = 3;
        /**
         * The offset for srlDisableContentWhenRefresh
         */
        public static int SmartRefreshLayout_srlDisableContentWhenRefresh = 4;
        /**
         * The offset for srlDragRate
         */
        public static int SmartRefreshLayout_srlDragRate = 5;
        /**
         * The offset for srlEnableAutoLoadMore
         */
        public static int SmartRefreshLayout_srlEnableAutoLoadMore = 6;
        /**
         * The offset for srlEnableClipFooterWhenFixedBehind
         */
        public static int SmartRefreshLayout_srlEnableClipFooterWhenFixedBehind = 7;
        /**
         * The offset for srlEnableClipHeaderWhenFixedBehind
         */
        public static int SmartRefreshLayout_srlEnableClipHeaderWhenFixedBehind = 8;
        /**
         * The offset for srlEnableFooterFollowWhenLoadFinished
         */
        public static int SmartRefreshLayout_srlEnableFooterFollowWhenLoadFinished = 9;
        /**
         * The offset for srlEnableFooterFollowWhenNoMoreData
         */
        public static int SmartRefreshLayout_srlEnableFooterFollowWhenNoMoreData = 10;
        /**
         * The offset for srlEnableFooterTranslationContent
         */
        public static int SmartRefreshLayout_srlEnableFooterTranslationContent = 11;
        /**
         * The offset for srlEnableHeaderTranslationContent
         */
        public static int SmartRefreshLayout_srlEnableHeaderTranslationContent = 12;
        /**
         * The offset for srlEnableLoadMore
         */
        public static int SmartRefreshLayout_srlEnableLoadMore = 13;
        /**
         * The offset for srlEnableLoadMoreWhenContentNotFull
         */
        public static int SmartRefreshLayout_srlEnableLoadMoreWhenContentNotFull = 14;
        /**
         * The offset for srlEnableNestedScrolling
         */
        public static int SmartRefreshLayout_srlEnableNestedScrolling = 15;
        /**
         * The offset for srlEnableOverScrollBounce
         */
        public static int SmartRefreshLayout_srlEnableOverScrollBounce = 16;
        /**
         * The offset for srlEnableOverScrollDrag
         */
        public static int SmartRefreshLayout_srlEnableOverScrollDrag = 17;
        /**
         * The offset for srlEnablePreviewInEditMode
         */
        public static int SmartRefreshLayout_srlEnablePreviewInEditMode = 18;
        /**
         * The offset for srlEnablePureScrollMode
         */
        public static int SmartRefreshLayout_srlEnablePureScrollMode = 19;
        /**
         * The offset for srlEnableRefresh
         */
        public static int SmartRefreshLayout_srlEnableRefresh = 20;
        /**
         * The offset for srlEnableScrollContentWhenLoaded
         */
        public static int SmartRefreshLayout_srlEnableScrollContentWhenLoaded = 21;
        /**
         * The offset for srlEnableScrollContentWhenRefreshed
         */
        public static int SmartRefreshLayout_srlEnableScrollContentWhenRefreshed = 22;
        /**
         * The offset for srlFixedFooterViewId
         */
        public static int SmartRefreshLayout_srlFixedFooterViewId = 23;
        /**
         * The offset for srlFixedHeaderViewId
         */
        public static int SmartRefreshLayout_srlFixedHeaderViewId = 24;
        /**
         * The offset for srlFooterHeight
         */
        public static int SmartRefreshLayout_srlFooterHeight = 25;
        /**
         * The offset for srlFooterInsetStart
         */
        public static int SmartRefreshLayout_srlFooterInsetStart = 26;
        /**
         * The offset for srlFooterMaxDragRate
         */
        public static int SmartRefreshLayout_srlFooterMaxDragRate = 27;
        /**
         * The offset for srlFooterTranslationViewId
         */
        public static int SmartRefreshLayout_srlFooterTranslationViewId = 28;
        /**
         * The offset for srlFooterTriggerRate
         */
        public static int SmartRefreshLayout_srlFooterTriggerRate = 29;
        /**
         * The offset for srlHeaderHeight
         */
        public static int SmartRefreshLayout_srlHeaderHeight = 30;
        /**
         * The offset for srlHeaderInsetStart
         */
        public static int SmartRefreshLayout_srlHeaderInsetStart = 31;
        /**
         * The offset for srlHeaderMaxDragRate
         */
        public static int SmartRefreshLayout_srlHeaderMaxDragRate = 32;
        /**
         * The offset for srlHeaderTranslationViewId
         */
        public static int SmartRefreshLayout_srlHeaderTranslationViewId = 33;
        /**
         * The offset for srlHeaderTriggerRate
         */
        public static int SmartRefreshLayout_srlHeaderTriggerRate = 34;
        /**
         * The offset for srlPrimaryColor
         */
        public static int SmartRefreshLayout_srlPrimaryColor = 35;
        /**
         * The offset for srlReboundDuration
         */
        public static int SmartRefreshLayout_srlReboundDuration = 36;
        /**
         * The offset for edge_flag
         */
        public static int SwipeBackLayout_edge_flag = 0x00000000;
        /**
         * The offset for edge_size
         */
        public static int SwipeBackLayout_edge_size = 1;
        /**
         * The offset for shadow_bottom
         */
        public static int SwipeBackLayout_shadow_bottom = 2;
        /**
         * The offset for shadow_left
         */
        public static int SwipeBackLayout_shadow_left = 3;
        /**
         * The offset for shadow_right
         */
        public static int SwipeBackLayout_shadow_right = 4;
        /**
         * The offset for kswAnimationDuration
         */
        public static int SwitchButton_kswAnimationDuration = 0x00000000;
        /**
         * The offset for kswBackColor
         */
        public static int SwitchButton_kswBackColor = 1;
        /**
         * The offset for kswBackDrawable
         */
        public static int SwitchButton_kswBackDrawable = 2;
        /**
         * The offset for kswBackMeasureRatio
         */
        public static int SwitchButton_kswBackMeasureRatio = 3;
        /**
         * The offset for kswBackRadius
         */
        public static int SwitchButton_kswBackRadius = 4;
        /**
         * The offset for kswFadeBack
         */
        public static int SwitchButton_kswFadeBack = 5;
        /**
         * The offset for kswThumbColor
         */
        public static int SwitchButton_kswThumbColor = 6;
        /**
         * The offset for kswThumbDrawable
         */
        public static int SwitchButton_kswThumbDrawable = 7;
        /**
         * The offset for kswThumbHeight
         */
        public static int SwitchButton_kswThumbHeight = 8;
        /**
         * The offset for kswThumbMargin
         */
        public static int SwitchButton_kswThumbMargin = 9;
        /**
         * The offset for kswThumbMarginBottom
         */
        public static int SwitchButton_kswThumbMarginBottom = 10;
        /**
         * The offset for kswThumbMarginLeft
         */
        public static int SwitchButton_kswThumbMarginLeft = 11;
        /**
         * The offset for kswThumbMarginRight
         */
        public static int SwitchButton_kswThumbMarginRight = 12;
        /**
         * The offset for kswThumbMarginTop
         */
        public static int SwitchButton_kswThumbMarginTop = 13;
        /**
         * The offset for kswThumbRadius
         */
        public static int SwitchButton_kswThumbRadius = 14;
        /**
         * The offset for kswThumbWidth
         */
        public static int SwitchButton_kswThumbWidth = 15;
        /**
         * The offset for kswTintColor
         */
        public static int SwitchButton_kswTintColor = 16;
        /**
         * The offset for sb_background
         */
        public static int SwitchButton_sb_background = 17;
        /**
         * The offset for sb_border_width
         */
        public static int SwitchButton_sb_border_width = 18;
        /**
         * The offset for sb_button_color
         */
        public static int SwitchButton_sb_button_color = 19;
        /**
         * The offset for sb_checked
         */
        public static int SwitchButton_sb_checked = 20;
        /**
         * The offset for sb_checked_color
         */
        public static int SwitchButton_sb_checked_color = 21;
        /**
         * The offset for sb_checkline_color
         */
        public static int SwitchButton_sb_checkline_color = 22;
        /**
         * The offset for sb_checkline_width
         */
        public static int SwitchButton_sb_checkline_width = 23;
        /**
         * The offset for sb_effect_duration
         */
        public static int SwitchButton_sb_effect_duration = 24;
        /**
         * The offset for sb_enable_effect
         */
        public static int SwitchButton_sb_enable_effect = 25;
        /**
         * The offset for sb_shadow_color
         */
        public static int SwitchButton_sb_shadow_color = 26;
        /**
         * The offset for sb_shadow_effect
         */
        public static int SwitchButton_sb_shadow_effect = 27;
        /**
         * The offset for sb_shadow_offset
         */
        public static int SwitchButton_sb_shadow_offset = 28;
        /**
         * The offset for sb_shadow_radius
         */
        public static int SwitchButton_sb_shadow_radius = 29;
        /**
         * The offset for sb_show_indicator
         */
        public static int SwitchButton_sb_show_indicator = 30;
        /**
         * The offset for sb_uncheck_color
         */
        public static int SwitchButton_sb_uncheck_color = 31;
        /**
         * The offset for sb_uncheckcircle_color
         */
        public static int SwitchButton_sb_uncheckcircle_color = 32;
        /**
         * The offset for sb_uncheckcircle_radius
         */
        public static int SwitchButton_sb_uncheckcircle_radius = 33;
        /**
         * The offset for sb_uncheckcircle_width
         */
        public static int SwitchButton_sb_uncheckcircle_width = 34;
        /**
         * The offset for srlEnablePullToCloseTwoLevel
         */
        public static int TwoLevelHeader_srlEnablePullToCloseTwoLevel = 0x00000000;
        /**
         * The offset for srlEnableRefresh
         */
        public static int TwoLevelHeader_srlEnableRefresh = 1;
        /**
         * The offset for srlEnableTwoLevel
         */
        public static int TwoLevelHeader_srlEnableTwoLevel = 2;
        /**
         * The offset for srlFloorDuration
         */
        public static int TwoLevelHeader_srlFloorDuration = 3;
        /**
         * The offset for srlFloorRage
         */
        public static int TwoLevelHeader_srlFloorRage = 4;
        /**
         * The offset for srlFloorRate
         */
        public static int TwoLevelHeader_srlFloorRate = 5;
        /**
         * The offset for srlMaxRage
         */
        public static int TwoLevelHeader_srlMaxRage = 6;
        /**
         * The offset for srlMaxRate
         */
        public static int TwoLevelHeader_srlMaxRate = 7;
        /**
         * The offset for srlRefreshRage
         */
        public static int TwoLevelHeader_srlRefreshRage = 8;
        /**
         * The offset for srlRefreshRate
         */
        public static int TwoLevelHeader_srlRefreshRate = 9;
        /**
         * The offset for icv_et_bg_focus
         */
        public static int VerificationCodeView_icv_et_bg_focus = 0x00000000;
        /**
         * The offset for icv_et_bg_normal
         */
        public static int VerificationCodeView_icv_et_bg_normal = 1;
        /**
         * The offset for icv_et_divider_drawable
         */
        public static int VerificationCodeView_icv_et_divider_drawable = 2;
        /**
         * The offset for icv_et_number
         */
        public static int VerificationCodeView_icv_et_number = 3;
        /**
         * The offset for icv_et_pwd
         */
        public static int VerificationCodeView_icv_et_pwd = 4;
        /**
         * The offset for icv_et_pwd_radius
         */
        public static int VerificationCodeView_icv_et_pwd_radius = 5;
        /**
         * The offset for icv_et_text_color
         */
        public static int VerificationCodeView_icv_et_text_color = 6;
        /**
         * The offset for icv_et_text_size
         */
        public static int VerificationCodeView_icv_et_text_size = 7;
        /**
         * The offset for icv_et_width
         */
        public static int VerificationCodeView_icv_et_width = 8;
        public static int[] BallPulseFooter = {2130970076, 2130970077, 2130970126};
        public static int[] BezierRadarHeader = {2130970075, 2130970094, 2130970127};
        public static int[] BubblePagerIndicator = {2130969311, 2130969312, 2130969741};
        public static int[] ChatFaceView = {2130969237};
        public static int[] ChatImageView = {2130968822};
        public static int[] CircleImageView = {2130968732, 2130968733, 2130968734};
        public static int[] CircleProgressBar = {2130968688, 2130968689, 2130969827, 2130969838, 2130969839};
        public static int[] ClassicsFooter = {2130970075, 2130970077, 2130970081, 2130970082, 2130970083, 2130970084,
                2130970085, 2130970086, 2130970108, 2130970127, 2130970131, 2130970132, 2130970133, 2130970134,
                2130970135, 2130970136, 2130970137, 2130970140};
        public static int[] ClassicsHeader = {2130970075, 2130970077, 2130970081, 2130970082, 2130970083, 2130970084,
                2130970085, 2130970086, 2130970095, 2130970108, 2130970127, 2130970131, 2130970132, 2130970133,
                2130970135, 2130970136, 2130970137, 2130970138, 2130970139, 2130970140, 2130970141, 2130970142};
        public static int[] ControlFontSize = {2130968858, 2130968860, 2130969491, 2130969496, 2130970404};
        public static int[] CustomCancelView = {2130970476, 2130970478};
        public static int[] EditTextWithSuffix = {2130970214};
        public static int[] EmptyDefaultImageView = new int[0];
        public static int[] FoldTextView = {2130969130, 2130969208, 2130969328, 2130970004, 2130970009, 2130970359,
                2130970360, 2130970361};
        public static int[] FullscreenAttrs = {2130969227, 2130969228};
        public static int[] GifTextureView = {2130969231, 2130969326};
        public static int[] GifView = {2130969226, 2130969518};
        public static int[] HorizontalListView = {16842976, 16843049, 16843685, 2130969073};
        public static int[] ImageOverlayView = {2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319,
                2130969320};
        public static int[] JCameraView = {2130969095, 2130969268, 2130969269, 2130969271, 2130969272, 2130969273};
        public static int[] LightImageView = {2130970074};
        public static int[] LoopView = {2130968796, 2130968820, 2130969077, 2130969308, 2130969492, 2130969495,
                2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696, 2130969697,
                2130969698, 2130969699, 2130969700, 2130969701, 2130969702, 2130969703, 2130969704, 2130969705,
                2130969706, 2130969707, 2130969708, 2130969709, 2130969710, 2130969711, 2130969712, 2130969713,
                2130969714, 2130969715, 2130969716, 2130969717, 2130970321, 2130970402, 2130970477};
        public static int[] MessageStatusLayout = {2130969608};
        public static int[] PasswordInputView = {2130969774, 2130969775, 2130969776, 2130969777, 2130969778, 2130969779,
                2130969780};
        public static int[] RoundedImageView = {16843037, 2130969888, 2130969889, 2130969890, 2130969891, 2130969892,
                2130969893, 2130969894, 2130969895, 2130969896, 2130969897, 2130969898, 2130969899};
        public static int[] SearchBarView = {2130969953, 2130969954, 2130969955, 2130969956, 2130969957, 2130969958,
                2130969959, 2130969960};
        public static int[] SlideListView = {2130970032, 2130970033, 2130970034, 2130970035};
        public static int[] SmartRefreshLayout = {16842986, 16842987, 2130970075, 2130970078, 2130970079, 2130970080,
                2130970087, 2130970088, 2130970089, 2130970090, 2130970091, 2130970092, 2130970093, 2130970096,
                2130970097, 2130970098, 2130970099, 2130970100, 2130970101, 2130970103, 2130970104, 2130970105,
                2130970106, 2130970109, 2130970110, 2130970114, 2130970115, 2130970116, 2130970117, 2130970118,
                2130970119, 2130970120, 2130970121, 2130970122, 2130970123, 2130970127, 2130970128};
        public static int[] SmartRefreshLayout_Layout = {2130969482, 2130969483};
        public static int[] SwipeBackLayout = {2130969097, 2130969098, 2130969978, 2130969979, 2130969980};
        public static int[] SwitchButton = {2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369,
                2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377,
                2130969378, 2130969379, 2130969380, 2130969921, 2130969922, 2130969923, 2130969924, 2130969925,
                2130969926, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969932, 2130969933,
                2130969934, 2130969935, 2130969936, 2130969937, 2130969938};
        public static int[] TwoLevelHeader = {2130970102, 2130970104, 2130970107, 2130970111, 2130970112, 2130970113,
                2130970124, 2130970125, 2130970129, 2130970130};
        public static int[] VerificationCodeView = {2130969278, 2130969279, 2130969280, 2130969281, 2130969282,
                2130969283, 2130969284, 2130969285, 2130969286};
        /**
         * Style constants for {@link #stl_SmartTabLayout stl_SmartTabLayout}.
         */
        public static int[] stl_SmartTabLayout = {
            2130970165, 2130970166, 2130970167, 2130970168,
            2130970169, 2130970170, 2130970171, 2130970172,
            2130970173, 2130970174, 2130970175, 2130970176,
            2130970177, 2130970178, 2130970179, 2130970180,
            2130970181, 2130970182, 2130970183, 2130970184,
            2130970185, 2130970186, 2130970187, 2130970188,
            2130970189, 2130970190, 2130970191, 2130970192,
            2130970193, 2130970194
        };
        public static int stl_SmartTabLayout_stl_clickable = 0;
        public static int stl_SmartTabLayout_stl_customTabTextLayoutId = 1;
        public static int stl_SmartTabLayout_stl_customTabTextViewId = 2;
        public static int stl_SmartTabLayout_stl_custom_collection = 3;
        public static int stl_SmartTabLayout_stl_defaultTabBackground = 4;
        public static int stl_SmartTabLayout_stl_defaultTabTextAllCaps = 5;
        public static int stl_SmartTabLayout_stl_defaultTabTextColor = 6;
        public static int stl_SmartTabLayout_stl_defaultTabTextHorizontalPadding = 7;
        public static int stl_SmartTabLayout_stl_defaultTabTextMinWidth = 8;
        public static int stl_SmartTabLayout_stl_defaultTabTextSize = 9;
        public static int stl_SmartTabLayout_stl_distributeEvenly = 10;
        public static int stl_SmartTabLayout_stl_dividerColor = 11;
        public static int stl_SmartTabLayout_stl_dividerColors = 12;
        public static int stl_SmartTabLayout_stl_dividerThickness = 13;
        public static int stl_SmartTabLayout_stl_drawDecorationAfterTab = 14;
        public static int stl_SmartTabLayout_stl_indicatorAlwaysInCenter = 15;
        public static int stl_SmartTabLayout_stl_indicatorColor = 16;
        public static int stl_SmartTabLayout_stl_indicatorColors = 17;
        public static int stl_SmartTabLayout_stl_indicatorCornerRadius = 18;
        public static int stl_SmartTabLayout_stl_indicatorGravity = 19;
        public static int stl_SmartTabLayout_stl_indicatorInFront = 20;
        public static int stl_SmartTabLayout_stl_indicatorInterpolation = 21;
        public static int stl_SmartTabLayout_stl_indicatorThickness = 22;
        public static int stl_SmartTabLayout_stl_indicatorWidth = 23;
        public static int stl_SmartTabLayout_stl_indicatorWithoutPadding = 24;
        public static int stl_SmartTabLayout_stl_overlineColor = 25;
        public static int stl_SmartTabLayout_stl_overlineThickness = 26;
        public static int stl_SmartTabLayout_stl_titleOffset = 27;
        public static int stl_SmartTabLayout_stl_underlineColor = 28;
        public static int stl_SmartTabLayout_stl_underlineThickness = 29;

        private styleable() {}
    }
    public static final class xml {
        public static int backup_rules = 0x7f160000;
        public static int data_extraction_rules = 0x7f160001;
        public static int file_paths = 0x7f160005;

        private xml() {}
    }
}
