/*
 * Plain stand-in for the Ali NGA ad SDK's factory (cn.sirius.nga.NGASDKFactory), which no registry
 * serves. Each call hands out a new NGASDK, not yet initialised.
 */
package cn.sirius.nga;

public class NGASDKFactory {

    public static NGASDK getNGASDK() {
        return new NGASDK();
    }
}
