package com.daldelia.sdk.base;

/**
 * Hooks the host game implements for sharing, login, exit and reading typed config values.
 */
public interface IGame {
    /**
     * 分享到facebook
     * @param url 分享的url地址
     * @param callback 分享执行结果返回回调
     */
    public void shareToFB(String url, _Callback callback);

    /**
     * 寻求FBlogin权限，会触发facebook登陆流程
     * @param callback 结果返回回调
     */
    public void doFBLogin(_Callback callback);

    /**
     * 跳转到facebook网页
     * @param url 跳转的地址
     */
    public void jumpToFBPage(String url);

    /**
     * 退出游戏
     * @return 是否允许退出游戏
     */
    public boolean exitGame();

    /**
     * 获得游戏配置的布尔配置参数
     * @param key 获取的key
     * @param def 不存在时的默认值
     * @return key存在时返回true或者false, 否则返回def
     */
    public boolean getParamB(String key, boolean def);

    /**
     * 获得游戏配置的浮点型配置参数
     * @param key 获取key
     * @param def 不存在或者错误时返回的默认值
     * @return 获取key的 double 值, 否则 def
     */
    public double getParamD(String key, double def);

    /**
     * 获得游戏配置的长整型配置参数
     * @param key 获取key
     * @param def 不存在或者错误时返回的默认值
     * @return 获取key的 long 值, 否则 def
     */
    public long getParamL(String key, long def);

    /**
     * 获得游戏配置的字符串型配置参数
     * @param key 获取key
     * @param def 不存在时返回的默认值
     * @return 获取key的 String 值, 否则 def
     */
    public String getParamS(String key, String def);
}
