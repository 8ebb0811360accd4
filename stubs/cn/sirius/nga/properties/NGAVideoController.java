/*
 * Plain stand-in for the Ali NGA ad SDK's video controller (cn.sirius.nga.properties.NGAVideoController).
 */
package cn.sirius.nga.properties;

public class NGAVideoController extends NGAdController {

    NGAVideoController(NGAProperties properties) {
        super(properties);
    }
}
