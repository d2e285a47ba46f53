package com.alroren.milking.model.eventpojo;

/**
 * 吸奶器闹钟更新
 * */
public class MilkingRecordNoteUpdate {
	
}
