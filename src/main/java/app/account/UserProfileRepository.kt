/*
 * Wraps a UserProfileStore taken from ETextDatabase through getMultimediaDao and forwards each
 * call to it one-to-one, without changing results. Method names and the store methods they call
 * often differ, so the delegated call is what decides behaviour. The two suspend methods write a
 * UserProfileNewEntity and must be called from a coroutine.
 */
package app.account

import android.app.Application
import account.UserProfileStore
import com.dratetia.aqua.auth.model.UserProfileNewEntity
import com.dratetia.aqua.database.ETextDatabase

/**
 * Repository for user profile data.
 *
 * @see UserProfileStore
 */
class UserProfileRepository(application: Application) {
    /**
     * application is only a constructor parameter and is not stored; the store is resolved once
     * here.
     */
    private val profileDao: UserProfileStore = ETextDatabase.getInstance(application).getMultimediaDao()

    fun clearProfiles() = profileDao.clearProfiles()

    fun getProfile(identityId: String) = profileDao.getProfileForIdentity(identityId)

    fun getProfileField(identityId: String) = profileDao.getProfileField(identityId)

    fun getCachedValue(identityId: String) = profileDao.getIdentityValue(identityId)

    fun getStoredValue(identityId: String) = profileDao.getUserIdForIdentity(identityId)

    fun getCurrentProfile() = profileDao.getCurrentProfile()

    fun observeProfile() = profileDao.getProfileLiveData()

    fun isProfileFlagged(identityId: String) = profileDao.isProfileLinked(identityId)

    /**
     * Writes through the store's updateUserProfile.
     */
    suspend fun saveProfile(userProfileEntity: UserProfileNewEntity) {
        profileDao.updateUserProfile(userProfileEntity)
    }
    fun hasProfile(identityId: String) = profileDao.hasIdentity(identityId)

    fun getProfileFlag(identityId: String) = profileDao.hasProfileFor(identityId)

    /**
     * Passes the entity to the store's saveUserProfile, not to a delete call.
     */
    suspend fun deleteProfile(userProfileEntity: UserProfileNewEntity) {
        profileDao.saveUserProfile(userProfileEntity)
    }
}
