/*
 * Callback receiving the non-empty "suc" string from a device reply.
 */
package com.telbevan.gemake.presenter;

public interface IRemoteListener {
	void onSuccess(String suc);

}
