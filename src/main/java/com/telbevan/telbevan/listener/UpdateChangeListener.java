package com.telbevan.telbevan.listener;

/**
 * 设备正在更新监听
 */

public interface UpdateChangeListener {

    /**
     * 更新开始监听
     */
    void onStart();

    /**
     * 更新完成监听
     * @param isSuccess true为更新成功，false为更新失败或更新命令发送失败
     */
    void onFinish(boolean isSuccess);

    /**
     * 更新超时
     */
    void onTimeOut();

}
