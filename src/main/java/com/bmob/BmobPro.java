/*
 * Process-wide manager for the SDK's disk cache and command registration. getInstance creates the
 * single instance under a lock and calls start, which keeps the context and creates a default
 * BmobConfiguration only if none is set; initConfig can later replace it. The cache methods all
 * delegate to configuration.disCache, which getInstance always supplies, and clearCache also
 * empties FileStore for the stored context. initAppKey maps six command types to their command
 * classes in CommandRegistry.
 */
package com.bmob;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

import app.upload.command.CommandRegistry;
import app.upload.command.DownloadCommand;
import app.upload.command.ExtraAddressCommand;
import app.upload.command.GetDataCommand;
import app.upload.command.OneHandCommand;
import app.upload.command.TwoHandCommand;
import app.upload.command.UploadCommand;

import protocol.CommandType;

import store.FileStore;

/**
 * Bmob SDK管理器 
 * 
 */
public class BmobPro {

	/** 
	 * 全局Context
	 */
	private Context context;
	
	private String nullConfigError = "BmobConfiguration can not be initialized with null";

	/**
	 * 该实例的配置信息
	 */
	public BmobConfiguration configuration;

	private static Object lock = new Object();

	/**
	 * volatile makes the fully built instance visible to threads that read it outside the lock.
	 */
	private static volatile BmobPro instance;

	/**
	 * 获取单例实例
	 */
	public static BmobPro getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new BmobPro();
				}
				// start runs only when the unsynchronized check saw no instance, so contexts
				// passed to later getInstance calls are ignored.
				instance.start(context);
			}
		}
		return instance;
	}

	/**
	 * 清空缓存
	 */
	public void clearCache() {
		this.configuration.disCache.clearCache();
		FileStore.getInstance(this.context).clear();
	}

	/**
	 * 获取磁盘缓存文件夹路径
	 */
	public String getCacheDir() {
		return this.configuration.disCache.getCacheDir();
	}

	/**
	 * 获取下载文件缓存路径
	 */
	public String getCacheDownloadDir() {
		return this.configuration.disCache.getCacheDownloadDir();
	}

	/**
	 * 获取磁盘缓存文件大小
	 */
	public long getCacheFileSize() {
		return this.configuration.disCache.getCacheFileSize();
	}

	/**
	 * 获取磁盘缓存文件大小（友好显示）
	 */
	public String getCacheFormatSize() {
		long fileSize = getCacheFileSize();
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// Units step by 1024: 1536 bytes gives 1.50K and 512 gives 512.00B; zero or negative sizes
		// give 0B.
		if (fileSize > 0) {
			if (fileSize < 1024) {
				fileSizeString = df.format((double) fileSize) + "B";
			} else if (fileSize < 1048576) {
				fileSizeString = df.format((double) fileSize / 1024) + "K";
			} else if (fileSize < 1073741824) {
				fileSizeString = df.format((double) fileSize / 1048576) + "M";
			} else {
				fileSizeString = df.format((double) fileSize / 1073741824)
						+ "G";
			}
		} else {
			fileSizeString = "0B";
		}
		return fileSizeString;
	}

	/**
	 * 获取缩略图缓存文件夹路径
	 */
	public String getCacheThumbnailDir() {
		return this.configuration.disCache.getCacheThumbnailDir();
	}

	/**
	 * 获取缩略图
	 */
	public File getThumbnail(String fileName) {
		return this.configuration.disCache.getThumbnail(fileName);
	}
	
	/**
	 * 注册各命令类型对应的命令类
	 */
	public void initAppKey(String appKey) {
		
		CommandRegistry.register(CommandType.ShakeHands_One, OneHandCommand.class);
		CommandRegistry.register(CommandType.ShakeHands_Two, TwoHandCommand.class);
		CommandRegistry.register(CommandType.UpLoad, UploadCommand.class);
		CommandRegistry.register(CommandType.Download, DownloadCommand.class);
		
		CommandRegistry.register(CommandType.Extra_Address_Tracker,
				ExtraAddressCommand.class);
		CommandRegistry.register(CommandType.GetBusiData, GetDataCommand.class);
	}
	
	/**
	 * 
	 * Initialize BmobPro with given configuration.
	 *
	 * @throws IllegalArgumentException if bmobConfiguration is null
	 */
	public synchronized void initConfig(BmobConfiguration bmobConfiguration) {
		if (bmobConfiguration == null) {
			throw new IllegalArgumentException(nullConfigError);
		}
		// Replaces the default configuration set by start, since start only creates one when the
		// field is null.
		this.configuration = bmobConfiguration;
	}
	
	public void start(Context context){
		this.context = context;
		if (this.configuration == null) {
			this.configuration = BmobConfiguration.createDefault(this.context);
		}
	}
}
