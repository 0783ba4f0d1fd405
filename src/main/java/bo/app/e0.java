/*
 * Holds an event name read from data.event_name, and the constructor throws JSONException if that
 * field is missing. The a method matches only an f0_2 whose f() value is non-blank and equal to
 * that name. forJsonPut writes the same shape back, typed custom_event.
 */
package bo.app;

import com.braze.support.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class e0 implements s2_2 {
  private String b;

  public e0(JSONObject data) throws JSONException {
    JSONObject dataObj = data.getJSONObject("data");
    b = dataObj.getString("event_name");
  }

  @Override
  public boolean a(t2_2 event) {
    return (event instanceof f0_2)
            && (!StringUtils.isNullOrBlank(((f0_2) event).f()))
            && (((f0_2) event).f().equals(b));
  }

  @Override
  public JSONObject forJsonPut() {
    try {
      JSONObject json = new JSONObject();
      json.put("type", "custom_event");

      JSONObject dataObj = new JSONObject();
      dataObj.put("event_name", b);

      json.put("data", dataObj);
      return json;
    } catch (JSONException exception) {
      return null;
    }
  }
}
