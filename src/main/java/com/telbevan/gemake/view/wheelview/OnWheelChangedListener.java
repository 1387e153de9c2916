/*
 * Callback a wheel view uses to report a finished scroll, passing the value before and after it.
 */
package com.telbevan.gemake.view.wheelview;

public interface OnWheelChangedListener {
	/**
	 * wheel滑动完后调用
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            滑动前的值
	 * @param newValue
	 *            滑动后的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
