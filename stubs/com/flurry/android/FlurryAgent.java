// Stand-in for the Flurry analytics SDK: nothing is collected or sent.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
    public static class Builder {
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        /**
         * Does nothing here, unlike Flurry, which starts its agent.
         */
        public void build(Context context, String apiKey) {
        }
    }
}
