/*
 * Contract for a protocol command: execute processes one received record over a channel,
 * isFinished reports completion, and clear releases the command.
 */
package app.upload.command;

import android.content.Context;

import app.task.DataRecord;

import app.channel.Channel2;

public interface Command
{
	public void execute(Context context, Channel2 channel, DataRecord record);
	
	public int getCommandId();
	
	public boolean isFinished();
	
	public void clear();
}
