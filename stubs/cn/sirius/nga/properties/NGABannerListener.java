/*
 * Plain stand-in for the Ali NGA ad SDK's banner listener (cn.sirius.nga.properties.NGABannerListener).
 */
package cn.sirius.nga.properties;

public interface NGABannerListener {

    void onReadyAd(NGABannerController controller);

    void onErrorAd(int code, String message);
}
