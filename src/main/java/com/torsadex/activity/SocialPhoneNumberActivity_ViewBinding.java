/*
 * Binds SocialPhoneNumberActivity's views by id. It looks up each required view in the given root,
 * stores three of them in the activity's fields, and attaches debounced click listeners that call
 * the activity's handler methods. It keeps its own references to the four clicked views so that
 * unbind can remove their listeners and clear every field it set. Construction must follow
 * setContentView, because the lookups fail when an id is missing; unbind may be called only once.
 */
package com.torsadex.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsadex.R;

/**
 * ButterKnife binding that fills SocialPhoneNumberActivity's three view fields and sends the
 * clicks of its four click targets to their handlers.
 */
public class SocialPhoneNumberActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second unbind is detected.
   */
  private SocialPhoneNumberActivity target;

  /**
   * These four views are kept only so unbind can detach their listeners; the last two have no
   * matching field on the activity.
   */
  private View viewTextViewCountryCode;

  private View viewLocationTextView;

  private View viewBackImageViewEM;

  private View viewBackToVerificationLoginEM;

  @UiThread
  public SocialPhoneNumberActivity_ViewBinding(SocialPhoneNumberActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SocialPhoneNumberActivity_ViewBinding(final SocialPhoneNumberActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not found in source, and its message names the field
    // and method from the description string; castView then checks that the view has the expected
    // type.
    view = Utils.findRequiredView(source, R.id.textViewCountryCode, "field 'textViewCountryCode' and method 'onClickCountryCode'");
    target.textViewCountryCode = Utils.castView(view, R.id.textViewCountryCode, "field 'textViewCountryCode'", TextView.class);
    viewTextViewCountryCode = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click is
    // still being handled, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCountryCode(p0);
      }
    });
    // This view is needed only as a field, so it gets no click listener and no stored reference.
    target.mobileNumberEditText = Utils.findRequiredViewAsType(source, R.id.mobileNumberEditText, "field 'mobileNumberEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.locationTextView, "field 'locationTextView' and method 'onLocationTextViewClick'");
    target.locationTextView = Utils.castView(view, R.id.locationTextView, "field 'locationTextView'", TextView.class);
    viewLocationTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onLocationTextViewClick takes no view argument, unlike the other three handlers.
        target.onLocationTextViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backImageViewEM, "method 'onBackClick'");
    viewBackImageViewEM = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backToVerificationLoginEM, "method 'onSubmitNumberClick'");
    viewBackToVerificationLoginEM = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitNumberClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialPhoneNumberActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fields the constructor set, so the activity no longer holds these views through
    // them.
    target.textViewCountryCode = null;
    target.mobileNumberEditText = null;
    target.locationTextView = null;

    // Removing each listener drops the anonymous listener's reference to the activity.
    viewTextViewCountryCode.setOnClickListener(null);
    viewTextViewCountryCode = null;
    viewLocationTextView.setOnClickListener(null);
    viewLocationTextView = null;
    viewBackImageViewEM.setOnClickListener(null);
    viewBackImageViewEM = null;
    viewBackToVerificationLoginEM.setOnClickListener(null);
    viewBackToVerificationLoginEM = null;
  }
}
