/*
 * Connects RMServiceListActivity's fields and back click to views found under a root view, and
 * undoes that on unbind. The one-argument constructor searches the window's decor view; unbind
 * clears the fields and the listener and may run only once.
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
 * ButterKnife binding that finds the list and header views and sends back-arrow clicks to
 * onBackClick.
 */
public class RMServiceListActivity_ViewBinding implements Unbinder {
  private RMServiceListActivity target;

  /**
   * Kept so unbind can detach the back-arrow listener.
   */
  private View view7f080099;

  @UiThread
  public RMServiceListActivity_ViewBinding(RMServiceListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RMServiceListActivity_ViewBinding(final RMServiceListActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming the field when the view is absent or of another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rmServiceListRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tv_header = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tv_header'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageView_back, "method 'onBackClick'");
    view7f080099 = view;
    // DebouncingOnClickListener drops quick repeat clicks before they reach onBackClick.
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
    RMServiceListActivity target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tv_header = null;

    view7f080099.setOnClickListener(null);
    view7f080099 = null;
  }
}
