/*
 * Plain stand-in for the OPPO mobile-ad SDK's init parameters (com.oppo.mobad.api.InitParams and
 * its Builder).
 */
package com.oppo.mobad.api;

public class InitParams {

    final boolean debug;

    InitParams(boolean debug) {
        this.debug = debug;
    }

    public static class Builder {

        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public InitParams build() {
            return new InitParams(debug);
        }
    }
}
