/*
 * Each call creates a fresh MemInfoReader and reads memory info before querying it, so results
 * reflect the moment of the call.
 */
package com.ralrobex.bzclean;

/**
 * 内存信息获取工具类
 */
public class MemUtils {

	/**
	 * 获得空闲的内存空间
	 * 
	 * @return
	 */
	public static long getRamFreeMemSize() {
		MemInfoReader miReader = new MemInfoReader();
		miReader.readMemInfo();
		//空闲内存与缓存内存之和视为可用内存
		return miReader.getFreeSize() + miReader.getCachedSize();
	}

	/**
	 * 获得内存总大小
	 * 
	 * @return
	 */
	public static long getRamMemSize() {
		MemInfoReader miReader = new MemInfoReader();
		miReader.readMemInfo();
		return miReader.getTotalSize();
	}

}
