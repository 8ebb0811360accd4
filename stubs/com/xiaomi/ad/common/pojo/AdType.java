/*
 * Plain stand-in for the Xiaomi Mimo ad SDK's ad types (com.xiaomi.ad.common.pojo.AdType).
 */
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_BANNER, AD_INTERSTITIAL, AD_REWARDED_VIDEO
}
