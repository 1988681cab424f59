/*
 * Maps java.util.Date to a LONG column for ActiveAndroid, converting through the DateUtils
 * millisecond helpers in each direction. Null passes through as null.
 */
package com.zallarel.tiantian.model;

import com.activeandroid.serializer.TypeSerializer;
import com.zallarel.tiantian.utils.time.DateUtils;

import java.util.Date;

public final class UtilDateSerializer extends TypeSerializer {

    @Override
	public Date deserialize(Object data) {
		// The raw value is cast to Long, so the column must hold an integer.
		return data == null ? null
				: DateUtils.dateFromMiliSecondsSince1970((Long) data);
	}

	@Override
	public Class<?> getDeserializedType() {
		return Date.class;
	}

	@Override
	public SerializedType getSerializedType() {
		return SerializedType.LONG;
	}

	@Override
	public Long serialize(Object data) {
		return data == null ? null : DateUtils.miliSecondsFrom1970((Date) data);
	}
}
