package galnofen.unity.androidbridge.core.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class ExceptionUtil {
	/**
	 * "message" (the exception's toString) and each instance field that the exception's own
	 * class declares, by name.
	 */
	public static Map<String, Object> toMap(Exception e) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("message", e.toString());
		// Only the exception's own class is read, so fields of its superclasses, Throwable's
		// included, are left out.
		for (Field field : e.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				// This lets private fields be read. A field that still can't be read is logged and
				// skipped.
				field.setAccessible(true);
				map.put(field.getName(), field.get(e));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return map;
	}
}
