/*
 * Renders each filtered PgEntity as a PgListItem inside a lazy list. Row taps pass the entity id
 * to onPgClick, and favourite toggles launch repository.setPgFavorite in the supplied scope.
 */
package com.dalvidor.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.dalvidor.app.data.local.entity.PgEntity
import com.dalvidor.app.data.repository.GoPgRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PgListItemsContent(
    private val filtered: List<PgEntity>,
    private val onPgClick: (Long) -> Unit,
    private val scope: CoroutineScope,
    private val repository: GoPgRepository
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
            listScope.items(
                items = filtered,
                key = { it.id }
            ) { pg ->
                PgListItem(
                    pg = pg,
                    onClick = { onPgClick(pg.id) },
                    onFavouriteClick = { isFav ->
                        scope.launch { repository.setPgFavorite(pg.id, isFav) }
                    }
                )
            }
    }
}
