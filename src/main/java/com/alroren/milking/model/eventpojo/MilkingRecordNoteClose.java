package com.alroren.milking.model.eventpojo;

/**
 * 吸奶器闹钟关闭
 * */
public class MilkingRecordNoteClose {
	
}
