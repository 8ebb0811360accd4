/*
 * Plain stand-in for the 4399 offline pay SDK's OperateCenterConfig and its Builder (the vendor SDK
 * is not available here). build() keeps the config for SingleOperateCenter.init and logs it under
 * the tag "M4399Operate".
 */
package cn.m4399.operate;

import android.content.Context;
import android.util.Log;

public class OperateCenterConfig {

    static OperateCenterConfig current;

    final String gameKey;
    final String gameName;

    private OperateCenterConfig(String gameKey, String gameName) {
        this.gameKey = gameKey;
        this.gameName = gameName;
    }

    public static class Builder {
        private boolean debug;
        private boolean supportExcess;
        private int orientation;
        private String gameKey;
        private String gameName;

        public Builder(Context context) {
        }

        public Builder setDebugEnabled(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            this.supportExcess = supportExcess;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setGameKey(String gameKey) {
            this.gameKey = gameKey;
            return this;
        }

        public Builder setGameName(String gameName) {
            this.gameName = gameName;
            return this;
        }

        public OperateCenterConfig build() {
            Log.i(SingleOperateCenter.TAG, "config gameKey=" + gameKey + " gameName=" + gameName + " orientation="
                    + orientation + " debug=" + debug + " supportExcess=" + supportExcess);
            current = new OperateCenterConfig(gameKey, gameName);
            return current;
        }
    }
}
