/*
 * Keeps a local Room database as the source the UI observes, and uses GoPgApi to pull or push PG
 * listings and bookings so the local tables follow the backend. Read methods return Room flows,
 * which emit again when sync writes change their tables. Account methods work only against the
 * local user table and the session store, and login, register and upsertLocalUser all end by
 * writing the session user id. Listing and booking sync replace whole tables, or one user's
 * bookings, inside transactions, while booking chains a backend call with re-syncs of both.
 */
package com.dalvidor.app.data.repository

import androidx.room.withTransaction
import com.dalvidor.app.data.local.AppDatabase
import com.dalvidor.app.data.local.entity.BookingEntity
import com.dalvidor.app.data.local.entity.PgEntity
import com.dalvidor.app.data.local.entity.UserEntity
import com.dalvidor.app.data.local.dao.BookingRow
import com.dalvidor.app.data.remote.BookingDto
import com.dalvidor.app.data.remote.GoPgApi
import com.dalvidor.app.data.remote.PgListingDto
import com.dalvidor.app.data.remote.PgListingRequest
import com.dalvidor.app.data.session.SessionStore
import com.dalvidor.app.util.PasswordHasher
import com.dalvidor.app.util.PhoneNormalizer
import com.dalvidor.app.util.defaultSharingPricingJson
import com.dalvidor.app.util.parseSharingOptions
import kotlinx.coroutines.flow.Flow
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException

/**
 * Repository: UI reads Room; [GoPgApi] syncs listings and bookings with the backend.
 */
class GoPgRepository(
    private val db: AppDatabase,
    private val sessionStore: SessionStore,
    private val api: GoPgApi,
) {
    /**
     * Mirrors the session store's user id; logout writes null to that store.
     */
    val sessionUserId: Flow<Long?> = sessionStore.userId

    fun observeUser(userId: Long): Flow<UserEntity?> = db.userDao().observeUser(userId)

    fun observePgs(): Flow<List<PgEntity>> = db.pgDao().observeAll()

    fun observeFavoritePgs(): Flow<List<PgEntity>> = db.pgDao().observeFavorites()

    fun observePg(pgId: Long): Flow<PgEntity?> = db.pgDao().observeById(pgId)

    fun observeBookingRows(userId: Long): Flow<List<BookingRow>> =
        db.bookingDao().observeRowsForUser(userId)

    /**
     * Checks run in order so each failure gets its own message: phone shape, then account lookup,
     * then password.
     */
    suspend fun login(phoneRaw: String, password: String): Result<Long> {
        // Normalizing before lookup means the phone must match the form register stored, since
        // register normalizes the same way.
        val phone = PhoneNormalizer.normalize(phoneRaw)
        if (!PhoneNormalizer.isValidIndianLength(phone)) {
            return Result.failure(IllegalArgumentException("Enter a valid 10-digit mobile number."))
        }
        val user = db.userDao().getByPhone(phone)
            ?: return Result.failure(IllegalArgumentException("No account for this number."))
        // The plain password is hashed and compared as a string with the stored hash, so both must
        // come from PasswordHasher.hash.
        if (user.passwordHash != PasswordHasher.hash(password)) {
            return Result.failure(IllegalArgumentException("Incorrect password."))
        }
        // The session is opened only after every check has passed.
        sessionStore.setUserId(user.id)
        return Result.success(user.id)
    }

    suspend fun register(
        fullName: String,
        phoneRaw: String,
        password: String,
    ): Result<Long> {
        val phone = PhoneNormalizer.normalize(phoneRaw)
        // Blank fields and short passwords are rejected before the length check; with
        // MIN_PASSWORD_LENGTH 6, a 5-character password fails here.
        if (fullName.isBlank() || phone.isBlank() || password.length < MIN_PASSWORD_LENGTH) {
            return Result.failure(
                IllegalArgumentException("Fill all fields; password at least $MIN_PASSWORD_LENGTH characters."),
            )
        }
        if (!PhoneNormalizer.isValidIndianLength(phone)) {
            return Result.failure(IllegalArgumentException("Enter a valid 10-digit mobile number."))
        }
        val dao = db.userDao()
        // Rejects a normalized phone that is already stored, so a lookup by phone finds at most
        // the account created here.
        if (dao.getByPhone(phone) != null) {
            return Result.failure(IllegalArgumentException("This number is already registered."))
        }
        // New accounts start with REGISTRATION_BONUS, which is 0.0, and are never admins.
        val entity = UserEntity(
            phone = phone,
            passwordHash = PasswordHasher.hash(password),
            fullName = fullName.trim(),
            walletBalance = REGISTRATION_BONUS,
            isAdmin = false,
        )
        // Room's insert returns the generated row id, which becomes both the session id and the
        // result.
        val userId = dao.insert(entity)
        sessionStore.setUserId(userId)
        return Result.success(userId)
    }

    suspend fun logout() {
        sessionStore.setUserId(null)
    }

    /** Stores the user locally, keeping any known password hash, name and admin flag, and opens a session. */
    suspend fun upsertLocalUser(
        id: Long,
        phone: String,
        fullName: String,
        walletBalance: Double,
        isAdmin: Boolean = false,
    ) {
        // Reads the stored row first so fields the caller cannot supply survive the upsert. With
        // no stored row the hash is "", and a blank name falls back to "". The admin flag can be
        // raised here but not cleared: a stored true stays true when false is passed.
        val existing = db.userDao().getById(id)
        db.userDao().upsert(
            UserEntity(
                id = id,
                phone = phone,
                passwordHash = existing?.passwordHash ?: "",
                fullName = fullName.ifBlank { existing?.fullName ?: "" },
                walletBalance = walletBalance,
                isAdmin = isAdmin || existing?.isAdmin == true,
            ),
        )
        sessionStore.setUserId(id)
    }

    /**
     * Any exception, including the non-success throw below, comes back as a failed Result.
     */
    suspend fun syncPgsFromBackend(): Result<Unit> = try {
        val response = api.getPgListings()
        if (!response.isSuccessful) {
            throw IllegalStateException("Could not fetch PG listings from backend.")
        }
        // Favorites are kept only locally, so they are read before the table is replaced and
        // copied onto the fresh rows. For example, with favorites {3, 7} and a backend that
        // returns 3 and 5, listing 3 stays favorite, 5 is not, and 7 is removed.
        val favoriteIds = db.pgDao().favoriteIds().toSet()
        // A null body becomes an empty list, which then clears every listing.
        val pgs = response.body().orEmpty().map { dto ->
            dto.toEntity().copy(isFavorite = favoriteIds.contains(dto.id))
        }
        // Delete and insert share one transaction, so observers do not see the emptied table, and
        // listings the backend no longer returns disappear.
        db.withTransaction {
            db.pgDao().deleteAll()
            db.pgDao().upsertAll(pgs)
        }
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun getUser(userId: Long): UserEntity? = db.userDao().getById(userId)

    suspend fun setPgFavorite(pgId: Long, favorite: Boolean) {
        db.pgDao().setFavorite(pgId, favorite)
    }

    suspend fun addPg(
        userId: Long,
        name: String,
        city: String,
        address: String,
        monthlyRent: Double,
        description: String,
        offerTitle: String,
        offerDetails: String,
        bedsAvailable: Int,
        amenities: String,
        photoUrls: String,
        sharingPricingJson: String,
        hasAcRooms: Boolean,
        acMonthlyPremium: Double,
        areaLabel: String = "",
        residentType: String = "MIXED",
        shareTiersCsv: String = "1,2,3",
        billingPeriod: String = "MONTHLY",
        gopgDealPercent: Double = 0.0,
        securityDeposit: Double = 10_000.0,
        ownerPhone: String = "",
    ): Result<Long> {
        // Local validation happens before any network call.
        if (name.isBlank() || monthlyRent <= 0) {
            return Result.failure(IllegalArgumentException("Name and rent are required."))
        }
        if (photoUrls.isBlank()) {
            return Result.failure(IllegalArgumentException("Add at least one photo URL."))
        }
        // Blank pricing JSON is replaced with a default built from monthlyRent.
        val pricingJson = sharingPricingJson.trim().ifBlank {
            defaultSharingPricingJson(monthlyRent)
        }
        // Every parsed tier must have a positive rent; parsing also receives monthlyRent.
        if (parseSharingOptions(pricingJson, monthlyRent).any { it.rent <= 0 }) {
            return Result.failure(
                IllegalArgumentException("Add valid sharing prices (positive rent per tier)."),
            )
        }
        // The request trims text, fills blanks with defaults and clamps numbers. For example, a
        // deal percent of 120 is sent as 100, -2 beds are sent as 0, and the AC premium is sent as
        // 0.0 when there are no AC rooms.
        return try {
            val response = api.createPgListing(
                PgListingRequest(
                    name = name.trim(),
                    city = city.trim(),
                    address = address.trim(),
                    monthlyRent = monthlyRent,
                    description = description.trim(),
                    offerTitle = offerTitle.trim(),
                    offerDetails = offerDetails.trim().ifBlank { "See details on booking." },
                    bedsAvailable = bedsAvailable.coerceAtLeast(0),
                    amenities = amenities.trim(),
                    photoUrls = photoUrls.trim(),
                    sharingPricingJson = pricingJson,
                    hasAcRooms = hasAcRooms,
                    acMonthlyPremium = if (hasAcRooms) acMonthlyPremium.coerceAtLeast(0.0) else 0.0,
                    areaLabel = areaLabel.trim().ifBlank { "General" },
                    residentType = residentType.trim().ifBlank { "MIXED" },
                    shareTiersCsv = shareTiersCsv.trim().ifBlank { "1,2,3" },
                    billingPeriod = billingPeriod.trim().ifBlank { "MONTHLY" },
                    gopgDealPercent = gopgDealPercent.coerceIn(0.0, 100.0),
                    securityDeposit = securityDeposit.coerceAtLeast(0.0),
                    ownerPhone = PhoneNormalizer.normalize(ownerPhone),
                ),
            )
            if (!response.isSuccessful) {
                throw IllegalStateException("Backend rejected PG listing. Sign in as admin and try again.")
            }
            // A null body throws here and is returned as a failure. Otherwise the created listing
            // goes through the same mapping as sync, so it appears locally without a full refresh.
            val created = response.body()!!.toEntity()
            db.pgDao().upsertAll(listOf(created))
            Result.success(created.id)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun deletePgFromBackend(pgId: Long): Result<Unit> = try {
        val response = api.deletePgListing(pgId)
        if (!response.isSuccessful) {
            throw IllegalStateException("Could not delete PG on backend.")
        }
        // The local row is removed only after the backend confirms the delete.
        db.pgDao().deleteById(pgId)
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun syncBookingsFromBackend(userId: Long): Result<Unit> = try {
        val response = api.getMyBookings()
        if (!response.isSuccessful) {
            throw IllegalStateException("Could not fetch bookings from backend.")
        }
        // Listings are refreshed first, so booked PGs are present locally. The result is ignored,
        // so bookings still sync if this refresh fails.
        syncPgsFromBackend()
        // Each booking is stamped with the given userId rather than one taken from the DTO.
        val bookings = response.body().orEmpty().map { it.toEntity(userId) }
        // Only this user's bookings are replaced; other users' rows stay.
        db.withTransaction {
            db.bookingDao().deleteForUser(userId)
            db.bookingDao().upsertAll(bookings)
        }
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun bookPg(
        userId: Long,
        pgId: Long,
        sharingOptionId: String,
        wantsAc: Boolean,
    ): Result<Unit> = try {
        // The user must exist locally even though only pgId is sent to the backend.
        db.userDao().getById(userId) ?: error("User not found.")
        val pg = db.pgDao().getById(pgId) ?: throw IllegalArgumentException("PG not found.")
        // Beds are checked against the cached listing, which may lag behind the backend.
        if (pg.bedsAvailable < 1) error("No beds available.")
        // The option id must match one of the ids parsed from the listing's pricing JSON.
        if (parseSharingOptions(pg.sharingPricingJson, pg.monthlyRent).none { it.id == sharingOptionId }) {
            throw IllegalArgumentException("Pick a valid sharing option.")
        }
        if (wantsAc && !pg.hasAcRooms) error("There are no AC rooms at this PG.")
        val response = api.bookPg(pgId)
        if (!response.isSuccessful) {
            throw IllegalStateException("Backend could not confirm this booking.")
        }
        // Bed counts and bookings are refreshed after the backend accepts. Their Results are
        // ignored, so the booking succeeds even if a refresh fails.
        syncPgsFromBackend()
        syncBookingsFromBackend(userId)
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Money fields arrive as strings, and unparsable ones become 0.0. The deal percent is clamped
     * to the range 0 to 100. An unparsable deposit becomes 10,000, and a negative one becomes 0.0.
     */
    private fun PgListingDto.toEntity(): PgEntity = PgEntity(
        id = id,
        name = name,
        city = city,
        address = address,
        monthlyRent = monthlyRent.toDoubleOrNull() ?: 0.0,
        description = description,
        offerTitle = offerTitle,
        offerDetails = offerDetails,
        bedsAvailable = bedsAvailable,
        amenities = amenities,
        photoUrls = photoUrls,
        sharingPricingJson = sharingPricingJson.ifBlank {
            // The default pricing uses the parsed rent, and 0.0 when the rent cannot be parsed.
            defaultSharingPricingJson(monthlyRent.toDoubleOrNull() ?: 0.0)
        },
        hasAcRooms = hasAcRooms,
        acMonthlyPremium = acMonthlyPremium.toDoubleOrNull() ?: 0.0,
        areaLabel = areaLabel.ifBlank { "General" },
        residentType = residentType.ifBlank { "MIXED" },
        shareTiersCsv = shareTiersCsv.ifBlank { "1,2,3" },
        billingPeriod = billingPeriod.ifBlank { "MONTHLY" },
        gopgDealPercent = gopgDealPercent.toDoubleOrNull()?.coerceIn(0.0, 100.0) ?: 0.0,
        securityDeposit = securityDeposit.toDoubleOrNull()?.coerceAtLeast(0.0) ?: 10_000.0,
        ownerPhone = ownerPhone,
    )

    private fun BookingDto.toEntity(userId: Long): BookingEntity = BookingEntity(
        id = id,
        userId = userId,
        pgId = pg,
        amountPaid = amountPaid.toDoubleOrNull() ?: 0.0,
        bookedAtMillis = parseBookedAtMillis(bookedAt),
    )

    /**
     * A blank or unparsable timestamp, including one without a UTC offset, falls back to the
     * current time, so the booking shows as made now.
     */
    private fun parseBookedAtMillis(value: String): Long {
        if (value.isBlank()) return System.currentTimeMillis()
        return try {
            OffsetDateTime.parse(value).toInstant().toEpochMilli()
        } catch (e: DateTimeParseException) {
            System.currentTimeMillis()
        }
    }

    companion object {
        /** Wallet credit given on registration. */
        const val REGISTRATION_BONUS = 0.0
        /**
         * Used both in the register check and in its error message.
         */
        private const val MIN_PASSWORD_LENGTH = 6
    }
}
