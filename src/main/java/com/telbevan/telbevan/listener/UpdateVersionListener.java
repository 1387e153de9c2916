package com.telbevan.telbevan.listener;

/**
 * 获取新版本回调接口
 */

public interface UpdateVersionListener {

    /**
     * 需要更新
     * @param ver 当前固件版本
     * @param hw 新固件版本
     */
    void onNeedUpdate(String ver, String hw);

    /**
     * 不需要更新
     */
    void onNotRequired();

    /**
     * 获取新版本信息失败
     * @param e 异常
     */
    void onFailed(Exception e);

}
