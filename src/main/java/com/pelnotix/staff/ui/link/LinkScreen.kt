/*
 * Loads the business's own link through the app's Api and shows it in a card inside the reviews
 * page frame. The Share button hands the same URL to ShellIntents.openUrl.
 */
package com.pelnotix.staff.ui.link

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.pelnotix.staff.data.businessLink
import com.pelnotix.staff.getApp
import com.pelnotix.staff.ui.reviews.*
import com.pelnotix.staff.ui.theme.*
import com.pelnotix.staff.util.ShellIntents

@Composable
fun LinkScreen(onBack: () -> Unit) {
  val ctx = LocalContext.current
  ReviewsPage("Business link", onBack) {
    ReviewsLoad(Unit, { ctx.getApp().api.businessLink() }) { url ->
      AqCard {
        Text(url, style = AqType.rowTitleStrong, color = Aq.text)
        AqPrimaryButton("Share", { ShellIntents.openUrl(ctx, url) })
      }
    }
  }
}
