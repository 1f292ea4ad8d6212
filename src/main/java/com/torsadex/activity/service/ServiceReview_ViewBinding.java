/*
 * Fills ServiceReview's view fields from a layout and clears them again. The one-argument
 * constructor searches the activity window's decor view, while the two-argument one searches any
 * root given to it. Every lookup is required: a missing id or a view of the wrong type raises an
 * error that names the field. unbind nulls all the fields and can succeed only once.
 */
package com.torsadex.activity.service;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsadex.R;

public class ServiceReview_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind. Null after unbind marks the bindings as cleared.
   */
  private ServiceReview target;

  @UiThread
  public ServiceReview_ViewBinding(ServiceReview target) {
    // Uses the decor view so views anywhere in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceReview_ViewBinding(ServiceReview target, View source) {
    this.target = target;

    // Each lookup checks both that the view exists and its class. The string names the field in
    // the error message.
    target.imageView_back = Utils.findRequiredViewAsType(source, R.id.imageView_back, "field 'imageView_back'", ImageView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.tv_car_info = Utils.findRequiredViewAsType(source, R.id.tv_car_info, "field 'tv_car_info'", TextView.class);
    target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
    target.changeCarIcon = Utils.findRequiredView(source, R.id.changeCarIcon, "field 'changeCarIcon'");
    target.selectedServiceRecyclerView = Utils.findRequiredViewAsType(source, R.id.selectedServiceRecyclerView, "field 'selectedServiceRecyclerView'", RecyclerView.class);
    target.customServiceParent = Utils.findRequiredView(source, R.id.customServiceParent, "field 'customServiceParent'");
    target.customServiceDeleteIcon = Utils.findRequiredView(source, R.id.customServiceDeleteIcon, "field 'customServiceDeleteIcon'");
    target.customServiceTextView = Utils.findRequiredViewAsType(source, R.id.customServiceTextView, "field 'customServiceTextView'", TextView.class);
    target.addServiceParent = Utils.findRequiredView(source, R.id.addServiceParent, "field 'addServiceParent'");
    target.serviceReviewParentRelativeLayout = Utils.findRequiredView(source, R.id.serviceReviewParentRelativeLayout, "field 'serviceReviewParentRelativeLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceReview target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity.
    this.target = null;

    target.imageView_back = null;
    target.tv_cancel = null;
    target.tv_car_info = null;
    target.tv_confirm = null;
    target.changeCarIcon = null;
    target.selectedServiceRecyclerView = null;
    target.customServiceParent = null;
    target.customServiceDeleteIcon = null;
    target.customServiceTextView = null;
    target.addServiceParent = null;
    target.serviceReviewParentRelativeLayout = null;
  }
}
