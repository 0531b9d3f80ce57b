/*
 * Maps Android layout resource ids and root-view tag strings to the data binding classes for this
 * module's 48 layouts, so that a binding can be built for an inflated view. Three tables are
 * filled once in static initializers and only read after that. INTERNAL_LAYOUT_ID_LOOKUP turns an
 * R.layout id into a dense constant from 1 to 48, which the getDataBinder switches use to pick a
 * binding class. InnerLayoutIdLookup turns a tag string back into an R.layout id, and
 * InnerBrLookup turns a numeric id into a name. Each getDataBinder call checks that the view's tag
 * equals "layout/<name>_0" before constructing the binding, and collectDependencies returns the
 * mappers of the other modules this one relies on.
 */
package io.meltelor;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.meltelor.databinding.AccountItemBinding;
import io.meltelor.databinding.FragmentMediaSelectorBinding;
import io.meltelor.databinding.RecyclerviewPlannerItemBinding;
import io.meltelor.databinding.ViewHorizontalDateSelectorBinding;
import io.meltelor.databinding.FragmentPlannerBinding;
import io.meltelor.databinding.ToolbarMediaSelectorBinding;
import io.meltelor.databinding.ViewHorizontalPhotoSelectorBinding;
import io.meltelor.databinding.ActivityLoginBinding;
import io.meltelor.databinding.FragmentPlannerDetailsBinding;
import io.meltelor.databinding.ToolbarPlansBinding;
import io.meltelor.databinding.ViewImportModerationControlsBinding;
import io.meltelor.databinding.DialogHashtagSetSaveBinding;
import io.meltelor.databinding.FragmentPostsBinding;
import io.meltelor.databinding.ViewAccountSelectorBinding;
import io.meltelor.databinding.ViewImportModificationControlsBinding;
import io.meltelor.databinding.DialogInfoBinding;
import io.meltelor.databinding.FragmentSavePhotoBinding;
import io.meltelor.databinding.ViewActionsEditBinding;
import io.meltelor.databinding.ViewPlanBinding;
import io.meltelor.databinding.DialogInfoBottomSheetBinding;
import io.meltelor.databinding.DialogRateUsBinding;
import io.meltelor.databinding.FragmentSavePhotoStartBinding;
import io.meltelor.databinding.ViewCalendarBinding;
import io.meltelor.databinding.ViewReminderIndicatorBinding;
import io.meltelor.databinding.DialogWhatsNewBinding;
import io.meltelor.databinding.FragmentSettingsBinding;
import io.meltelor.databinding.ViewCalendarDateItemBinding;
import io.meltelor.databinding.ViewTimeItemBinding;
import io.meltelor.databinding.FragmentBoardsBinding;
import io.meltelor.databinding.FragmentSubscriptionPlansBinding;
import io.meltelor.databinding.ViewDateAndTimeSelectorBinding;
import io.meltelor.databinding.ViewWhatsNewBinding;
import io.meltelor.databinding.FragmentEmptyFeedBinding;
import io.meltelor.databinding.FragmentTutorialBinding;
import io.meltelor.databinding.ViewDateItemBinding;
import io.meltelor.databinding.ViewPagerMediaItemBinding;
import io.meltelor.databinding.FragmentHashtagEditorBinding;
import io.meltelor.databinding.FragmentWebBinding;
import io.meltelor.databinding.ViewDatePlaceholderBinding;
import io.meltelor.databinding.FragmentHashtagsBinding;
import io.meltelor.databinding.RecyclerviewMediaItemBinding;
import io.meltelor.databinding.ViewFeatureItemBinding;
import io.meltelor.databinding.FragmentHelpBinding;
import io.meltelor.databinding.RecyclerviewMediaSectionBinding;
import io.meltelor.databinding.ViewHashtagItemBinding;
import io.meltelor.databinding.FragmentImportPreviewBinding;
import io.meltelor.databinding.RecyclerviewPlannerAddBinding;
import io.meltelor.databinding.ViewHashtagSetItemBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state, so any number of instances behave the same. They all read the same
 * static tables. Adding a layout takes four coordinated changes: a new LAYOUT_ constant, a put in
 * the first static block, a case in getDataBinder, and a put in InnerLayoutIdLookup. If one of
 * them is skipped, the layout either resolves to null or throws for its tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The constants run from 1 to 48 with no gaps, and 0 is never used. INTERNAL_LAYOUT_ID_LOOKUP
   * returns 0 for an unknown key, so a 0 result means "not this module's layout". Giving any
   * constant the value 0 would make that layout look unknown.
   */
  private static final int LAYOUT_ACCOUNTITEM = 1;

  private static final int LAYOUT_ACTIVITYLOGIN = 2;

  private static final int LAYOUT_DIALOGHASHTAGSETSAVE = 3;

  private static final int LAYOUT_DIALOGINFO = 4;

  private static final int LAYOUT_DIALOGINFOBOTTOMSHEET = 5;

  private static final int LAYOUT_DIALOGRATEUS = 6;

  private static final int LAYOUT_DIALOGWHATSNEW = 7;

  private static final int LAYOUT_FRAGMENTBOARDS = 8;

  private static final int LAYOUT_FRAGMENTEMPTYFEED = 9;

  private static final int LAYOUT_FRAGMENTHASHTAGEDITOR = 10;

  private static final int LAYOUT_FRAGMENTHASHTAGS = 11;

  private static final int LAYOUT_FRAGMENTHELP = 12;

  private static final int LAYOUT_FRAGMENTIMPORTPREVIEW = 13;

  private static final int LAYOUT_FRAGMENTMEDIASELECTOR = 14;

  private static final int LAYOUT_FRAGMENTPLANNER = 15;

  private static final int LAYOUT_FRAGMENTPLANNERDETAILS = 16;

  private static final int LAYOUT_FRAGMENTPOSTS = 17;

  private static final int LAYOUT_FRAGMENTSAVEPHOTO = 18;

  private static final int LAYOUT_FRAGMENTSAVEPHOTOSTART = 19;

  private static final int LAYOUT_FRAGMENTSETTINGS = 20;

  private static final int LAYOUT_FRAGMENTSUBSCRIPTIONPLANS = 21;

  private static final int LAYOUT_FRAGMENTTUTORIAL = 22;

  private static final int LAYOUT_FRAGMENTWEB = 23;

  private static final int LAYOUT_RECYCLERVIEWMEDIAITEM = 24;

  private static final int LAYOUT_RECYCLERVIEWMEDIASECTION = 25;

  private static final int LAYOUT_RECYCLERVIEWPLANNERADD = 26;

  private static final int LAYOUT_RECYCLERVIEWPLANNERITEM = 27;

  private static final int LAYOUT_TOOLBARMEDIASELECTOR = 28;

  private static final int LAYOUT_TOOLBARPLANS = 29;

  private static final int LAYOUT_VIEWACCOUNTSELECTOR = 30;

  private static final int LAYOUT_VIEWACTIONSEDIT = 31;

  private static final int LAYOUT_VIEWCALENDAR = 32;

  private static final int LAYOUT_VIEWCALENDARDATEITEM = 33;

  private static final int LAYOUT_VIEWDATEANDTIMESELECTOR = 34;

  private static final int LAYOUT_VIEWDATEITEM = 35;

  private static final int LAYOUT_VIEWDATEPLACEHOLDER = 36;

  private static final int LAYOUT_VIEWFEATUREITEM = 37;

  private static final int LAYOUT_VIEWHASHTAGITEM = 38;

  private static final int LAYOUT_VIEWHASHTAGSETITEM = 39;

  private static final int LAYOUT_VIEWHORIZONTALDATESELECTOR = 40;

  private static final int LAYOUT_VIEWHORIZONTALPHOTOSELECTOR = 41;

  private static final int LAYOUT_VIEWIMPORTMODERATIONCONTROLS = 42;

  private static final int LAYOUT_VIEWIMPORTMODIFICATIONCONTROLS = 43;

  private static final int LAYOUT_VIEWPLAN = 44;

  private static final int LAYOUT_VIEWREMINDERINDICATOR = 45;

  private static final int LAYOUT_VIEWTIMEITEM = 46;

  private static final int LAYOUT_VIEWWHATSNEW = 47;

  private static final int LAYOUT_VIEWPAGERMEDIAITEM = 48;

  /**
   * Keyed by R.layout resource id, with values from the LAYOUT_ constants. The capacity of 48
   * matches the number of puts below, but it is only a starting size, so a 49th entry would still
   * be stored. A SparseIntArray avoids boxing the int keys and values.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(48);

  static {
    // For example, a call with R.layout.account_item reads back 1 (LAYOUT_ACCOUNTITEM), and the
    // switch in getDataBinder then builds an AccountItemBinding. Each layout is put exactly once,
    // so no key is overwritten.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_item, LAYOUT_ACCOUNTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_hashtag_set_save, LAYOUT_DIALOGHASHTAGSETSAVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_info, LAYOUT_DIALOGINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_info_bottom_sheet, LAYOUT_DIALOGINFOBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_rate_us, LAYOUT_DIALOGRATEUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_whats_new, LAYOUT_DIALOGWHATSNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_boards, LAYOUT_FRAGMENTBOARDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_empty_feed, LAYOUT_FRAGMENTEMPTYFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hashtag_editor, LAYOUT_FRAGMENTHASHTAGEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hashtags, LAYOUT_FRAGMENTHASHTAGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_help, LAYOUT_FRAGMENTHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_import_preview, LAYOUT_FRAGMENTIMPORTPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_media_selector, LAYOUT_FRAGMENTMEDIASELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_planner, LAYOUT_FRAGMENTPLANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_planner_details, LAYOUT_FRAGMENTPLANNERDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_posts, LAYOUT_FRAGMENTPOSTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_save_photo, LAYOUT_FRAGMENTSAVEPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_save_photo_start, LAYOUT_FRAGMENTSAVEPHOTOSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subscription_plans, LAYOUT_FRAGMENTSUBSCRIPTIONPLANS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tutorial, LAYOUT_FRAGMENTTUTORIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_web, LAYOUT_FRAGMENTWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recyclerview_media_item, LAYOUT_RECYCLERVIEWMEDIAITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recyclerview_media_section, LAYOUT_RECYCLERVIEWMEDIASECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recyclerview_planner_add, LAYOUT_RECYCLERVIEWPLANNERADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recyclerview_planner_item, LAYOUT_RECYCLERVIEWPLANNERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_media_selector, LAYOUT_TOOLBARMEDIASELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_plans, LAYOUT_TOOLBARPLANS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_account_selector, LAYOUT_VIEWACCOUNTSELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_actions_edit, LAYOUT_VIEWACTIONSEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_calendar, LAYOUT_VIEWCALENDAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_calendar_date_item, LAYOUT_VIEWCALENDARDATEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_date_and_time_selector, LAYOUT_VIEWDATEANDTIMESELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_date_item, LAYOUT_VIEWDATEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_date_placeholder, LAYOUT_VIEWDATEPLACEHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_feature_item, LAYOUT_VIEWFEATUREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_hashtag_item, LAYOUT_VIEWHASHTAGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_hashtag_set_item, LAYOUT_VIEWHASHTAGSETITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_horizontal_date_selector, LAYOUT_VIEWHORIZONTALDATESELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_horizontal_photo_selector, LAYOUT_VIEWHORIZONTALPHOTOSELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_import_moderation_controls, LAYOUT_VIEWIMPORTMODERATIONCONTROLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_import_modification_controls, LAYOUT_VIEWIMPORTMODIFICATIONCONTROLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_plan, LAYOUT_VIEWPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_reminder_indicator, LAYOUT_VIEWREMINDERINDICATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_time_item, LAYOUT_VIEWTIMEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_whats_new, LAYOUT_VIEWWHATSNEW);
    // This is the last entry. The key uses the "viewpager" spelling, while the binding class
    // further down is spelled ViewPagerMediaItemBinding, and both forms must stay as they are.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewpager_media_item, LAYOUT_VIEWPAGERMEDIAITEM);
  }

  /**
   * Builds the binding for a single root view. First it maps layoutId to a local constant. Then it
   * checks that the view's tag names the same layout, and only then calls the matching
   * constructor. It returns null when layoutId is not in this module's table. It throws when the
   * layout is known but the tag is missing or does not match.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get gives 0 when layoutId was never put, which is what the test on the next
    // line relies on.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Resource ids that belong to other modules, or that are not data binding layouts, skip the
    // tag check entirely and fall through to return null.
    if(localizedLayoutId > 0) {
      // The tag is read from the root view that is passed in. The check that follows needs it to
      // be the "layout/<name>_0" string, not some other object the app placed there.
      final Object tag = view.getTag();
      // The null tag check runs before the switch, so a view with no tag fails with a
      // RuntimeException whichever known layout was asked for. This is a different exception type
      // from the IllegalArgumentException thrown for a wrong tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each of the 48 values in INTERNAL_LAYOUT_ID_LOOKUP has a case here, and every case either
      // returns or throws. So a positive localizedLayoutId never reaches the final return null.
      switch(localizedLayoutId) {
        case  LAYOUT_ACCOUNTITEM: {
          // The comparison is a case-sensitive equals against the tag object. A tag of
          // "layout/account_item_1" or "layout/Account_item_0" fails and goes to the throw below.
          // The constant is written first, so a tag that is not a String simply fails the
          // comparison instead of throwing a ClassCastException.
          if ("layout/account_item_0".equals(tag)) {
            return new AccountItemBinding(component, view);
          }
          // The message includes the received tag, so a view inflated from the wrong layout shows
          // which layout it actually carries. For example, passing a dialog_info view with
          // R.layout.account_item reports "Received: layout/dialog_info_0".
          throw new IllegalArgumentException("The tag for account_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGHASHTAGSETSAVE: {
          if ("layout/dialog_hashtag_set_save_0".equals(tag)) {
            return new DialogHashtagSetSaveBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_hashtag_set_save is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGINFO: {
          if ("layout/dialog_info_0".equals(tag)) {
            return new DialogInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_info is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGINFOBOTTOMSHEET: {
          if ("layout/dialog_info_bottom_sheet_0".equals(tag)) {
            return new DialogInfoBottomSheetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_info_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGRATEUS: {
          if ("layout/dialog_rate_us_0".equals(tag)) {
            return new DialogRateUsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_rate_us is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGWHATSNEW: {
          if ("layout/dialog_whats_new_0".equals(tag)) {
            return new DialogWhatsNewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_whats_new is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOARDS: {
          if ("layout/fragment_boards_0".equals(tag)) {
            return new FragmentBoardsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_boards is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMPTYFEED: {
          if ("layout/fragment_empty_feed_0".equals(tag)) {
            return new FragmentEmptyFeedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_empty_feed is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHASHTAGEDITOR: {
          if ("layout/fragment_hashtag_editor_0".equals(tag)) {
            return new FragmentHashtagEditorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hashtag_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHASHTAGS: {
          if ("layout/fragment_hashtags_0".equals(tag)) {
            return new FragmentHashtagsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hashtags is invalid. Received: " + tag);
        }
        // Worked case: for layoutId R.layout.fragment_help the lookup gives 12. The tag
        // "layout/fragment_help_0" then produces a FragmentHelpBinding, and any other non-null tag
        // throws.
        case  LAYOUT_FRAGMENTHELP: {
          if ("layout/fragment_help_0".equals(tag)) {
            return new FragmentHelpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_help is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIMPORTPREVIEW: {
          if ("layout/fragment_import_preview_0".equals(tag)) {
            return new FragmentImportPreviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_import_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEDIASELECTOR: {
          if ("layout/fragment_media_selector_0".equals(tag)) {
            return new FragmentMediaSelectorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_media_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLANNER: {
          if ("layout/fragment_planner_0".equals(tag)) {
            return new FragmentPlannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_planner is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLANNERDETAILS: {
          if ("layout/fragment_planner_details_0".equals(tag)) {
            return new FragmentPlannerDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_planner_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPOSTS: {
          if ("layout/fragment_posts_0".equals(tag)) {
            return new FragmentPostsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_posts is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSAVEPHOTO: {
          if ("layout/fragment_save_photo_0".equals(tag)) {
            return new FragmentSavePhotoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_save_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSAVEPHOTOSTART: {
          if ("layout/fragment_save_photo_start_0".equals(tag)) {
            return new FragmentSavePhotoStartBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_save_photo_start is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBSCRIPTIONPLANS: {
          if ("layout/fragment_subscription_plans_0".equals(tag)) {
            return new FragmentSubscriptionPlansBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscription_plans is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTUTORIAL: {
          if ("layout/fragment_tutorial_0".equals(tag)) {
            return new FragmentTutorialBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tutorial is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEB: {
          if ("layout/fragment_web_0".equals(tag)) {
            return new FragmentWebBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_web is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERVIEWMEDIAITEM: {
          if ("layout/recyclerview_media_item_0".equals(tag)) {
            return new RecyclerviewMediaItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for recyclerview_media_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERVIEWMEDIASECTION: {
          if ("layout/recyclerview_media_section_0".equals(tag)) {
            return new RecyclerviewMediaSectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for recyclerview_media_section is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERVIEWPLANNERADD: {
          if ("layout/recyclerview_planner_add_0".equals(tag)) {
            return new RecyclerviewPlannerAddBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for recyclerview_planner_add is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERVIEWPLANNERITEM: {
          if ("layout/recyclerview_planner_item_0".equals(tag)) {
            return new RecyclerviewPlannerItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for recyclerview_planner_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARMEDIASELECTOR: {
          if ("layout/toolbar_media_selector_0".equals(tag)) {
            return new ToolbarMediaSelectorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_media_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARPLANS: {
          if ("layout/toolbar_plans_0".equals(tag)) {
            return new ToolbarPlansBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_plans is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWACCOUNTSELECTOR: {
          if ("layout/view_account_selector_0".equals(tag)) {
            return new ViewAccountSelectorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_account_selector is invalid. Received: " + tag);
        }
        // view_actions_edit is the one layout that also has a case in the View[] overload below.
        case  LAYOUT_VIEWACTIONSEDIT: {
          if ("layout/view_actions_edit_0".equals(tag)) {
            // Unlike every other case, this constructor takes an array. The single root view is
            // wrapped in a one-element array, so the same ViewActionsEditBinding constructor
            // serves both overloads.
            return new ViewActionsEditBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_actions_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCALENDAR: {
          if ("layout/view_calendar_0".equals(tag)) {
            return new ViewCalendarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_calendar is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCALENDARDATEITEM: {
          if ("layout/view_calendar_date_item_0".equals(tag)) {
            return new ViewCalendarDateItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_calendar_date_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDATEANDTIMESELECTOR: {
          if ("layout/view_date_and_time_selector_0".equals(tag)) {
            return new ViewDateAndTimeSelectorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_date_and_time_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDATEITEM: {
          if ("layout/view_date_item_0".equals(tag)) {
            return new ViewDateItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_date_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDATEPLACEHOLDER: {
          if ("layout/view_date_placeholder_0".equals(tag)) {
            return new ViewDatePlaceholderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_date_placeholder is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFEATUREITEM: {
          if ("layout/view_feature_item_0".equals(tag)) {
            return new ViewFeatureItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_feature_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHASHTAGITEM: {
          if ("layout/view_hashtag_item_0".equals(tag)) {
            return new ViewHashtagItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_hashtag_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHASHTAGSETITEM: {
          if ("layout/view_hashtag_set_item_0".equals(tag)) {
            return new ViewHashtagSetItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_hashtag_set_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHORIZONTALDATESELECTOR: {
          if ("layout/view_horizontal_date_selector_0".equals(tag)) {
            return new ViewHorizontalDateSelectorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_horizontal_date_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHORIZONTALPHOTOSELECTOR: {
          if ("layout/view_horizontal_photo_selector_0".equals(tag)) {
            return new ViewHorizontalPhotoSelectorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_horizontal_photo_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWIMPORTMODERATIONCONTROLS: {
          if ("layout/view_import_moderation_controls_0".equals(tag)) {
            return new ViewImportModerationControlsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_import_moderation_controls is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWIMPORTMODIFICATIONCONTROLS: {
          if ("layout/view_import_modification_controls_0".equals(tag)) {
            return new ViewImportModificationControlsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_import_modification_controls is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPLAN: {
          if ("layout/view_plan_0".equals(tag)) {
            return new ViewPlanBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_plan is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWREMINDERINDICATOR: {
          if ("layout/view_reminder_indicator_0".equals(tag)) {
            return new ViewReminderIndicatorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_reminder_indicator is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTIMEITEM: {
          if ("layout/view_time_item_0".equals(tag)) {
            return new ViewTimeItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_time_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWWHATSNEW: {
          if ("layout/view_whats_new_0".equals(tag)) {
            return new ViewWhatsNewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_whats_new is invalid. Received: " + tag);
        }
        // Last case. The tag string and layout name here use "viewpager_media_item", to match the
        // R.layout name, even though the class name is capitalised differently.
        case  LAYOUT_VIEWPAGERMEDIAITEM: {
          if ("layout/viewpager_media_item_0".equals(tag)) {
            return new ViewPagerMediaItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewpager_media_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when localizedLayoutId is 0, which means layoutId is not one of this module's
    // 48 layouts.
    return null;
  }

  /**
   * Builds a binding from several root views. Of this module's layouts, only view_actions_edit is
   * handled here. Any other layout id, known or not, gives null, and so does a null or empty
   * array.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This guard returns before views[0] is read, so an empty array cannot cause an index error.
    // It also means a bad array is reported as null rather than as an exception.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as in the single-view overload. Unknown ids give 0 and fall through to return
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The tags of the other elements are not inspected
      // here. A null views[0] would throw a NullPointerException on this call.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Only one case exists. A known layout such as fragment_help passes the tag check above but
      // then matches no case, and the method returns null for it. Note that it still throws first
      // if views[0] has a null tag.
      switch(localizedLayoutId) {
        case  LAYOUT_VIEWACTIONSEDIT: {
          if ("layout/view_actions_edit_0".equals(tag)) {
            // The whole array is passed through to the binding, not just the view whose tag was
            // checked.
            return new ViewActionsEditBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for view_actions_edit is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unknown layout ids and for every known layout other than view_actions_edit.
    return null;
  }

  /**
   * The reverse of the tag check in getDataBinder: it turns a "layout/<name>_0" tag into its
   * R.layout id. It returns 0 for null or unrecognised tags, so callers must treat 0 as "not
   * found" rather than as a resource id.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early avoids asking the HashMap about a null key. The map would in any case give
    // null for it, which also ends as 0.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup triggers its static initializer, so the 48-entry map
    // is built the first time a tag is resolved. It is not built when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test has to come before unboxing, because unboxing a missing entry directly would
    // throw a NullPointerException. For example, "layout/fragment_help_0" gives
    // R.layout.fragment_help, and "layout/fragment_help_1" gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up the name for a numeric id. Only id 0 is present, mapping to "_all"; any other id
   * returns null, because SparseArray.get gives null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // This is the first use of InnerBrLookup, which fills its one entry at that moment.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers of modules this module depends on. Lookups for layouts outside this class's
   * tables can then be answered by one of them. A new list and new mapper instances are created on
   * every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of 2 matches the two adds below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The base adapters mapper comes first in the list, and the other module's mapper comes
    // second. Code that walks this list sees them in that order.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The mapper of the io.meltelor.image module. Its layouts are not in this class's tables, so this
    // class returns null or 0 for them.
    result.add(new io.meltelor.image.DataBinderMapperImpl());
    // The list is mutable and is not kept by this class, so changes a caller makes to it do not
    // affect later calls.
    return result;
  }

  /**
   * A holder class for the id-to-name table. It is static and nested, so its table is built only
   * when convertBrIdToString first reads sKeys.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 1 matches the single entry. The table is never written after the static
     * block.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Key 0 is the only entry, so convertBrIdToString returns "_all" for 0 and null for every
      // other id.
      sKeys.put(0, "_all");
    }
  }

  /**
   * A holder class for the tag-to-layout table used by getLayoutId. Like InnerBrLookup, it is
   * built on first use, not when the outer class loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The 48 keys are exactly the tag strings that getDataBinder accepts, one per layout. Each
     * value is the R.layout id that INTERNAL_LAYOUT_ID_LOOKUP maps back to a LAYOUT_ constant. So
     * getLayoutId followed by the lookup returns the same constant that the tag check expects.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(48);

    static {
      // Keys follow the pattern "layout/" + layout name + "_0", the same literal each case in
      // getDataBinder compares against. A key with a typo would make getLayoutId return 0 for a
      // tag that getDataBinder accepts.
      sKeys.put("layout/account_item_0", io.meltelor.R.layout.account_item);
      sKeys.put("layout/activity_login_0", io.meltelor.R.layout.activity_login);
      sKeys.put("layout/dialog_hashtag_set_save_0", io.meltelor.R.layout.dialog_hashtag_set_save);
      sKeys.put("layout/dialog_info_0", io.meltelor.R.layout.dialog_info);
      sKeys.put("layout/dialog_info_bottom_sheet_0", io.meltelor.R.layout.dialog_info_bottom_sheet);
      sKeys.put("layout/dialog_rate_us_0", io.meltelor.R.layout.dialog_rate_us);
      sKeys.put("layout/dialog_whats_new_0", io.meltelor.R.layout.dialog_whats_new);
      sKeys.put("layout/fragment_boards_0", io.meltelor.R.layout.fragment_boards);
      sKeys.put("layout/fragment_empty_feed_0", io.meltelor.R.layout.fragment_empty_feed);
      sKeys.put("layout/fragment_hashtag_editor_0", io.meltelor.R.layout.fragment_hashtag_editor);
      sKeys.put("layout/fragment_hashtags_0", io.meltelor.R.layout.fragment_hashtags);
      sKeys.put("layout/fragment_help_0", io.meltelor.R.layout.fragment_help);
      sKeys.put("layout/fragment_import_preview_0", io.meltelor.R.layout.fragment_import_preview);
      sKeys.put("layout/fragment_media_selector_0", io.meltelor.R.layout.fragment_media_selector);
      sKeys.put("layout/fragment_planner_0", io.meltelor.R.layout.fragment_planner);
      sKeys.put("layout/fragment_planner_details_0", io.meltelor.R.layout.fragment_planner_details);
      sKeys.put("layout/fragment_posts_0", io.meltelor.R.layout.fragment_posts);
      sKeys.put("layout/fragment_save_photo_0", io.meltelor.R.layout.fragment_save_photo);
      sKeys.put("layout/fragment_save_photo_start_0", io.meltelor.R.layout.fragment_save_photo_start);
      sKeys.put("layout/fragment_settings_0", io.meltelor.R.layout.fragment_settings);
      sKeys.put("layout/fragment_subscription_plans_0", io.meltelor.R.layout.fragment_subscription_plans);
      sKeys.put("layout/fragment_tutorial_0", io.meltelor.R.layout.fragment_tutorial);
      sKeys.put("layout/fragment_web_0", io.meltelor.R.layout.fragment_web);
      sKeys.put("layout/recyclerview_media_item_0", io.meltelor.R.layout.recyclerview_media_item);
      sKeys.put("layout/recyclerview_media_section_0", io.meltelor.R.layout.recyclerview_media_section);
      sKeys.put("layout/recyclerview_planner_add_0", io.meltelor.R.layout.recyclerview_planner_add);
      sKeys.put("layout/recyclerview_planner_item_0", io.meltelor.R.layout.recyclerview_planner_item);
      sKeys.put("layout/toolbar_media_selector_0", io.meltelor.R.layout.toolbar_media_selector);
      sKeys.put("layout/toolbar_plans_0", io.meltelor.R.layout.toolbar_plans);
      sKeys.put("layout/view_account_selector_0", io.meltelor.R.layout.view_account_selector);
      // view_actions_edit appears here once, like every other layout, even though it is the only
      // one the View[] overload of getDataBinder can build.
      sKeys.put("layout/view_actions_edit_0", io.meltelor.R.layout.view_actions_edit);
      sKeys.put("layout/view_calendar_0", io.meltelor.R.layout.view_calendar);
      sKeys.put("layout/view_calendar_date_item_0", io.meltelor.R.layout.view_calendar_date_item);
      sKeys.put("layout/view_date_and_time_selector_0", io.meltelor.R.layout.view_date_and_time_selector);
      sKeys.put("layout/view_date_item_0", io.meltelor.R.layout.view_date_item);
      sKeys.put("layout/view_date_placeholder_0", io.meltelor.R.layout.view_date_placeholder);
      sKeys.put("layout/view_feature_item_0", io.meltelor.R.layout.view_feature_item);
      sKeys.put("layout/view_hashtag_item_0", io.meltelor.R.layout.view_hashtag_item);
      sKeys.put("layout/view_hashtag_set_item_0", io.meltelor.R.layout.view_hashtag_set_item);
      sKeys.put("layout/view_horizontal_date_selector_0", io.meltelor.R.layout.view_horizontal_date_selector);
      sKeys.put("layout/view_horizontal_photo_selector_0", io.meltelor.R.layout.view_horizontal_photo_selector);
      sKeys.put("layout/view_import_moderation_controls_0", io.meltelor.R.layout.view_import_moderation_controls);
      sKeys.put("layout/view_import_modification_controls_0", io.meltelor.R.layout.view_import_modification_controls);
      sKeys.put("layout/view_plan_0", io.meltelor.R.layout.view_plan);
      sKeys.put("layout/view_reminder_indicator_0", io.meltelor.R.layout.view_reminder_indicator);
      sKeys.put("layout/view_time_item_0", io.meltelor.R.layout.view_time_item);
      sKeys.put("layout/view_whats_new_0", io.meltelor.R.layout.view_whats_new);
      // Last entry. Its key must match the "layout/viewpager_media_item_0" literal in
      // getDataBinder exactly for the two lookups to agree.
      sKeys.put("layout/viewpager_media_item_0", io.meltelor.R.layout.viewpager_media_item);
    }
  }
}
