package com.dorviria.cn.offlinesdk.toutiaohelper;

/**
 * What RTGToutiaoChannelHelper reports for a shown ad: code is one of
 * RTGConstants.ResponseCode's SHOW_AD_* codes, data the ad's code id. RTGToutiao proxies it.
 */
public interface RTGToutiaoChannelCallback {
    void onResult(int code, String msg, String data);
}
