/*
 * Plain stand-in for the Ali NGA ad SDK's insert controller (cn.sirius.nga.properties.NGAInsertController).
 */
package cn.sirius.nga.properties;

public class NGAInsertController extends NGAdController {

    NGAInsertController(NGAProperties properties) {
        super(properties);
    }
}
