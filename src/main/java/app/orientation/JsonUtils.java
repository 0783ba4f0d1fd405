package app.orientation;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonUtils {

  /**
   * Attempts to deserialize the specified json string into a Java type.
   *
   * @param json JSON string for object.
   * @param typeOfT Reflected generic object type information.
   * @param <D> Type to be created as a result of deserializing json.
   * @return the deserialized object, or null if the json could not be parsed.
   */
  public static <D> D fromJson(String json, Type typeOfT) {
    D object;
    // Only JsonParseException and its subclasses become null; other exceptions propagate. Gson
    // also returns null for null json.
    try {
      object = new Gson().fromJson(json, typeOfT);
    } catch (JsonParseException e) {
      object = null;
    }
    return object;
  }
}
