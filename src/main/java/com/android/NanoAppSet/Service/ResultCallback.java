/*
 * Callback contract with four notifications: a per-flag result, a per-flag status reply, progress
 * as current out of count for a brand with a message, and a final outcome with a message.
 */
package com.android.NanoAppSet.Service;

public interface ResultCallback {
    /**
     * 获取结果
     *
     * @param flag 标识符
     * @param ret  结果
     */
    void onResult(String flag, boolean ret);

    /**
     * 对措置的结果做出回应
     *
     * @param flag 上送成功
     * @param ret  :结果
     */
    void onStatus(String flag, boolean ret);

    /**
     * 进度
     *
     * @param brand   品牌
     * @param current 当前量
     * @param count   总数
     * @param msg     消息
     */
    void onProgress(String brand, int current, int count, String msg);

    /**
     * 结束
     * @param ret 结果
     * @param msg 消息
     */
    void onFinished(boolean ret,String msg);
}
