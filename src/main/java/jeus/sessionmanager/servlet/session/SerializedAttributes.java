/*
 * Converts session attributes to bytes and back, in two separate ways. serializeNStoreAttributes
 * moves non-String values out of a live attribute map into an internal name-to-bytes table, and
 * deSerialize2Attributes later puts them back and empties that table. serializeAttributeMap and
 * deserialize instead write and read a list of byte records: a count record, then one record per
 * attribute holding its name, a reserved flag and its value. The list format keeps no state in
 * this object.
 */
package jeus.sessionmanager.servlet.session;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import jeus.sessionmanager.message.JeusMessage_Session_Default;
import jeus.sessionmanager.servlet.JeusSessionManagerConstants;
import jeus.sessionmanager.servlet.util.exception.SerializationException;
import jeus.util.ByteArray;
import jeus.util.ByteUtil;
import jeus.util.Deserializer;
import jeus.util.ErrorMsgManager;
import jeus.util.logging.JeusLogger;
import jeus.util.stream.DebuggingObjectOutputStream;
import jeus.util.stream.SessionByteArrayInputStream;
import jeus.util.stream.SessionByteArrayOutputStream;

public class SerializedAttributes {
	private static final JeusLogger logger = JeusSessionManagerConstants.SESSION_LOGGER;
	/**
	 * Stays null until the first store and becomes null again after a restore, so isEmpty checks
	 * both cases.
	 */
	private Map<String, ByteArray> serializedAttributesMap = null;

	SerializedAttributes() {}

	public boolean isEmpty() {
		return serializedAttributesMap == null || serializedAttributesMap.isEmpty();
	}

	//change attributes to serialized Attributes
	List<String> serializeNStoreAttributes(Map<String, Object> attributes) {
		// Double-checked creation lets concurrent callers share one table. Hashtable makes each
		// put synchronized.
		if (serializedAttributesMap == null) {
			synchronized (this) {
				if (serializedAttributesMap == null) {
					serializedAttributesMap = new Hashtable<String, ByteArray>();
				}
			}
		}

		if (attributes == null || attributes.isEmpty()) {
			return Collections.emptyList();
		}

		List<String> notSerializedNames = new CopyOnWriteArrayList<String>();
		for (Iterator<Map.Entry<String, Object>> iterator = attributes.entrySet().iterator(); iterator.hasNext(); ) {
			Map.Entry<String, Object> entry = iterator.next();
			String name = entry.getKey();
			Object attribute = entry.getValue();

			// String values stay in the live map and are never moved into the table.
			if (attribute instanceof String) {
				continue;
			}

			try {
				ByteArray ser = object2bytes(attribute);
				if (ser != null) {
					serializedAttributesMap.put(name, ser);
					// Removes the value from the caller's map through the iterator, so the passed
					// map must support iterator removal. Afterwards that attribute exists only in
					// serialized form.
					iterator.remove();
				}
			} catch (SerializationException e) {
				// A failed attribute stays in the map, and its name is returned so the caller can
				// remove it with its listeners told.
				notSerializedNames.add(name);

				if (logger.isLoggable(JeusMessage_Session_Default.SessionAttributeSerializeException_8002_LEVEL)) {
					logger.log(JeusMessage_Session_Default.SessionAttributeSerializeException_8002_LEVEL, JeusMessage_Session_Default.SessionAttributeSerializeException_8002, new Object[] {name, attribute.toString()}, e);
				}
			}
		}
		return notSerializedNames;
	}

	//change serializedAttributes to attributes
	void deSerialize2Attributes(Map<String, Object> attributes) {
		if (isEmpty()) {
			return;
		}

		// An entry that fails to deserialize is only logged. It is then lost, because the whole
		// table is cleared below.
		for (Map.Entry<String, ByteArray> entry : serializedAttributesMap.entrySet()) {
			String name = entry.getKey();
			ByteArray serializedAttribute = entry.getValue();

			if (name == null || serializedAttribute == null) {
				continue;
			}

			try {
				Object value = bytes2object(serializedAttribute);
				if (value != null) {
					attributes.put(name, value);
				}
			} catch (ClassNotFoundException | SerializationException e) {
				if (logger.isLoggable(JeusMessage_Session_Default.DeserializeSessionObjectException_8012_LEVEL)) {
					logger.log(JeusMessage_Session_Default.DeserializeSessionObjectException_8012_LEVEL, JeusMessage_Session_Default.DeserializeSessionObjectException_8012, new String[]{name, serializedAttribute.toString()}, e);
				}
			}
		}
		serializedAttributesMap.clear();
		// Resetting to null makes isEmpty true. The next serializeNStoreAttributes call creates a
		// fresh table.
		serializedAttributesMap = null;
	}

	private ByteArray object2bytes(Object obj) throws SerializationException {
		// Values that are not Serializable are rejected before any stream is opened. The caller
		// turns this into a name in its failure list.
		if (!(obj instanceof Serializable)) {
			throw new SerializationException(ErrorMsgManager.getLocalizedString(JeusMessage_Session_Default.AttributeNotImplementSerializableInterface_8003, obj));
		}

		DebuggingObjectOutputStream oos = null;
		try {
			SessionByteArrayOutputStream bos = new SessionByteArrayOutputStream();
			oos = new DebuggingObjectOutputStream(bos);

			// Locks on the value itself while writing, so code that synchronizes on the same
			// object cannot change it mid-write.
			synchronized (obj) {
				oos.writeObject(obj);
			}
			oos.flush();
			// Wraps only the first getCount bytes of the buffer, which may be larger than the data
			// written.
			return new ByteArray(bos.getByteArray(), 0, bos.getCount());
		} catch (Exception e) {
			assert oos != null;
			throw new SerializationException(ErrorMsgManager.getLocalizedString(JeusMessage_Session_Default.SessionAttributeWritingFailed_8004, new Object[]{obj, oos.getStack()}), e);
		} finally {
			try {
				if (oos != null)
					oos.close();
			} catch (IOException ignored) {}
		}
	}


	private Object bytes2object(ByteArray byteArray) throws SerializationException, ClassNotFoundException {
		ObjectInputStream ois = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(byteArray.getArray(), 0, byteArray.getLength());
			ois = new Deserializer(bis, null);
			return ois.readObject();
		} catch (ClassNotFoundException classNotFoundException) {
			// Rethrown unwrapped so callers can tell a missing class apart from other read
			// failures. Every other Throwable becomes a SerializationException.
			throw classNotFoundException;
		} catch (Throwable t) {
			throw new SerializationException("Deserialize the attribute object failed.", t);
		} finally {
			try {
				if (ois != null)
					ois.close();
			} catch (IOException ignored) {}
		}
	}


	/**
	 * Appends one count record and then one record per serialized attribute to bytesList. It
	 * returns the total byte length: 4 for the count plus each record's length. Values that are
	 * not Serializable are logged and skipped. Any write failure throws at once, and records
	 * already appended stay in the list.
	 */
	public int serializeAttributeMap(List<ByteArray> bytesList, Map<String, Object> attributeMap) throws SerializationException {
		if (attributeMap == null || attributeMap.isEmpty()) {
			return 0;
		}

		int totalCount = 0;
		int beforeAttributeSize = attributeMap.size();
		int serializeSuccessCount = 0;
		// Remembers where the count record goes, so it can be replaced once the real number of
		// written attributes is known.
		int sizePos = bytesList.size();
		ByteArray sizeByteArray = new ByteArray(ByteUtil.convertToByte(beforeAttributeSize));
		bytesList.add(sizeByteArray);
		totalCount += Integer.BYTES;

		for (Map.Entry<String, Object> entry : attributeMap.entrySet()) {
			String attributeName = entry.getKey();
			Object attribute = entry.getValue();

			if (!(attribute instanceof Serializable)) {
				if (logger.isLoggable(JeusMessage_Session_Default.SessionAttributeNotSerializable_8001_LEVEL)) {
					logger.log(JeusMessage_Session_Default.SessionAttributeNotSerializable_8001_LEVEL, JeusMessage_Session_Default.SessionAttributeNotSerializable_8001, new String[]{attributeName, attribute.toString()});
				}
				continue;
			}

			DataOutputStream dataOutputStream = null;
			try {
				SessionByteArrayOutputStream out = new SessionByteArrayOutputStream();
				dataOutputStream = new DataOutputStream(out);

				// Reserves an int at the start of each record. deserialize reads this int and
				// discards it.
				dataOutputStream.writeInt(0);
				DebuggingObjectOutputStream oos = new DebuggingObjectOutputStream(dataOutputStream);

				oos.writeObject(attributeName);
				oos.writeBoolean(false);		// reserved flag
				synchronized (attribute) {
					oos.writeObject(attribute);
				}

				int attributeCount = out.getCount();
				ByteArray byteArray = new ByteArray(out.getByteArray(), 0, attributeCount);
				// The record length is passed with position 0 once the ByteArray for this record
				// has been built.
				out.writeInt(0, attributeCount);
				totalCount += attributeCount;
				bytesList.add(byteArray);
				serializeSuccessCount++;
			} catch (Exception e) {
				throw new SerializationException(ErrorMsgManager.getLocalizedString(JeusMessage_Session_Default.SessionAttributeSerializeException_8002, new String[]{attributeName, attribute.toString()}));
			} finally {
				try {
					if (dataOutputStream != null)
						dataOutputStream.close();
				} catch (Exception ignored) {}
			}
		}

		// Example: 3 attributes, one not Serializable. The count slot first holds 3 and is
		// replaced with 2, so deserialize reads exactly the records that exist.
		if (beforeAttributeSize != serializeSuccessCount) {
			sizeByteArray = new ByteArray(ByteUtil.convertToByte(serializeSuccessCount));
			bytesList.set(sizePos, sizeByteArray);
		}

		return totalCount;
	}


	/**
	 * Consumes entries from the front of the list: first the count record, then that many
	 * attribute records. The list must begin where serializeAttributeMap started writing. name is
	 * kept outside the loop so the error message can name the attribute that failed.
	 */
	public void deserialize(List<ByteArray> byteArrayList, Map<String, Object> values) throws SerializationException {
		String name = null;
		ObjectInputStream ois = null;

		ByteArray sessionSizeByteArray = byteArrayList.remove(0);
		int attributeCount = ByteUtil.convertToInt(sessionSizeByteArray.getArray());
		try {
			for (int i = 0; i < attributeCount; i++) {
				try {
					ByteArray byteArray = byteArrayList.remove(0);
					SessionByteArrayInputStream in = new SessionByteArrayInputStream(byteArray.getArray(), 0, byteArray.getLength());
					DataInputStream dataInputStream = new DataInputStream(in);
					// Skips the length int written by serializeAttributeMap, since each record is
					// already its own byte array.
					dataInputStream.readInt(); // object size
					ois = new Deserializer(dataInputStream);
					name = (String) ois.readObject();
					// The flag is read only to keep the stream in step with the writer; its value
					// is unused.
					ois.readBoolean(); // reserved flag
					Object obj = ois.readObject();
					values.put(name, obj);
				} finally {
					try {
						if (ois != null)
							ois.close();
					} catch (IOException ignored) {}
				}
			}
		} catch (Throwable t) {
			throw new SerializationException(ErrorMsgManager.getLocalizedString(JeusMessage_Session_Default.DeserializeSessionAttributeException_8011, name), t);
		}
	}
}
