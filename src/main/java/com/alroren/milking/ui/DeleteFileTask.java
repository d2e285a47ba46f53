/*
 * Deletes one file when run; the submit handler runs it on a plain thread to remove the temporary
 * upload file.
 */
package com.alroren.milking.ui;

import java.io.File;
import java.util.TimerTask;

import com.alroren.milking.utils.Utils;

class DeleteFileTask extends TimerTask {
final File file;
final SuishoujiCreatSubmitHandler handler;
	DeleteFileTask(SuishoujiCreatSubmitHandler handler,File file){
		this.handler = handler;
		this.file = file;
	}
	@Override
	public void run() {
		Utils.DeleteFile(file);

	}

}
