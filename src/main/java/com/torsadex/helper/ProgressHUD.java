/*
 * Creates, shows and returns a titleless dialog from the progress_hud layout over a transparent
 * window background, so only the layout's own content is drawn over the screen. The caller keeps
 * the returned dialog to dismiss it later.
 */
package com.torsadex.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torsadex.R;

/**
 * A small spinner dialog with a message under it, shown and hidden through Constants.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    /**
     * An empty message shows the spinner alone.
     */
    public static ProgressHUD show(Context context, boolean cancelable, String message) {
        ProgressHUD dialog = new ProgressHUD(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_hud);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_message = dialog.findViewById(R.id.tv_progress_hud_message);
        // TextUtils.isEmpty treats null like an empty string; either one removes the message view
        // so it takes up no space.
        if (TextUtils.isEmpty(message)) {
            tv_message.setVisibility(View.GONE);
        } else {
            tv_message.setText(message);
        }
        dialog.setCancelable(cancelable);
        // An outside tap never closes the dialog; the cancelable flag decides only whether the
        // back key can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
