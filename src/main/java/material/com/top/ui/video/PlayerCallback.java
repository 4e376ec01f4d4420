/*
 * Events that a video player reports to its owner: rendering and recording start, errors,
 * buffering start and end, and preparation.
 */
package material.com.top.ui.video;

public interface PlayerCallback {

    /**
     * 开始渲染
     */
    void onRenderStart();

    /**
     * 首次开始渲染时回调开始时间
     */
    void onRecordStart(long playStartTime);

    /**
     * 处理播放器异常
     */
    void onError();

    void onBufferingStart();

    void onBufferingEnd();

    void onPrepared();

}
