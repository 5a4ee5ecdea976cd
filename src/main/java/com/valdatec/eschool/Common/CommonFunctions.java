package com.valdatec.eschool.Common;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.security.ProviderInstaller;
import com.valdatec.eschool.R;

public class CommonFunctions {

    /**
     * Asks Google Play services to bring the security provider up to date. Without Play services
     * the request fails and the platform provider stays in use.
     */
    public static void updateAndroidSecurityProvider(Context context) {
        try {
            ProviderInstaller.installIfNeeded(context);
        } catch (Exception e) {
            Log.e("SecurityException", "Google Play Services not available.");
        }
    }

    /** Shows a message in the error_popup dialog without its heading. */
    public static void alert_popup(String message, Context context) {
        show(message, context, false);
    }

    /** Shows an error message in the error_popup dialog under its heading. */
    public static void alert_popup_error(String message, Context context) {
        show(message, context, true);
    }

    private static void show(String message, Context context, boolean heading) {
        AlertDialog.Builder dial = new AlertDialog.Builder(context);
        View popUpView = View.inflate(context, R.layout.error_popup, null);
        dial.setView(popUpView);
        final AlertDialog popupStore = dial.create();
        popupStore.show();
        ((TextView) popUpView.findViewById(R.id.alert)).setText(message);
        popUpView.findViewById(R.id.heading).setVisibility(heading ? View.VISIBLE : View.GONE);
        popUpView.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupStore.dismiss();
            }
        });
    }
}
