/*
 * Parcelable view of one planned vaccination, built from a VaccinNote and passed between
 * components through CREATOR. The VaccinNote constructor copies fields and fills in a missing
 * date. writeToParcel and the private Parcel constructor must handle the same nine values in the
 * same order.
 */
package com.alroren.milking.model.Parcelbale;

import android.os.Parcel;
import android.os.Parcelable;

import com.alroren.milking.model.VaccinNote;
import com.alroren.milking.utils.Utils;

import java.util.Date;

public class VaccinInfo implements Parcelable {
	public static final Parcelable.Creator<VaccinInfo> CREATOR = new Parcelable.Creator<VaccinInfo>() {
		public VaccinInfo createFromParcel(Parcel in) {
			return new VaccinInfo(in);
		}

		public VaccinInfo[] newArray(int size) {
			return new VaccinInfo[size];
		}
	};
	public Integer id;// 为空时写入 -1
	public int vaccineId;
	public String name;
	public String desc;// 描述
	public String defendIll;// 防御疾病
	public String care;// 注意事项
	public Date date;// 计划接种日期
	public int status;// 0 表示未接种 ,1表示接种 ,-1表示过期
	public int type;//自愿接种还是非自愿
	public VaccinInfo(VaccinNote vaccinNote) {
		this.id=vaccinNote.id;
		this.vaccineId=vaccinNote.vaccineId;
		this.name=vaccinNote.vaccineName;
		this.desc=vaccinNote.vaccineDesc;
		this.defendIll=vaccinNote.defendIll;
		this.care=vaccinNote.vaccineCare;
		// With no injection time, the date comes from Utils.getDateByVaccinAge, so vaccineAge must
		// then be non-null; status and type are unboxed and must be non-null as well.
		this.date = vaccinNote.injectTime==null?Utils.getDateByVaccinAge(vaccinNote.vaccineAge.intValue()):vaccinNote.injectTime;
		this.status=vaccinNote.status;
		this.type=vaccinNote.type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(id==null?-1:id.intValue());
		parcel.writeInt(vaccineId);
		parcel.writeString(name);
		parcel.writeString(desc);
		parcel.writeString(defendIll);
		parcel.writeString(care);
		// The date travels as epoch milliseconds, so date must be non-null before parceling.
		parcel.writeLong(date.getTime());
		parcel.writeInt(status);
		parcel.writeInt(type);
	}

	private VaccinInfo(Parcel in) {
		// A null id was written as -1, so it comes back as -1 rather than null.
		id = in.readInt();
		vaccineId = in.readInt();
		name = in.readString();
		desc = in.readString();
		defendIll = in.readString();
		care = in.readString();
		date = new Date(in.readLong());
		status = in.readInt();
		type = in.readInt();
	}
}
