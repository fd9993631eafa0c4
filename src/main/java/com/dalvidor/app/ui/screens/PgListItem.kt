package com.dalvidor.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.dalvidor.app.data.local.entity.PgEntity
import com.dalvidor.app.ui.components.OfferPromoBanner
import com.dalvidor.app.ui.components.PgListingPhoto
import com.dalvidor.app.ui.components.PgListingPhotoSrc
import com.dalvidor.app.util.parsePhotoUrls

/** One PG in a list: cover photo, name, area, rent, its offer and a favourite toggle. */
@Composable
fun PgListItem(pg: PgEntity, onClick: () -> Unit, onFavouriteClick: (Boolean) -> Unit) {
    Card(Modifier.fillMaxWidth().padding(vertical = 6.dp).clickable(onClick = onClick)) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                PgListingPhoto(
                    remoteUrl = PgListingPhotoSrc.coil(parsePhotoUrls(pg.photoUrls).firstOrNull().orEmpty()),
                    modifier = Modifier.size(72.dp).clip(RoundedCornerShape(10.dp)),
                    contentDescription = "Photo of ${pg.name}",
                )
                Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                    Text(pg.name, style = MaterialTheme.typography.titleMedium)
                    Text(pg.areaLabel, style = MaterialTheme.typography.bodySmall)
                    Text("₹${pg.monthlyRent}/month", style = MaterialTheme.typography.bodyMedium)
                }
                IconButton(onClick = { onFavouriteClick(!pg.isFavorite) }) {
                    Icon(
                        if (pg.isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = if (pg.isFavorite) "Remove ${pg.name} from favourites" else "Add ${pg.name} to favourites",
                    )
                }
            }
            if (pg.offerTitle.isNotBlank()) {
                Spacer(Modifier.height(8.dp))
                OfferPromoBanner(title = pg.offerTitle, details = pg.offerDetails, compact = true)
            }
        }
    }
}
