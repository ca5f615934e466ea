/*
 * Writes a value as an object with two properties, the runtime class name under "CLASSNAME" and
 * the serialized value under "DATA". Reading reverses this, building the stored class from DATA.
 * Example: an instance of a.b.C comes out as {"CLASSNAME":"a.b.C","DATA":{...}} and is read back
 * as a.b.C whatever the field's declared type.
 */
package de.allevel.minitekremote.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson adapter for fields typed as an abstract class or interface: it stores the concrete class
 * name beside the data, so the same class is built again on loading.
 */
public class InterfaceAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {
	private static final String CLASSNAME = "CLASSNAME";
	private static final String DATA = "DATA";

	@Override
	public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject wrapper = new JsonObject();
		wrapper.addProperty(CLASSNAME, src.getClass().getName());
		// DATA holds the value as Gson writes it through the context.
		wrapper.add(DATA, context.serialize(src));
		return wrapper;
	}

	@Override
	public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// The input must be an object with both properties, as serialize writes it.
		JsonObject wrapper = json.getAsJsonObject();
		String className = wrapper.get(CLASSNAME).getAsString();
		try {
			// typeOfT is not used; the stored name alone picks the class.
			return context.deserialize(wrapper.get(DATA), Class.forName(className));
		} catch (ClassNotFoundException e) {
			// An unknown class name is reported as a JSON parse error.
			throw new JsonParseException(e);
		}
	}
}
