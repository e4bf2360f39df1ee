package pro.wt.mvplib.basemvp

import java.io.Serializable

/**
 * Base of every bean, so that beans can be passed in intents as Serializable.
 */
open class BaseBen : Serializable
