package com.pelnotix.staff.ui.starred

import com.pelnotix.staff.data.StarItem

/** The key of one list entry: its chat kind and its message id. */
fun starredKey(item: StarItem): String = "${item.chat.kind}:${item.message.id}"

/** Drops entries whose key has already been seen, keeping the first one and the order. */
internal fun starredDedupe(list: List<StarItem>): List<StarItem> {
  val seen = HashSet<String>()
  val out = ArrayList<StarItem>(list.size)
  for (item in list) {
    // add returns false on a repeated key, so "x:1","y:1","x:1" keeps the first two.
    if (seen.add(starredKey(item))) {
      out.add(item)
    }
  }
  return out
}
