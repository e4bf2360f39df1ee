/*
 * Prepends a span-styled "* " to a TextView's text. The old text is flattened with toString, so
 * its spans are lost, and each further call adds another marker.
 */
package com.briverex.mztoday.utils

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.widget.TextView

import com.briverex.mztoday.R

import pro.wt.mvplib.util.colorSpan

/**
 * The JVM name differs because the extension below compiles to a static method with this same
 * signature.
 */
@JvmName("addMaxInputTo")
fun addMaxInput(textView: TextView) = textView.addMaxInput()

// prefixes the text with a coloured "* " marker
fun TextView.addMaxInput() {
    val builder = SpannableStringBuilder()
    builder.append(SpannableString("* ").colorSpan(R.color.color_ff2d1a))
    builder.append(text.toString())
    text = builder
}
