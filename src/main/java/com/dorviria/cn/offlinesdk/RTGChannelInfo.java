/*
 * Maps a numeric channel id to a channel name and the fully qualified class name of that channel's
 * implementation. RTGSDKDelegate reads the class name to load the channel through reflection.
 * getById builds a new object on each call and returns null for any id without a case.
 */
package com.dorviria.cn.offlinesdk;

public class RTGChannelInfo {

    /**
     * Ids expected in the RTG_CHANNEL_ID manifest metadata read by RTGConfig.
     */
    public static final int CHANNEL_4399_ID = 1001;
    public static final int CHANNEL_VIVO_ID = 1002;
    public static final int CHANNEL_OPPO_ID = 1003;
    public static final int CHANNEL_XIAOMI_ID = 1004;
    public static final int CHANNEL_BAIDU_ID = 1005;
    public static final int CHANNEL_ALI_ID = 1006;
    public static final int CHANNEL_MEIZU_ID = 1007;
    public static final int CHANNEL_TOUTIAO_ID = 1008;

    public int id;
    public String name;
    /**
     * Class name that RTGSDKDelegate loads by calling its static getInstance and casting the
     * result to ChannelApiInterface.
     */
    public String clazz;

    public RTGChannelInfo(int id, String name, String clazz) {
        this.id = id;
        this.name = name;
        this.clazz = clazz;
    }

    /**
     * Example: getById(1004) gives name "xiaomi" with class RTGXiaomi; getById(0) or any unlisted
     * id gives null.
     */
    public static RTGChannelInfo getById(int id) {
        switch (id) {
            case CHANNEL_4399_ID:
                return new RTGChannelInfo(CHANNEL_4399_ID, "4399", "com.dorviria.cn.offlinesdk.channel.RTG4399");
            case CHANNEL_VIVO_ID:
                return new RTGChannelInfo(CHANNEL_VIVO_ID, "vivo", "com.dorviria.cn.offlinesdk.channel.RTGVivo");
            case CHANNEL_OPPO_ID:
                return new RTGChannelInfo(CHANNEL_OPPO_ID, "oppo", "com.dorviria.cn.offlinesdk.channel.RTGOppo");
            case CHANNEL_XIAOMI_ID:
                return new RTGChannelInfo(CHANNEL_XIAOMI_ID, "xiaomi", "com.dorviria.cn.offlinesdk.channel.RTGXiaomi");
            case CHANNEL_BAIDU_ID:
                return new RTGChannelInfo(CHANNEL_BAIDU_ID, "baidu", "com.dorviria.cn.offlinesdk.channel.RTGBaidu");
            case CHANNEL_ALI_ID:
                return new RTGChannelInfo(CHANNEL_ALI_ID, "ali", "com.dorviria.cn.offlinesdk.channel.RTGAli");
            case CHANNEL_MEIZU_ID:
                return new RTGChannelInfo(CHANNEL_MEIZU_ID, "meizu", "com.dorviria.cn.offlinesdk.channel.RTGMeizu");
            case CHANNEL_TOUTIAO_ID:
                return new RTGChannelInfo(CHANNEL_TOUTIAO_ID, "toutiao", "com.dorviria.cn.offlinesdk.channel.RTGToutiao");
            default:
                return null;
        }
    }
}
