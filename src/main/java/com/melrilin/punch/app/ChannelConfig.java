/*
 * Holds a fixed table of per-channel settings keyed by channel name and returns the entry for the
 * current channel. init copies a non-empty channel from ChannelUtils into currentChannel.
 * getCurrentItem looks that name up and falls back to the "local" entry for an unknown name. The
 * table is filled in a static block when the class loads, before any lookup can run.
 * AppInitializer reads adUnitTag and afStoreName from the selected item.
 */
package com.melrilin.punch.app;

import android.app.Application;
import android.util.Log;

import com.melrilin.punch.app.utils.ChannelUtils;
import com.melrilin.punch.app.utils.StringUtils;

import java.util.HashMap;

public class ChannelConfig {
    /**
     * Defaults to "local", so getCurrentItem returns the local entry before init runs or when no
     * channel is found.
     */
    public static String currentChannel = "local";

    /**
     * Every call logs the item's full toString at error level. An unknown channel returns the
     * "local" item, and the log then names local while currentChannel keeps the unknown value. The
     * result is null only if "local" has been removed from the public map.
     */
    public static ChannelItem getCurrentItem() {
        ChannelItem item = channelItems.get(currentChannel);
        if (item == null) {
            item = channelItems.get("local");
            Log.e("ChannelCfg", "find current channel item " + item + " , current channel : local");
        } else {
            Log.e("ChannelCfg", "find current channel item " + item + " , current channel : " + currentChannel);
        }
        return item;
    }

    /**
     * Leaves currentChannel unchanged when ChannelUtils returns an empty value or throws; the
     * exception is printed and swallowed. Later getCurrentItem calls return the item for whatever
     * channel is set here.
     */
    public static void init(Application application) {
        Log.e("ChannelCfg", "init...");
        try {
            String channel = ChannelUtils.getChannel(application);
            if (!StringUtils.isEmpty(channel)) {
                currentChannel = channel;
                Log.e("ChannelCfg", "current channel is " + channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys are matched exactly against the ChannelUtils value, so a channel with any other
     * spelling or case falls back to local.
     */
    public static final HashMap<String, ChannelItem> channelItems = new HashMap<>();

    static {
        channelItems.clear();

        // Arguments follow the constructor order: name, enableDmpAction, DMP set id, DMP secret,
        // enableInteractAd, adUnitTag, storeName, enableLocalPrivacy, needPassAllAdByCfg,
        // tornerelSegmentChannel. Only local and xchannel enable interact ads.
        channelItems.put("local", new ChannelItem(
                "local",
                false,
                "", "",
                true,
                "default",
                "0",
                false,
                false,
                "local"));

        channelItems.put("xchannel", new ChannelItem(
                "xchannel",
                false,
                "", "",
                true,
                "default",
                "0",
                false,
                false,
                "xchannel"));

        // yingyongbao, vivo, oppo, huawei and xiaomi are the only entries with needPassAllAdByCfg
        // set to true.
        channelItems.put("yingyongbao", new ChannelItem(
                "yingyongbao",
                false,
                "", "",
                false,
                "default",
                "YYB",
                false,
                true,
                "yingyongbao"));

        channelItems.put("vivo", new ChannelItem(
                "vivo",
                false,
                "", "",
                false,
                "default",
                "VIVO",
                false,
                true,
                "vivo"));

        channelItems.put("oppo", new ChannelItem(
                "oppo",
                false,
                "", "",
                false,
                "default",
                "OPPO",
                false,
                true,
                "oppo"));

        channelItems.put("huawei", new ChannelItem(
                "huawei",
                false,
                "", "",
                false,
                "default",
                "HW",
                false,
                true,
                "huawei"));

        channelItems.put("xiaomi", new ChannelItem(
                "xiaomi",
                false,
                "", "",
                false,
                "default",
                "XM",
                false,
                true,
                "xiaomi"));

        // 360 uses its name as the store name but, unlike the entries above, leaves
        // needPassAllAdByCfg false.
        channelItems.put("360", new ChannelItem(
                "360",
                false,
                "", "",
                false,
                "default",
                "360",
                false,
                false,
                "360"));

        channelItems.put("toutiao", new ChannelItem(
                "toutiao",
                false,
                "", "",
                false,
                "default",
                "0",
                false,
                false,
                "toutiao"));

        channelItems.put("ks001", new ChannelItem(
                "ks001",
                false,
                "", "",
                false,
                "default",
                "0",
                false,
                false,
                "ks001"));
    }

    /**
     * One channel's settings. The no-arg constructor leaves the String fields afStoreName and
     * tornerelSegmentChannel null.
     */
    public static class ChannelItem {
        public boolean enableDmpAction = false;
        public String tencentDmpActionSetId = "";
        public String tencentDmpActionSecret = "";
        public boolean enableInteractAd = false;
        /**
         * Passed to AdUnitIds.load by initAdIfNeeded to choose the ad unit ids.
         */
        public String adUnitTag = "";
        /**
         * Passed to AppsFlyer's setOutOfStore by initAppsFlyer when it is non-empty.
         */
        public String afStoreName;
        public boolean enableLocalPrivacy;
        public boolean needPassAllAdByCfg;
        /**
         * initAdIfNeeded segments by the raw ChannelUtils channel instead of reading this field.
         * In the shown table it always equals the entry's key.
         */
        public String tornerelSegmentChannel;

        public ChannelItem() {

        }

        public ChannelItem(String channelName, boolean enableDmpAction,
                           String tencentDmpActionSetId, String tencentDmpActionSecret,
                           boolean enableInteractAd,
                           String adUnitTag,
                           String storeName,
                           boolean enableLocalPrivacy,
                           boolean needPassAllAdByCfg,
                           String tornerelSegmentChannel) {
            this.enableDmpAction = enableDmpAction;
            this.tencentDmpActionSetId = tencentDmpActionSetId;
            this.tencentDmpActionSecret = tencentDmpActionSecret;
            this.enableInteractAd = enableInteractAd;
            this.adUnitTag = adUnitTag;
            this.afStoreName = storeName;
            this.enableLocalPrivacy = enableLocalPrivacy;
            this.needPassAllAdByCfg = needPassAllAdByCfg;
            this.tornerelSegmentChannel = tornerelSegmentChannel;
        }

        /**
         * Prints every stored field on its own line, in the order the constructor sets them.
         */
        @Override
        public String toString() {
            return "ENABLE_DMP_ACTION is " + enableDmpAction + "\n"
                    + " TENCENT_DMP_ACTION_SETID is " + tencentDmpActionSetId + "\n"
                    + " TENCENT_DMP_ACTION_SECRET is " + tencentDmpActionSecret + "\n"
                    + " ENABLE_INTERACT_AD is " + enableInteractAd + "\n"
                    + " AD_UNIT_TAG is " + adUnitTag + "\n"
                    + " AF_STORE_NAME is " + afStoreName + "\n"
                    + " ENABLE_LOCAL_PRIVACY is " + enableLocalPrivacy + "\n"
                    + " NEED_PASS_ALL_AD_BY_CFG is " + needPassAllAdByCfg + "\n"
                    + " TORNEREL_SEGMENT_CHANNEL is " + tornerelSegmentChannel;
        }
    }

}
