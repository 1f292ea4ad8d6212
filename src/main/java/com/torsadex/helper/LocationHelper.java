/*
 * Builds and shows a dialog from the shared custom_alert_dialog layout, reusing its message, OK
 * and cancel views with location-specific text. Both buttons dismiss it; only OK then opens the
 * system location settings screen, and nothing is reported back to the caller.
 */
package com.torsadex.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torsadex.R;

public class LocationHelper {

    /**
     * Tells the person that location is off; OK opens the system location settings.
     */
    public void showProviderEnableDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps are both blocked, so only the two buttons can close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.custom_alert_dialog);

        TextView text = dialog.findViewById(R.id.textview__messages);
        Button dialogButton = dialog.findViewById(R.id.button_ok);
        Button cancelButton = dialog.findViewById(R.id.button_cancel);

        text.setText(R.string.location_provider_disabled_msg);
        dialogButton.setText(R.string.location_provider_settings);
        cancelButton.setText(R.string.logout_cancel);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before opening settings means the dialog is no longer showing when
                // the person comes back to this screen.
                dialog.dismiss();
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
