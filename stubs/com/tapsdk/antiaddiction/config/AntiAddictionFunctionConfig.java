package com.tapsdk.antiaddiction.config;

/**
 * Stand-in for TapTap's anti-addiction settings. The stand-in service applies no limits, so the
 * builder's choices are not kept.
 */
public class AntiAddictionFunctionConfig {

    public static class Builder {

        public Builder enablePaymentLimit(boolean enable) {
            return this;
        }

        public Builder enableOnLineTimeLimit(boolean enable) {
            return this;
        }

        public Builder showSwitchAccount(boolean show) {
            return this;
        }

        public AntiAddictionFunctionConfig build() {
            return new AntiAddictionFunctionConfig();
        }
    }
}
