// Stand-in for the part of Anko that the app calls (Anko is not served): starting an activity
// with extras, and the context helpers that CommonUtils uses.
package org.jetbrains.anko.internals

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewManager
import java.io.Serializable

object AnkoInternals {

    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        params.forEach { (key, value) ->
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is String -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
            }
        }
        return intent
    }

    fun internalStartActivity(ctx: Context, activity: Class<out android.app.Activity>, params: Array<out Pair<String, Any?>>) {
        ctx.startActivity(createIntent(ctx, activity, params))
    }

    /**
     * The context that views added to the manager get.
     */
    fun getContext(manager: ViewManager): Context = when (manager) {
        is View -> manager.context
        else -> throw IllegalArgumentException("$manager is not a View")
    }

    /**
     * ctx itself for theme 0 or a context already themed so, else ctx wrapped with the theme.
     */
    fun wrapContextIfNeeded(ctx: Context, theme: Int): Context =
        if (theme != 0 && (ctx !is ContextThemeWrapper || ctx.themeResId != theme)) ContextThemeWrapper(ctx, theme) else ctx
}
