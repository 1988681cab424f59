/*
 * Lets ActiveAndroid keep a Point in a text column. serialize writes its toString() and
 * deserialize rebuilds it with Point.fromString, so the two must round-trip. Null maps to null
 * both ways.
 */
package com.zallarel.tiantian.model;

import com.activeandroid.serializer.TypeSerializer;
import com.zallarel.tiantian.model.location.Point;

public class PointSerializer extends TypeSerializer {

    @Override
	public Point deserialize(Object data) {
		return data == null ? null : Point.fromString((String) data);
	}

	@Override
	public Class<?> getDeserializedType() {
		return Point.class;
	}

	@Override
	public TypeSerializer.SerializedType getSerializedType() {
		return TypeSerializer.SerializedType.STRING;
	}

	@Override
	public String serialize(Object data) {
		return data == null ? null : data.toString();
	}

}
