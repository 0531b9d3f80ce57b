/*
 * Checks view bindings against the compiled resources under Robolectric, and adds three
 * measurement checks on custom views. The table-driven check walks ROWS. For each row it loads the
 * binding class by reflection, inflates the layout resolved through given, calls the static bind,
 * then reads each named public field and compares its id with the id resolved the same way. given
 * reads an R constant by reflection on the nested R class, and falls back through GIVEN_R when the
 * named R class lacks it. Failures are gathered row by row and reported in one assertion at the
 * end. The other checks each build or inflate a single custom view, measure it with fixed specs,
 * and compare sizes and positions against worked numbers.
 */
package binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout written for a binding inflates from src/main/res and binds with its binding class; each bound view
 * (or included binding's root) carries the id that the given R class holds for it.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutBindingsTest {
  /** layout, binding class, R class of its ids, "field=idName ..." */
  private static final String[][] ROWS = {
      // rows:begin
      {"account_item", "app.ui.binding.AccountItemBinding", "io.meltelor.R", "ivLocked=ivLocked ivLogo=ivLogo ivSelection=ivSelection tvUsername=tvUsername"},
      {"activity_creator", "binding.ActivityCreatorBinding", "io.meltelor.create.R", "banner=banner container=container"},
      {"activity_splash", "app.ui.binding.SplashBinding", "io.meltelor.R", "container=container ivLogo=ivLogo splash=splash"},
      {"bottomsheet_background_controls", "binding.ColorEditorBinding", "io.meltelor.create.R", "btnBrand=btnBrand btnClose=btnClose btnColor=btnColor btnGradient=btnGradient btnTexture=btnTexture icTransparency=icTransparency spinnerTransparency=spinnerTransparency tabSelector=tabSelector transparencyControls=transparencyControls tvHeader=tvHeader tvTransparency=tvTransparency viewPager=viewPager"},
      {"bottomsheet_image_animation_create", "binding.AnimationPanelBinding", "io.meltelor.create.R", "cancelButton=btnCancel closeButton=btnClose createButton=btnCreate motionView=motionView animationVariantsList=rvAnimationVariants animationTimeSeekBar=spinnerAnimationTime animationValueSeekBar=spinnerAnimationValue animationTimeText=tvAnimationTime animationValueText=tvAnimationValue headerText=tvHeader blockingProgressLayout=viewBlockingProgress"},
      {"bottomsheet_text_controls", "binding.FontPanelBinding", "io.meltelor.create.R", "fontButton=btnFont fontColorButton=btnFontColor fontStyleButton=btnFontStyle keyboardButton=btnKeyboard layersButton=btnLayers fontColorLabel=tvFontColorLabel fontLabel=tvFontLabel fontStyleLabel=tvFontStyleLabel keyboardLabel=tvKeyboardLabel layersLabel=tvLayersLabel pager=viewPager"},
      {"bottomsheet_video_cut", "binding.CropTimelineBinding", "io.meltelor.create.R", "cancelButton=btnCancel closeButton=btnClose cropButton=btnCrop glSurfaceView=glsurfaceview headerText=tvHeader blockingProgressLayout=viewBlockingProgress viewFramesTimeline=viewFramesTimeline"},
      {"dev_fragment_add_video_templates", "app.ui.binding.ContentListBinding2", "io.meltelor.R", "btnAdd=btnAdd rvContent=rvContent toolbar=toolbar viewBlockingProgress=viewBlockingProgress viewProgressRoot=viewProgressRoot"},
      {"dev_fragment_template_export_preview", "binding.ZoomablePreviewBinding", "io.meltelor.create.R", "closeButton=btnClose previewImage=ivPreview"},
      {"dev_fragment_template_upload_details", "binding.TemplateEditBinding", "io.meltelor.create.R", "closeButton=btnClose continueText=btnContinue bundleIdEdit=etBundleId bundleNameEdit=etBundleName scrollView=etScrollView sequenceEdit=etSequence templateIdText=etTemplateId templateNameEdit=etTemplateName templateTypeEdit=etTemplateType coverImage=ivCover coverUpdateSwitch=switchCoverUpdate premiumSwitch=switchPremium publishedSwitch=switchPublished headerText=tvHeader minAppVersionText=tvMinAppVersion"},
      {"dev_fragment_video_template_create", "binding.SegmentsSettingsBinding", "io.meltelor.create.R", "btnClose=btnClose btnContinue=btnContinue etBundleId=etBundleId etBundleName=etBundleName etDevNotes=etDevNotes etScrollView=etScrollView etSegments=etSegments etTemplateId=etTemplateId etTemplateIdPostfix=etTemplateIdPostfix switchPremium=switchPremium tvHeader=tvHeader tvSegmentsCompilationState=tvSegmentsCompilationState tvTemplateOriginName=tvTemplateOriginName"},
      {"dialog_account_switch_notice", "app.ui.binding.CreateDialogBinding", "io.meltelor.R", "btnClose=btnClose btnCreate=btnCreate btnInfo=btnInfo btnSwitch=btnSwitch tvHeader=tvHeader tvHowItWorks=tvHowItWorks tvMessage=tvMessage"},
      {"dialog_add_account", "app.ui.binding.LoginBinding", "io.meltelor.R", "btnClose=btnClose btnContactUs=btnContactUs btnHelp=btnHelp btnLoginWithFacebook=btnLoginWithFacebook btnLoginWithInstagram=btnLoginWithInstagram btnMoreInfo=btnMoreInfo fbBtnIcon=fbBtnIcon ivLogo=ivLogo tvMoreInfo=tvMoreInfo tvSocialLoginMessage=tvSocialLoginMessage tvTitle=tvTitle viewProgress=viewProgress"},
      {"dialog_board_basic_actions", "app.ui.binding.BoardNameDialogBinding", "io.meltelor.R", "btnClose=btnClose btnNegative=btnNegative btnPositive=btnPositive etBoardName=etBoardName ivBoardName=ivBoardName rootContentLayout=root tvBoardNameLabel=tvBoardNameLabel tvBoardNameSaved=tvBoardNameSaved viewDim=viewDim"},
      {"dialog_hashtag_set_save", "app.ui.binding.HashtagSetSaveBinding", "io.meltelor.R", "cancelButton=btnCancel clearButton=btnClear saveButton=btnSave divider=divider hashtagsInput=etHashtags titleInput=etTitle background=ivBg"},
      {"dialog_info", "app.ui.binding.DialogInfoBinding", "io.meltelor.R", "btnClose=btnClose btnNegative=btnNegative btnPositive=btnPositive ivLogo=ivLogo rootLayout=root switchOption=switchOption tvMessage=tvMessage tvTitle=tvTitle"},
      {"dialog_instagram_login_notice", "app.ui.binding.LoginBinding2", "io.meltelor.R", "btnOk=btnOk ivHelp=ivHelp ivLogin=ivLogin ivLoginForm=ivLoginForm ivLogo=ivLogo tvHelp=tvHelp tvLogin=tvLogin tvLoginForm=tvLoginForm"},
      {"dialog_support_message", "app.ui.binding.ConfirmDialogBinding", "io.meltelor.R", "closeButton=btnClose negativeButton=btnNegative positiveButton=btnPositive rootLayout=root info=tvInfo message=tvMessage title=tvTitle"},
      {"fragment_add_music_notice", "binding.MusicIntroBinding", "io.meltelor.create.R", "btnClose=btnClose btnListenNow=btnListenNow btnShowHowTo=btnShowHowTo ivMusicGraphics=ivMusicGraphics tvHeader=tvHeader tvTitle=tvTitle"},
      {"fragment_archive", "app.ui.binding.ArchiveEmptyBinding", "io.meltelor.R", "emptyBlock=emptyBlock ivEmptyLogo=ivEmptyLogo rvArchive=rvArchive tvEmptyMessage=tvEmptyMessage tvEmptyTitle=tvEmptyTitle"},
      {"fragment_board_select", "app.ui.binding.BoardsDialogBinding", "io.meltelor.R", "btnCancel=btnCancel btnClose=btnClose btnContinue=btnContinue btnInfo=btnInfo rvBoards=rvBoards tvBoardsLabel=tvBoardsLabel tvHeader=tvHeader"},
      {"fragment_boards", "app.ui.binding.BoardsBinding", "io.meltelor.R", "btnAdd=btnAdd rvBoards=rvBoards viewProgress=viewProgress"},
      {"fragment_create_board", "app.ui.binding.BoardSetupBinding", "io.meltelor.R", "btnClose=btnClose btnContinue=btnContinue btnHowItWorks=btnHowItWorks btnInfo=btnInfo etBoardName=etBoardName ivFeedBoardIcon=ivFeedBoardIcon ivReelsBoardIcon=ivReelsBoardIcon ivStoriesBoardIcon=ivStoriesBoardIcon tvBoardNameLabel=tvBoardNameLabel tvFeedBoardTitle=tvFeedBoardTitle tvHeader=tvHeader tvHint=tvHint tvHowItWorks=tvHowItWorks tvReelsBoardTitle=tvReelsBoardTitle tvStoriesBoardTitle=tvStoriesBoardTitle viewIgFeedOptionBackground=viewIgFeedOptionBackground viewIgReelsOptionBackground=viewIgReelsOptionBackground viewIgStoriesOptionBackground=viewIgStoriesOptionBackground"},
      {"fragment_empty_feed", "app.ui.binding.LoginPromptBinding", "io.meltelor.R", "btnCreateBoard=btnCreateBoard btnHowItWorks=btnHowItWorks btnLoginWithInstagram=btnLoginWithInstagram btnSocialLogin=btnSocialLogin guideline=guideline ivPlaceholder=ivPlaceholder tvInfo=tvInfo tvMessage1=tvMessage1 tvMessage2=tvMessage2"},
      {"fragment_feature_generate_onboarding", "app.ui.binding.LockedFeatureDialogBinding2", "io.meltelor.R", "closeButton=btnClose continueButton=btnContinue tryWithAdsButton=btnTryWithAds featureImage=ivLockedFeatureGraphics headerText=tvHeader newFeatureHeader=tvNewFeatureHeader subtitleText=tvSubTitle titleText=tvTitle"},
      {"fragment_feature_locked", "app.ui.binding.LockedFeatureCardBinding", "io.meltelor.R", "closeButton=btnClose continueButton=btnContinue tryWithAdsButton=btnTryWithAds featureImage=ivLockedFeatureGraphics headerText=tvHeader subtitleText=tvSubTitle titleText=tvTitle"},
      {"fragment_generate_caption", "app.ui.binding.CaptionGenerateBinding", "io.meltelor.R", "actionButton=btnAction cancelButton=btnCancel closeButton=btnClose generateMoreButton=btnGenerateMore emojiCheckBox=cbEmoji hashtagsCheckBox=cbHashtags controlsLayout=controlsRoot userTextInput=etUserText generateOptionsRoot=rootGenerateOptions scrollView=rootScrollView captionResultList=rvCaptionResult lengthSlider=soLength languageSpinner=spinnerLanguage toneSpinner=spinnerTone descriptionCountsText=tvDescriptionCounts generationsLimitText=tvGenerationsLimit headerText=tvHeader resultsTagText=tvResultsTag blockingProgressLayout=viewBlockingProgress"},
      {"fragment_generate_hashtags", "app.ui.binding.CaptionResultsBinding", "io.meltelor.R", "actionButton=btnAction cancelButton=btnCancel closeButton=btnClose generateMoreButton=btnGenerateMore controlsLayout=controlsRoot userTextInput=etUserText scrollView=rootScrollView captionResultList=rvCaptionResult languageSpinner=spinnerLanguage descriptionCountsText=tvDescriptionCounts generationsLimitText=tvGenerationsLimit headerText=tvHeader resultsTagText=tvResultsTag blockingProgressLayout=viewBlockingProgress"},
      {"fragment_get_started", "app.ui.binding.WebViewDialogBinding", "io.meltelor.R", "closeButton=btnClose continueButton=btnContinue progressIndicator=viewProgress webView=webView"},
      {"fragment_guide_card_details", "app.ui.binding.ActionsBinding", "io.meltelor.R", "closeButton=btnClose likeButton=btnLike shareButton=btnShare guideContent=guideContent progressIndicator=viewProgress"},
      {"fragment_guides_home", "app.ui.binding.InsightBinding", "io.meltelor.R", "containerCategories=containerCategories guideline=guideline ivInsightHeader=ivInsightHeader rvGuidesSearch=rvGuidesSearch rvInsight=rvInsight scrollCategories=scrollCategories search=search toolbar=toolbar tvInsightHeader=tvInsightHeader viewProgress=viewProgress"},
      {"fragment_guides_list", "app.ui.binding.GuidesBinding", "io.meltelor.R", "rvGuides=rvGuides search=search toolbar=toolbar viewProgress=viewProgress"},
      {"fragment_hashtag_editor", "app.ui.binding.FragmentHashtagEditorBinding", "io.meltelor.R", "btnActionLeft=btnActionLeft btnSave=btnSave etHashtags=etHashtags etTitle=etTitle ivBg=ivBg progressBar=progressBar toolbar=toolbar tvTitle=tvTitle viewScroll=viewScroll"},
      {"fragment_hashtags", "app.ui.binding.FragmentHashtagsBinding", "io.meltelor.R", "btnActionLeft=btnActionLeft btnActionRight=btnActionRight btnAdd=btnAdd btnTabPlanner=btnTabPlanner progressBar=progressBar rvHashtags=rvHashtags toolbar=toolbar"},
      {"fragment_help_reels_add", "app.ui.binding.OnboardingBinding", "io.meltelor.R", "btnClose=btnClose btnContinue=btnContinue dotsIndicator=dotsIndicator slideIndicator=slideIndicator viewPager=viewPager"},
      {"fragment_help_reels_music", "binding.OnboardingBinding", "io.meltelor.create.R", "btnClose=btnClose btnContinue=btnContinue dotsIndicator=dotsIndicator viewPager=viewPager"},
      {"fragment_home_container", "app.ui.binding.MainTabBinding", "io.meltelor.R", "btnTabCreator=btnTabCreator btnTabHome=btnTabHome btnTabPlanner=btnTabPlanner tabSelector=tabSelector toolbar=toolbar viewPager=viewPager"},
      {"fragment_listen_music", "binding.MusicOutroBinding", "io.meltelor.create.R", "btnClose=btnClose btnListenNow=btnListenNow ivMusicGraphics=ivMusicGraphics tvHeader=tvHeader tvTitle=tvTitle"},
      {"fragment_main_archives", "app.ui.binding.ArchiveTabsBinding", "io.meltelor.R", "btnArchive=btnArchive btnPublished=btnPublished btnTrash=btnTrash containerTabControls=containerTabControls viewPager=viewPager"},
      {"fragment_onboarding", "app.ui.binding.OnboardingBinding2", "io.meltelor.R", "btnClose=btnClose btnContinue=btnContinue guidelinePages=guidelinePages guidelineSubscribeButton=guidelineSubscribeButton tvSubTitle=tvSubTitle tvTitle=tvTitle vpOnBoardingSlides=vpOnBoardingSlides"},
      {"fragment_onboarding_page", "app.ui.binding.PageGraphicsBinding", "io.meltelor.R", "page=ivPage pageGraphics=ivPageGraphics"},
      {"fragment_plans", "app.ui.binding.SubscriptionPlanBinding", "io.meltelor.R", "basicPlanButton=btnBasicPlan chooseLaterButton=btnChooseLater closeButton=btnClose continueButton=btnContinue continueBigButton=btnContinueBig monthButton=btnMonth moreInfoButton=btnMoreInfo premiumPlanButton=btnPremiumPlan restoreButton=btnRestore yearButton=btnYear basicCheck=checkBasic premiumCheck=checkPremium promoContainer=containerPromo promoImage1=ivPromo1 promoImage2=ivPromo2 promoImage3=ivPromo3 hotLabel=labelHot periodSelector=periodSelector progress=progress benefitsRoot=rootBenefits promoScroll=scrollPromo basicDescription=tvBasicDescription basicLabel=tvBasicLabel basicPrice=tvBasicPrice continueDescription=tvContinueDescription continueLabel=tvContinueLabel moreInfoText=tvMoreInfo premiumDescription=tvPremiumDescription premiumLabel=tvPremiumLabel premiumPrice=tvPremiumPrice specialOffer=tvSpecialOffer subscriptionInfo=tvSubsriptionInfo title=tvTitle"},
      {"fragment_post_restore", "app.ui.binding.LockedFeatureDialogBinding", "io.meltelor.R", "btnCancel=btnCancel btnClose=btnClose btnContinue=btnContinue btnInfo=btnInfo divider=divider ivLocked=ivLocked rvBoards=rvBoards tvBoardsLabel=tvBoardsLabel tvFeatureLocked=tvFeatureLocked tvHeader=tvHeader tvMessage=tvMessage tvOrLabel=tvOrLabel"},
      {"fragment_post_share_dialog", "app.ui.binding.SwitchActionDialogBinding", "io.meltelor.R", "btnClose=btnClose btnContinue=btnContinue ivGraphics=ivGraphics switchAction=switchAction tvDetails=tvDetails tvHeader=tvHeader tvTitle=tvTitle"},
      {"fragment_promo_limited_time_offer", "app.ui.binding.PromoOfferBinding", "io.meltelor.R", "btnClose=btnClose btnContinue=btnContinue ivPromo=ivPromo tvOffer=tvOffer tvOfferPercent=tvOfferPercent tvOfferPrice=tvOfferPrice tvOfferTitle=tvOfferTitle tvTimer=tvTimer view=view"},
      {"fragment_promo_spectr", "app.ui.binding.BenefitsPromoBinding", "io.meltelor.R", "btnClose=btnClose btnContinue=btnContinue ivPromo=ivPromo tvBenefits=tvBenefits view=view"},
      {"fragment_published", "app.ui.binding.ArchiveEmptyViewBinding", "io.meltelor.R", "emptyBlock=emptyBlock ivEmptyLogo=ivEmptyLogo rvArchive=rvArchive tvEmptyMessage=tvEmptyMessage tvEmptyTitle=tvEmptyTitle"},
      {"fragment_recycle_bin", "app.ui.binding.EmptyArchiveBinding", "io.meltelor.R", "emptyBlock=emptyBlock ivEmptyLogo=ivEmptyLogo rvArchive=rvArchive tvEmptyMessage=tvEmptyMessage tvEmptyTitle=tvEmptyTitle"},
      {"fragment_scene_creator", "binding.EditorScreenBinding", "io.meltelor.create.R", "actionBar=actionBarRoot btnBack=btnBack btnDelete=btnDelete btnExport=btnExport btnExportToGallery=btnExportToGallery btnExportVideo=btnExportVideo btnSave=btnSave btnShowPreview=btnShowPreview etContent=etContent etContentBackground=etContentBackground guidelineControlsSheet=guidelineControlsSheet guidelineKeyboard=guidelineKeyboard viewControlsActive=viewControlsActive viewCreator=viewCreator viewElementSelector=viewElementSelector viewProgress=viewProgress"},
      {"fragment_settings", "app.ui.binding.SettingsBinding", "io.meltelor.R", "btnClearImageCache=btnClearImageCache btnConsumeAdsFree=btnConsumeAdsFree btnCorruptMediaLinks=btnCorruptMediaLinks btnDebugChangePreferences=btnDebugChangePreferences btnMeltelorUserAction=btnMeltelorUserAction btnManagerAccounts=btnManagerAccounts btnRestore=btnRestore btnRestorePurchases=btnRestorePurchases btnSendFeedback=btnSendFeedback etDecrypt=etDecrypt progressBar=progressBar progressLayout=progressLayout rbBackup=rbBackup rbDebugPlanPremium=rbDebugPlanPremium rbFeedActionsUI=rbFeedActionsUI rbInstagramDirectSharing=rbInstagramDirectSharing rbMarkPublishedAsk=rbMarkPublishedAsk rbMarkPublishedDefault=rbMarkPublishedDefault rbMediaQuality=rbMediaQuality rbPersonalData=rbPersonalData rbSignatureInCaption=rbSignatureInCaption scroll=scroll secAES=secAES secAccounts=secAccounts secBackup=secBackup secDebug=secDebug secFeedback=secFeedback secMeltelorUser=secMeltelorUser secInstagram=secInstagram secMedia=secMedia secPersonalData=secPersonalData secPurchases=secPurchases secUI=secUI tvAccountsTitle=tvAccountsTitle tvAppVersion=tvAppVersion tvBackup=tvBackup tvBackupTitle=tvBackupTitle tvClearCacheInfo=tvClearCacheInfo tvContentTitle=tvContentTitle tvCurrentSubscription=tvCurrentSubscription tvCurrentSubscriptionValue=tvCurrentSubscriptionValue tvDebugPremiumTitle=tvDebugPremiumTitle tvDecryptAESTitle=tvDecryptAESTitle tvDecrypted=tvDecrypted tvFeedActionsUI=tvFeedActionsUI tvFeedbackTitle=tvFeedbackTitle tvMeltelorUserDetails=tvMeltelorUserDetails tvMeltelorUserTitle=tvMeltelorUserTitle tvInstagramDirectSharingInfo=tvInstagramDirectSharingInfo tvInstagramTitle=tvInstagramTitle tvMarkPublishedAbout=tvMarkPublishedAbout tvMediaDebugTitle=tvMediaDebugTitle tvMediaQualityInfo=tvMediaQualityInfo tvMediaTitle=tvMediaTitle tvMonetizationTitle=tvMonetizationTitle tvNewDesignTitle=tvNewDesignTitle tvPersonalData=tvPersonalData tvPersonalDataTitle=tvPersonalDataTitle tvPurchasesTitle=tvPurchasesTitle tvSignatureInCaptionTitle=tvSignatureInCaptionTitle"},
      {"fragment_sheet_ig_post_options", "app.ui.binding.PinOptionsBinding", "io.meltelor.R", "addLeftButton=btnAddLeft addRightButton=btnAddRight cancelButton=btnCancel pinButton=btnPin unPinButton=btnUnPin"},
      {"fragment_sheet_image_controls", "binding.LayerToolsBinding", "io.meltelor.create.R", "btnAspectRatio=btnAspectRatio btnBlur=btnBlur btnImageResource=btnImageResource btnLayers=btnLayers btnTint=btnTint pager=rootPager tvAspectRatioLabel=tvAspectRatioLabel tvBlurLabel=tvBlurLabel tvImageResourceLabel=tvImageResourceLabel tvLayersLabel=tvLayersLabel tvTintLabel=tvTintLabel"},
      {"fragment_snippet_editor", "app.ui.binding.SnippetEditBinding", "io.meltelor.R", "closeButton=btnClose continueButton=btnContinue editActionButton=btnEditAction scrollView=etScrollView snippetText=etSnippetText snippetTitle=etSnippetTitle headerText=tvHeader snippetLabel=tvSnippetLabel"},
      {"fragment_snippets_home", "app.ui.binding.SnippetListBinding", "io.meltelor.R", "emptyBlock=emptyBlock emptyLogo=ivEmptyLogo snippetList=rvSnippets emptyMessage=tvEmptyMessage emptyTitle=tvEmptyTitle progressIndicator=viewProgress"},
      {"fragment_survey_features_v1", "app.ui.binding.SurveyBinding", "io.meltelor.R", "closeButton=btnClose continueButton=btnContinue headerBackground=headerBackground headerLogo=ivHeaderLogo slideIndicator=slideIndicator surveyContent=surveyContent surveyScrollView=svSurvey contentHeaderText=tvContentHeader headerText=tvHeader subHeaderText=tvSubHeader"},
      {"fragment_template_preview", "binding.TemplateItemBinding", "io.meltelor.create.R", "useTemplateButton=btnUseTemplate debugDeleteButton=debugBtnDelete debugUpdateButton=debugBtnUpdateDetails lockedIcon=ivLocked previewImage=ivPreview progressBar=pbBasic detailsLabel=tvTemplateDetails nameLabel=tvTemplateName blockingProgress=viewBlockingProgress progressView=viewProgressRoot"},
      {"fragment_templates_collection", "binding.MediaListBinding", "io.meltelor.create.R", "rvContent=rvContent toolbar=toolbar viewBlockingProgress=viewBlockingProgress viewProgressRoot=viewProgressRoot"},
      {"fragment_templates_collection_preview", "binding.MediaSelectorBinding", "io.meltelor.create.R", "btnBackToRootDirectory=btnBackToRootDirectory btnClearSelected=btnClearSelected btnManagerPermission=btnManagerPermission btnSelectFolder=btnSelectFolder btnUseTemplate=btnUseTemplate divider=divider pbBasic=pbBasic rvContent=rvContent rvSelected=rvSelected sheetViewMediaSelector=sheetViewMediaSelector slideIndicator=slideIndicator slideIndicatorTouchArea=slideIndicatorTouchArea toolbar=toolbar tvLimitedPermissionDetails=tvLimitedPermissionDetails tvSelectedDetails=tvSelectedDetails viewBlockingProgress=viewBlockingProgress viewLimitedPermissions=viewLimitedPermissions viewPager=viewPager viewProgress=viewProgress viewProgressRoot=viewProgressRoot viewSelectedActions=viewSelectedActions"},
      {"fragment_templates_create_complete", "app.ui.binding.SavedPreviewBinding", "io.meltelor.R", "btnClose=btnClose btnOpenInstagram=btnOpenInstagram btnOpenMusicHint=btnOpenMusicHint btnOpenMusicLabel=btnOpenMusicLabel btnSelectBoard=btnSelectBoard btnSelectBoardHint=btnSelectBoardHint btnSelectBoardLabel=btnSelectBoardLabel ivPreview=ivPreview tvSavedInGallery=tvSavedInGallery tvTitle=tvTitle"},
      {"fragment_text_editor", "binding.TextInputBinding", "io.meltelor.create.R", "etContent=etContent guidelineKeyboard=guidelineKeyboard"},
      {"fragment_video_create_complete", "app.ui.binding.PreviewPauseBinding", "io.meltelor.R", "btnClose=btnClose btnOpenMusic=btnOpenMusic btnOpenMusicHint=btnOpenMusicHint btnOpenMusicLabel=btnOpenMusicLabel btnPause=btnPause btnSelectBoard=btnSelectBoard btnSelectBoardHint=btnSelectBoardHint btnSelectBoardLabel=btnSelectBoardLabel rootPause=rootPause svPreview=svPreview tvSavedInGallery=tvSavedInGallery tvTitle=tvTitle"},
      {"fragment_video_template_complete", "binding.PreviewPanelBinding", "io.meltelor.create.R", "btnClose=btnClose btnOpenMusic=btnOpenMusic btnPause=btnPause rootActions=rootActions rootPause=rootPause svActions=svActions svPreview=svPreview tvSavedInGallery=tvSavedInGallery tvTitle=tvTitle"},
      {"fragment_video_template_editor", "binding.SegmentEditorBinding", "io.meltelor.create.R", "cancelButton=btnCancel musicInfoButton=btnMusicInfo nextButton=btnNext openMusicButton=btnOpenMusic pauseButton=btnPause replaceButton=btnReplace trimButton=btnTrim debugUploadButton=debugBtnUpload pauseRoot=rootPause segmentControlsRoot=rootSegmentControls segmentsList=rvSegments segmentControls=segmentControls previewSurface=svPreview selectHintText=tvSelectHint blockingProgress=viewBlockingProgress progressOverlay=viewProgressRoot"},
      {"fragment_video_template_preview", "binding.TemplateDetailBinding", "io.meltelor.create.R", "openMusicIcon=btnOpenMusic playWithMusicText=btnPlayWithMusic useTemplateText=btnUseTemplate deleteButton=debugBtnDelete updateCoverButton=debugBtnUpdateCover updateDetailsButton=debugBtnUpdateDetails updateTemplateButton=debugBtnUpdateTemplate lockedIcon=ivLocked previewImage=ivPreview basicProgress=pbBasic previewSurface=svPreview templateDetailsText=tvTemplateDetails templateNameText=tvTemplateName blockingProgress=viewBlockingProgress progressOverlay=viewProgressRoot"},
      {"fragment_video_templates_home", "app.ui.binding.ContentProgressBinding", "io.meltelor.R", "rvContent=rvContent toolbar=toolbar viewBlockingProgress=viewBlockingProgress viewProgressRoot=viewProgressRoot"},
      {"fragment_video_templates_view_all", "app.ui.binding.ContentListBinding", "io.meltelor.R", "rvContent=rvContent toolbar=toolbar viewBlockingProgress=viewBlockingProgress viewProgressRoot=viewProgressRoot"},
      {"fragment_web", "app.ui.binding.WebViewBinding", "io.meltelor.R", "progressBar=progressBar progressLayout=progressLayout webView=webView"},
      {"fragment_web_help", "app.ui.binding.WebPageBinding", "io.meltelor.R", "btnClose=btnClose viewProgress=viewProgress webView=webView"},
      {"horizontal_photo_selector_item", "app.ui.binding.ItemImageBinding", "io.meltelor.R", "ivItem=ivItem"},
      {"instagram_web", "app.ui.binding.WebViewBinding", "io.meltelor.R", "progressBar=progressBar progressLayout=progressLayout webView=webView"},
      {"motion_animation_view", "binding.MotionHandlesBinding", "io.meltelor.create.R", "endImage=ivEnd startImage=ivStart"},
      {"motion_image_animation_view", "binding.DebugImageBinding", "io.meltelor.R", "debugImage=iv"},
      {"recyclerview_planner_item", "app.ui.binding.PlannerItemBinding", "io.meltelor.R", "ivMedia=ivMedia ivScheduledIcon=ivScheduledIcon tvCaption=tvCaption tvScheduledOn=tvScheduledOn underline=underline"},
      {"toolbar_guides_home", "app.ui.binding.ToolbarBinding", "io.meltelor.R", "actionbarTitle=actionbar_title_view btnBack=btnBack btnSearch=btnSearch"},
      {"toolbar_home_tabs", "app.ui.binding.BottomTabBarBinding", "io.meltelor.R", "actionLeftButton=btnActionLeft actionRightButton=btnActionRight creatorTabButton=btnTabCreator homeTabButton=btnTabHome plannerTabButton=btnTabPlanner centerGuideline=guideline_hc tabSelector=tabSelector logoText=tvMeltelorLogo"},
      {"toolbar_title_with_back", "app.ui.binding.ActionBarBinding", "io.meltelor.R", "actionBackButton=btnActionBack title=tvTitle"},
      {"view_account_selector", "app.ui.binding.AccountSelectorBinding", "io.meltelor.R", "accountsRv=accounts_rv"},
      {"view_actions_edit", "app.ui.binding.ActionsEditBinding", "io.meltelor.R", "btnChange=btnChange btnClose=btnClose btnDelete=btnDelete btnEdit=btnEdit btnPreview=btnPreview tvChange=tvChange tvDelete=tvDelete tvEdit=tvEdit tvPreview=tvPreview"},
      {"view_adapter_section_bundle_item", "binding.PreviewItemBinding", "io.meltelor.create.R", "ivLocked=ivLocked ivPreview=ivPreview tvDevState=tvDevState tvTitle=tvTitle"},
      {"view_adapter_section_template", "binding.SectionBinding", "io.meltelor.create.R", "btnSeeAll=btnSeeAll rvItems=rvItems tvSectionName=tvSectionName tvSectionType=tvSectionType"},
      {"view_adapter_section_template_item", "binding.PreviewItemBinding", "io.meltelor.create.R", "ivLocked=ivLocked ivPreview=ivPreview tvDevState=tvDevState tvTitle=tvTitle"},
      {"view_adjustments_filter", "app.binding.AdjustControlsBinding", "io.meltelor.image.R", "closeButton=btnClose doneButton=btnDone adjustGroup=groupAdjustControls filterPacksList=rvFilterPacks filtersList=rvFilters adjustSeekBar=sbAdjust"},
      {"view_aspect_ratio_controls", "binding.AspectRatioControlsBinding", "io.meltelor.create.R", "aspect1to1Button=btnAspect1to1 aspect3to4Button=btnAspect3to4 aspect4to3Button=btnAspect4to3 aspectFitButton=btnAspectFit aspectOriginalButton=btnAspectOriginal"},
      {"view_blur_controls", "binding.BlurControlsBinding", "io.meltelor.create.R", "resetButton=btnReset blurSizeSeekBar=spinnerBlurSize blurSizeText=tvBlurSize"},
      {"view_board", "app.ui.binding.BoardItemBinding", "io.meltelor.R", "ivLocked=ivLocked ivPreview=ivPreview tvBoardType=tvBoardType tvTitle=tvTitle"},
      {"view_calendar", "app.ui.binding.CalendarBinding", "io.meltelor.R", "nextMonth=next_month prevMonth=prev_month rvDates=rvDates rvMonths=rvMonths"},
      {"view_color_select", "binding.ColorPickerBinding", "io.meltelor.create.R", "colorPickerButton=btnColorPicker gridView=gridColorsView recentList=recentColorsView recentLabel=tvRecentColors"},
      {"view_color_with_transparency", "binding.ColorTransparencyBinding", "io.meltelor.create.R", "colorGrid=gridColorsView transparencyIcon=icTransparency transparencySeekBar=spinnerTransparency transparencyControlsLayout=transparencyControls transparencyText=tvTransparency"},
      {"view_creator_active_controls", "binding.LayerEditBarBinding", "io.meltelor.create.R", "deleteButton=btnDelete doneButton=btnDone editButton=btnEdit layerDownButton=btnLayerDown layerUpButton=btnLayerUp controlsScrollView=scrollControls"},
      {"view_creator_basic_controls", "binding.ElementToolbarBinding", "io.meltelor.create.R", "backgroundButton=btnBackground elementButton=btnElement imageElementButton=btnImageElement textElementButton=btnTextElement undoButton=btnUndo"},
      {"view_date_item", "app.ui.binding.DateHeaderBinding", "io.meltelor.R", "dateText=tvDate dayOfWeekText=tvDayOfWeek underline=underline"},
      {"view_editor_split_timeline", "binding.SplitFramesBinding", "io.meltelor.create.R", "rvFramesTimeline=rvFramesTimeline tvEndRange=tvEndRange tvSplitPoint=tvSplitPoint tvStartRange=tvStartRange viewSplitSelector=viewSplitSelector"},
      {"view_editor_timeline", "binding.FrameRangeBinding", "io.meltelor.create.R", "rvFramesTimeline=rvFramesTimeline tvEndRange=tvEndRange tvStartRange=tvStartRange viewFrameRangeSelector=viewFrameRangeSelector viewFrameSidesRangeSelector=viewFrameSidesRangeSelector"},
      {"view_extended_menu", "app.ui.binding.AccountsBoardsBinding", "io.meltelor.R", "addAccountIcon=btnActionAddAccount addBoardIcon=btnActionAddBoard archiveAction=btnActionArchive calendarAction=btnActionCalendar guidesAction=btnActionGuides snippetsAction=btnActionSnippets snippetsLockedIcon=ivSnippetsLocked accountsList=rvAccounts boardsList=rvBoards noBoardsLabel=tvNoBoardsLabel previewWithAccountLabel=tvPreviewWithAccountLabel recentBoardsLabel=tvRecentBoardsLabel socialLoginDisabledText=tvSocialLoginDisabled dotView=viewDot"},
      {"view_extended_menu_account_item", "app.ui.binding.UserRowBinding", "io.meltelor.R", "avatarImage=ivAvatar selectionImage=ivSelection usernameText=tvUsername"},
      {"view_extended_menu_board_item", "app.ui.binding.BoardItemBinding2", "io.meltelor.R", "backgroundImage=ivBackground lockedIcon=ivLocked logoImage=ivLogo boardTypeText=tvBoardType titleText=tvTitle"},
      {"view_feed_actions", "app.ui.binding.ImageEditMenuBinding", "io.meltelor.R", "backgroundView=background addButton=btnAdd adjustButton=btnAdjust modifyButton=btnModify insertFab=fabInsert addIcon=ivAdd adjustIcon=ivAdjust modifyIcon=ivModify selectorView=selector addText=tvAdd adjustText=tvAdjust modifyText=tvModify containerLayout=viewContainer"},
      {"view_feed_add_menu", "app.ui.binding.FeedAddMenuBinding", "io.meltelor.R", "btnBlank=btnBlank btnPost=btnPost btnReels=btnReels divider=divider selector=selector"},
      {"view_feed_add_reels", "app.ui.binding.FeedAddReelsBinding", "io.meltelor.R", "btnAdd=btnAdd btnCancel=btnCancel btnSelectDate=btnSelectDate divider=divider ivReelsPreview=ivReelsPreview tvRearrangeHint=tvRearrangeHint tvSetTimeHint=tvSetTimeHint vvReelsPreview=vvReelsPreview"},
      {"view_feed_add_reels_empty", "app.ui.binding.FeedAddReelsEmptyBinding", "io.meltelor.R", "btnClose=btnClose btnGallery=btnGallery btnHowItWorks=btnHowItWorks btnMoreInfo=btnMoreInfo divider=divider ivEmptyReels=ivEmptyReels tvEmptyHint=tvEmptyHint"},
      {"view_feed_adjust_empty", "app.ui.binding.FeedAdjustEmptyBinding", "io.meltelor.R", "btnClose=btnClose btnStartTrial=btnStartTrial divider=divider ivEmptySelection=ivEmptySelection ivLockedFeatureGraphics=ivLockedFeatureGraphics tvEmptyHint=tvEmptyHint tvFeatureLocked=tvFeatureLocked tvFeatureTitle=tvFeatureTitle"},
      {"view_feed_adjust_menu", "app.ui.binding.AdjustMenuBinding", "io.meltelor.R", "btnFilter=btnFilter btnRotate=btnRotate btnScale=btnScale divider=divider ivFiltersLocked=ivFiltersLocked ivRotateLocked=ivRotateLocked ivScaleLocked=ivScaleLocked selector=selector"},
      {"view_feed_modify", "app.ui.binding.FeedModifyMenuBinding", "io.meltelor.R", "btnArchive=btnArchive btnChange=btnChange btnClose=btnClose btnCombine=btnCombine btnCopy=btnCopy btnDelete=btnDelete btnMove=btnMove btnSave=btnSave btnSwap=btnSwap controlsContainer=controlsContainer divider=divider ivCombineLocked=ivCombineLocked ivCopyLocked=ivCopyLocked ivMoveLocked=ivMoveLocked"},
      {"view_filter_pack_name", "app.binding.TitleBinding", "io.meltelor.image.R", "titleText=tvTitle"},
      {"view_filter_preview", "app.binding.FilterPreviewBinding", "io.meltelor.image.R", "overlayImage=ivOverlay previewImage=ivPreview selectorView=selector nameText=tvName"},
      {"view_font_controls", "binding.FontListBinding", "io.meltelor.create.R", "rvFonts=rvFonts"},
      {"view_font_familty", "binding.SingleTextBinding", "io.meltelor.R", ""},
      {"view_font_style_controls", "binding.FontOptionsBinding", "io.meltelor.create.R", "fontLetterSpacingControls=fontLetterSpacingControls fontLineSpacingControls=fontLineSpacingControls fontSizeControls=fontSizeControls fontStyleControls=fontStyleControls icFontSize=icFontSize icFontStyle=icFontStyle icLetterSpacing=icLetterSpacing icLineSpacing=icLineSpacing styleOptions=soStyle fontSizeSeekBar=spinnerFontSize letterSpacingSeekBar=spinnerLetterSpacing lineSpacingSeekBar=spinnerLineSpacing fontSizeLabel=tvFontSize fontStyleLabel=tvFontStyle letterSpacingLabel=tvLetterSpacing lineSpacingLabel=tvLineSpacing"},
      {"view_frames_timeline", "binding.FrameRangeBinding2", "io.meltelor.create.R", "lockedDurationIcon=ivLockedDuration framesList=rvFramesTimeline endRangeLabel=tvEndRange rangeDurationLabel=tvRangeDuration startRangeLabel=tvStartRange rangeSelector=viewFrameRangeSelector"},
      {"view_generate_caption", "app.ui.binding.GenerateCardBinding", "io.meltelor.R", "ivGenerate=ivGenerate ivPremiumFeature=ivPremiumFeature tvGenerateCaption=tvGenerateCaption"},
      {"view_generated_caption_item", "app.ui.binding.SimpleTextBinding", "io.meltelor.R", ""},
      {"view_gradient_select", "binding.GradientPickerBinding", "io.meltelor.create.R", "gridGradientView=gridGradientView recentGradientView=recentGradientView tvRecentGradient=tvRecentGradient"},
      {"view_guide_short_category_item", "app.ui.binding.CategoryHeaderBinding", "io.meltelor.R", "btnViewAll=btnViewAll container=container tvCategoryTitle=tvCategoryTitle"},
      {"view_guide_short_content_v2", "app.ui.binding.GuideShortContentBinding", "io.meltelor.R", "guideline=guidelineMiddle logo=ivLogo guideLabel=tvGuideLabel guideName=tvGuideName guideNumber=tvGuideNumber guideText=tvGuideText"},
      {"view_guide_short_item", "app.ui.binding.GuideShortItemBinding", "io.meltelor.R", "likeButton=ivLikeBtn lockedIcon=ivLocked shareButton=ivShareBtn guideNumber=tvGuideNumber guidePreview=tvGuidePreview readIndicator=viewReadIndicator"},
      {"view_hashtag_item", "app.ui.binding.HashtagRowBinding", "io.meltelor.R", "btnDelete=btnDelete tvHashtags=tvHashtags tvTitle=tvTitle"},
      {"view_hashtag_set_item", "app.ui.binding.TitledRowBinding", "io.meltelor.R", "btnDelete=btnDelete tvHashtags=tvHashtags tvTitle=tvTitle"},
      {"view_help_page_reels_music_layout", "binding.GraphicItemBinding", "io.meltelor.create.R", "ivGraphics=ivGraphics tvDetails=tvDetails tvTitle=tvTitle"},
      {"view_horizontal_date_selector", "app.ui.binding.DateSelectorBinding", "io.meltelor.R", "bottomDatesContainer=lnDatesBottom topDatesContainer=lnDatesTop leftTimeContainer=lnTimeLeft rightTimeContainer=lnTimeRight nextMonthButton=next_month prevMonthButton=prev_month datesList=rvDates hoursList=rvHours minutesList=rvMinutes monthsList=rvMonths hoursLabel=tvHours minutesLabel=tvMinutes separatorLabel=tvSemicolon dateTransitionItem=viewDateTransitionItem monthTransitionItem=viewMonthTransitionItem"},
      {"view_horizontal_photo_selector", "app.ui.binding.PhotoSelectorBinding", "io.meltelor.R", "backgroundView=bg_view bottomSheet=bottom_sheet cameraButton=btnCamera cancelButton=btnCancel doneButton=btnDone galleryButton=btnGallery controlsRoot=controlsRoot divider=divider dividerBottom=dividerBottom navigation=llNavigation recyclerView=recyclerView"},
      {"view_image_select_controls", "binding.ImageSelectControlsBinding", "io.meltelor.create.R", "btnGallery=btnGallery contentBackground=contentBackground recyclerView=recyclerView tvRecent=tvRecent"},
      {"view_info_page_layout", "app.ui.binding.GraphicTitleDetailsBinding", "io.meltelor.R", "ivGraphics=ivGraphics tvDetails=tvDetails tvTitle=tvTitle"},
      {"view_item_animation_variant", "binding.AnimationItemBinding", "io.meltelor.create.R", "ivAnimationBorder=ivAnimationBorder ivAnimationPreviewLogo=ivAnimationPreviewLogo tvAnimationName=tvAnimationName"},
      {"view_layer_controls", "binding.LayerControlsBinding", "io.meltelor.create.R", "btnLayerDown=btnLayerDown btnLayerUp=btnLayerUp btnToBackground=btnToBackground btnToFront=btnToFront"},
      {"view_limited_offer_banner", "app.ui.binding.LtoOfferBinding", "io.meltelor.R", "btnLtoAction=btnLTOAction tvOffer=tvOffer tvOfferTimer=tvOfferTimer"},
      {"view_media_item_vertical", "binding2.PreviewBinding", "io.meltelor.media.R", "previewImage=ivPreview durationText=tvDuration"},
      {"view_media_selector_file", "binding2.MediaSelectorFileBinding", "io.meltelor.media.R", "selectionLayout=ilSelection infoIcon=ivInfo mediaIcon=ivMedia selectionView=tvSelection"},
      {"view_media_selector_section", "binding2.MediaSelectorSectionBinding", "io.meltelor.media.R", "selectionButton=btnSelection arrowIcon=ivArrow countText=tvCount selectionView=tvSelection titleText=tvTitle"},
      {"view_month_item", "app.ui.binding.SingleTextBinding", "io.meltelor.R", ""},
      {"view_new_element_selector", "binding.NewElementSelectorBinding", "io.meltelor.create.R", "element=btnElement imageElement=btnImageElement templateElement=btnTemplateElement textElement=btnTextElement fab=fab"},
      {"view_post_cover_modification", "app.ui.binding.ImageEditBinding", "io.meltelor.R", "btnCancel=btnCancel btnDone=btnDone btnFlipHorizontal=btnFlipHorizontal btnFlipVertical=btnFlipVertical btnRotate90=btnRotate90 btnRotateReset=btnRotateReset imageModificationView=imageModificationView tvRotateAngle=tvRotateAngle tvScale=tvScale wheelRotate=wheelRotate wheelScale=wheelScale"},
      {"view_progress", "app.ui.common.ProgressBinding", "io.meltelor.R", ""},
      {"view_progress_determinate", "binding.ProgressOverlayBinding", "io.meltelor.create.R", "mainProgress=progressBar overlayProgress=progressBarOverlay percentProgress=progressPercent progressText=tvProgressBar progressDetails=tvProgressDetails"},
      {"view_recent_boards", "app.ui.binding.BoardListBinding", "io.meltelor.R", "addBoardButton=btnActionAddBoard boardsList=rvBoards noBoardsLabel=tvNoBoardsLabel recentBoardsLabel=tvRecentBoardsLabel"},
      {"view_reels_support_banner", "app.ui.binding.ActionItemBinding", "io.meltelor.R", "actionButton=btnAction detailsText=tvDetails titleText=tvTitle"},
      {"view_reminder_indicator", "app.ui.binding.RemindMeItemBinding", "io.meltelor.R", "removeButton=btnRemindMeDelete remindMeIcon=ivRemindMeOn remindMeText=tvRemindMeOn"},
      {"view_section", "binding.HomeSectionBinding", "io.meltelor.create.R", "seeAllButton=btnSeeAll itemsList=rvItems sectionNameText=tvSectionName"},
      {"view_section_fixed_ratio", "binding.SectionListBinding", "io.meltelor.create.R", "seeAllButton=btnSeeAll itemsList=rvItems sectionNameText=tvSectionName"},
      {"view_section_item", "binding.PreviewItemBinding", "io.meltelor.create.R", "ivLocked=ivLocked ivPreview=ivPreview tvDevState=tvDevState tvTitle=tvTitle"},
      {"view_section_new_design", "binding.ItemIconBinding", "io.meltelor.create.R", "ivIcon=ivIcon tvName=tvName viewAspectRatio=viewAspectRatio"},
      {"view_segment_item", "binding.AddItemBinding", "io.meltelor.create.R", "ivAdd=ivAdd ivPreview=ivPreview tvDuration=tvDuration"},
      {"view_simple_photo_select", "app.ui.binding.SimplePhotoSelectBinding", "io.meltelor.R", "addNextButton=btnAddNext cameraButton=btnCamera cancelButton=btnCancel doneButton=btnDone galleryButton=btnGallery showAllPhotosButton=btnShowAllPhotos contentBackground=contentBackground recyclerView=recyclerView recentLabel=tvRecent"},
      {"view_smart_reel_creator_banner", "app.ui.binding.SmartReelPromoBinding", "io.meltelor.R", "tryNowButton=btnTryNow descriptionText=tvSmartReelDescription titleText=tvSmartReelTitle"},
      {"view_snippet_item", "app.ui.binding.ItemDeleteBinding", "io.meltelor.R", "deleteButton=btnDelete bodyText=tvText titleText=tvTitle"},
      {"view_snippets", "app.ui.binding.SnippetSearchBinding", "io.meltelor.R", "btnCreateSnippet=btnCreateSnippet btnSearchClear=btnSearchClear btnSnippetEmptyCreate=btnSnippetEmptyCreate etSnippetSearch=etSnippetSearch rvContent=rvContent tvSnippetEmptyLabel=tvSnippetEmptyLabel"},
      {"view_story_segment_item", "binding.StorySegmentBinding", "io.meltelor.create.R", "pauseButton=btnPause previewImage=ivPreview progressIndicator=progressIndicator surfacePreview=svPreview durationText=tvDuration"},
      {"view_survey_option", "app.ui.binding.SurveyOptionBinding", "io.meltelor.R", "ivSelection=ivSelection tvSurveyOptionDetails=tvSurveyOptionDetails tvSurveyOptionTitle=tvSurveyOptionTitle"},
      {"view_template_preview", "binding.SceneTemplateBinding", "io.meltelor.create.R", "lockedIcon=ivLocked templateEditor=seTemplate clickOverlay=viewClick"},
      {"view_texture_select", "binding.TexturePickerBinding", "io.meltelor.create.R", "gridView=gridTextureView recentList=recentTextureView recentLabel=tvRecentTexture"},
      {"view_time_item", "app.ui.binding.TimeRangeBinding", "io.meltelor.R", "lnLeft=lnLeft lnRight=lnRight tvTime=tvTime"},
      {"view_toolbar_search", "app.ui.binding.SearchBarBinding", "io.meltelor.R", "btnClear=btnClear etSearch=etSearch"},
      {"view_video_template_item", "binding.LockedPreviewItemBinding", "io.meltelor.create.R", "lockedIcon=ivLocked previewImage=ivPreview audioNameText=tvAudioName titleText=tvTitle"},
      // rows:end
  };

  /**
   * R classes tried in this order whenever the R class named in a row lacks the nested kind class
   * or the constant; the first one holding it wins. Every R class named in ROWS is also in this
   * list, so the row's own class is looked up a second time during the fallback, which only costs
   * one lookup. If a name is defined in several of these classes with different values, it
   * resolves to the earliest listed class that has it, so reordering the array can change which id
   * a row is checked against.
   */
  private static final String[] GIVEN_R = {"io.meltelor.R", "io.meltelor.create.R", "io.meltelor.core.R",
      "io.meltelor.media.R", "io.meltelor.image.R"};

  /**
   * Resolves a compiled resource constant by reflection. kind is the nested R class ("layout" or
   * "id" here) and name is the field. Class.forName needs the binary name, hence "$" rather than
   * "." between R and the kind, and getInt(null) reads the static int. For example,
   * given("io.meltelor.create.R", "id", "btnClose") loads io.meltelor.create.R$id and reads its
   * btnClose field. Only the two reflective misses are caught; any other exception, such as
   * IllegalAccessException, leaves at once.
   */
  private static int given(String rClass, String kind, String name) throws Exception {
    // The first attempt uses the R class the caller named, so a name present in several R classes
    // resolves there before any fallback is tried.
    try {
      // getField finds only public fields, which R constants are. A missing nested class raises
      // ClassNotFoundException and a missing field raises NoSuchFieldException; both are handled
      // below.
      return Class.forName(rClass + "$" + kind).getField(name).getInt(null);
    } catch (NoSuchFieldException | ClassNotFoundException e) {
      // Fallback walk over GIVEN_R in order. It returns from the first R class that has both the
      // kind class and the field.
      for (String r : GIVEN_R) {
        // Each attempt has its own try, so a missing class or field moves on to the next R class
        // instead of ending the search.
        try {
          return Class.forName(r + "$" + kind).getField(name).getInt(null);
        } catch (NoSuchFieldException | ClassNotFoundException ignored) {
          // next R class
        }
      }
      // No R class held the name. The exception from the first attempt, made against the row's own
      // R class, is rethrown, so the report names that lookup rather than the last fallback tried.
      // The table-driven check catches it and records the row as failed.
      throw e;
    }
  }

  /** A planner cell laid out at one height ratio takes a new one on its next measure, as the board's kind changes. */
  @Test
  public void feedCellFollowsANewHeightRatio() {
    // The context is Robolectric's application context. Both the theme set next and the inflater
    // built from the context work on this same object.
    Context context = ApplicationProvider.getApplicationContext();
    // Gives the context an AppCompat theme before anything is inflated from it. Theme attribute
    // lookups made during inflation then resolve against AppCompat's values instead of the
    // context's default theme.
    context.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
    // Inflated with no parent and attachToRoot false, so the layout's top view is what bind
    // receives. The binding's getRoot is typed as VConstraintLayout, so setHeightRatio can be
    // called without a cast.
    io.meltelor.components.VConstraintLayout cell = app.ui.binding.MediaItemBinding.bind(LayoutInflater.from(context)
        .inflate(io.meltelor.R.layout.recyclerview_feed_view, null, false)).getRoot();
    // The width is fixed at exactly 400 px. The height spec is UNSPECIFIED with size 0, so the
    // parent imposes no height and the cell must derive its height from its ratio.
    int width = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
    int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    // A ratio of 1 asks for a square cell: 400 wide, so 400 high.
    cell.setHeightRatio(1f);
    cell.measure(width, height);
    // layout runs after measure because getHeight reports laid-out bounds, which stay 0 until
    // layout assigns them; the measured size alone would not reach getHeight.
    cell.layout(0, 0, cell.getMeasuredWidth(), cell.getMeasuredHeight());
    // 400 × 1 = 400.
    assertEquals(400, cell.getHeight());

    // The next measure uses the same specs as before. View.measure reruns onMeasure for unchanged
    // specs only when a layout has been requested since the last pass, so this check passes only
    // if setHeightRatio itself leads to a fresh measure.
    cell.setHeightRatio(1.777f);
    cell.measure(width, height);
    // 400 × 1.777 = 710.8. Expecting 711 means the cell rounds to the nearest pixel; truncation
    // would give 710. getMeasuredHeight is read because no layout call follows this measure.
    assertEquals(711, cell.getMeasuredHeight());
  }

  /** A dot given a colour and a size after it is made is drawn in that colour and at that size. */
  @Test
  public void dotTakesAColourAndASizeSetLater() {
    Context context = ApplicationProvider.getApplicationContext();
    // The dot is built in code with no XML attributes, so its colour and size come only from the
    // setters called afterwards.
    io.meltelor.components.DotView dot = new io.meltelor.components.DotView(context);
    // setColor must leave the background as a GradientDrawable; otherwise the cast below throws
    // ClassCastException and the check fails.
    dot.setColor(android.graphics.Color.RED);
    // GradientDrawable.getColor returns the fill as a ColorStateList. Its default colour, the one
    // used when no state-specific entry matches, must equal Color.RED exactly, alpha included.
    assertEquals(android.graphics.Color.RED,
        ((android.graphics.drawable.GradientDrawable) dot.getBackground()).getColor().getDefaultColor());
    // The size is set after the colour, on a dot that has not been measured yet, so the first
    // measure below must already use it.
    dot.setSize(30);
    // Both specs are AT_MOST 400, a bound far above 30. A 30 × 30 result therefore shows the dot
    // sizes itself from setSize instead of growing to fill what the parent offers.
    dot.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
        View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
    // Width and height both come out at 30, so the dot stays square.
    assertEquals(30, dot.getMeasuredWidth());
    assertEquals(30, dot.getMeasuredHeight());
  }

  /** A layout at half the width stands in the middle of its parent, its child with it. */
  @Test
  public void percentLayoutCentresItsPart() {
    Context context = ApplicationProvider.getApplicationContext();
    // half is added without params, so the FrameLayout gives it the default FrameLayout params:
    // MATCH_PARENT in both directions. It is therefore offered the full 1080 width.
    FrameLayout parent = new FrameLayout(context);
    io.meltelor.components.PercentLayout half = new io.meltelor.components.PercentLayout(context);
    // The child is also added without params, so it gets whatever defaults PercentLayout
    // generates. The last assertion shows those make it span the PercentLayout's width.
    View child = new View(context);
    half.addView(child);
    parent.addView(half);
    // 50 is a percentage of the parent's width. It is set after both addView calls, so a value
    // applied to a view already in its hierarchy must still reach the next measure.
    half.setWidthPercent(50);
    // Exact specs of 1080 × 600 fix the arithmetic: 50% of 1080 is 540.
    parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
    // layout sets the real bounds read by getLeft, getRight and getWidth; measure alone would
    // leave them at 0.
    parent.layout(0, 0, 1080, 600);
    // (1080 − 540) / 2 = 270. A FrameLayout places a child without gravity at its top-left, at
    // left 0. So 270 holds only if PercentLayout arranges its own centring.
    assertEquals(270, half.getLeft());
    // 270 + 540 = 810. The right edge confirms the width is 540, not the full 1080 that
    // MATCH_PARENT offered.
    assertEquals(810, half.getRight());
    // The child fills the PercentLayout, so it is 540 wide as well.
    assertEquals(540, child.getWidth());
  }

  /**
   * Table-driven check over every row of ROWS. Rather than stopping at the first bad row, it keeps
   * going and reports all failures together, so one broken layout does not hide the others.
   */
  @Test
  public void everyLayoutBindsWithItsBindingUnderTheGivenIds() throws Exception {
    Context context = ApplicationProvider.getApplicationContext();
    // The same AppCompat theme as in the feed-cell check. It is set once, before the loop, because
    // every row inflates through this context.
    context.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
    // One inflater is shared by all rows, and it carries the themed context.
    LayoutInflater inflater = LayoutInflater.from(context);
    // Holds one line per mismatched field and one per row that threw. Whether it ends up empty
    // decides the final assertion.
    List<String> failures = new ArrayList<>();
    for (String[] row : ROWS) {
      // Each row runs in its own try, so a missing class, a failed inflation or a bad field only
      // records a failure, and the loop moves on to the next row.
      try {
        // row[1] is the binding's fully qualified name. A missing class raises
        // ClassNotFoundException, which is caught below.
        Class<?> bindingClass = Class.forName(row[1]);
        // bind must be public and take exactly one View. It is invoked with a null receiver
        // further down, which works only for a static method.
        Method bind = bindingClass.getMethod("bind", View.class);
        View root;
        // When a covariant override and its bridge both exist, Class.getMethod returns the one
        // with the most specific return type. So this equals View.class only when the binding's
        // own getRoot is declared to return a plain View rather than a concrete view type.
        if (bindingClass.getMethod("getRoot").getReturnType() == View.class) {
          // For such bindings the layout is inflated into a fresh FrameLayout with attachToRoot
          // true, and the FrameLayout itself is handed to bind. This form also suits a <merge>
          // layout, which LayoutInflater accepts only with a real parent and attachToRoot true.
          FrameLayout parent = new FrameLayout(context);
          // The layout id is resolved through the row's R class, falling back to GIVEN_R. With
          // attachToRoot true, inflate returns the parent it was given, so its result is not
          // needed and parent is used directly.
          inflater.inflate(given(row[2], "layout", row[0]), parent, true);
          root = parent;
        } else {
          // Other bindings receive the inflated top view directly. With no parent, that view's XML
          // layout params are not applied; the id checks below do not depend on them.
          root = inflater.inflate(given(row[2], "layout", row[0]), null, false);
        }
        // A static call, so the receiver is null. Any exception thrown inside bind arrives wrapped
        // in InvocationTargetException, which the catch below unwraps.
        Object binding = bind.invoke(null, root);
        // Entries are space-separated "field=id" pairs. An empty entry, as in the rows for
        // view_progress, view_month_item, view_font_familty and view_generated_caption_item,
        // splits into one empty string. Those rows therefore only check that inflating and binding
        // succeed.
        for (String pair : row[3].split(" ")) {
          // Skips empty pieces, whether they come from an empty entry or from doubled spaces.
          if (pair.isEmpty()) {
            continue;
          }
          // fieldAndId[0] is the binding's public field and fieldAndId[1] is the resource id name.
          // For example, "closeButton=btnClose" checks field closeButton against id btnClose. A
          // pair without "=" throws ArrayIndexOutOfBoundsException on the next reads, which is
          // reported as a row failure.
          String[] fieldAndId = pair.split("=");
          // getField sees only public fields. A missing or renamed field throws
          // NoSuchFieldException, which fails the whole row and skips its remaining pairs.
          Object value = bindingClass.getField(fieldAndId[0]).get(binding);
          // An included layout is exposed as its own ViewBinding, and the id checked is that
          // binding's root. Any other value must be a View, or the cast throws and the row fails.
          // A null field reaches getId below and fails the row with NullPointerException.
          View view = value instanceof ViewBinding ? ((ViewBinding) value).getRoot() : (View) value;
          // Each expected id goes through the same R lookup as the layout, so an id defined only
          // in another module's R class is still found through the GIVEN_R fallback.
          if (view.getId() != given(row[2], "id", fieldAndId[1])) {
            // A mismatch records the field and its actual id but does not stop the row; the
            // remaining pairs are still checked.
            failures.add(row[0] + ": " + fieldAndId[0] + " has id " + view.getId());
          }
        }
      } catch (Throwable t) {
        // Catching Throwable also takes errors such as ExceptionInInitializerError or
        // NoClassDefFoundError raised while a binding class loads, keeping them confined to their
        // row.
        Throwable cause = t;
        // Walks to the innermost cause, so an InvocationTargetException from bind, or an inflation
        // exception wrapping another, is reported by its root exception. The loop ends at a
        // throwable whose getCause returns null.
        while (cause.getCause() != null) {
          cause = cause.getCause();
        }
        // Each failure line names the layout, the binding class and the innermost exception. When
        // that exception's stack trace is not empty, the line also gives the first frame, where it
        // was thrown.
        failures.add(row[0] + " / " + row[1] + ": " + cause
            + (cause.getStackTrace().length > 0 ? " at " + cause.getStackTrace()[0] : ""));
      }
    }
    // The message leads with the count, e.g. "2 of N failed:" where N is ROWS.length, followed by
    // one line per failure. The check passes only when the list is empty.
    assertTrue(failures.size() + " of " + ROWS.length + " failed:\n" + String.join("\n", failures),
        failures.isEmpty());
  }
}
