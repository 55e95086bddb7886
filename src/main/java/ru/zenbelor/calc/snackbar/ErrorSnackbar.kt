/*
 * Shows a long-duration Snackbar anchored to the given floating action button, with an error
 * background and white message text, both colors resolved from the given context.
 */
@file:JvmName("ErrorSnackbar")

package ru.zenbelor.calc.snackbar

import android.content.Context
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.widget.TextView
import ru.zenbelor.calc.R

fun showError(pContext: Context, pFab: FloatingActionButton, pMsg: String) {
    val snackbar = Snackbar.make(pFab, pMsg, Snackbar.LENGTH_LONG)
    // The message text view is then found by its snackbar_text id, and is cast to TextView before
    // being recolored.
    snackbar.view.setBackgroundColor(ContextCompat.getColor(pContext, R.color.tooltip_error))
    (snackbar.view.findViewById(R.id.snackbar_text) as TextView).setTextColor(ContextCompat.getColor(pContext, R.color.white))
    snackbar.show()
}
