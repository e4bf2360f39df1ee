/*
 * A class with no state or members; only its type counts.
 */
package com.briverex.mztoday.event

class QuitHomeEvent {
}
