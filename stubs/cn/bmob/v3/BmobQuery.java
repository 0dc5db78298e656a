/*
 * Stand-in for the Bmob SDK (not served by any registry here). getObject reads the row
 * <base>/<table>/<objectId>.json, where <base> is the system property "bmob.base" (a file: or
 * http://127.0.0.1 address) and <table> the row class's simple name, and fills the row's fields
 * by name. The answer comes on the main thread: no setting, no row or bad JSON -> onFailure.
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.GetListener;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.URL;
import java.util.Iterator;

public class BmobQuery<T> {
	public static final String BASE_PROPERTY = "bmob.base";
	public static final int CODE_NO_SETTING = 9015;
	public static final int CODE_NOT_FOUND = 101;
	public static final int CODE_BAD_ROW = 9016;

	public void getObject(Context context, final String objectId, final GetListener<T> listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		final String base = System.getProperty(BASE_PROPERTY);
		if (base == null) {
			main.post(() -> listener.onFailure(CODE_NO_SETTING, "no " + BASE_PROPERTY + " setting"));
			return;
		}
		new Thread(() -> {
			try {
				Class<T> type = rowClass(listener);
				URL url = new URL(base.replaceAll("/$", "") + "/" + type.getSimpleName() + "/" + objectId + ".json");
				String json;
				try (InputStream in = url.openStream()) {
					json = new String(in.readAllBytes(), "UTF-8");
				}
				T row = fill(type.getDeclaredConstructor().newInstance(), new JSONObject(json));
				main.post(() -> listener.onSuccess(row));
			} catch (FileNotFoundException e) {
				main.post(() -> listener.onFailure(CODE_NOT_FOUND, "object not found: " + objectId));
			} catch (Exception e) {
				main.post(() -> listener.onFailure(CODE_BAD_ROW, String.valueOf(e)));
			}
		}).start();
	}

	/** The row class, read from the listener's type argument. */
	@SuppressWarnings("unchecked")
	private static <T> Class<T> rowClass(GetListener<T> listener) {
		return (Class<T>) ((ParameterizedType) listener.getClass()
				.getGenericSuperclass()).getActualTypeArguments()[0];
	}

	private static <T> T fill(T row, JSONObject json) throws Exception {
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			Field field = findField(row.getClass(), key);
			Object value = json.get(key);
			if (field == null || value == JSONObject.NULL) {
				continue;
			}
			Class<?> t = field.getType();
			field.setAccessible(true);
			if (t == Integer.class || t == int.class) {
				field.set(row, ((Number) value).intValue());
			} else if (t == Long.class || t == long.class) {
				field.set(row, ((Number) value).longValue());
			} else if (t == Boolean.class || t == boolean.class) {
				field.set(row, (Boolean) value);
			} else {
				field.set(row, String.valueOf(value));
			}
		}
		return row;
	}

	private static Field findField(Class<?> c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// try the superclass
			}
		}
		return null;
	}
}
