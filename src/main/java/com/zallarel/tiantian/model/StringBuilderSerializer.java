/*
 * Lets ActiveAndroid keep a StringBuilder in a text column. It writes the builder's current
 * contents and reads them back into a new StringBuilder, and null stays null both ways.
 */
package com.zallarel.tiantian.model;

import com.activeandroid.serializer.TypeSerializer;

public class StringBuilderSerializer extends TypeSerializer {

    @Override
	public StringBuilder deserialize(Object data) {
		// The stored value must arrive as a String, or the cast throws.
		return data == null ? null : new StringBuilder((String)data);
	}

	@Override
	public Class<?> getDeserializedType() {
		return StringBuilder.class;
	}

	@Override
	public TypeSerializer.SerializedType getSerializedType() {
		return TypeSerializer.SerializedType.STRING;
	}

	@Override
	public String serialize(Object data) {
		return data==null?null:data.toString();
	}

}
