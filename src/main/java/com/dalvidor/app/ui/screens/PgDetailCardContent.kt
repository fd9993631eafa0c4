/*
 * Draws the body of the monthly rent card on the PG detail screen as a single private composable.
 * A colored strip on the left runs the card's full height, and a column beside it holds a header
 * with avatar and captions, a divider, a price block and a closing note. The caller's hasDeal flag
 * only sets tints and header wording, while the price block branches separately on the entity's
 * gopgDealPercent. Both prices come from the view model's computedMonthlyRent and
 * bookingMonthTotal and are formatted through formatInr.
 */
package com.dalvidor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.dalvidor.app.data.local.entity.PgEntity
import com.dalvidor.app.util.formatInr
import com.dalvidor.app.viewmodel.PgDetailViewModel

/** Main monthly rent card; shows the struck-through base rent and deal badge when a GoPG deal applies. */
@Composable
private fun PgDetailCardContent(
    scheme: ColorScheme,
    hasDeal: Boolean,
    entity: PgEntity,
    model: PgDetailViewModel,
) {
    // IntrinsicSize.Min makes the row as tall as its tallest child's minimum intrinsic height;
    // that bounded height lets the strip's fillMaxHeight match the text column rather than take
    // the whole incoming maximum height.
    Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
        // An empty Surface serves only as a 5 dp vertical accent bar in the primary color.
        Surface(
            modifier = Modifier.width(5.dp).fillMaxHeight(),
            color = scheme.primary,
        ) {}
        // weight(1f) gives the content column all the width left after the 5 dp strip.
        Column(
            Modifier
                .weight(1f)
                .padding(horizontal = 18.dp, vertical = 16.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The avatar circle uses primaryContainer at 0.95 alpha with a deal and 0.55
                // without, so the same color reads stronger on the deal card.
                Surface(
                    modifier = Modifier.size(42.dp),
                    shape = CircleShape,
                    color = scheme.primaryContainer.copy(alpha = if (hasDeal) 0.95f else 0.55f),
                ) {
                    PgDetailAvatar(scheme)
                }
                // Both header lines switch their wording and color on hasDeal: onPrimaryContainer
                // tones with a deal, onSurface and onSurfaceVariant without.
                Column {
                    Text(
                        text = if (hasDeal) {
                            "Monthly rent · discounted"
                        } else {
                            "Monthly rent"
                        },
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.SemiBold,
                        color = if (hasDeal) {
                            scheme.onPrimaryContainer
                        } else {
                            scheme.onSurface
                        },
                    )
                    Text(
                        text = if (hasDeal) {
                            "GoPG deal applies to rent every month"
                        } else {
                            "Updates when you change sharing or AC"
                        },
                        style = MaterialTheme.typography.bodySmall,
                        color = if (hasDeal) {
                            scheme.onPrimaryContainer.copy(alpha = 0.88f)
                        } else {
                            scheme.onSurfaceVariant
                        },
                    )
                }
            }
            Spacer(Modifier.height(14.dp))
            // The divider takes primary at 0.22 alpha with a deal, and outlineVariant at 0.4
            // otherwise.
            HorizontalDivider(
                color = if (hasDeal) {
                    scheme.primary.copy(alpha = 0.22f)
                } else {
                    scheme.outlineVariant.copy(alpha = 0.4f)
                },
            )
            Spacer(Modifier.height(14.dp))
            // This branch tests gopgDealPercent directly, not hasDeal. Any positive percent shows
            // the struck-through layout whatever the header styling, while zero or a negative
            // value falls through to the plain price row.
            if (entity.gopgDealPercent > 0) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Column(Modifier.weight(1f)) {
                        // The struck-through figure is computedMonthlyRent, muted at 55% alpha as
                        // the reference price beside the headline.
                        Text(
                            text = formatInr(model.computedMonthlyRent(entity)),
                            style = MaterialTheme.typography.titleMedium.copy(
                                textDecoration = TextDecoration.LineThrough,
                            ),
                            color = scheme.onPrimaryContainer.copy(alpha = 0.55f),
                        )
                        Spacer(Modifier.height(6.dp))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.Bottom,
                        ) {
                            // The headline figure is bookingMonthTotal, the amount shown as paid
                            // each month.
                            Text(
                                text = formatInr(model.bookingMonthTotal(entity)),
                                style = MaterialTheme.typography.headlineMedium,
                                fontWeight = FontWeight.Bold,
                                color = scheme.primary,
                            )
                            // The 2 dp bottom padding lifts the suffix slightly within the
                            // bottom-aligned row so it sits against the larger headline text.
                            Text(
                                text = "/ month",
                                modifier = Modifier.padding(bottom = 2.dp),
                                style = MaterialTheme.typography.titleMedium,
                                color = scheme.onPrimaryContainer.copy(alpha = 0.78f),
                            )
                        }
                    }
                    // The badge is top-aligned on the right, with a translucent primary fill and a
                    // 1 dp border at 0.45 alpha around PgDetailDealNote, which receives the entity
                    // and scheme.
                    Surface(
                        shape = RoundedCornerShape(10.dp),
                        color = scheme.primary.copy(alpha = 0.18f),
                        border = BorderStroke(1.dp, scheme.primary.copy(alpha = 0.45f)),
                    ) {
                        PgDetailDealNote(entity, scheme)
                    }
                }
                Spacer(Modifier.height(10.dp))
                // This text appears only in the positive-percent branch and stresses that the
                // discount recurs monthly.
                Text(
                    text = "This GoPG discount applies every month while you stay.",
                    style = MaterialTheme.typography.bodySmall,
                    color = scheme.onPrimaryContainer.copy(alpha = 0.88f),
                )
            } else {
                // Without a positive percent only bookingMonthTotal is shown, and its colors come
                // from MaterialTheme.colorScheme instead of the passed scheme.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Bottom,
                ) {
                    Text(
                        text = formatInr(model.bookingMonthTotal(entity)),
                        style = MaterialTheme.typography.headlineMedium,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    Text(
                        text = "/ month",
                        modifier = Modifier.padding(bottom = 2.dp),
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            // The closing note appears in both branches; only its color follows hasDeal, at 0.82
            // alpha onPrimaryContainer or 0.9 alpha onSurfaceVariant.
            Text(
                text = "Includes your sharing tier & amenities (AC when selected). Pay rent directly to the PG owner and mention GoPG.",
                style = MaterialTheme.typography.bodySmall,
                color = if (hasDeal) {
                    scheme.onPrimaryContainer.copy(alpha = 0.82f)
                } else {
                    scheme.onSurfaceVariant.copy(alpha = 0.9f)
                },
            )
        }
    }
}
