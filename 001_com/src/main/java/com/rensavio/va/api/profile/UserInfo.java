/*
 * Holds a user's profile and converts it from another object's fields or from JSON, and back to
 * JSON. The JSON form stores the head picture as the resource id under "headPic" and the birth
 * date as yyyy-MM-dd text. Bitmap data only enters through the reflective constructor.
 */
package com.rensavio.va.api.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weldazo.sdk.core.util.Strings;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 8821515759162692030L;
	// 对应与sdk中的nickName
	private String nickName;
	private String mail;
	private String resId;
	// 对应于sdk中的sex
	private int sex = 2;
	// 对应于sdk中的headPic
	private byte[] headPic;
	// 对应于sdk中的birth
	private Date birth;
	// 对应于sdk中的extend
	private String extend;

	public UserInfo() {

	}

	/**
	 * Copies fields by name through reflection. A missing field or a type mismatch stops the copy
	 * at that field; fields copied earlier are kept and the exception is only printed.
	 */
	public UserInfo(Object obj) {
		Class<?> objClass = obj.getClass();
		try {
			Field declaredField = objClass.getDeclaredField("nickName");
			declaredField.setAccessible(true);
			nickName = (String) declaredField.get(obj);

			declaredField = objClass.getDeclaredField("sex");
			declaredField.setAccessible(true);
			sex = declaredField.getInt(obj);

			declaredField = objClass.getDeclaredField("headPic");
			declaredField.setAccessible(true);
			Bitmap headPicBitmap = (Bitmap) declaredField.get(obj);
			if (headPicBitmap != null) {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				// The bitmap is held as JPEG bytes at quality 100 and decoded again by getHeadPic.
				headPicBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						outputStream);
				headPic = outputStream.toByteArray();
			}

			declaredField = objClass.getDeclaredField("birth");
			declaredField.setAccessible(true);
			birth = (Date) declaredField.get(obj);

			declaredField = objClass.getDeclaredField("extend");
			declaredField.setAccessible(true);
			extend = (String) declaredField.get(obj);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * nickName, sex, headPic, birth and extend are required and a missing one throws
	 * JSONException; mail is optional. The "headPic" value is stored as the resource id, not as
	 * image bytes.
	 */
	public UserInfo(String uInfoJson) throws JSONException {
		JSONObject json = new JSONObject(uInfoJson);
		nickName = json.getString("nickName");
		if (json.has("mail")) {
			mail = json.getString("mail");
		}
		sex = json.getInt("sex");
		resId = json.getString("headPic");
		String birthText = json.getString("birth");
		try {
			// Read in the yyyy-MM-dd form that toJson writes. Other text falls back to Date(91, 0,
			// 1), which is 1991-01-01 in local time because the year is counted from 1900.
			this.birth = new SimpleDateFormat("yyyy-MM-dd").parse(birthText);
		} catch (Exception e) {
			// An empty birth string, as toJson writes for a null date, lands here.
			this.birth = new Date(91, 0, 1);
		}
		extend = json.getString("extend");
	}

	public String getNickName() {
		return Strings.normalize(nickName);
	}

	public void setResId(String resID) {
		this.resId = resID;
	}

	public String getMail() {
		return Strings.normalize(mail);
	}

	public int getSex() {
		return sex;
	}

	public Bitmap getHeadPic() {
		return headPic != null ? BitmapFactory.decodeByteArray(headPic, 0,
				headPic.length) : null;
	}

	public Date getBirth() {
		return birth;
	}

	public String getExtend() {
		return Strings.normalize(extend);
	}

	/**
	 * Returns null if building the JSON throws. Output read back by the JSON constructor gives the
	 * same values except image bytes, which are not written.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("nickName", getNickName());
			json.put("mail", getMail());
			json.put("sex", getSex());
			json.put("extend", getExtend());
			Date date = getBirth();
			if (date == null) {
				json.put("birth", "");
			} else {
				json.put("birth",
						new SimpleDateFormat("yyyy-MM-dd").format(date));
			}
			// A null resource id is written as an empty string.
			json.put("headPic", resId == null ? "" : resId);
		} catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BaseInfoProxy [nickName=").append(nickName)
				.append(", mail=").append(mail).append(", sex=").append(sex)
				.append(", headPic=")
				.append(headPic != null ? headPic.length : -1)
				.append(", birth=").append(birth).append(", extend=")
				.append(extend).append(", resID=").append(resId).append("]");
		return builder.toString();
	}
}
