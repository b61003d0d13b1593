/*
 * Integer result codes that the payment plugin hands to the listener's onLYTListener callback to
 * say what happened; LYTPay in this package sends CODE_PAY_SUCCESS and CODE_PAY_FAIL through the
 * LYTPAYSW listener. The codes are grouped by concern: network and initialization, payment,
 * parameter checks, login and logout, and the free-pay ad and item-delivery events.
 */
package com.dalrario.sw.pay.plugin;

/**
 * The codes are plain int constants rather than an enum, so a callback receives only a bare
 * number. The values run without gaps from 0 to 25 and each one is distinct. A new code must take
 * an unused value, or a receiver could not tell it apart from an existing one.
 */
public class LYTCode {
    /**
     * 没有网络
     */
    public static final int CODE_NO_NETWORK = 0;
    /**
     * 初始化成功
     */
    public static final int CODE_INIT_SUCCESS = 1;
    /**
     * 初始化失败
     */
    public static final int CODE_INIT_FAIL = 2;
    /**
     * 未初始化
     */
    public static final int CODE_UNINIT = 3;
    /**
     * 支付成功
     */
    public static final int CODE_PAY_SUCCESS = 4;
    /**
     * 支付失败
     */
    public static final int CODE_PAY_FAIL = 5;
    /**
     * 参数有误
     */
    public static final int CODE_PARAM_ERROR = 6;

    /**
     * 参数不全
     */
    public static final int CODE_PARAM_NOT_COMPLETE = 7;


    /**
     * 登录成功
     */
    public static final int CODE_LOGIN_SUCCESS = 8;
    /**
     * 登录失败
     */
    public static final int CODE_LOGIN_FAIL = 9;
    /**
     * 登录超时
     */
    public static final int CODE_LOGIN_TIMEOUT = 10;

    /**
     * 未登录
     */
    public static final int CODE_UNLOGIN = 11;

    /**
     * 注销/切换账号成功
     */
    public static final int CODE_LOGOUT_SUCCESS = 12;
    /**
     * 注销/切换账号失败
     */
    public static final int CODE_LOGOUT_FAIL = 13;

    /**
     * 免费支付道具发送成功
     */
    public static final int CODE_ADS_SEND_SUCCESS = 14;
    /**
     * 免费支付广告加载成功
     */
    public static final int CODE_ADS_LOADED = 15;
    /**
     * 免费支付广告开始播放
     */
    public static final int CODE_ADS_BEGIN_PLAY = 16;
    /**
     * 免费支付广告播放结束
     */
    public static final int CODE_ADS_PLAY_OVER = 17;

    /**
     * 免费支付广告关闭
     */
    public static final int CODE_ADS_CLOSE = 18;
    /**
     * 免费支付广告加载失败
     */
    public static final int CODE_ADS_LOAD_FAIL = 19;
    /**
     * 免费支付广告点击
     */
    public static final int CODE_ADS_CLICKED = 20;
    /**
     * 免费支付广告展示成功
     */
    public static final int CODE_ADS_SHOW_SUCCESS = 21;
    /**
     * 免费支付广告视频奖励
     */
    public static final int CODE_ADS_VIDEO_REAWARD = 22;
    /**
     * 免费支付广告视频加载超时
     */
    public static final int CODE_ADS_VIDEO_LOAD_TIMEOUT = 23;
    /**
     * 免费支付广告APP被跳转到后台
     */
    public static final int CODE_ADS_LEFT_APP = 24;
    /**
     * 免费支付道具发送失败
     */
    public static final int CODE_ADS_SEND_FAILED = 25;
}
