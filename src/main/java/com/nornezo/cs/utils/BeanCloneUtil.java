/*
 * Makes a deep copy of an object by writing it with Java serialization into an in-memory byte
 * buffer and reading a fresh object back from those bytes. The source and every object it reaches
 * must be serializable, and any failure in writing, reading or closing comes out as a
 * RuntimeException wrapping the cause.
 */
package com.nornezo.cs.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * bean克隆工具
 *
 */
public abstract class BeanCloneUtil {

	/**
	 * 克隆一个对象。使用序列化复制，注：序列化的对象一定要实现serializable
	 * 
	 * @param source 被克隆的Object
	 * @return 克隆过的Object
	 * @throws RuntimeException
	 *             运行异常
	 */
	public static <T>T cloneTo(T source) throws RuntimeException {
		ByteArrayOutputStream byteArrayOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		ObjectInputStream objectInputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(source);
			objectOutputStream.flush();
			// The bytes are taken only after flush, so the buffered serialized data is complete
			// before it is read back.
			ByteArrayInputStream cloneArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
			objectInputStream = new ObjectInputStream(cloneArrayInputStream);
			return (T) objectInputStream.readObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (objectOutputStream != null) {
				try {
					objectOutputStream.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			if (objectInputStream != null) {
				try {
					objectInputStream.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
