/*
 * Plain stand-in for the Ali NGA ad SDK's banner controller (cn.sirius.nga.properties.NGABannerController).
 */
package cn.sirius.nga.properties;

public class NGABannerController extends NGAdController {

    NGABannerController(NGAProperties properties) {
        super(properties);
    }
}
