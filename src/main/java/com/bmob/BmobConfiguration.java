/*
 * Builds a configuration whose only content is the disk cache. The Builder either takes a named
 * folder under the external cache directory through customExternalCacheDir or, at build time,
 * falls back to a BmobCache folder in the app cache directory. The chosen DiskCache is then copied
 * into the final field.
 */
package com.bmob;

import android.content.Context;

import com.bmob.utils.StorageUtils;

import java.io.File;

import cache.DiskCache;

public final class BmobConfiguration
{
	/**
	 * 磁盘缓存
	 */
	public final DiskCache disCache;

	private BmobConfiguration(Builder builder)
	{
		disCache = builder.disCache;
	}

	public static BmobConfiguration createDefault(Context context)
	{
		Builder builder = new Builder(context);
		return builder.build();
	}

	public static class Builder
	{
		private Context appContext;

		private DiskCache disCache = null;

		public Builder(Context context)
		{
			// Keeps the application context rather than the one passed in, so the builder does not
			// hold on to a shorter-lived context.
			this.appContext = context.getApplicationContext();
		}

		public BmobConfiguration build()
		{
			if (this.disCache == null)
			{
				File cacheDir = StorageUtils.getCacheDirectory(this.appContext, false);
				File bmobCacheDir = new File(cacheDir, "BmobCache");
				if (!bmobCacheDir.exists())
				{
					boolean created = bmobCacheDir.mkdir();
					if (!created)
					{
						// If the subfolder cannot be created, the cache lives directly in the base
						// cache directory.
						bmobCacheDir = cacheDir;
					}
				}
				String path = bmobCacheDir.getAbsolutePath();
				this.disCache = new DiskCache(new File(path));
			}
			// 创建configuration
			return new BmobConfiguration(this);
		}

		/**
		 * 自定义缓存文件夹存放位置
		 */
		public Builder customExternalCacheDir(String dirName) {
			File externalCacheDir = StorageUtils.getExternalCacheDirectory(this.appContext);
			File customDir = new File(externalCacheDir, dirName);
			if (!customDir.exists()) {
				customDir.mkdir();
			}
			String path = customDir.getAbsolutePath();
			this.disCache = new DiskCache(new File(path));
			return this;
		}
	}
}
