/*
 * Renders an admin form whose inputs are all held as strings or a switch, and on Publish trims or
 * parses them with fallbacks and passes them to GoPgRepository.addPg in a single call. Below the
 * form it lists the PGs from repository.observePgs(), and that list redraws whenever the flow
 * emits. On entry the screen asks the repository once to sync from the backend. Publish and each
 * Delete run in a coroutine from rememberCoroutineScope and report failures in one shared error
 * line above the Publish button. A successful publish returns control through onSaved, while a
 * successful delete shows nothing itself.
 */
package com.dalvidor.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dalvidor.app.data.repository.GoPgRepository
import com.dalvidor.app.util.DemoPgPhotos
import kotlinx.coroutines.launch

/**
 * Single form that publishes a PG as the admin [userId], with a list of backend listings under it
 * where each one can be deleted. One shared busy flag locks Publish and every Delete while any
 * request is running.
 */
@Composable
fun AdminScreen(
    userId: Long,
    repository: GoPgRepository,
    onBack: () -> Unit,
    onSaved: () -> Unit
) {
    // Form state uses remember rather than rememberSaveable, so typed values survive recomposition
    // but are lost if the host activity is recreated, for example on rotation.
    var name by remember { mutableStateOf("") }
    var city by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    var areaLabel by remember { mutableStateOf("") }
    // The default matches one of the options in the field's hint. The field uppercases each edit
    // but never checks the value against those options.
    var residentType by remember { mutableStateOf("MIXED") }
    // This is kept and sent as the raw trimmed string. It is never split into numbers on this
    // screen.
    var shareTiersCsv by remember { mutableStateOf("1,2,3") }
    var billingPeriod by remember { mutableStateOf("MONTHLY") }
    var rent by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    // Prefilled with whatever DemoPgPhotos.pics returns for three ids. Whether Publish starts
    // enabled therefore depends on that string not being blank.
    var photoUrls by remember {
        mutableStateOf(DemoPgPhotos.pics(1018, 1015, 1019))
    }
    var offerTitle by remember { mutableStateOf("") }
    var offerDetails by remember { mutableStateOf("") }
    // Beds, deposit and the fee start as text and are only converted to numbers inside the Publish
    // handler, each with its own fallback.
    var beds by remember { mutableStateOf("4") }
    var amenities by remember { mutableStateOf("") }
    var sharingPricingJson by remember { mutableStateOf("") }
    var hasAcRooms by remember { mutableStateOf(false) }
    var acPremium by remember { mutableStateOf("") }
    var gopgDealPercent by remember { mutableStateOf("0") }
    var securityDeposit by remember { mutableStateOf("10000") }
    // Null hides the error line. One message slot serves both Publish and Delete, so a later
    // failure overwrites an earlier one.
    var error by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    // The list starts empty until the flow first emits, so right after entry it can be blank even
    // when listings exist.
    val existingPgs by repository.observePgs().collectAsState(initial = emptyList())
    val scope = rememberCoroutineScope()

    // The Unit key makes this run once when the screen enters composition, not on recomposition.
    // Any result from the sync is ignored, so a failed sync leaves the list at whatever the flow
    // holds.
    LaunchedEffect(Unit) {
        repository.syncPgsFromBackend()
    }

    // The Scaffold padding is applied before the screen's own 16dp and the scroll, so the content
    // begins below the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Admin — Add PG") },
                navigationIcon = {
                    TextButton(onClick = onBack) { Text("Back") }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Text(
                "New listings appear instantly for all users.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(Modifier.height(12.dp))

            // Editing name or photo URLs clears a shown error. Edits to the other fields leave it
            // on screen until the next Publish or Delete.
            OutlinedTextField(
                value = name,
                onValueChange = { name = it; error = null },
                label = { Text("PG name *") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = city,
                onValueChange = { city = it },
                label = { Text("City *") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = address,
                onValueChange = { address = it },
                label = { Text("Address") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = areaLabel,
                onValueChange = { areaLabel = it },
                label = { Text("Area / landmark") },
                modifier = Modifier.fillMaxWidth(),
                supportingText = { Text("Powers “city → area” search in the app") },
                singleLine = true
            )
            Spacer(Modifier.height(8.dp))
            // Each keystroke is uppercased, so typing "mens" stores "MENS".
            OutlinedTextField(
                value = residentType,
                onValueChange = { residentType = it.uppercase() },
                label = { Text("Resident type") },
                modifier = Modifier.fillMaxWidth(),
                supportingText = { Text("MENS, WOMENS, or MIXED") },
                singleLine = true
            )
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = shareTiersCsv,
                onValueChange = { shareTiersCsv = it },
                label = { Text("Share tiers CSV") },
                modifier = Modifier.fillMaxWidth(),
                supportingText = { Text("e.g. 1,2,3 for 1-share / 2-share / 3-share") },
                singleLine = true
            )
            Spacer(Modifier.height(8.dp))
            // Uppercased the same way as resident type, so "daily" becomes "DAILY". No check
            // against MONTHLY or DAILY is made.
            OutlinedTextField(
                value = billingPeriod,
                onValueChange = { billingPeriod = it.uppercase() },
                label = { Text("Billing") },
                modifier = Modifier.fillMaxWidth(),
                supportingText = { Text("MONTHLY or DAILY") },
                singleLine = true
            )
            Spacer(Modifier.height(8.dp))
            // The decimal keyboard does not limit what can be pasted. Parsing happens only on
            // Publish, where "12,000" or blank gives null and the "Enter monthly rent" error.
            OutlinedTextField(
                value = rent,
                onValueChange = { rent = it },
                label = { Text("Monthly rent (₹) *") },
                modifier = Modifier.fillMaxWidth(),
                supportingText = { Text("Starting price shown on selector") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true
            )
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = description,
                onValueChange = { description = it },
                label = { Text("Description") },
                modifier = Modifier.fillMaxWidth(),
                maxLines = 2
            )
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = photoUrls,
                onValueChange = { photoUrls = it; error = null },
                label = { Text("Photo URLs (comma-separated) *") },
                placeholder = { Text("https://...jpg, https://...jpg") },
                modifier = Modifier.fillMaxWidth(),
                supportingText = { Text("First URL is cover; rest fill the grid") },
                maxLines = 2
            )
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = offerTitle,
                onValueChange = { offerTitle = it },
                label = { Text("Offer title") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = offerDetails,
                onValueChange = { offerDetails = it },
                label = { Text("Offer details") },
                modifier = Modifier.fillMaxWidth(),
                maxLines = 2
            )
            Spacer(Modifier.height(8.dp))
            // A non-integer such as "4.5" or blank falls back to 4 when sent.
            OutlinedTextField(
                value = beds,
                onValueChange = { beds = it },
                label = { Text("Beds available") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = amenities,
                onValueChange = { amenities = it },
                label = { Text("Amenities (comma-separated)") },
                modifier = Modifier.fillMaxWidth(),
                maxLines = 2
            )
            Spacer(Modifier.height(8.dp))
            // Not parsed here. A blank field is sent as it is, and the repository prices the default tiers.
            OutlinedTextField(
                value = sharingPricingJson,
                onValueChange = { sharingPricingJson = it },
                label = { Text("Sharing prices JSON") },
                modifier = Modifier.fillMaxWidth(),
                supportingText = { Text("e.g. {\"1\":12000,\"2\":8500,\"3\":6500}") },
                maxLines = 3
            )
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("PG has AC rooms", style = MaterialTheme.typography.bodyLarge)
                Switch(checked = hasAcRooms, onCheckedChange = { hasAcRooms = it })
            }
            Spacer(Modifier.height(8.dp))
            // Disabling the field when the switch is off does not clear it. Text typed earlier is
            // still parsed and sent as the premium alongside hasAcRooms = false.
            OutlinedTextField(
                value = acPremium,
                onValueChange = { acPremium = it },
                label = { Text("AC premium (₹/month)") },
                modifier = Modifier.fillMaxWidth(),
                enabled = hasAcRooms,
                supportingText = { Text("Add this to room price when user picks AC") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true
            )
            Spacer(Modifier.height(8.dp))
            // Sent as a plain number, so "5" means 5.0 and blank or invalid text gives 0.0.
            OutlinedTextField(
                value = gopgDealPercent,
                onValueChange = { gopgDealPercent = it },
                label = { Text("GoPG convenience fee (%)") },
                modifier = Modifier.fillMaxWidth(),
                supportingText = { Text("Added to room total before booking") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true
            )
            Spacer(Modifier.height(8.dp))
            // Blank or unparseable text falls back to 10000.0, the same value the field starts
            // with.
            OutlinedTextField(
                value = securityDeposit,
                onValueChange = { securityDeposit = it },
                label = { Text("Security deposit (₹)") },
                modifier = Modifier.fillMaxWidth(),
                supportingText = { Text("Shown on booking summary") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true
            )

            // Rendered only while error is non-null, directly above the Publish button.
            error?.let {
                Spacer(Modifier.height(8.dp))
                Text(it, color = MaterialTheme.colorScheme.error)
            }

            Spacer(Modifier.height(16.dp))
            // Rent is parsed once at click time, and that same parsed value is what gets sent.
            Button(
                onClick = {
                    val monthly = rent.toDoubleOrNull()
                    when {
                        // Checks run in order and only the first failing one sets a message. The
                        // button's enabled condition already requires a non-blank name and
                        // non-blank photo URLs, but not rent, so a tap with valid name and photos
                        // can still stop at the rent check.
                        name.isBlank() -> error = "PG name is required"
                        monthly == null -> error = "Enter monthly rent"
                        photoUrls.isBlank() -> error = "Add at least one photo URL"
                        else -> {
                            // Setting busy before launching disables this button and every Delete,
                            // so a second tap cannot start a second addPg while one is running.
                            busy = true
                            error = null
                            scope.launch {
                                // Only name, rent and photos are checked. Every other text goes as
                                // typed after trim, empty included, and numeric fields use their
                                // fallbacks: "abc" beds becomes 4, blank premium or fee becomes
                                // 0.0, and blank deposit becomes 10000.0.
                                repository.addPg(
                                    userId = userId,
                                    name = name.trim(),
                                    city = city.trim(),
                                    address = address.trim(),
                                    monthlyRent = monthly,
                                    description = description.trim(),
                                    photoUrls = photoUrls.trim(),
                                    offerTitle = offerTitle.trim(),
                                    offerDetails = offerDetails.trim(),
                                    bedsAvailable = beds.toIntOrNull() ?: 4,
                                    amenities = amenities.trim(),
                                    sharingPricingJson = sharingPricingJson.trim(),
                                    hasAcRooms = hasAcRooms,
                                    acMonthlyPremium = acPremium.toDoubleOrNull() ?: 0.0,
                                    gopgDealPercent = gopgDealPercent.toDoubleOrNull() ?: 0.0,
                                    securityDeposit = securityDeposit.toDoubleOrNull() ?: 10_000.0,
                                    areaLabel = areaLabel.trim(),
                                    residentType = residentType.trim(),
                                    shareTiersCsv = shareTiersCsv.trim(),
                                    billingPeriod = billingPeriod.trim(),
                                ).fold(
                                    onSuccess = { onSaved() },
                                    onFailure = { error = it.message }
                                )
                                // This runs after fold on both outcomes, so on success busy is
                                // cleared after onSaved has already been called. If fold's failure
                                // message is null, error stays null and nothing is shown.
                                busy = false
                            }
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy && name.isNotBlank() && photoUrls.isNotBlank()
            ) {
                // The label switches while busy is true. This includes the time a Delete is
                // running, even though no publish is in progress then.
                Text(if (busy) "Publishing…" else "Publish PG — visible to all")
            }

            Spacer(Modifier.height(24.dp))
            Text("Backend PG listings", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            // Every row is composed at once inside the scrolling Column rather than lazily, so all
            // listings are laid out together.
            existingPgs.forEach { pg ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 6.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight 1 gives the text column the width left over, so the Delete button
                    // keeps its own size at the row's end.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(pg.name, style = MaterialTheme.typography.titleSmall)
                        // toInt drops the fraction rather than rounding, so a rent of 8500.75
                        // shows as ₹8500.
                        Text(
                            "${pg.city} · ₹${pg.monthlyRent.toInt()} · ${pg.bedsAvailable} beds",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    // Every row's button reads the same busy flag, so while one delete or a
                    // publish runs, all of them are disabled.
                    OutlinedButton(
                        onClick = {
                            busy = true
                            error = null
                            scope.launch {
                                // Only failures are handled here, by showing the message. On
                                // success nothing changes locally, and the row disappears only if
                                // observePgs emits a list without it.
                                repository.deletePgFromBackend(pg.id).onFailure { error = it.message }
                                // Cleared after the repository call returns on either outcome,
                                // which re-enables Publish and every Delete.
                                busy = false
                            }
                        },
                        enabled = !busy
                    ) { Text("Delete") }
                }
            }
        }
    }
}
