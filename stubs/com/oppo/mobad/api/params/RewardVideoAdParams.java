/*
 * Plain stand-in for the OPPO mobile-ad SDK's reward-video load parameters
 * (com.oppo.mobad.api.params.RewardVideoAdParams and its Builder).
 */
package com.oppo.mobad.api.params;

public class RewardVideoAdParams {

    public final long fetchTimeout;

    RewardVideoAdParams(long fetchTimeout) {
        this.fetchTimeout = fetchTimeout;
    }

    public static class Builder {

        private long fetchTimeout;

        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams(fetchTimeout);
        }
    }
}
