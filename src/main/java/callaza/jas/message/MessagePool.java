/*
 * Holds message strings in one pool per context class loader. getMessagePool finds or creates the
 * caller's pool in a shared static table, and every static accessor works on that pool's buffer.
 * Messages are stored under their name, or under name plus "." plus language, and are grouped by
 * category. Callers can mark a category's elements, remove the marked ones, unmark them, or drop a
 * whole category. getMessage returns "" for anything absent.
 */
package callaza.jas.message;

import java.util.Enumeration;
import java.util.Hashtable;

public final class MessagePool {
	private static final Hashtable messagePoolBuffer = new Hashtable();
	private final Hashtable messageBuffer = new Hashtable();
	/**
	 * Static, so getMessagePool(String) records one name that every pool shares.
	 */
	private static String fileName = null;
	private static long version = 0;

	private MessagePool() {
	}

	protected void setMessage(String category, String name, String val) {
		setMessage(category, name, val, null);
	}

	protected void setMessage(String category, String name, String val, String lang) {
		// A null name or value is ignored. For example, name "title" with lang "en" is stored
		// under "title.en", while a null or empty lang stores plain "title". An existing
		// MessageElement under that key is replaced, but an entry of any other type is left in
		// place.
		if (name == null || val == null) return;

		Hashtable messagePool = MessagePool.getMessageBuffer();
		String key = name;
		if (lang != null && lang.length() > 0) key += "."+lang;
		Object obj = messagePool.get(key);
		if (obj == null || obj instanceof MessageElement) {
			messagePool.put(key, new MessageElement(category, name, val, lang));
		}
	}

	protected static void clear() {
		Hashtable messagePool = MessagePool.getMessageBuffer();
		messagePool.clear();
	}

	protected static void checkMark(String category) {
		if (category == null) return;

		Hashtable messagePool = MessagePool.getMessageBuffer();
		Enumeration e = messagePool.keys();
		while (e.hasMoreElements()) {
			String key = (String)e.nextElement();
			Object obj = messagePool.get(key);
			if (obj instanceof MessageElement) {
				MessageElement element = (MessageElement)obj;
				if (category.equals(element.getCategory())) element.check(true);
			}
		}
	}

	protected static void removeMark(String category) {
		if (category == null) return;

		Hashtable messagePool = MessagePool.getMessageBuffer();
		Enumeration e = messagePool.keys();
		while (e.hasMoreElements()) {
			String key = (String)e.nextElement();
			Object obj = messagePool.get(key);
			if (obj instanceof MessageElement) {
				MessageElement element = (MessageElement)obj;
				// Only elements of this category whose check() reports true, such as those flagged
				// by checkMark, are removed.
				if (category.equals(element.getCategory()) && element.check()) messagePool.remove(key);
			}
		}
	}

	protected static void uncheckMark(String category) {
		if (category == null) return;

		Hashtable messagePool = MessagePool.getMessageBuffer();
		Enumeration e = messagePool.keys();
		while (e.hasMoreElements()) {
			String key = (String)e.nextElement();
			Object obj = messagePool.get(key);
			if (obj instanceof MessageElement) {
				MessageElement element = (MessageElement)obj;
				if (category.equals(element.getCategory())) element.check(false);
			}
		}
	}

	public static MessagePool getMessagePool(String fileName) {
		MessagePool messagePool = MessagePool.getMessagePool();
		MessagePool.fileName = fileName;
		return messagePool;
	}

	public static MessagePool getMessagePool() {
		// Each context class loader gets its own pool. Hashtable rejects a null key, so the
		// calling thread needs a non-null context class loader.
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		// Locking the shared table makes find-or-create atomic, so two threads with the same
		// loader get the same pool.
		synchronized (messagePoolBuffer) {
			Object buf = messagePoolBuffer.get(classLoader);
			if (buf == null || !(buf instanceof MessagePool)) {
				buf = new MessagePool();
				messagePoolBuffer.put(classLoader, buf);
			}
			return (MessagePool)buf;
		}
	}

	private static Hashtable getMessageBuffer() {
		MessagePool messagePool = MessagePool.getMessagePool();
		return messagePool.messageBuffer;
	}

	protected static void removeAll(String category) {
		if (category == null) return;

		Hashtable messagePool = MessagePool.getMessageBuffer();
		Enumeration e = messagePool.keys();
		while (e.hasMoreElements()) {
			String key = (String)e.nextElement();
			Object obj = messagePool.get(key);
			if (obj instanceof MessageElement) {
				MessageElement element = (MessageElement)obj;
				if (category.equals(element.getCategory())) messagePool.remove(key);
			}
		}
	}


	public static String getMessage(String name) {
		return MessagePool.getMessage(name, null);
	}

	public static String getMessage(String name, String lang) {
		String ret = null;
		if (name != null) {
			Hashtable messagePool = MessagePool.getMessageBuffer();
			String key = name;
			if (lang != null && lang.length() > 0) key += "."+lang;
			Object obj = messagePool.get(key);
			if (obj != null && obj instanceof MessageElement) ret = ((MessageElement)obj).getValue();
		}
		// A null name, a missing key and a null value all yield "" rather than null.
		return (ret!=null)?ret:"";
	}
}
