/*
 * Finds the bold title TextView of a service-type row by id and stores it in the holder, then
 * nulls it on unbind. A second unbind throws, because the stored target has already been cleared.
 */
package com.torsadex.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsadex.R;

public class ServiceTypeRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ServiceTypeRecyclerAdapter.ViewHolder target;

  @UiThread
  public ServiceTypeRecyclerAdapter$ViewHolder_ViewBinding(ServiceTypeRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Fails with an error naming the field if the id is missing or the view is not a TextView.
    target.titleBoldTextView = Utils.findRequiredViewAsType(source, R.id.titleBoldTextView, "field 'titleBoldTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceTypeRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBoldTextView = null;
  }
}
