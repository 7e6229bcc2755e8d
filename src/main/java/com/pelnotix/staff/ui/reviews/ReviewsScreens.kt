/*
 * Shows paged review lists for the owner and for the staff member, plus the page, loader and
 * JSON-form building blocks that other screens reuse. ReviewList keeps a list of cursors that
 * starts with one empty cursor and renders one ReviewsLoad per cursor, so each page loads on its
 * own and "Load more" only appends a cursor. ReviewsLoad shows its data, else an error with a
 * retry, else a skeleton. attempt wraps every suspend call so the old error clears first and a
 * cancellation passes through. ReviewsJsonForm loads an owner form at a path, edits a draft map
 * and posts the draft back.
 */
package com.pelnotix.staff.ui.reviews

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.pelnotix.staff.data.*
import com.pelnotix.staff.getApp
import com.pelnotix.staff.ui.theme.*
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Tapping a review filters to its staff member; "Show all" clears the filter. */
@Composable
fun OwnerReviewsScreen(staffId: Long?, onBack: () -> Unit) {
  // Keyed on staffId, so a new staffId from navigation resets the filter. A null filter means
  // every staff member.
  var filter by remember(staffId) { mutableStateOf(staffId) }
  ReviewList("Reviews", onBack, filter, { filter = it }) { ownerReviews(filter, it) }
}

@Composable
fun MyReviewsScreen(onBack: () -> Unit) = ReviewList("My reviews", onBack, null, null) { myReviews(it) }

/**
 * The error is cleared before running, so a retry or a save hides the old message while it works.
 * CancellationException is rethrown so a cancelled effect or scope stops rather than showing as a
 * failure.
 */
private suspend fun attempt(onError: (Exception?) -> Unit, block: suspend () -> Unit) {
  onError(null)
  try {
    block()
  } catch (e: CancellationException) {
    throw e
  } catch (e: Exception) {
    onError(e)
  }
}

/**
 * A null exception gives null. The !! holds because reviewsErrorText falls back to the non-null
 * text when there is no ApiException message.
 */
private fun text(e: Exception?) = e?.let { reviewsErrorText(it, "Check your connection and try again.")!! }

@Composable
private fun ReviewList(title: String, onBack: () -> Unit, filter: Long?, onFilter: ((Long?) -> Unit)?, load: suspend Api.(String) -> JSONObject) {
  val api = LocalContext.current.getApp().api
  // Keyed on filter, so changing the filter drops every loaded page and starts again from the
  // empty first cursor.
  var cursors by remember(filter) { mutableStateOf(listOf("")) }
  ReviewsPage(title, onBack) {
    // Each cursor gets its own ReviewsLoad keyed on filter and cursor, so earlier pages stay on
    // screen while a new page loads below them.
    cursors.forEach { c ->
      ReviewsLoad(filter to c, { api.load(c) }) { p ->
        val n = p.int("count")
        // Only the first page shows the filter button and the summary. For example, count 3 and
        // average 4.333 give "Average 4.3 from 3 reviews".
        if (c == "") {
          if (filter != null) AqSecondaryButton("${p.str("staff_name")} only · Show all", { onFilter?.invoke(null) }, Modifier.padding(horizontal = 16.dp))
          AqSectionHeader(if (n == 0) "No reviews yet" else "Average %.1f from %d reviews".format(p.optDouble("average"), n))
        }
        // Tapping a card filters to that review's staff member. MyReviewsScreen passes a null
        // onFilter, so its cards are not clickable.
        p.arr("items").mapObjects { it }.forEach { r ->
          AqCard(Modifier.clickable(onFilter != null) { onFilter?.invoke(r.long("staff_id")) }) {
            Text(r.str("text").orEmpty(), style = AqType.body, color = Aq.text)
            // Filled stars for the rating, padded with empty stars to five characters. For
            // example, rating 3 gives "★★★☆☆".
            Text("★".repeat(r.int("rating")).padEnd(5, '☆') + " ${r.str("customer_name")} about ${r.str("staff_name")}", style = AqType.rowSubtitle, color = Aq.muted)
          }
        }
        // The button appears only under the last page and only when the server sent a next_cursor.
        // Tapping it appends that cursor, which adds one more ReviewsLoad.
        p.str("next_cursor")?.takeIf { c == cursors.last() }?.let { AqSecondaryButton("Load more", { cursors += it }) }
      }
    }
  }
}

@Composable
internal fun ReviewsPage(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) = Column(Modifier.fillMaxSize().background(Aq.sand)) {
  AqTopBar(title, onBack = onBack)
  // The content scrolls within the height left below the top bar.
  Column(Modifier.weight(1f).verticalScroll(rememberScrollState()), content = content)
}

@Composable
internal fun <T : Any> ReviewsLoad(key: Any?, load: suspend () -> T, content: @Composable (T) -> Unit) {
  // tries is not keyed, so it survives key changes. Bumping it reruns the effect with the same
  // key, while remember(key) drops the old data and error when the key changes.
  var tries by remember { mutableIntStateOf(0) }
  var data by remember(key) { mutableStateOf<T?>(null) }
  var error by remember(key) { mutableStateOf<Exception?>(null) }
  LaunchedEffect(key, tries) { attempt({ error = it }) { data = load() } }
  // The order decides what shows. Loaded data wins, then an error with Try again (which bumps
  // tries), then a 120 dp skeleton while loading.
  data?.let { content(it) } ?: text(error)?.let { ReviewsErrorState("Could not load", it, { tries++ }) } ?: ReviewsCardSkeleton(120.dp)
}

/** An owner's form at [path] ([fields]: key to label; a switch for a Boolean). */
@Composable
internal fun ReviewsJsonForm(title: String, path: String, fields: List<Pair<String, String>>, onBack: () -> Unit, extra: @Composable (JSONObject) -> Unit = {}) {
  val api = LocalContext.current.getApp().api
  val scope = rememberCoroutineScope()
  ReviewsPage(title, onBack) {
    // Keyed on path, so a different path loads its own form.
    ReviewsLoad(path, { api.ownerForm(path) }) { first ->
      var o by remember { mutableStateOf(first) }
      // The draft is rebuilt from o each time a save replaces o. A Boolean value stays a Boolean
      // and so gets a switch; any other value goes through str, and null becomes an empty string.
      val draft = remember(o) { fields.map { (k) -> k to (o.opt(k) as? Boolean ?: o.str(k).orEmpty()) }.toMutableStateMap<String, Any>() }
      var error by remember { mutableStateOf<Exception?>(null) }
      AqCard {
        fields.forEach { (k, label) ->
          val v = draft[k]
          val set = { x: Any -> draft[k] = x }
          // The kind of field follows the draft value. Text fields show the server's error for
          // that key when the save failed with an ApiException.
          if (v is Boolean) AqSwitchRow(label, v, set)
          else AqTextField("$v", set, Modifier.fillMaxWidth(), label, singleLine = true, error = (error as? ApiException)?.errors?.optString(k)?.ifBlank { null })
        }
      }
      extra(o)
      AqCard(spacing = 8.dp) {
        text(error)?.let { AqNotice(it, true) }
        // "Saved." shows once o is a new object from a save (compared by identity with the first
        // load) and the last attempt did not fail.
        if (o !== first && error == null) AqNotice("Saved.")
        // The whole draft is sent as one JSON object. The response replaces o, which rebuilds the
        // draft from what the server returned.
        AqPrimaryButton("Save", { scope.launch { attempt({ error = it }) { o = api.saveOwnerForm(path, JSONObject(draft.toMap())) } } }, Modifier.fillMaxWidth())
      }
    }
  }
}
