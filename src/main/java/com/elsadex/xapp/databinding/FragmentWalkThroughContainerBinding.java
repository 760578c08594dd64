/*
 * View binding for fragment_walk_through_container: inflate builds the tree and bind looks up its
 * seven child views by id, keeping them as final fields. The lookups run in a fixed order inside a
 * labeled block; the first that returns null breaks out with its id still held in id, which
 * becomes a resource name in the exception. A layout lacking any of these views therefore fails at
 * bind time.
 */
package com.elsadex.xapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.xapp.R;
import com.elsadex.xapp.ui.common.BulletedLabels;

/**
 * getRoot returns the top FrameLayout; every public field is a descendant of it.
 */
public final class FragmentWalkThroughContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BulletedLabels bulletedLabels;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final LinearLayout fragmentWalkThroughLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final View placeholder;

  @NonNull
  public final TextView title;

  @NonNull
  public final VideoView videoView;

  /**
   * Private: instances come only from bind, after every view is found.
   */
  private FragmentWalkThroughContainerBinding(@NonNull FrameLayout rootView,
      @NonNull BulletedLabels bulletedLabels, @NonNull TextView descriptionText,
      @NonNull LinearLayout fragmentWalkThroughLayout, @NonNull ImageView imageView,
      @NonNull View placeholder, @NonNull TextView title, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.bulletedLabels = bulletedLabels;
    this.descriptionText = descriptionText;
    this.fragmentWalkThroughLayout = fragmentWalkThroughLayout;
    this.imageView = imageView;
    this.placeholder = placeholder;
    this.title = title;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalkThroughContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalkThroughContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when attachToParent is true, so bind receives this layout's own
    // root and not the parent; addView attaches it, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_walk_through_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalkThroughContainerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.bulletedLabels;
      // findChildViewById searches below rootView, so the root itself can never match an id here.
      BulletedLabels bulletedLabels = ViewBindings.findChildViewById(rootView, id);
      if (bulletedLabels == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.fragmentWalkThroughLayout;
      LinearLayout fragmentWalkThroughLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWalkThroughLayout == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top view is not a FrameLayout.
      return new FragmentWalkThroughContainerBinding((FrameLayout) rootView, bulletedLabels,
          descriptionText, fragmentWalkThroughLayout, imageView, placeholder, title, videoView);
    }
    // Example: if R.id.title is absent, the first five lookups pass, id is left at R.id.title and
    // the message names it in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
