/*
 * Plain stand-in for the Ali NGA ad SDK's video listener (cn.sirius.nga.properties.NGAVideoListener).
 */
package cn.sirius.nga.properties;

public interface NGAVideoListener {

    void onReadyAd(NGAVideoController controller);

    void onErrorAd(int code, String message);
}
