package com.alroren.milking.model.eventpojo;

/**
 * 吸奶器闹钟显示
 * */
public class MilkingRecordNoteShow {
	
}
