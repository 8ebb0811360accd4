/*
 * Plain stand-in for the Toutiao ad SDK's ad request, com.bytedance.sdk.openadsdk.AdSlot:
 * the code id, ad type, orientation and size of one ad to load. Not the vendor's code.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    public static int TYPE_INTERACTION_AD = 2;
    public static int TYPE_FULL_SCREEN_VIDEO = 8;

    private final String codeId;
    final int adType;
    final int orientation;
    final int width;
    final int height;

    public AdSlot(String codeId, int adType, int orientation, int width, int height) {
        this.codeId = codeId;
        this.adType = adType;
        this.orientation = orientation;
        this.width = width;
        this.height = height;
    }

    public String getCodeId() {
        return codeId;
    }
}
