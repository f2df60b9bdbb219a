/*
 * Builds the two ad-SDK video playback presets, muted and unmuted. Each factory method fills a
 * GDTExtraOption and a BaiduExtraOptions through their builders, then nests both inside a
 * TTVideoOption. The presets share the 5–15 second GDT duration window and identical Baidu
 * settings, and differ mainly in the mute flags and the Admob volume. The unmuted preset sets
 * fewer GDT fields (no feed express type, download confirm or browser type), so those keep the
 * builder's own defaults.
 */
package com.garrilix.wifi.msdk.utils;

import com.bytedance.msdk.api.BaiduExtraOptions;
import com.bytedance.msdk.api.GDTExtraOption;
import com.bytedance.msdk.api.TTVideoOption;

public class VideoOptionsFactory {
    /**
     * 创建静音配置
     */
    public static TTVideoOption createMutedVideoOption() {
        // GDT autoplay starts silent, but playback on the detail page is left with sound on.
        GDTExtraOption gdtExtraOption = new GDTExtraOption.Builder()
                .setGDTAutoPlayMuted(true) /**自动播放是否静音*/
                .setGDTDetailPageMuted(false)/**详情页播放是否静音*/
                .setGDTEnableDetailPage(true) /**广告详情页""返回监听""按钮是否展示*/
                .setGDTEnableUserControl(false) /**优量汇原生模板点击行为可自定义，需要开启行为透出功能*/
                .setGDTMaxVideoDuration(15) // 允许使用的最大视频时长
                .setGDTMinVideoDuration(5) // 允许使用的最小视频时长
                .setFeedExpressType(2)
                .setAutoPlayPolicy(0)
                .setDownAPPConfirmPolicy(0)   //设置下载确认弹窗, 0 为非 wifi 模式下弹出提醒，1 为不弹出提醒，2 为每次都弹出提醒
                .setBrowserType(0)  //设置浏览器类型，0 为默认使用外部浏览器，1 为默认使用内部浏览器
                .build();

        // Identical to the Baidu block of the unmuted preset, so both presets share one loading
        // and caching policy.
        BaiduExtraOptions baiduExtraOptions = new BaiduExtraOptions.Builder()
                .setGDTExtraOption(2) //百度视频使用优量汇的视频控制类型，传 1 为仅在 wifi下加载视频，传 2 为任何网络下都加载视频
                .setCacheVideoOnlyWifi(true) //设置视频缓存策略，默认流量下缓存，仅在 WiFi 下加载视频(默认false)
                .build();

        // setMuted(true) plus an Admob volume of 0.0 silences every network this option reaches,
        // whatever the nested GDT detail-page flag says.
        return new TTVideoOption.Builder()
                .setMuted(true) // 配置广告是否开始前静音; 当配置setMuted(true)时，代表广告全局静音，此时视频声音默认会被关闭（及时传入setMuted(false)也不会开启视频声音）
                .setAdmobAppVolume(0.0f) // 设置admob静音播放
                .setGDTExtraOption(gdtExtraOption)  //广点通聚合类需调用该方法
                .setBaiduExtraOption(baiduExtraOptions)  //仅百度聚合时需调用该方法
                .build();
    }

    /**
     * 创建非静音配置
     */
    public static TTVideoOption createUnmutedVideoOption() {
        // 优量汇额外配置
        GDTExtraOption gdtExtraOption = new GDTExtraOption.Builder()
                .setGDTAutoPlayMuted(false)      // 可空：设置广点通自渲染广告自动播放时是否静音（需要聚合广点通的自渲染广告才生效）true:静音播放 false：非静音播放
                .setGDTDetailPageMuted(false)    // 可空：广点通视频点击进入得详情页面点击播放时是否静音; 默认静音（需要聚合广点通的自渲染广告才生效）true:静音播放 false：非静音播放
                .setGDTEnableDetailPage(true)    // 可空：设置广点通广告详情页“返回监听”按钮是否展示（需要聚合广点通的自渲染广告才生效）true:显示 false：不显示
                .setGDTEnableUserControl(false)  // 可空：设置广点通模板广告点击行为是否可由开发者自定义，需要开启行为透出功能。true:允许 false、不允许
                .setGDTMaxVideoDuration(15)      // 可空：控制广点通视频最大播放时长
                .setGDTMinVideoDuration(5)       // 可空：控制广点通视频最小播放时长
                .setAutoPlayPolicy(0)
                .build();

        // 百度额外配置
        BaiduExtraOptions baiduExtraOptions = new BaiduExtraOptions.Builder()
                .setGDTExtraOption(2) //百度视频使用优量汇的视频控制类型，传 1 为仅在 wifi下加载视频，传 2 为任何网络下都加载视频
                .setCacheVideoOnlyWifi(true) //设置视频缓存策略，默认流量下缓存，仅在 WiFi 下加载视频(默认false)
                .build();

        // Mirror of the muted preset: setMuted(false) and a full Admob volume of 1.0, so sound
        // plays unless a network's own flag mutes it.
        return new TTVideoOption.Builder()
                .setMuted(false) // 配置广告是否开始前静音,true:静音播放 false：非静音播放; 当配置setMuted(true)时，代表广告全局静音，此时视频声音默认会被关闭（及时传入setMuted(false)也不会开启视频声音）
                .setAdmobAppVolume(1.0f) // 设置admob播放音量
                .setGDTExtraOption(gdtExtraOption)           // 优量汇相关视频配置
                .setBaiduExtraOption(baiduExtraOptions)    // 百度相关视频配置
                .build();
    }
}
