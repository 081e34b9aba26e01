/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.utils;

import android.content.Intent;
import android.net.Uri;

/** Ready-made intents. */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * An intent that opens the SMS app with {@code phoneNumber} as recipient (spaces and dashes
     * removed) and {@code content} as the message text.
     */
    public static Intent getSendSmsIntent(String phoneNumber, String content) {
        String number = phoneNumber == null ? "" : phoneNumber.replaceAll("[\\s-]", "");
        Uri uri = Uri.parse("smsto:" + Uri.encode(number, "+"));
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", content == null ? "" : content);
        return intent;
    }
}
