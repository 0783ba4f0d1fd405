/*
 * Stores app state as key/value entries in one private SharedPreferences file, with each getter
 * and setter pair handling one key. Flags, numbers and strings are stored directly. Templates,
 * course lists, device lists and user activity are turned into JSON with Gson on write and parsed
 * back on read. Writes use apply(), so the in-memory values change at once and the disk write
 * follows in the background. resetPreservedStates wipes the file but restores the two unboxing
 * flags and the social flag, so those three survive a reset.
 */
package com.dratetia.aqua.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dratetia.aqua.bookShelf.model.CollectionsModel
import com.dratetia.aqua.bookShelf.model.UserActivity
import com.dratetia.aqua.devicemanagement.model.Devices
import com.dratetia.aqua.mojo.channels.CourseItem
import com.dratetia.aqua.template.model.AuthTemplate
import logging.AppLogger

object SharedPreferenceUtility {
  /**
   * Name of the single preferences file every method here opens; changing it leaves all earlier
   * stored values out of reach of this object.
   */
  private const val PREFERENCES_NAME = "com.melvivik.plus"
  private const val APP_KILL_TIME = "AppKillTime"
  private const val AUTH_TEMPLATE = "authTemplate"
  private const val AUTH_HOME_COURSES = "authHomeCourses"
  private const val DEVICE_LIMIT = "DeviceLimit"
  private const val IMPERSONATE_TOKEN = "ImpersonateToken"
  private const val USER_IDENTITY = "UserIdentity"
  private const val DEVICE_DETAILS = "DeviceDetails"
  private const val IS_REFRESH_DATA_ON_MIGRATION = "refreshDataOnMigration"

  private const val IS_USER_IMPERSONATE = "IsUserImpersonate"
  private const val IMPERSONATE_ID = "ImpersonateID"
  private const val IS_SYNC_ENABLED = "IsSyncEnabled"

  private const val DEVICE_REGISTER_FAIL = "DeviceRegisterFail"
  private const val BOOKSHELF_UNBOXING_STATE = "BookshelfUnboxingState"
  private const val UNBOXING_STATE = "UnboxingState"
  private const val CANADIAN_USER_STATE = "CanadianUserState"
  private const val IS_GHOST_ACCOUNT = "is_ghost_account"
  private const val COURSE_TYPE = "course_type"
  private const val DEVICE_REGISTER_STATE = "DeviceRegisterState"

  private const val USER_LEVEL_TEXT_COPY = "userLevelTextCopy"
  private const val USER_LEVEL_TRANSLATION_LANGUAGE = "userLevelTranslationLanguage"
  private const val USER_LEVEL_USER_ACTIVITY = "userLevelUserActivity"
  private const val CONTINUE_ETEXT_ENABLED = "continueEtextEnabled"
  private const val UN_AUTH_HOME_COURSES = "unAuthHomeCourses"
  /**
   * Public so other code can use the key directly; this object only writes it, through
   * setRPlusNudgeDisplayed.
   */
  const val R_PLUS_NUDGE_DISPLAYED: String = "rPlusNudgeDisplayed"
  private const val MANUALLY_SIGNED_OUT = "isManuallySignedOut"
  private const val SOCIAL_FLAG_LAUNCHED = "SocialFlagLaunched"


  /**
   * Opened on every call; Android caches the instance per file name, so repeated calls share one
   * in-memory map.
   */
  private fun getPreferences(context: Context): SharedPreferences {
    return context.getSharedPreferences(
      PREFERENCES_NAME, Context.MODE_PRIVATE
    )
  }

    fun isDeviceRegisterFail(context:Context):Boolean
    {
        // Defaults to true when the key was never written, so a fresh install reads as a failed
        // registration until setDeviceRegisterFail(false) is called.
        return getPreferences(context).getBoolean(DEVICE_REGISTER_FAIL,true)

    }
    fun setDeviceRegisterFail(context:Context,value : Boolean){

        val editor =getPreferences(context).edit()
        editor?.putBoolean(DEVICE_REGISTER_FAIL , value)?.apply()
    }


  fun setAppKillTime(context: Context, value: Long) {
    val sp = getPreferences(context)
    val editor = sp.edit()
    editor?.putLong(APP_KILL_TIME, value)?.apply()
  }

  fun getAppKillTime(context: Context): Long {
    // Returns 0 when no kill time was stored.
    return getPreferences(context).getLong(APP_KILL_TIME, 0)
  }

  fun setAuthTemplate(context: Context, authTemplate: AuthTemplate) {
    val sp = getPreferences(context)
    val editor = sp.edit()
    // Saved as Gson JSON; getAuthTemplate parses it back with AuthTemplate's class.
    editor?.putString(AUTH_TEMPLATE, Gson().toJson(authTemplate))?.apply()
  }

  fun getAuthTemplate(context: Context): AuthTemplate? {
    val jsonValue = getPreferences(context).getString(AUTH_TEMPLATE, null)
    return when (jsonValue) {
      // A missing key gives null rather than an empty template.
      null -> null
      else -> Gson().fromJson(jsonValue, AuthTemplate::class.java)
    }
  }

  fun setAuthHomeCourses(context: Context, collectionsModelList: List<CollectionsModel>) {
    AppLogger.log("SET:CoursesList=${collectionsModelList}")
    val sp = getPreferences(context)
    val editor = sp.edit()
    editor?.putString(AUTH_HOME_COURSES, Gson().toJson(collectionsModelList))?.apply()
  }

  fun getAuthHomeCourses(context: Context): List<CollectionsModel> {
    val jsonValue = getPreferences(context).getString(AUTH_HOME_COURSES, null)
    AppLogger.log("GET:CoursesList=${jsonValue}")
    // A missing key returns an empty list; otherwise the JSON is parsed as an array of
    // CollectionsModel and wrapped as a List, so a saved empty list also comes back empty.
    return when (jsonValue) {
      null -> emptyList()
      else -> {
        (Gson().fromJson(jsonValue, Array<CollectionsModel>::class.java)).toList()
      }
    }
  }

  fun setDeviceLimit(context: Context, value: Int) {
    // A limit of 0 is ignored and the stored value stays; since getDeviceLimit defaults to 0, it
    // reads 0 only when no nonzero limit was ever saved.
    if (value == 0)
      return

    val sp = getPreferences(context)
    val editor = sp.edit()
    editor?.putInt(DEVICE_LIMIT, value)?.apply()
  }

  fun saveImpersonation(
    context: Context,
    impersonateID: String?,
    token: String,
    isSyncEnabled: Boolean
  ) {
    // All entries go into one editor and are applied as a single batch by the final apply().
    val sp = getPreferences(context)
    val editor = sp.edit()
    editor?.putBoolean(IS_USER_IMPERSONATE, true)
    // When impersonateID is null the stored ID is left as it was, not removed.
    impersonateID?.apply {
      editor?.putString(IMPERSONATE_ID, impersonateID)
    }
    editor?.putString(IMPERSONATE_TOKEN, token)
    editor?.putBoolean(IS_SYNC_ENABLED, isSyncEnabled)
    editor?.apply()
  }

  fun saveString(context: Context, key: String, value: String) {
    val sp = getPreferences(context)
    val editor = sp.edit()
    editor?.putString(key, value)?.apply()
  }

  fun getString3(context: Context, key: String): String {
    val data = getPreferences(context)
    // Missing keys come back as an empty string, so callers never get null here.
    return data.getString(key, "") ?: ""
  }

  fun getDeviceLimit(context: Context): Int {
    return getPreferences(context).getInt(DEVICE_LIMIT, 0)
  }

  fun getImpersonateToken(context: Context): String? {
    return getPreferences(context).getString(IMPERSONATE_TOKEN, null)
  }


  fun getUserIdentity(context: Context): String? {
    // Defaults to an empty string, not null, when no identity was saved.
    return getPreferences(context).getString(USER_IDENTITY, "")
  }

  fun setUserIdentity(context: Context, userId: String) {
    val sp = getPreferences(context)
    val editor = sp.edit()
    editor?.putString(USER_IDENTITY, userId)?.apply()
  }
  fun setRPlusNudgeDisplayed(context: Context, value: Boolean)
  {
    val sp = getPreferences(context)
    val editor = sp.edit()
    editor?.putBoolean(R_PLUS_NUDGE_DISPLAYED,value)?.apply()
  }
  fun isRefreshDataOnMigration(context: Context): Boolean {
    return getPreferences(context).getBoolean(IS_REFRESH_DATA_ON_MIGRATION, false)
  }

  fun setRefreshDataOnMigration(context: Context, showError: Boolean) {
    val sp = getPreferences(context)
    val editor = sp.edit()
    editor?.putBoolean(IS_REFRESH_DATA_ON_MIGRATION, showError)?.apply()
  }

  fun setManuallySignedOut(context: Context, value: Boolean) {
    val sp = getPreferences(context)
    val editor = sp.edit()
    editor?.putBoolean(MANUALLY_SIGNED_OUT, value)?.apply()
  }

  fun isManuallySignedOut(context: Context): Boolean {
    return getPreferences(context).getBoolean(MANUALLY_SIGNED_OUT, false)
  }

  fun setRegisteredDeviceList(context: Context, devices: List<Devices>?) {

    // A null list is skipped, so the previously stored devices stay in place.
    if (devices != null) {
      val sp = getPreferences(context)
      val editor = sp.edit()
      editor?.putString(DEVICE_DETAILS, Gson().toJson(devices))?.apply()
    }

  }

  fun getRegisteredDeviceList(context: Context): List<Devices>? {
    // A missing key and a stored empty string both mean no list and lead to null.
    val jsonValue = getPreferences(context).getString(DEVICE_DETAILS, "") ?: ""
    return when {
      jsonValue.isNotEmpty() -> {
        // TypeToken keeps the generic List<Devices> type, so Gson builds Devices objects instead
        // of maps; the result is then copied into a new mutable list.
        val type = object : TypeToken<List<Devices?>?>() {}.type
        Gson().fromJson<List<Devices>>(jsonValue, type).toMutableList()
      }
      else -> {
         null
      }
    }
  }
  fun setContinueEtextEnabled(context: Context, value: Boolean) {
    val sp = getPreferences(context)
    val editor = sp.edit()
    editor?.putBoolean(CONTINUE_ETEXT_ENABLED, value)?.apply()
  }

  fun setSocialFlagLaunched(context: Context, socialFlagLaunched: Boolean) {
    getPreferences(context).edit()?.putBoolean(SOCIAL_FLAG_LAUNCHED, socialFlagLaunched)?.apply()
  }

    fun isSocialFlagLaunched(context: Context): Boolean =
      getPreferences(context).getBoolean(SOCIAL_FLAG_LAUNCHED, false)



  /**
   * Wipes every key in the file except three flags, which must be read before clear() erases them.
   */
  fun resetPreservedStates(context: Context) {
    val sp = getPreferences(context)
    // Holds the UNBOXING_STATE value, which is written back to UNBOXING_STATE below; the next line
    // does the same for BOOKSHELF_UNBOXING_STATE.
    val bookshelfUnboxingState = isUnboxingState(context)
    val isUnboxingState = isBookshelfUnboxingState(context)
        val socialFlagLaunched= isSocialFlagLaunched(context)
    val editor = sp.edit()

    // Clearing is applied first, then the three saved values are put back, so afterwards only
    // those three keys remain in the file.
    editor?.clear()?.apply()
    //Write the kept values into the sharedpref
    editor?.putBoolean(UNBOXING_STATE, bookshelfUnboxingState)?.apply()
    editor?.putBoolean(BOOKSHELF_UNBOXING_STATE, isUnboxingState)?.apply()
    editor?.putBoolean(SOCIAL_FLAG_LAUNCHED, socialFlagLaunched)?.apply()
  }

  fun setBookshelfUnboxingState(context: Context, value: Boolean) {
    val sp = getPreferences(context)
    val editor = sp.edit()
    editor?.putBoolean(BOOKSHELF_UNBOXING_STATE, value)?.apply()
  }

  fun setUnboxingState(context: Context, value: Boolean) {
    val sp = getPreferences(context)
    val editor = sp.edit()
    editor?.putBoolean(UNBOXING_STATE, value)?.apply()
  }

  fun isBookshelfUnboxingState(context: Context): Boolean {
    // Both unboxing flags default to false when never set.
    return getPreferences(context).getBoolean(BOOKSHELF_UNBOXING_STATE, false)
  }

  fun isUnboxingState(context: Context): Boolean {
    return getPreferences(context).getBoolean(UNBOXING_STATE, false)
  }
    fun setCanadianUserState(context: Context, value: Boolean) {
        val sp = getPreferences(context)
        val editor = sp.edit()
        editor?.putBoolean(CANADIAN_USER_STATE, value)?.apply()
    }

    fun isCanadianUserState(context: Context): Boolean {
        // Defaults to false when never set.
        return getPreferences(context).getBoolean(CANADIAN_USER_STATE, false)
    }

    // The home screen's container configuration that analytics events carry (e.g. "empty_state").
    fun setContainerConfiguration(context: Context, value: String) {
        getPreferences(context).edit().putString("containerConfiguration", value).apply()
    }

    fun getContainerConfiguration(context: Context): String {
        return getPreferences(context).getString("containerConfiguration", "") ?: ""
    }
    fun setGhostAccount(context: Context, isGhostAccount: String) {
        val sp = getPreferences(context)
        val editor = sp.edit()
        // Stored as a String, not a Boolean; getGhostAccount returns an empty string when unset.
        editor?.putString(IS_GHOST_ACCOUNT, isGhostAccount)?.apply()
    }
    fun getGhostAccount(context: Context): String? {
        return getPreferences(context).getString(IS_GHOST_ACCOUNT,"")
        }
  fun getCourseType(context: Context): String? {
    // Empty string when no course type was saved.
    return getPreferences(context).getString(COURSE_TYPE, "")
        }
  fun setCourseType(context: Context, courseType: String){
    val sp = getPreferences(context)
    val editor = sp.edit()
    editor?.putString(COURSE_TYPE, courseType)?.apply()

  }

  fun setDeviceRegisterState(context: Context, value: Boolean) {
    val sp = getPreferences(context)
    val editor = sp.edit()
    editor?.putBoolean(DEVICE_REGISTER_STATE, value)?.apply()
  }

  fun isDeviceRegisterState(context: Context): Boolean {
    return getPreferences(context).getBoolean(DEVICE_REGISTER_STATE, false)
  }

  fun setUnAuthHomeCourses(context: Context, collectionsModelList: List<CourseItem>) {
    AppLogger.log("SET: UnAuth CoursesList=${collectionsModelList}")
    val sp = getPreferences(context)
    val editor = sp.edit()
    // Same JSON pattern as the signed-in course list, but under its own key and with CourseItem
    // elements.
    editor?.putString(UN_AUTH_HOME_COURSES, Gson().toJson(collectionsModelList))?.apply()
  }

  fun getUnAuthHomeCourses(context: Context): List<CourseItem> {
    val jsonValue = getPreferences(context).getString(UN_AUTH_HOME_COURSES, null)
    AppLogger.log("GET: UnAuthCoursesList=${jsonValue}")
    return when (jsonValue) {
      // A missing key gives an empty list; otherwise the JSON is parsed as a CourseItem array.
      null -> emptyList()
      else -> {
        (Gson().fromJson(jsonValue, Array<CourseItem>::class.java)).toList()
      }
    }
  }

  fun setUserLevelTextCopy(context: Context, value: Boolean) {
    getPreferences(context).edit()?.putBoolean(USER_LEVEL_TEXT_COPY, value)?.apply()
  }

  fun isUserLevelTextCopy(context: Context): Boolean =
    getPreferences(context).getBoolean(USER_LEVEL_TEXT_COPY, false)

  fun setUserLevelTranslationLanguage(context: Context, lang: String) {
    getPreferences(context).edit()?.putString(USER_LEVEL_TRANSLATION_LANGUAGE, lang)?.apply()
  }

  fun getUserLevelTranslationLanguage(context: Context): String? =
    getPreferences(context).getString(USER_LEVEL_TRANSLATION_LANGUAGE, null)

  fun setUserLevelUserActivity(context: Context, userActivity: UserActivity?) {
    AppLogger.log("SET: setUserLevelUserActivity =${userActivity}")
    // Gson writes a null activity as the JSON text null, which getUserLevelUserActivity parses
    // back to null.
    getPreferences(context).edit()
      ?.putString(USER_LEVEL_USER_ACTIVITY, Gson().toJson(userActivity))?.apply()
  }

  fun getUserLevelUserActivity(context: Context): UserActivity? {
    val jsonValue = getPreferences(context).getString(USER_LEVEL_USER_ACTIVITY, null)
    AppLogger.log("GET: getUserLevelUserActivity=${jsonValue}")
    return when (jsonValue) {
      // A missing key returns null; otherwise the JSON is parsed into a UserActivity.
      null -> null
      else -> {
        (Gson().fromJson(jsonValue, UserActivity::class.java))
      }
    }
  }



}
