/*
 * Turns a layout resource id and its inflated root view into the matching generated binding, and a
 * root tag back into a layout id. getDataBinder maps the resource id through
 * INTERNAL_LAYOUT_ID_LOOKUP to a local constant, checks the root tag and then switches on that
 * constant to build the binding. getLayoutId and convertBrIdToString read the two nested lookup
 * tables instead. collectDependencies returns the base-adapters mapper as this mapper's single
 * dependency.
 */
package com.elsadex.xapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elsadex.xapp.databinding.ActivityCameraConnectBindingImpl;
import com.elsadex.xapp.databinding.ActivityHtmlViewerBindingImpl;
import com.elsadex.xapp.databinding.ActivityLoginBindingImpl;
import com.elsadex.xapp.databinding.ActivityRadioConfigCommonBindingImpl;
import com.elsadex.xapp.databinding.ActivityTimelineDetailEditBindingImpl;
import com.elsadex.xapp.databinding.ActivityUserInfoConfigBindingImpl;
import com.elsadex.xapp.databinding.ActivityUserSurveyAnswersBindingImpl;
import com.elsadex.xapp.databinding.ActivityWalkThroughBindingImpl;
import com.elsadex.xapp.databinding.ProgressModalBindingImpl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app's data-binding layouts to their binding classes. The root view of each layout
 * carries the tag "layout/<name>_0", which is checked before the binding is made.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for an unmapped key, so 0 can only
   * mean a layout without a binding here.
   */
  private static final int LAYOUT_ACTIVITYCAMERACONNECT = 1;

  private static final int LAYOUT_ACTIVITYHTMLVIEWER = 2;

  private static final int LAYOUT_ACTIVITYLOGIN = 3;

  private static final int LAYOUT_ACTIVITYRADIOCONFIGCOMMON = 4;

  private static final int LAYOUT_ACTIVITYTIMELINEDETAILEDIT = 5;

  private static final int LAYOUT_ACTIVITYUSERINFOCONFIG = 6;

  private static final int LAYOUT_ACTIVITYUSERSURVEYANSWERS = 7;

  private static final int LAYOUT_ACTIVITYWALKTHROUGH = 8;

  private static final int LAYOUT_PROGRESSMODAL = 9;

  /**
   * Keys are R.layout ids and values are the local constants. Adding a layout needs a new
   * constant, a put below, a switch case in getDataBinder and a tag entry in InnerLayoutIdLookup.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_camera_connect, LAYOUT_ACTIVITYCAMERACONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_html_viewer, LAYOUT_ACTIVITYHTMLVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_radio_config_common, LAYOUT_ACTIVITYRADIOCONFIGCOMMON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_timeline_detail_edit, LAYOUT_ACTIVITYTIMELINEDETAILEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_info_config, LAYOUT_ACTIVITYUSERINFOCONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_survey_answers, LAYOUT_ACTIVITYUSERSURVEYANSWERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_walk_through, LAYOUT_ACTIVITYWALKTHROUGH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.progress_modal, LAYOUT_PROGRESSMODAL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An unmapped layout yields 0, skips the tag check entirely and ends at the null return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The expected tag is rebuilt from the resource entry name, so R.layout.activity_login
      // expects "layout/activity_login_0". A view inflated from another layout fails here instead
      // of getting the wrong binding class.
      String name = view.getResources().getResourceEntryName(layoutId);
      if (!("layout/" + name + "_0").equals(tag)) {
        throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
      }
      // Every constant in the lookup has a case, so a layout that passes the tag check always gets
      // a binding.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCAMERACONNECT: return new ActivityCameraConnectBindingImpl(component, view);
        case  LAYOUT_ACTIVITYHTMLVIEWER: return new ActivityHtmlViewerBindingImpl(component, view);
        case  LAYOUT_ACTIVITYLOGIN: return new ActivityLoginBindingImpl(component, view);
        case  LAYOUT_ACTIVITYRADIOCONFIGCOMMON: return new ActivityRadioConfigCommonBindingImpl(component, view);
        case  LAYOUT_ACTIVITYTIMELINEDETAILEDIT: return new ActivityTimelineDetailEditBindingImpl(component, view);
        case  LAYOUT_ACTIVITYUSERINFOCONFIG: return new ActivityUserInfoConfigBindingImpl(component, view);
        case  LAYOUT_ACTIVITYUSERSURVEYANSWERS: return new ActivityUserSurveyAnswersBindingImpl(component, view);
        case  LAYOUT_ACTIVITYWALKTHROUGH: return new ActivityWalkThroughBindingImpl(component, view);
        case  LAYOUT_PROGRESSMODAL: return new ProgressModalBindingImpl(component, view);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout of this app has a <merge> root, so none is bound from several views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverses the tag check, so "layout/progress_modal_0" gives R.layout.progress_modal. An
    // unknown tag gives 0, the same no-layout value used above.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives the variable name of a BR id, so 2 gives "viewModel". SparseArray.get returns null for
    // an id that is not listed.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: the JVM initialises it, and so fills its table, only when sKeys is first read by
   * convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  /**
   * Keys must equal the tags that getDataBinder rebuilds from resource names, so these entries and
   * the switch cases change together.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_camera_connect_0", R.layout.activity_camera_connect);
      sKeys.put("layout/activity_html_viewer_0", R.layout.activity_html_viewer);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_radio_config_common_0", R.layout.activity_radio_config_common);
      sKeys.put("layout/activity_timeline_detail_edit_0", R.layout.activity_timeline_detail_edit);
      sKeys.put("layout/activity_user_info_config_0", R.layout.activity_user_info_config);
      sKeys.put("layout/activity_user_survey_answers_0", R.layout.activity_user_survey_answers);
      sKeys.put("layout/activity_walk_through_0", R.layout.activity_walk_through);
      sKeys.put("layout/progress_modal_0", R.layout.progress_modal);
    }
  }
}
