/*
 * Holds one location fix and converts it between an Android Parcel, a JSON string, a readable line
 * and a big-endian byte layout that decode reads and encocde writes. Only x, y, z, r, a, w, t, d
 * and o travel in these forms; bid, step_length_, zero_angle_, other_left and location_t_ are
 * dropped. The byte layout orders fields differently from the Parcel, with t right after z and w
 * before a.
 */
package com.autonavi.indoor.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.autonavi.indoor.util.L;
import com.autonavi.indoor.util.MapUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationResult implements Parcelable, Comparable<LocationResult> {
	public static final int ONLINE = 2;
	public static final int OFFLINE = 1;
	public String bid;
	public double x;
	public double y;
	public int z;
	public float r;
	public float a;
	public float w;
	public long t;
	public int d;
	public int o;
	public double step_length_;
	public double zero_angle_;
	public double other_left;
	public long location_t_;
	
	@Override
	public int compareTo(LocationResult another) {
		// Sorts by w in descending order.
		return Float.compare(another.w, this.w);
	}

	public LocationResult() {
		x = 0;
		y = 0;
		z = 0;
		r = 0;
		a = 0;
		w = 0;
		// A fresh result is stamped with the current wall-clock time until a caller overwrites t.
		t = System.currentTimeMillis();
		d = 0;
		o = 0;
		step_length_ = 0;
		zero_angle_ = 0;
		location_t_ = 0;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so the two must change
	 * together; fields not read keep their Java defaults.
	 */
	LocationResult(Parcel in) {
		x = in.readDouble();
		y = in.readDouble();
		z = in.readInt();
		r = in.readFloat();
		a = in.readFloat();
		w = in.readFloat();
		t = in.readLong();
		d = in.readInt();
		o = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(x);
		dest.writeDouble(y);
		dest.writeInt(z);
		dest.writeFloat(r);
		dest.writeFloat(a);
		dest.writeFloat(w);
		dest.writeLong(t);
		dest.writeInt(d);
		dest.writeInt(o);
	}

	public static final Creator<LocationResult> CREATOR = new Creator<LocationResult>() {
		@Override
		public LocationResult createFromParcel(Parcel in) {
			return new LocationResult(in);
		}

		@Override
		public LocationResult[] newArray(int size) {
			return new LocationResult[size];
		}
	};

	@Override
	public String toString() {
		// An o of 2 prints Online, 1 prints Offline, and any other value prints Unknown.
		return DateFormat.format("yyyy-MM-dd HH:mm:ss", t) + " Result: "
				+ bid + ", " + d + ", " + z + " Floor (" + x + "," + y + "), "
				+ r + ", " + a + ", " + w + ", " + t + ", "
				+ ((o == ONLINE) ? "Online" : (o == OFFLINE) ? "Offline" : "Unknown");
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("x", x);
			json.put("y", y);
			json.put("z", z);
			json.put("r", r);
			json.put("a", a);
			json.put("w", w);
			json.put("t", t);
			json.put("d", d); 
			json.put("o", o);

		} catch (JSONException e) {
			L.d(e);
		}
		return json.toString();
	}

	public static ArrayList<LocationResult> decode(byte[] data) {
		ArrayList<LocationResult> ret = new ArrayList<LocationResult>();
		if (data == null) {
			return ret;
		}
		try {
			ByteBuffer buffer = ByteBuffer.wrap(data);
			// If count claims more records than the data holds, a get call throws, the catch below
			// logs it, and the records read so far are still returned.
			int count = buffer.getInt();
			for (int i = 0; i < count; ++i) {
				LocationResult result = new LocationResult();
				result.x = buffer.getDouble();
				result.y = buffer.getDouble();
				result.z = buffer.getShort();
				result.t = buffer.getLong();
				result.r = buffer.getFloat();
				result.w = buffer.getFloat();
				result.a = buffer.getFloat();
				result.d = buffer.getInt();
				result.o = buffer.getInt();
				ret.add(result);
			}
		} catch (Throwable e) {
			L.d(e);
		}
		return ret;
	}

	public static byte[] encocde(ArrayList<LocationResult> results) {
		// A record fills 46 bytes but 48 are reserved; for two results 100 bytes are allocated, 96
		// written, and only those 96 copied out.
		ByteBuffer buffer = ByteBuffer.allocate(4 + results.size() * 48);
		buffer.putInt(results.size());
		for (LocationResult result : results) {
			buffer.putDouble(result.x);
			buffer.putDouble(result.y);
			// The cast keeps the low 16 bits, so floors outside the short range do not survive a
			// round trip.
			buffer.putShort((short) result.z);
			buffer.putLong(result.t);
			buffer.putFloat(result.r);
			buffer.putFloat(result.w);
			buffer.putFloat(result.a);
			buffer.putInt(result.d);
			buffer.putInt(result.o);
		}
		return MapUtils.copyOf(buffer.array(), buffer.position());
	}
}
