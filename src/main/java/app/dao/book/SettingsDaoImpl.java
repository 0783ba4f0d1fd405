/*
 * Implements PreferenceDao and tells Room that it needs no type converters.
 */
package app.dao.book;

import java.util.Collections;
import java.util.List;

public final class SettingsDaoImpl implements PreferenceDao {
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
