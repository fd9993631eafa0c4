package com.dalvidor.app

import android.app.Application
import androidx.room.Room
import com.dalvidor.app.data.local.AppDatabase
import com.dalvidor.app.data.remote.GoPgApi
import com.dalvidor.app.data.remote.TokenStore
import com.dalvidor.app.data.repository.GoPgRepository
import com.dalvidor.app.data.session.DistanceAddressesStore
import com.dalvidor.app.data.session.SessionStore
import com.dalvidor.app.util.DemoPgPhotos
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the app's database, backend client and stores once, for every screen to share. */
class GoPgApplication : Application() {
    lateinit var repository: GoPgRepository
        private set
    lateinit var distanceAddressesStore: DistanceAddressesStore
        private set
    lateinit var tokenStore: TokenStore
        private set

    override fun onCreate() {
        super.onCreate()
        val baseUrl = getString(R.string.backend_base_url)
        DemoPgPhotos.backendBaseUrl = baseUrl
        val db = Room.databaseBuilder(this, AppDatabase::class.java, "gopg.db").build()
        val api = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(GoPgApi::class.java)
        repository = GoPgRepository(db, SessionStore(this), api)
        distanceAddressesStore = DistanceAddressesStore(this)
        tokenStore = TokenStore(this)
    }
}
