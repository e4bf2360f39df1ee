/*
 * Empty class without fields or members; only its type carries meaning.
 */
package com.briverex.mztoday.event

class LoginEvent {
}
