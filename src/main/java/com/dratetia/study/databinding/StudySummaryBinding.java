/*
 * Binds view_study_summary, a ConstraintLayout, to its close icon, summary RecyclerView, title and
 * subtitle. bind requires five children, so title_layout must be present even though only the
 * other four are exposed as fields. It throws a NullPointerException naming the first absent
 * child. inflate produces the view tree and delegates to bind.
 */
package com.dratetia.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.study.R;

public final class StudySummaryBinding {
  public final AppCompatImageView closeIcon;

  public final RecyclerView studySummaryList;

  public final TextView subTitle;

  public final TextView title;

  private StudySummaryBinding(ConstraintLayout rootView,
      AppCompatImageView closeIcon, RecyclerView studySummaryList,
      TextView subTitle, TextView title, ConstraintLayout titleLayout) {
    this.closeIcon = closeIcon;
    this.studySummaryList = studySummaryList;
    this.subTitle = subTitle;
    this.title = title;
  }

  /**
   * Inflates unattached so the parent still provides layout params, then attaches the root only
   * when attachToParent is true. That case requires a non-null parent.
   */
  public static StudySummaryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_study_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StudySummaryBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.closeIcon;
      AppCompatImageView closeIcon = rootView.findViewById(id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.study_summary_list;
      RecyclerView studySummaryList = rootView.findViewById(id);
      if (studySummaryList == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // This lookup comes last, so a layout lacking both title and title_layout reports title, the
      // earlier id.
      id = R.id.title_layout;
      ConstraintLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      // The cast expects the root element itself to be a ConstraintLayout; any other type throws
      // ClassCastException.
      return new StudySummaryBinding((ConstraintLayout) rootView, closeIcon, studySummaryList, subTitle,
          title, titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
