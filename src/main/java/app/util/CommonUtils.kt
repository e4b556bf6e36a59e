/*
 * Gathers static helpers that build strings, give views new FrameLayout parameters, store fresh
 * lists in maps, scale numbers and pass single calls on to Android, coroutine, Play services and
 * Anko APIs. The object holds no fields, so each method works only on its arguments and they can
 * be called in any order. @JvmStatic exposes each one as a static method to Java callers. The
 * file-level Suppress lets the code reference declarations that the compiler would otherwise
 * report as invisible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import android.content.Context
import android.graphics.Canvas
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.ads.zzayu
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed
import org.jetbrains.anko.internals.AnkoInternals

object CommonUtils {

    /**
     * Appends to the caller's builder, so the builder keeps the new text and the returned string
     * also holds whatever it held before; a null string appends "null".
     */
    @JvmStatic
    fun appendIntAndString(
        stringBuilder: StringBuilder,
        number: Int,
        string: String?
    ): String = stringBuilder.append(number).append(string).toString()

    @JvmStatic
    fun appendTwoStrings(
        stringBuilder: StringBuilder,
        string1: String?,
        string2: String?
    ): String = stringBuilder.append(string1).append(string2).toString()

    /**
     * Appends the numeric view id, so a view with no id set adds -1 (View.NO_ID).
     */
    @JvmStatic
    fun appendViewId(recyclerView: RecyclerView, stringBuilder: StringBuilder): String = stringBuilder.append(recyclerView.id).toString()

    @JvmStatic
    fun buildStringIntString(string1: String?, int: Int, string2: String?): StringBuilder =
        StringBuilder().append(string1).append(int).append(string2)

    @JvmStatic
    fun buildStrings(string1: String?, string2: String?): StringBuilder =
        StringBuilder().append(string1).append(string2)

    @JvmStatic
    fun cancelChannelConsumed(
        startMarker: Int,
        channel: ReceiveChannel<*>,
        cause: Throwable?,
        endMarker: Int
    ): Unit = channel.cancelConsumed(cause)

    /**
     * StringBuilder(Int) takes int1 only as the initial capacity, so it never appears in the text:
     * (3, "a", 7) gives "a7".
     */
    @JvmStatic
    fun concatIntStringInt(int1: Int, string: String?, int2: Int): String =
        StringBuilder(int1).append(string).append(int2).toString()

    /**
     * Here too int1 is only the capacity: (4, "x", 1, "y", 2) gives "x1y2".
     */
    @JvmStatic
    fun concatMixedFive(int1: Int, string1: String?, int2: Int, string2: String?, int3: Int): String =
        StringBuilder(int1).append(string1).append(int2).append(string2).append(int3).toString()

    @JvmStatic
    fun concatStringFragmentString(
        string1: String?,
        fragment: Fragment?,
        string2: String?
    ): String = string1 + fragment + string2

    /**
     * String concatenation turns a null string into "null", so (null, 5) gives "null5".
     */
    @JvmStatic
    fun concatStringInt(string: String?, int: Int): String = string + int

    @JvmStatic
    fun concatStringIntString(string1: String?, int: Int, string2: String?): String =
        string1 + int + string2

    @JvmStatic
    fun concatStringLong(string: String?, long: Long): String = "$string$long"
    @JvmStatic
    fun concatStringObject(string: String?, `object`: Any?): String = string + `object`
    @JvmStatic
    fun concatStrings(string1: String?, string2: String?): String = string1 + string2
    @JvmStatic
    fun concatThreeStrings(string1: String?, string2: String?, string3: String?): String =
        string1 + string2 + string3

    /**
     * The int only sizes the builder, so the result is just the three strings joined.
     */
    @JvmStatic
    fun concatWithCapacityThree(
        int: Int,
        string1: String?,
        string2: String?,
        string3: String?
    ): String =
        StringBuilder(int).append(string1).append(string2).append(string3).toString()

    /**
     * The lambda runs on the new params before they are assigned, so its changes, such as margins,
     * take effect with the assignment. Any layout params the view had before are replaced.
     */
    @JvmStatic
    fun configureLayoutSize(
        view: View,
        layout_height: String?,
        apply: FrameLayout.LayoutParams.() -> Unit,
        layout_width: String?,
        width: Int,
        height: Int
    ) {
        val layoutParams = FrameLayout.LayoutParams(width, height)
        layoutParams.apply()
        view.layoutParams = layoutParams
    }

    /**
     * Gravity is set by the constructor first, so the lambda can still override it.
     */
    @JvmStatic
    fun configureLayoutSizeWithGravity(
        view: View,
        layout_height: String?,
        apply: FrameLayout.LayoutParams.() -> Unit,
        layout_width: String?,
        width: Int,
        height: Int,
        gravity: Int
    ) {
        val layoutParams = FrameLayout.LayoutParams(width, height, gravity)
        layoutParams.apply()
        view.layoutParams = layoutParams
    }

    /**
     * The message and cause go only to zzayu.zzc, and the returned RemoteException carries
     * neither.
     */
    @JvmStatic
    fun createRemoteException(message: String?, cause: Throwable?): RemoteException {
        zzayu.zzc(message, cause)
        return RemoteException()
    }

    // a null string counts as "null"
    @JvmStatic
    fun lengthPlusInt(string: String?, int: Int): Int = string.toString().length + int

    @JvmStatic
    fun logFragment(string: String?, fragment: Fragment?, TAG: String?) {
        Log.v(TAG, string + fragment)
    }

    @JvmStatic
    fun newStringBuilder(string: String?): StringBuilder = StringBuilder().append(string)

    /**
     * The int only sets the capacity, and the builder is returned still open for more appends.
     */
    @JvmStatic
    fun newStringBuilderFour(
        int: Int,
        string1: String?,
        string2: String?,
        string3: String?,
        string4: String?
    ): StringBuilder = StringBuilder(int).append(string1).append(string2).append(string3)
        .append(string4)

    /**
     * put replaces any value already stored under key. The new empty list is the same instance
     * held by the map, so filling it fills the map entry.
     */
    @JvmStatic
    fun putNewLinkedList(map: LinkedHashMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
        val arrayList = ArrayList<Any?>()
        map.put(key, arrayList)
        return arrayList
    }

    @JvmStatic
    fun putNewList(
        map: MutableMap<Any?, Any?>,
        key: Any?
    ): ArrayList<Any?> {
        val answer = ArrayList<Any?>()
        map.put(key, answer)
        return answer
    }

    /**
     * Reads the next strong binder and wraps it as IObjectWrapper. The parcel is recycled
     * afterwards, so the caller must not use it again.
     */
    @JvmStatic
    fun readObjectWrapper(parcel: Parcel): IObjectWrapper? {
        return IObjectWrapper.Stub.asInterface(parcel.readStrongBinder()).also { parcel.recycle() }
    }

    /**
     * Pops saved canvas states until the save count equals saveCount, which undoes the transforms
     * and clips made since that save.
     */
    @JvmStatic
    fun restoreCanvasCount(
        startMarker: Int,
        canvas: Canvas,
        saveCount: Int,
        endMarker: Int
    ): Unit = canvas.restoreToCount(saveCount)

    /**
     * Shifts by oldMin, scales, then shifts by newMin: (5, 2, 3, 1) gives (5 - 2) * 3 + 1 = 10.
     */
    @JvmStatic
    fun scaleAndOffset(
        newValue: Float,
        oldMin: Float,
        scale: Float,
        newMin: Float
    ): Float =
        (newValue - oldMin) * (scale) + newMin

    /**
     * Multiplies before the integer division, so (5, 10, 3, 1) gives 50 / 3 + 1 = 17. An oldMax of
     * 0 throws ArithmeticException, and a large product can overflow Int.
     */
    @JvmStatic
    fun scaleIntWithOffset(
        newValue: Int,
        newMax: Int,
        oldMax: Int,
        offset: Int
    ): Int = newValue * newMax / oldMax + offset

    /**
     * An index outside the sequence throws IndexOutOfBoundsException before function runs.
     */
    @JvmStatic
    fun applyToCharAt(string: CharSequence, index: Int, function: (Char) -> Any?): Any? =
        function(string[index])

    /**
     * No lambda runs here, so the new params hold only width and height and replace the view's
     * previous ones.
     */
    @JvmStatic
    fun setLayoutSize(
        view: View,
        layout_height: String?,
        width: Int,
        height: Int
    ) {
        val layoutParams = FrameLayout.LayoutParams(width, height)
        view.layoutParams = layoutParams
    }

    @JvmStatic
    fun setLayoutSizeWithGravity(
        view: View,
        layout_height: String?,
        width: Int,
        height: Int,
        gravity: Int
    ) {
        val layoutParams = FrameLayout.LayoutParams(width, height, gravity)
        view.layoutParams = layoutParams
    }

    /**
     * Takes the manager's context, lets Anko wrap it for wrapperId when needed, and hands the
     * result to f, whose value is returned.
     */
    @JvmStatic
    fun withWrappedContext(
        internals: AnkoInternals,
        manager: ViewManager,
        wrapperId: Int,
        f: (Context) -> Any?
    ): Any? =
        f(internals.wrapContextIfNeeded(internals.getContext(manager), wrapperId))
}
