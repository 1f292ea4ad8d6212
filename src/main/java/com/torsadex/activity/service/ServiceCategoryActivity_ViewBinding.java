/*
 * Assigns ServiceCategoryActivity's header and list fields from views under a root view and routes
 * back-arrow clicks to it, reversing all of this in unbind. Without a root argument, the window's
 * decor view is searched.
 */
package com.torsadex.activity.service;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsadex.R;

/**
 * ButterKnife binding that finds the header and category list views and sends back-arrow clicks to
 * onBackClick.
 */
public class ServiceCategoryActivity_ViewBinding implements Unbinder {
  private ServiceCategoryActivity target;

  /**
   * Held so unbind can remove the click listener from the back arrow.
   */
  private View view7f080099;

  @UiThread
  public ServiceCategoryActivity_ViewBinding(ServiceCategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceCategoryActivity_ViewBinding(final ServiceCategoryActivity target, View source) {
    this.target = target;

    View view;
    // Throws, naming the field, when the id is not found or the view has another type.
    target.tv_header = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tv_header'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.categoryRecyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imageView_back, "method 'onBackClick'");
    view7f080099 = view;
    // Debounced so a burst of taps reaches onBackClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceCategoryActivity target = this.target;
    // Guards against unbinding twice; target is cleared before the fields so a repeat call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_header = null;
    target.recyclerView = null;

    view7f080099.setOnClickListener(null);
    view7f080099 = null;
  }
}
