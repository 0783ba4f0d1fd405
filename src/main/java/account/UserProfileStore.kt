/*
 * Declares the contract for user profile storage: lookups keyed by identity id, a LiveData stream
 * and a direct getter for the current profile, suspend save and update of UserProfileNewEntity,
 * and clearing all profiles.
 */
package account

import androidx.lifecycle.LiveData
import com.dratetia.aqua.auth.model.UserProfileNewEntity

interface UserProfileStore {
    fun getUserIdForIdentity(identityId: String): String?

    fun hasProfileFor(identityId: String): Boolean?

    fun getIdentityValue(identityId: String): String?

    fun getProfileLiveData(): LiveData<UserProfileNewEntity?>

    fun getCurrentProfile(): UserProfileNewEntity?

    fun getProfileField(identityId: String): String?

    fun getProfileForIdentity(identityId: String): UserProfileNewEntity?

    suspend fun saveUserProfile(userProfileEntity: UserProfileNewEntity)

    fun isProfileLinked(identityId: String): Boolean?

    fun hasIdentity(identityId: String): Boolean

    suspend fun updateUserProfile(userProfileEntity: UserProfileNewEntity)

    fun clearProfiles()
}
