// Stand-in for the Creative SDK's sign-in launch description (calling activity and request code).
package com.adobe.creativesdk.foundation.auth;

import android.app.Activity;

public class AdobeAuthSessionLauncher {
    private final Activity activity;
    private final int requestCode;

    private AdobeAuthSessionLauncher(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static class Builder {
        private Activity activity;
        private int requestCode;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder withRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AdobeAuthSessionLauncher build() {
            return new AdobeAuthSessionLauncher(activity, requestCode);
        }
    }
}
