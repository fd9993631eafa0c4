/*
 * Draws an offer banner with a gift icon in a tinted circle beside the offer title, details and a
 * fixed footer line. Before display, both title and details pass through monthlyOfferCopy, a chain
 * of literal phrase replacements that turns one-off wording into monthly wording. The compact flag
 * shrinks the padding, icon and title style.
 */
package com.dalvidor.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CardGiftcard
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Promo banner for offers; the copy is rewritten so offers read as applying every month.
 * Renders nothing when both title and details are blank.
 */
@Composable
fun OfferPromoBanner(
    title: String,
    details: String,
    modifier: Modifier = Modifier,
    compact: Boolean = false
) {
    // Checked on the raw text. The replacements never produce an empty string, so rewriting cannot
    // change blankness, and the later isNotBlank checks agree with this one.
    if (title.isBlank() && details.isBlank()) return
    // The replacements are case-sensitive and run in order, so "50% off first month" becomes "50%
    // off monthly" and "Save for 3 months" becomes "Save every month", while "FIRST MONTH" passes
    // through unchanged.
    val monthlyTitle = monthlyOfferCopy(title)
    val monthlyDetails = monthlyOfferCopy(details)
    // The same padding applies on all four sides of the row.
    val padding = if (compact) 12.dp else 14.dp
    val cs = MaterialTheme.colorScheme

    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = cs.tertiaryContainer.copy(alpha = 0.95f),
        tonalElevation = 2.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(1.5.dp, cs.tertiary.copy(alpha = 0.55f))
    ) {
        Row(
            modifier = Modifier.padding(padding),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // A 26dp icon in a 44dp circle leaves a 9dp margin on each side; the compact 22dp icon
            // in a 40dp circle leaves the same margin.
            val iconSize = if (compact) 22.dp else 26.dp
            Surface(
                modifier = Modifier.size(if (compact) 40.dp else 44.dp),
                shape = CircleShape,
                color = cs.tertiary.copy(alpha = 0.28f)
            ) {
                // The null contentDescription leaves the icon out of accessibility services, since
                // the text beside it carries the meaning.
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = Icons.Outlined.CardGiftcard,
                        contentDescription = null,
                        modifier = Modifier.size(iconSize),
                        tint = cs.tertiary
                    )
                }
            }
            // Weight gives the text the remaining width after the circle and the 12dp gap, so long
            // copy wraps instead of pushing the row wider.
            Column(Modifier.weight(1f)) {
                if (monthlyTitle.isNotBlank()) {
                    Text(
                        monthlyTitle,
                        style = if (compact) MaterialTheme.typography.titleSmall
                        else MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = cs.onTertiaryContainer
                    )
                    // The gap appears only when details follow, so a title-only banner gets just
                    // the footer spacer below it.
                    if (monthlyDetails.isNotBlank()) Spacer(Modifier.height(4.dp))
                }
                if (monthlyDetails.isNotBlank()) {
                    Text(
                        monthlyDetails,
                        style = MaterialTheme.typography.bodySmall,
                        color = cs.onTertiaryContainer.copy(alpha = 0.92f)
                    )
                }
                // Always reinforce monthly applicability
                Spacer(Modifier.height(4.dp))
                // This footer is shown even when the title or details are blank, as long as the
                // banner renders at all.
                Text(
                    "Applies every month while you stay.",
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.SemiBold,
                    color = cs.onTertiaryContainer
                )
            }
        }
    }
}

// Rewrites one-off offer wording so it reads as a recurring monthly offer.
private fun monthlyOfferCopy(text: String): String =
    text
        .replace("First month", "Monthly")
        .replace("first month", "monthly")
        .replace("first booking", "monthly booking")
        .replace("this month", "every month")
        .replace("next month", "every month")
        .replace("for 3 months", "every month")
