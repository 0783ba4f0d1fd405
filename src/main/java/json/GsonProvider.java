/*
 * Holds one Gson built at class load and returns it to every caller.
 */
package json;

import com.google.gson.Gson;

public abstract class GsonProvider {

  private static final Gson gson = new Gson();

  public static Gson getGson() {
    return gson;
  }

}
