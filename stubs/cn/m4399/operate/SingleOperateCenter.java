/*
 * Plain stand-in for the 4399 offline pay SDK's SingleOperateCenter (the vendor SDK is not
 * available here). It only starts and stops: it takes no payment and never reports a purchase.
 * Each call is logged under the tag "M4399Operate".
 */
package cn.m4399.operate;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

public class SingleOperateCenter {

    static final String TAG = "M4399Operate";

    private static final SingleOperateCenter INSTANCE = new SingleOperateCenter();

    private SingleRechargeListener listener;

    public static SingleOperateCenter getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, SingleRechargeListener listener) {
        OperateCenterConfig config = OperateCenterConfig.current;
        if (activity == null || config == null || TextUtils.isEmpty(config.gameKey)) {
            Log.e(TAG, "init failed: no activity or no game key");
            return;
        }
        this.listener = listener;
        Log.i(TAG, "init gameKey=" + config.gameKey + " gameName=" + config.gameName);
    }

    public void destroy() {
        Log.i(TAG, "destroy" + (listener != null ? "" : " (not initialised)"));
        listener = null;
    }

    public interface SingleRechargeListener {
        void onRechargeFinished(boolean success, String message);

        void notifyDeliverGoods(boolean shouldDeliver, String orderId);
    }
}
