/*
 * Renders the detail page for one PG listing from a PgEntity plus state held partly by the caller
 * and partly by PgDetailViewModel. The caller owns the gallery flag and start index: a tap on a
 * photo tile writes both, and the lightbox at the top reads them on the next recomposition. The
 * distance dialog is driven entirely by view-model fields and methods (visibility, address text,
 * loading flag, message, result in km), so this screen only reads those values and forwards taps.
 * Sharing-tier and AC choices go to the view model, and the deal card reads rents back from it.
 * Calling and sharing leave the app through Intents started on the passed Context.
 */
package com.dalvidor.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.dalvidor.app.data.local.entity.PgEntity
import com.dalvidor.app.ui.components.PgListingPhoto
import com.dalvidor.app.ui.components.PgListingPhotoSrc
import com.dalvidor.app.ui.components.PgPhotoGalleryLightbox
import com.dalvidor.app.util.SharingOption
import com.dalvidor.app.viewmodel.PgDetailViewModel

/**
 * Detail body: optional photo lightbox, distance dialog and scrollable detail column.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PgDetailContent(
    item: PgEntity,
    photos: List<String>,
    vm: PgDetailViewModel,
    photoGalleryOpen: MutableState<Boolean>,
    photoGalleryStartIndex: MutableIntState,
    filteredAmenityParts: List<String>,
    sharingOptions: List<SharingOption>,
    context: Context,
) {
    // The lightbox appears only when the flag is set and there is at least one photo. If the list
    // empties while the flag is still true, nothing is shown and the flag stays set. Dismissing
    // clears only the flag, so the last start index is kept until the next tap overwrites it.
    if (photoGalleryOpen.value && photos.isNotEmpty()) {
        PgPhotoGalleryLightbox(
            photoRefs = photos,
            initialIndex = photoGalleryStartIndex.intValue,
            onDismiss = { photoGalleryOpen.value = false },
        )
    }

    // Visibility and dismissal belong to the view model. Outside taps and back also go through
    // hideDistanceForm().
    if (vm.distanceFormVisible) {
        // With usePlatformDefaultWidth set to false, the Surface's fillMaxWidth minus 24dp padding
        // decides the dialog width instead of the platform's default dialog width.
        Dialog(onDismissRequest = { vm.hideDistanceForm() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            // A translucent white container with zero tonal and shadow elevation, so the page
            // behind shows faintly through the dialog.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp)
                    .imePadding(),
                shape = RoundedCornerShape(24.dp),
                color = Color.White.copy(alpha = 0.6f),
                tonalElevation = 0.dp,
                shadowElevation = 0.dp,
            ) {
                // The column scrolls inside the dialog so the keyboard inset from imePadding does not
                // push content off screen.
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .padding(24.dp)
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The heading and the listing name tell the user which PG the distance is
                    // measured to.
                    Text("Distances", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(4.dp))
                    Text(
                        "for ${item.name}",
                        style = MaterialTheme.typography.labelLarge,
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.SemiBold
                    )
                    Spacer(Modifier.height(24.dp))
                    // The field is bound straight to the view-model property. Each keystroke
                    // writes to it, and recomposition reads the value back as the field's text.
                    OutlinedTextField(
                        value = vm.placeAddressForDistance,
                        onValueChange = { vm.placeAddressForDistance = it },
                        label = { Text("Your office or college address") },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Spacer(Modifier.height(12.dp))
                    // computeDistances receives the whole entity. While distanceLoading is true
                    // the button is disabled, so a second tap cannot start another computation
                    // until the first one finishes.
                    Button(
                        onClick = { vm.computeDistances(item) },
                        enabled = !vm.distanceLoading,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Check distance") }
                    Spacer(Modifier.height(16.dp))
                    // A spinner while checking; otherwise the view model's message, if any.
                    if (vm.distanceLoading) {
                        CircularProgressIndicator()
                        Spacer(Modifier.height(16.dp))
                        Text("Calculating distance …", style = MaterialTheme.typography.bodyMedium)
                    } else {
                        // Any message is drawn in the scheme's error colour. A null message shows
                        // nothing, leaving only the Close button.
                        vm.distanceMessage?.let {
                            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
                        }
                        // Close exists only in the non-loading branch. While a computation runs,
                        // the dialog can be left only by an outside tap or back, which both call
                        // hideDistanceForm through onDismissRequest.
                        OutlinedButton(onClick = { vm.hideDistanceForm() }, modifier = Modifier.fillMaxWidth()) {
                            Text("Close")
                        }
                    }
                }
            }
        }
    }

    // Padding is applied before verticalScroll, so the 16dp inset stays fixed around the scrolling
    // area rather than scrolling with the content.
    Column(
        modifier = Modifier
            .padding(16.dp)
            .verticalScroll(rememberScrollState())
    ) {
        /* All listing photos: horizontal virtualized strip, tap opens lightbox. */
        if (photos.isNotEmpty()) {
            Text("Photos", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            // A horizontal lazy row can sit inside this vertically scrolling Column because the
            // two scroll on different axes. Only visible tiles are composed.
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                contentPadding = PaddingValues(bottom = 4.dp),
            ) {
                // Each tile is keyed by its photo ref string. LazyRow requires unique keys, so the
                // refs in photos must be distinct.
                items(count = photos.size, key = { i -> photos[i] }) { index ->
                    val ref = photos[index]
                    // The 176dp column is wider than the 160dp photo, leaving 8dp on each side,
                    // with the counter centred underneath.
                    Column(
                        modifier = Modifier.width(176.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Every ref passes through PgListingPhotoSrc.coil before it reaches
                        // PgListingPhoto. The clip comes before clickable, so the touch area and
                        // ripple follow the rounded corners. Crop fills the 160 by 120 box without
                        // letterboxing.
                        PgListingPhoto(
                            remoteUrl = PgListingPhotoSrc.coil(ref),
                            modifier = Modifier
                                .width(160.dp)
                                .height(120.dp)
                                .clip(RoundedCornerShape(14.dp))
                                .clickable {
                                    // Both writes happen in one click, so the next recomposition
                                    // sees the open flag together with the tapped index. For
                                    // example, tapping the third tile sets the index to 2 and
                                    // opens the lightbox on that photo.
                                    photoGalleryStartIndex.intValue = index
                                    photoGalleryOpen.value = true
                                },
                            contentDescription = "Photo ${index + 1} of ${photos.size}",
                            contentScale = ContentScale.Crop,
                        )
                        // The caption is 1-based. With five photos, the tile at index 0 reads "1 /
                        // 5".
                        Text(
                            text = "${index + 1} / ${photos.size}",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.padding(top = 4.dp),
                        )
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
        }

        // City and address are joined with a middle dot. If either field is empty, the separator
        // still appears on its own side.
        Text(
            text = "${item.city} · ${item.address}",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        Spacer(Modifier.height(16.dp))
        // The description is shown as-is, with no length limit; the outer scroll handles long
        // text.
        Text("About", style = MaterialTheme.typography.titleMedium)
        Text(item.description, style = MaterialTheme.typography.bodyLarge)

        Spacer(Modifier.height(16.dp))
        // This card contains only the "Vibes" heading, drawn over a soft gradient on a translucent
        // tertiary container.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.tertiaryContainer.copy(alpha = 0.55f),
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.tertiary.copy(alpha = 0.28f)),
        ) {
            // The gradient uses low alphas, so it only tints the container colour beneath it.
            val aboutGradient = Brush.linearGradient(
                colors = listOf(
                    Color(0xFF667EEA).copy(alpha = 0.12f),
                    Color(0xFF764BA2).copy(alpha = 0.08f),
                    Color(0xFFF6D365).copy(alpha = 0.1f),
                ),
            )
            Column(
                modifier = Modifier
                    .background(aboutGradient)
                    .padding(16.dp),
            ) {
                // The card has no body text; only the title is rendered inside it.
                Text("Vibes", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
            }
        }

        Spacer(Modifier.height(16.dp))
        Text("Amenities", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))
        // FlowRow wraps chips onto new lines when the width runs out, spacing them 8dp on both
        // axes. An empty list leaves the Amenities heading above an empty row.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // These chips only display the filtered amenity names.
            filteredAmenityParts.forEach { a ->
                AmenityDisplayChip(a)
            }
        }

        Spacer(Modifier.height(20.dp))
        Text("Room sharing", style = MaterialTheme.typography.titleMedium)
        Text(
            "Choose sharing and room type — monthly rent updates below.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(8.dp))
        // The scroll state is remembered, so the horizontal position of the sharing chips survives
        // recomposition, for example after a selection changes.
        val chipScrollState = rememberScrollState()
        // Each chip label combines the option's sharing label, rent and period, for example
        // "Double · ₹8000/month". maxLines of 2 lets long labels wrap instead of widening the
        // chip.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(chipScrollState),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A chip is selected only when its id equals vm.selectedSharingOptionId; if no id
            // matches, no chip is selected. Tapping hands the option's id to the view model.
            sharingOptions.forEach { opt ->
                FilterChip(
                    selected = vm.selectedSharingOptionId == opt.id,
                    onClick = { vm.selectSharingOption(opt.id) },
                    label = {
                        Text(
                            "${opt.sharingLabel} · ₹${opt.rent}/${opt.period}",
                            maxLines = 2,
                        )
                    },
                )
            }
        }

        // Room type: only PGs with AC rooms offer the choice.
        if (item.hasAcRooms) {
            // This spacing and row exist only when the PG has AC rooms. Otherwise the room-type
            // choice is absent entirely.
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Non-AC is selected whenever wantsAc is false and AC whenever it is true, so
                // exactly one of the two chips is always selected.
                FilterChip(selected = !vm.wantsAc, onClick = { vm.chooseAcRoom(false) }, label = { Text("Non-AC") })
                FilterChip(
                    selected = vm.wantsAc,
                    onClick = { vm.chooseAcRoom(true) },
                    label = { Text("AC · +₹${item.acMonthlyPremium}/month") },
                )
            }
        }

        Spacer(Modifier.height(16.dp))
        val scheme = MaterialTheme.colorScheme
        // Only a percent strictly above zero counts as a deal. The card and its texts render
        // either way; hasDeal changes only the container colour, elevation and border. A percent
        // of 0.0 gives the plain surface colour, 4dp elevation, an outlineVariant border and the
        // text "0% off".
        val hasDeal = item.gopgDealPercent > 0.0
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (hasDeal) {
                    // The deal styling uses primaryContainer at 0.88 alpha with a lower 2dp
                    // elevation.
                    scheme.primaryContainer.copy(alpha = 0.88f)
                } else {
                    scheme.surface
                },
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = if (hasDeal) 2.dp else 4.dp),
            border = BorderStroke(
                1.dp,
                if (hasDeal) {
                    // The border colour follows the same hasDeal split as the container colour.
                    scheme.primary.copy(alpha = 0.38f)
                } else {
                    scheme.outlineVariant.copy(alpha = 0.4f)
                },
            ),
        ) {
            Column(
                modifier = Modifier
                    .padding(16.dp),
            ) {
                Text(
                    "GoPG deal",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall,
                )
                Text(
                    "Negotiated savings included in your budget.",
                    style = MaterialTheme.typography.bodySmall,
                    color = scheme.onSurfaceVariant,
                )
                Spacer(Modifier.height(6.dp))
                // toInt() truncates the percent, e.g. 12.9 shows "12% off". The "was" price is the
                // rent of the chosen tier and room type.
                Text(
                    "${item.gopgDealPercent.toInt()}% off · was ₹${vm.computedMonthlyRent(item)}",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.ExtraBold,
                )
                // The price shown here comes from the view model's monthlyAfterDealOnly, not from
                // this screen.
                Text(
                    "₹${vm.monthlyAfterDealOnly(item)}/mo",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.ExtraBold,
                    color = scheme.primary,
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        // The count comes from bedsAvailable, though the text calls them rooms.
        Text(
            "${item.bedsAvailable} rooms available in this PG",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        // Before any check, distanceToPgKm is null and only the button below is shown. Once set,
        // the value is rounded to one decimal place, so 3.46 shows as "3.5 km".
        Spacer(Modifier.height(12.dp))
        // The straight-line distance from the user's office or college, once checked.
        vm.distanceToPgKm?.let { km ->
            Text(
                "%.1f km from your place (straight line)".format(km),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
            )
        }
        // This button only asks the view model to show the form. The Dialog near the top appears
        // when distanceFormVisible turns true.
        OutlinedButton(modifier = Modifier.fillMaxWidth(), onClick = { vm.showDistanceInputCard() }) {
            Text("Distance from my office or college")
        }

        Spacer(Modifier.height(20.dp))
        // The button is disabled for an empty or whitespace-only phone number. The number is
        // trimmed before it is placed into the tel: URI for the ACTION_VIEW Intent.
        Button(
            modifier = Modifier.fillMaxWidth(),
            enabled = item.ownerPhone.isNotBlank(),
            onClick = {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("tel:${item.ownerPhone.trim()}")))
            },
        ) {
            // The label is fixed and does not show the number itself.
            Text("Call PG Owner")
        }
        Spacer(Modifier.height(12.dp))
        // item.id forms the path of the shared link.
        FilledTonalButton(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            onClick = {
                val listingUrl = "https://local-listing.example/listing/${item.id}"
                val intent = Intent(Intent.ACTION_SEND).apply {
                    // Plain-text type with EXTRA_TEXT lets any text-receiving app accept the
                    // share. Wrapping the Intent in createChooser shows the system picker titled
                    // "Share listing" each time.
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, "Check this PG on GoPG: $listingUrl")
                }
                context.startActivity(Intent.createChooser(intent, "Share listing"))
            },
        ) {
            // The icon is decorative, so its description is null; the Text beside it labels the
            // button.
            Icon(Icons.Rounded.Share, contentDescription = null)
            Spacer(Modifier.width(8.dp))
            Text("Share Listing")
        }
    }
}
