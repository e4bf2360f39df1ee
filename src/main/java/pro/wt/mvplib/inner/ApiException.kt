/*
 * Throwable carrying an integer code and a display text; only the three-argument constructor also
 * sets the inherited message.
 */
package pro.wt.mvplib.inner

class ApiException : Throwable {

    var code: Int
    var displayMessage: String

    constructor(code: Int, displayMessage: String) {
        this.code = code
        this.displayMessage = displayMessage
    }

    constructor(code: Int, message: String?, displayMessage: String) : super(message) {
        this.code = code
        this.displayMessage = displayMessage
    }
}
