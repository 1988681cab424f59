// Stand-in for ActiveAndroid: turns a field type that SQLite can't hold into one it can, and back.
package com.activeandroid.serializer;

public abstract class TypeSerializer {
	public enum SerializedType { STRING, LONG }

	public abstract Class<?> getDeserializedType();

	public abstract SerializedType getSerializedType();

	public abstract Object serialize(Object data);

	public abstract Object deserialize(Object data);
}
