/*
 * Plain stand-in for the Ali NGA ad SDK's insert listener (cn.sirius.nga.properties.NGAInsertListener).
 */
package cn.sirius.nga.properties;

public interface NGAInsertListener {

    void onReadyAd(NGAInsertController controller);

    void onErrorAd(int code, String message);
}
