package com.game.usdk;

/**
 * desc   : SDK插件必要参数类
 */
public class GameUSDKCheckList {
    // SDK版本定义。
    public static final String SDK_VERSION = "3.16.7";

    // 是否为Debug版本。
    public static boolean isDebug = true;

    // sdk支付 是否为沙盒环境
    public static boolean isSandbox = false;
}
