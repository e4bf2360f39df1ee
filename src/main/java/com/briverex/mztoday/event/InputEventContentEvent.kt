package com.briverex.mztoday.event

/**
 * The text written in InputEventContentActivity, for the form that opened it.
 */
class InputEventContentEvent(val content: String)
