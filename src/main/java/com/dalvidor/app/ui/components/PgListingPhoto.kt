package com.dalvidor.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/** What a listing's photo reference is handed to the image loader as. */
object PgListingPhotoSrc {
    /** Coil's model for a photo reference: the URL itself, or null for a blank one. */
    fun coil(ref: String): String? = ref.trim().ifBlank { null }
}

private val PhotoPlaceholder = ColorPainter(Color(0xFFB0BEC5))

/** A listing photo; a plain grey block stands in while it loads or when it can't be loaded. */
@Composable
fun PgListingPhoto(
    remoteUrl: String?,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Crop,
) {
    AsyncImage(
        model = remoteUrl,
        contentDescription = contentDescription,
        modifier = modifier,
        placeholder = PhotoPlaceholder,
        error = PhotoPlaceholder,
        fallback = PhotoPlaceholder,
        contentScale = contentScale,
    )
}
