/*
 * View binding for label_with_radio_button_cell: inflate builds the tree and bind collects its
 * views. The top view is itself labelWithRadioButtonCell, so it is taken by cast rather than
 * lookup, and rootView and labelWithRadioButtonCell hold the same object. The four children are
 * found by id, and an absent one ends in a NullPointerException naming its resource.
 */
package com.elsadex.xapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.xapp.R;
import com.elsadex.xapp.ui.common.CustomConstraintLayout;

public final class LabelWithRadioButtonCellBinding implements ViewBinding {
  @NonNull
  private final CustomConstraintLayout rootView;

  @NonNull
  public final CustomConstraintLayout labelWithRadioButtonCell;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final TextView radioButtonCellSubTitle;

  @NonNull
  public final TextView textLine;

  @NonNull
  public final View viewLineBottom;

  /**
   * Private: only bind creates instances, after every lookup has succeeded.
   */
  private LabelWithRadioButtonCellBinding(@NonNull CustomConstraintLayout rootView,
      @NonNull CustomConstraintLayout labelWithRadioButtonCell, @NonNull RadioButton radioButton,
      @NonNull TextView radioButtonCellSubTitle, @NonNull TextView textLine,
      @NonNull View viewLineBottom) {
    this.rootView = rootView;
    this.labelWithRadioButtonCell = labelWithRadioButtonCell;
    this.radioButton = radioButton;
    this.radioButtonCellSubTitle = radioButtonCellSubTitle;
    this.textLine = textLine;
    this.viewLineBottom = viewLineBottom;
  }

  @Override
  @NonNull
  public CustomConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelWithRadioButtonCellBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the cell is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LabelWithRadioButtonCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the cell's own root; it is then added to parent, which must
    // be non-null in that case.
    View root = inflater.inflate(R.layout.label_with_radio_button_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelWithRadioButtonCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Cast, not lookup: findChildViewById only searches below rootView; a top view of another
      // type throws ClassCastException.
      CustomConstraintLayout labelWithRadioButtonCell = (CustomConstraintLayout) rootView;

      // id is set before each lookup, so a break leaves it naming the missing view.
      id = R.id.radioButton;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.radioButtonCellSubTitle;
      TextView radioButtonCellSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonCellSubTitle == null) {
        break missingId;
      }

      id = R.id.textLine;
      TextView textLine = ViewBindings.findChildViewById(rootView, id);
      if (textLine == null) {
        break missingId;
      }

      id = R.id.viewLineBottom;
      View viewLineBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewLineBottom == null) {
        break missingId;
      }

      // The root and the cell field are given the same view.
      return new LabelWithRadioButtonCellBinding((CustomConstraintLayout) rootView,
          labelWithRadioButtonCell, radioButton, radioButtonCellSubTitle, textLine, viewLineBottom);
    }
    // Reached only by break; getResourceName gives the failed id in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
