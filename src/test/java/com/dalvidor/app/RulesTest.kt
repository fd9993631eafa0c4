/*
 * Unit tests that pin the pricing, sharing-tier parsing, text normalisation and city-filter rules
 * by feeding fixed inputs and asserting exact outputs. A shared builder makes listings, and each
 * test overrides only the field it exercises, so every assertion isolates one rule.
 */
package com.dalvidor.app

import com.dalvidor.app.data.local.entity.PgEntity
import com.dalvidor.app.ui.screens.AcFilterOption
import com.dalvidor.app.ui.screens.CityPgFilterState
import com.dalvidor.app.ui.screens.matchesCityFilters
import com.dalvidor.app.ui.screens.parsedShareTiers
import com.dalvidor.app.util.PhoneNormalizer
import com.dalvidor.app.util.computeBookingMonthTotal
import com.dalvidor.app.util.computeMonthlyRent
import com.dalvidor.app.util.formatIndiaAddress
import com.dalvidor.app.util.parsePhotoUrls
import com.dalvidor.app.util.parseSharingOptions
import com.dalvidor.app.util.payableAfterGopgDeal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The pricing, parsing and filter rules the jobs rest on. */
class RulesTest {
    /**
     * Defaults are tiers 1 and 2 priced 12000 and 8500, a 9000 base rent for tiers without a
     * price, and a 1500 AC premium; the rent checks below add up from these numbers.
     */
    private fun pg(
        area: String = "Adyar",
        hasAc: Boolean = false,
        tiers: String = "1,2",
        pricing: String = "{\"1\":12000,\"2\":8500}",
        resident: String = "MIXED",
        billing: String = "MONTHLY",
    ) = PgEntity(
        name = "P", city = "Chennai", address = "A", monthlyRent = 9000.0, description = "", offerTitle = "",
        offerDetails = "", bedsAvailable = 1, amenities = "", photoUrls = "", sharingPricingJson = pricing,
        hasAcRooms = hasAc, acMonthlyPremium = 1500.0, areaLabel = area, residentType = resident,
        shareTiersCsv = tiers, billingPeriod = billing,
    )

    @Test
    fun sharingOptionsAreOrderedByTierKeepBadPricesAtZeroAndNeverComeOutEmpty() {
        // Tier 10 sorts after 3, so ids are ordered as numbers, not as text. The unreadable "x"
        // price and the explicit 0 both come out as 0.0 rather than dropping the tier.
        val options = parseSharingOptions("{\"3\":6500,\"1\":12000,\"2\":\"x\",\"10\":0}", 9000.0)
        assertEquals(listOf("1", "2", "3", "10"), options.map { it.id })
        assertEquals(listOf(12000.0, 0.0, 6500.0, 0.0), options.map { it.rent })
        assertEquals("3-share", options[2].sharingLabel)
        // Empty, empty-object, non-JSON and array input all fall back to tiers 1, 2 and 3, the
        // first priced at the given base rent and none at zero.
        for (unreadable in listOf("", "{}", "not json", "[1,2]")) {
            val fallback = parseSharingOptions(unreadable, 9000.0)
            assertEquals(listOf("1", "2", "3"), fallback.map { it.id })
            assertEquals(9000.0, fallback.first().rent, 0.0)
            assertTrue(fallback.all { it.rent > 0 })
        }
    }

    @Test
    fun rentAddsTheAcPremiumOnlyWhereThereAreAcRoomsAndTheDealIsADiscount() {
        // 8500 for 2-share plus the 1500 premium gives 10000. Without AC rooms, wanting AC adds
        // nothing, and tier 7, absent from the pricing, falls back to the 9000 base.
        assertEquals(10000.0, computeMonthlyRent(pg(hasAc = true), "2", wantsAc = true), 0.0)
        assertEquals(8500.0, computeMonthlyRent(pg(hasAc = false), "2", wantsAc = true), 0.0)
        assertEquals(9000.0, computeMonthlyRent(pg(), "7", wantsAc = false), 0.0)
        // 11500 less 10% is 10350, and a deal over 100% is floored at 0 instead of going negative.
        // 9259.5 less 10% is 8333.55, which the booking total gives as 8334.
        assertEquals(10350.0, payableAfterGopgDeal(11500.0, 10.0), 0.0)
        assertEquals(0.0, payableAfterGopgDeal(11500.0, 150.0), 0.0)
        assertEquals(8334.0, computeBookingMonthTotal(9259.5, 10.0), 0.0)
    }

    @Test
    fun photoUrlsPhonesAndAddressesAreNormalised() {
        // The input is split on commas and newlines and trimmed, blanks are dropped, and only the
        // first a.png of the duplicate is kept.
        assertEquals(listOf("a.png", "b.png"), parsePhotoUrls(" a.png, ,b.png\na.png,"))
        // The +91 prefix, spaces and dash are removed, as is a leading 0; nine digits then fail
        // the length check.
        assertEquals("9876543210", PhoneNormalizer.normalize("+91 98765-43210"))
        assertEquals("9876543210", PhoneNormalizer.normalize("09876543210"))
        assertFalse(PhoneNormalizer.isValidIndianLength(PhoneNormalizer.normalize("987654321")))
        // Empty trailing parts are dropped before India is appended, and an address already ending
        // in India does not get it twice.
        assertEquals("Guindy, Chennai, India", formatIndiaAddress(" Guindy, Chennai, "))
        assertEquals("Guindy, India", formatIndiaAddress("Guindy, India"))
    }

    @Test
    fun cityFiltersRestrictOnlyWhatIsSelected() {
        // An empty filter state lets every listing through.
        assertTrue(pg().matchesCityFilters(CityPgFilterState()))
        assertFalse(pg(area = " ").matchesCityFilters(CityPgFilterState(areas = setOf("Adyar"))))
        // One shared tier is enough to match. As the next check shows, parsing drops x, the
        // repeated 2 and also 7.
        assertTrue(pg(tiers = "1, 2,x,7").matchesCityFilters(CityPgFilterState(shareTiers = setOf(2, 3))))
        assertEquals(setOf(1, 2), pg(tiers = "1, 2,x,7,2").parsedShareTiers())
        assertFalse(pg(tiers = "1").matchesCityFilters(CityPgFilterState(shareTiers = setOf(3))))
        assertFalse(pg(hasAc = false).matchesCityFilters(CityPgFilterState(acFilter = AcFilterOption.HAS_AC)))
        assertFalse(pg(hasAc = true).matchesCityFilters(CityPgFilterState(acFilter = AcFilterOption.NO_AC)))
        assertFalse(pg(resident = "MENS").matchesCityFilters(CityPgFilterState(residentTypes = setOf("WOMENS"))))
        assertFalse(pg(billing = "DAILY").matchesCityFilters(CityPgFilterState(billingPeriods = setOf("MONTHLY"))))
        val state = CityPgFilterState(areas = setOf("Adyar", "Guindy"), acFilter = AcFilterOption.HAS_AC)
        // This counts selected dimensions, not values: two areas plus the AC choice make 2.
        assertEquals(2, state.activeCount())
        assertEquals(0, state.cleared().activeCount())
    }
}
