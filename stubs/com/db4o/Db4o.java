/*
 * Stand-in for com.db4o.Db4o of the db4o object database (not served by any registry): only the
 * members renretra.corpus.CompactCorpusDataDB4O calls. openFile gives a container that keeps its
 * objects in memory, loads them from the file if it exists and writes them back to it on close:
 * Java serialization of each object's class name and field values (which must be serializable,
 * e.g. numbers and strings); an object is rebuilt by its first constructor, given zeros and
 * nulls, then its fields are set. configure() accepts the index settings and ignores them
 * (lookups scan the stored objects).
 */
package com.db4o;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Db4o {

	public static ObjectContainer openFile(String path) {
		return new FileContainer(path);
	}

	public static Configuration configure() {
		return new Configuration();
	}

	public static class Configuration {
		public ObjectClass objectClass(Class<?> c) {
			return new ObjectClass();
		}
	}

	public static class ObjectClass {
		public ObjectField objectField(String name) {
			return new ObjectField();
		}
	}

	public static class ObjectField {
		public void indexed(boolean b) {
		}
	}

	static class FileContainer implements ObjectContainer {

		private String _path;
		private List<Object> _objects = new ArrayList<Object>();

		@SuppressWarnings("unchecked")
		FileContainer(String path) {
			_path = path;
			if (new File(path).length() > 0) {
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
					for (Object[] rec : (List<Object[]>) in.readObject()) {
						Constructor<?> ctor = Class.forName((String) rec[0]).getDeclaredConstructors()[0];
						Object[] params = new Object[ctor.getParameterCount()];
						Class<?>[] types = ctor.getParameterTypes();
						for (int i = 0; i < params.length; i++)
							params[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
						ctor.setAccessible(true);
						Object o = ctor.newInstance(params);
						Map<String, Object> values = (Map<String, Object>) rec[1];
						for (Field f : fields(o.getClass()))
							f.set(o, values.get(f.getDeclaringClass().getName() + "." + f.getName()));
						_objects.add(o);
					}
				} catch (Exception e) {
					throw new RuntimeException("Cannot read db4o file " + path + ": " + e);
				}
			}
		}

		public ObjectSet get(Object template) {
			final List<Object> found = new ArrayList<Object>();
			List<Field> fields = fields(template.getClass());
			for (Object o : _objects)
				if (o.getClass() == template.getClass() && matches(template, fields, o))
					found.add(o);
			return new ObjectSet() {
				private Iterator<Object> _it = found.iterator();
				public boolean hasNext() { return _it.hasNext(); }
				public Object next() { return _it.next(); }
				public int size() { return found.size(); }
			};
		}

		public void set(Object obj) {
			for (Object o : _objects)
				if (o == obj)
					return;
			_objects.add(obj);
		}

		public boolean close() {
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(_path))) {
				List<Object[]> recs = new ArrayList<Object[]>();
				for (Object o : _objects) {
					Map<String, Object> values = new HashMap<String, Object>();
					for (Field f : fields(o.getClass()))
						values.put(f.getDeclaringClass().getName() + "." + f.getName(), f.get(o));
					recs.add(new Object[] { o.getClass().getName(), values });
				}
				out.writeObject(recs);
			} catch (Exception e) {
				throw new RuntimeException("Cannot write db4o file " + _path + ": " + e);
			}
			return true;
		}

		// the instance fields of c and its superclasses
		private static List<Field> fields(Class<?> c) {
			List<Field> ret = new ArrayList<Field>();
			for (; c != null; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
						f.setAccessible(true);
						ret.add(f);
					}
			return ret;
		}

		// every one of the template's fields that it sets (not 0, false or null) is equal in o
		private static boolean matches(Object template, List<Field> fields, Object o) {
			try {
				for (Field f : fields) {
					Object v = f.get(template);
					if (v == null || Boolean.FALSE.equals(v) || (v instanceof Number && ((Number) v).doubleValue() == 0)
							|| Character.valueOf('\0').equals(v))
						continue;
					if (!Objects.equals(v, f.get(o)))
						return false;
				}
				return true;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
