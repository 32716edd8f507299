/*
 * Receives the server's msg when the maintenance check in login reports true.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 服务器维护中时代替登录被回调
 */
public interface OnMaintenanceCallback {
	void onMaintenance(String msg);
}
