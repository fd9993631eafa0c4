package com.dalvidor.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Directions
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import com.dalvidor.app.GoPgApplication
import com.dalvidor.app.data.local.entity.PgEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun PgDetailTitle(pg: PgEntity?) {
    Text(pg?.name ?: "PG details", maxLines = 1, overflow = TextOverflow.Ellipsis)
}

@Composable
internal fun PgDetailBackIcon(onBack: () -> Unit) {
    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
}

/** Favourite toggle and directions for the loaded PG; nothing until it has loaded. */
@Composable
internal fun PgDetailActions(pg: PgEntity?, scope: CoroutineScope, application: GoPgApplication) {
    if (pg == null) return
    val context = LocalContext.current
    IconButton(onClick = { scope.launch { application.repository.setPgFavorite(pg.id, !pg.isFavorite) } }) {
        Icon(
            if (pg.isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
            contentDescription = if (pg.isFavorite) "Remove from favourites" else "Add to favourites",
        )
    }
    IconButton(onClick = { openPgInMaps(context, pg.address, pg.city) }) {
        Icon(Icons.Filled.Directions, contentDescription = "Directions")
    }
}
