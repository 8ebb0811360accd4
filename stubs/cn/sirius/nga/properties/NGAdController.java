/*
 * Plain stand-in for the Ali NGA ad SDK's base ad controller (cn.sirius.nga.properties.NGAdController):
 * handed out with onReadyAd, it shows the ad it was loaded for.
 */
package cn.sirius.nga.properties;

public class NGAdController {

    private final NGAProperties properties;

    NGAdController(NGAProperties properties) {
        this.properties = properties;
    }

    public void showAd() {
        properties.show();
    }
}
