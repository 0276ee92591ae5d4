/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralsario.widget.pullrefreshlayout;

public class WaterfallRecyclerView {
}
