/*
 * start reads the "activity" and "steps" system properties, finds the activity in the manifest and
 * builds it. Each step is then run against the activity window and any showing dialog, by typing
 * into a field or clicking the nearest clickable ancestor. After each step it settles the looper
 * and switches to any screen of this app that was started. The mutable activity always holds the
 * current screen, and every open or step is followed by settle so network replies are on screen
 * before the next lookup.
 */
package com.dorromex.trade

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The app's host here, run by start.sh and not by the test suite: opens a registered activity
 * under Robolectric as a phone would, against the server at base_url, taps or types as the steps
 * say ("Text" taps what shows Text, "Text=value" types into the field showing Text), follows the
 * screen each tap opens, then prints the texts on screen and writes a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Falls back to MainActivity when the property is not set.
        val name = System.getProperty("activity", "MainActivity")
        val registered = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
        // Matches the full name or any name ending in ".name", so "MainActivity" finds
        // "com.dorromex.trade.MainActivity"; the first match wins, and the first screen gets no
        // intent.
        var activity = open(registered.map { it.name }.firstOrNull { it == name || it.endsWith(".$name") }
            ?: error("No registered activity $name"), null)
        // Steps are split on '|' and empty pieces dropped, so an empty property runs no steps.
        for (step in System.getProperty("steps", "").split('|').filter { it.isNotEmpty() }) {
            // The label is the text before the first '=', or the whole step if there is none.
            val label = step.substringBefore('=')
            // Roots are searched in order, so a label on the activity window wins over the same
            // label in a dialog.
            val view = roots(activity).firstNotNullOfOrNull { find(it, label) } ?: error("Nothing on screen shows \"$label\"")
            // Only the first '=' splits, so the typed value may itself contain '='; the cast
            // throws if the labelled view is not an EditText.
            if ('=' in step) (view as EditText).setText(step.substringAfter('='))
            else generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
            settle()
            // Only one popped intent is looked at per step, and it is followed only when it
            // targets this app's package.
            shadowOf(activity).nextStartedActivity?.takeIf { it.component?.packageName == app.packageName }
                ?.let { activity = open(it.component!!.className, it) }
        }
        println("== ${activity.title}")
        // Root 0 is the activity window and root 1, if present, the showing dialog, which is saved
        // with a "-dialog" suffix.
        roots(activity).forEachIndexed { i, root ->
            show(root)
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // Written relative to the working directory, replacing any earlier file of the same
            // name.
            val file = File("target", activity.javaClass.simpleName + (if (i == 0) "" else "-dialog") + ".png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen: $file")
        }
        // Only the latest toast is printed.
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(className: String, intent: android.content.Intent?): Activity {
        // setup() drives the screen to resumed, and settle then lets its first requests complete.
        val activity = Robolectric.buildActivity(Class.forName(className) as Class<Activity>, intent).setup().get()
        settle()
        return activity
    }

    /** Lets the server's replies arrive and the main thread handle them. */
    private fun settle() {
        // A fixed wait of 40 rounds of 50 ms, about 2 s, whether or not anything is pending.
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }

    private fun roots(activity: Activity): List<View> =
        listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)

    private fun find(view: View, label: String): View? = when {
        // A hidden or gone view hides its whole subtree from the search.
        view.visibility != View.VISIBLE -> null
        // Text or hint must equal the label exactly; contentDescription is the fallback for any
        // view.
        view is TextView && (view.text.toString() == label || view.hint?.toString() == label) -> view
        view.contentDescription?.toString() == label -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), label) }
        else -> null
    }

    private fun show(view: View) {
        if (view.visibility != View.VISIBLE) return
        // Empty text prints the hint in brackets, or "[]" without one; newlines become " | " so
        // each view prints on one line.
        if (view is TextView) println(if (view.text.isEmpty()) "[${view.hint ?: ""}]" else view.text.toString().replace("\n", " | "))
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it)) }
    }
}
