/*
 * Looks up the four views of a selected-service row by resource id and stores them in the holder's
 * fields, then nulls those fields again on unbind. The constructor must run first, and unbind
 * works once per instance: it clears the stored target, so a second call finds null and throws.
 */
package com.torsadex.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsadex.R;

public class SelectedServiceRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectedServiceRecyclerAdapter.ViewHolder target;

  @UiThread
  public SelectedServiceRecyclerAdapter$ViewHolder_ViewBinding(SelectedServiceRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The required-view lookups fail with an error that names the quoted field if the id is
    // missing from source or the view is of another type.
    target.serviceTitleTextView = Utils.findRequiredViewAsType(source, R.id.serviceTitleTextView, "field 'serviceTitleTextView'", TextView.class);
    target.serviceRevNextIcon = Utils.findRequiredView(source, R.id.serviceRevNextIcon, "field 'serviceRevNextIcon'");
    target.optionItemContainer = Utils.findRequiredViewAsType(source, R.id.optionItemContainer, "field 'optionItemContainer'", LinearLayout.class);
    target.selectedServiceDeleteIcon = Utils.findRequiredView(source, R.id.selectedServiceDeleteIcon, "field 'selectedServiceDeleteIcon'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectedServiceRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields is what makes a repeated unbind reach the
    // exception above.
    this.target = null;

    target.serviceTitleTextView = null;
    target.serviceRevNextIcon = null;
    target.optionItemContainer = null;
    target.selectedServiceDeleteIcon = null;
  }
}
