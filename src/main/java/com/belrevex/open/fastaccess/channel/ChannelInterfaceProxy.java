/*
 * Two process-wide volatile flags shared by the lifecycle methods, the home-key receiver and
 * EquipmentDataSender.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * BI 暂停状态：stop 在 onStop 时置位，pressHomekey 在按下 home 键时置位，onStart 时都清除。
 * 两者都为 true 时 EquipmentDataSender 只发送 exit_stop
 */
public class ChannelInterfaceProxy {
	public static volatile boolean stop;
	public static volatile boolean pressHomekey;
}
