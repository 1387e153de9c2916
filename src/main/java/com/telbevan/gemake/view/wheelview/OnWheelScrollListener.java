package com.telbevan.gemake.view.wheelview;

/**
 * wheel滑动事件
 */
public interface OnWheelScrollListener {
	/**
	 * wheel滑动开始
	 * 
	 * @param wheel
	 *            the wheel view
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * wheel滑动结束
	 * 
	 * @param wheel
	 *            the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
