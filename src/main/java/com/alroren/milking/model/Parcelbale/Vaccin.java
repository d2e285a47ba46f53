/*
 * Parcelable vaccine definition: writeToParcel flattens seven fields into a Parcel, and CREATOR
 * rebuilds the object through the private Parcel constructor, so both sides must keep the same
 * field order and types.
 */
package com.alroren.milking.model.Parcelbale;

import android.os.Parcel;
import android.os.Parcelable;

public class Vaccin implements Parcelable {
	public static final Parcelable.Creator<Vaccin> CREATOR = new Parcelable.Creator<Vaccin>() {
		public Vaccin createFromParcel(Parcel in) {
			return new Vaccin(in);
		}

		public Vaccin[] newArray(int size) {
			return new Vaccin[size];
		}
	};
	public Integer id;
	public String vaccineName;// 名称
	public String vaccineDesc;// 描述
	public String defendIll;// 防御疾病
	public String vaccineCare;// 注意事项
	public Integer type;// 类型 0 代表非自愿 1. 自愿
	public Integer vaccineGroup;// 疫苗分组
	public Integer vaccineAge;// 接种时候的年龄
	public Integer preVaccineId;// 前置疫苗
	public Integer preSpacedDay;// 间隔天数

	public Vaccin() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// writeInt unboxes each Integer, so id, vaccineAge and type must be non-null here;
		// vaccineGroup, preVaccineId and preSpacedDay are not written and come back null after
		// reading.
		parcel.writeInt(id);
		parcel.writeString(vaccineName);
		parcel.writeString(vaccineDesc);
		parcel.writeString(defendIll);
		parcel.writeString(vaccineCare);
		parcel.writeInt(vaccineAge);
		parcel.writeInt(type);
	}

	private Vaccin(Parcel in) {
		id = in.readInt();
		vaccineName = in.readString();
		vaccineDesc = in.readString();
		defendIll = in.readString();
		vaccineCare = in.readString();
		// vaccineAge is read before type to match the write order; swapping either side would put
		// each value in the other field.
		vaccineAge = in.readInt();
		type = in.readInt();
	}

}
